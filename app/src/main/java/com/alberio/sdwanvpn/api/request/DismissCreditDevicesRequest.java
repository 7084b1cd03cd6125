/*
 * Asks the server to dismiss a set of credit devices belonging to one user of an organization,
 * then reports the outcome through an optional listener. The constructor fixes the org, username
 * and device ids, buildParams sends them as "org", "username" and "ids", and the failure and
 * success hooks forward to onError or onSuccess.
 */
package com.alberio.sdwanvpn.api.request;

import com.alberio.sdwanvpn.model.ErrorMsg;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DismissCreditDevicesRequest extends BaseSheetaTask {
    private final String org;
    private final String username;
    /**
     * Sent unchanged as the single "ids" parameter, so joining several ids into one string is left
     * to the caller.
     */
    private final String deviceIds;
    private DismissCreditDevicesListener listener;

    public DismissCreditDevicesRequest(String org, String username, String deviceIds) {
        super(DismissCreditDevicesRequest.class.getSimpleName());
        this.org = org;
        this.username = username;
        this.deviceIds = deviceIds;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("org", org);
        params.put("ids", deviceIds);
        return params;
    }

    @Override
    protected String getPath() {
        return "/vpnApi/is/vpn/dismissCreditDevices";
    }

    @Override
    protected void onResult(ErrorMsg error) {
        // Reading the field once into a local means a setListener(null) between the null check and
        // the call cannot cause a NullPointerException.
        DismissCreditDevicesListener listener = this.listener;
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    protected void onSuccess(JSONObject response) throws Exception {
        // Success carries no data to the listener; the response body is not read.
        DismissCreditDevicesListener listener = this.listener;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void setListener(DismissCreditDevicesListener listener) {
        this.listener = listener;
    }

    public interface DismissCreditDevicesListener {
        void onSuccess();

        void onError(ErrorMsg error);
    }
}
