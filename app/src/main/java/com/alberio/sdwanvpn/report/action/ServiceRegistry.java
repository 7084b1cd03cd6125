package com.alberio.sdwanvpn.report.action;

import com.alberio.sdwanvpn.api.request.TaskExecutor;

/**
 * Process-wide holder of the API client registered at start and of the tunnel value the engine
 * reports on CONNECTED.
 */
public class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private volatile TaskExecutor apiClient;

    /**
     * "-" while no tunnel is up, as VpnStatus sets it on disconnect.
     */
    private volatile String tunInterface = "-";

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public void register(TaskExecutor apiClient) {
        this.apiClient = apiClient;
    }

    public TaskExecutor getApiClient() {
        return apiClient;
    }

    public void setTunInterface(String tunInterface) {
        this.tunInterface = tunInterface;
    }

    public String getTunInterface() {
        return tunInterface;
    }

    public String getAccessToken() {
        return tunInterface;
    }
}
