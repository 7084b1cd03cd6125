/*
 * Wraps a StorageBackend to hold a device ID as a small JSON object. load reads the backend's
 * string and extracts the ID, while setDeviceId updates the cached ID and writes it back as JSON.
 * Until load finds a value or setDeviceId runs, getDeviceId returns an empty string.
 */
package com.alberio.sdwanvpn.devicestorage;

import android.text.TextUtils;

import com.alberio.sdwanvpn.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdManager implements DeviceIdStorage{
    /**
     * Also used as the JSON key, and it matches the key that buildJson writes.
     */
    private static final String TAG = "deviceId";

    private final StorageBackend storage;
    private final String tag;
    private String deviceId = "";
    private String json = "";

    public DeviceIdManager(StorageBackend storage) {
        this.storage = storage;
        this.tag = storage.getTag();
    }

    @Override
    public void load() {
        json = storage.read();
        parseDeviceId(json);
    }

    private void parseDeviceId(String jsonData){
        // Empty or missing content leaves the previous ID in place, which starts out empty.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // getString throws when the key is absent. That case and malformed JSON are logged
            // under the backend's tag and leave the ID unchanged.
            deviceId = jsonObject.getString(TAG);
        } catch (JSONException e) {
            LogUtil.errorWithThrowable(tag,"init error", e);
        }
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        json = buildJson(deviceId);
        storage.write(json);
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    private String buildJson(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", id);
        } catch (JSONException e) {
        }
        jsonObject.toString();
        return jsonObject.toString();
    }
}
