package com.alberio.sdwanvpn.devicestorage;

/**
 * Holds one device ID in memory and persists it to some store.
 */
public interface DeviceIdStorage {

    void load();

    // Set to DeviceId
    void setDeviceId(String deviceId);

    // Get the DeviceId
    String getDeviceId();

}
