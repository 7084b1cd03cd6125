package com.alberio.sdwanvpn.model;

/**
 * One row of the recent-login list: public IP, result (1 = success), time in milliseconds and
 * the display name of the device's system.
 */
public class LoginInfo {
    private final String ip;
    private final int success;
    private final long time;
    private final String systemName;

    public LoginInfo(String ip, int success, long time, String systemName) {
        this.ip = ip;
        this.success = success;
        this.time = time;
        this.systemName = systemName;
    }

    public String getIp() {
        return ip;
    }

    public boolean isSuccess() {
        return success == 1;
    }

    public long getTime() {
        return time;
    }

    public String getSystemName() {
        return systemName;
    }
}
