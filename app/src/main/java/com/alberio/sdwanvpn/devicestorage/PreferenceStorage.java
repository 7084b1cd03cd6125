/*
 * Keeps the device ID in the app's preferences through SdwanPrefs and caches it in a field. The
 * constructor loads at once, so getDeviceId is ready immediately, and setDeviceId updates the
 * cache and the preference together.
 */
package com.alberio.sdwanvpn.devicestorage;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.collectsource.CollectSourceDao;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;

public class PreferenceStorage implements DeviceIdStorage {

    private static final String TAG = PreferenceStorage.class.getSimpleName();
    /**
     * Holds whatever SdwanPrefs returned, and StorageManager validates it before using it.
     */
    private String deviceId;

    public PreferenceStorage() {
        load();
    }

    @Override
    public void load() {
        deviceId = SdwanPrefs.getDeviceId();
        // Each load also deletes the credit key through CollectSourceDao.
        loadCountryData();
    }

    private void loadCountryData() {
        CollectSourceDao.deleteCreditKey(SDWanVPNApplication.getAppContext());
    }

    private void saveDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // The cache is updated before the preference is written, so getDeviceId reflects the new
        // value right away.
        SdwanPrefs.setDeviceId(deviceId);
    }

    // Save to DeviceID
    @Override
    public void setDeviceId(String deviceId) {
        saveDeviceId(deviceId);
    }

    // Get DeviceID
    @Override
    public String getDeviceId() {
        return deviceId;
    }
}
