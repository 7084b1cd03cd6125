package com.alberio.sdwanvpn.model;

/**
 * The client version the server offers (getTerminalVersionInfo): download URL, update type
 * (2 = forced, any other value = optional), the version note shown in the update dialog and the
 * version name.
 */
public class VersionInfo {
    public static final int UPDATE_TYPE_FORCE = 2;

    private final String downloadUrl;
    private final int updateType;
    private final String message;
    private final String version;

    public VersionInfo(String downloadUrl, int updateType, String message, String version) {
        this.downloadUrl = downloadUrl;
        this.updateType = updateType;
        this.message = message;
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        return updateType == UPDATE_TYPE_FORCE;
    }

    public String getMessage() {
        return message;
    }

    public String getVersion() {
        return version;
    }
}
