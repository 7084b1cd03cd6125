/*
 * Settles on a single device ID for the app and keeps copies of it in up to three places:
 * preferences, a hidden external file and a gallery entry. It is a lazily built singleton, and
 * initStorage is called to settle the ID, after which getDeviceId returns it. With storage
 * permission, all three stores are loaded and reconciled in a fixed priority; without it, only
 * preferences are used. New IDs come from SLNativeUtil, and each stored candidate must pass
 * SLNativeUtil.checkDiil before it is used.
 */
package com.alberio.sdwanvpn.devicestorage;

import android.text.TextUtils;

import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.SLNativeUtil;

public class StorageManager {
    private static final String TAG = StorageManager.class.getSimpleName();

    /**
     * Created with the manager, so preferences are read as soon as getInstance first runs.
     */
    private final PreferenceStorage preferenceStore = new PreferenceStorage();
    private DeviceIdManager sdcardStore;
    private DeviceIdManager galleryStore;

    private String deviceId;

    private void initFromPreferences(){
        String current = preferenceStore.getDeviceId();
        // A stored value that fails the check is replaced by a new ID, which is saved to
        // preferences only.
        if (SLNativeUtil.checkDiil(current)) {
            deviceId = current;
        } else {
            LogUtil.infoChunked(TAG,"Create a new device ID without storage permission");
            deviceId = SLNativeUtil.getCdi();
            saveTo(preferenceStore, deviceId);
        }
    }

    private void syncStorages() {
        sdcardStore = new DeviceIdManager(new SdcardStorage());
        galleryStore = new DeviceIdManager(new GalleryStorage());

        sdcardStore.load();
        galleryStore.load();

        String internalDeviceId = preferenceStore.getDeviceId();
        String galleryDeviceId = galleryStore.getDeviceId();
        String sdcardDeviceId = sdcardStore.getDeviceId();

        DeviceIdManager target = null;
        // The priority is preferences, then the external file, then the gallery, and the first
        // valid ID wins and is copied to stores that differ. For example, if preferences hold no
        // valid ID but the file does, the file's ID is written to preferences, and to the gallery
        // if the gallery's copy differs.
        if (SLNativeUtil.checkDiil(internalDeviceId)) {
            deviceId = internalDeviceId;
            // Calling equals on the valid ID handles a null or empty copy from another store,
            // which simply counts as different.
            if (!internalDeviceId.equals(galleryDeviceId)) {
                LogUtil.infoChunked(TAG, "Gallery synchronization internal storage data");
                saveTo(galleryStore, deviceId);
            }
            if (!internalDeviceId.equals(sdcardDeviceId)) {
                LogUtil.infoChunked(TAG, "External storage synchronizes internal storage data");
                target = sdcardStore;
            }
        } else if (SLNativeUtil.checkDiil(sdcardDeviceId)) {
            deviceId = sdcardDeviceId;
            LogUtil.infoChunked(TAG, "Internal storage synchronizes external storage data");
            saveTo(preferenceStore, sdcardDeviceId);
            if (!sdcardDeviceId.equals(galleryDeviceId)) {
                LogUtil.infoChunked(TAG, "Gallery synchronization external storage data");
                target = galleryStore;
            }
        } else if (SLNativeUtil.checkDiil(galleryDeviceId)) {
            deviceId = galleryDeviceId;
            LogUtil.infoChunked(TAG, "Internal storage and External storage synchronizes gallery data");
            saveTo(preferenceStore, galleryDeviceId);
            target = sdcardStore;
        } else {
            // No store held a valid ID, so a fresh one is written to all three stores.
            LogUtil.infoChunked(TAG, "Create a new device ID");
            deviceId = SLNativeUtil.getCdi();
            saveTo(preferenceStore, deviceId);
            saveTo(sdcardStore, deviceId);
            target = galleryStore;
        }

        // Each branch names at most one store in target, and that save runs here after the
        // branch's other saves.
        if (target != null) {
            saveTo(target, deviceId);
        }
    }

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, thread-safely and
     * without explicit locking.
     */
    private static class InstanceHolder {
        private static final StorageManager instance = new StorageManager();
    }

    public static StorageManager getInstance() {
        return InstanceHolder.instance;
    }

    private void saveTo(DeviceIdStorage s, String deviceId){
        s.setDeviceId(deviceId);
    }

    public String getDeviceId(){
        // Before initStorage runs, this falls back to the preferences value, which has not yet
        // passed the check.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = preferenceStore.getDeviceId();
        }
        return deviceId;
    }

    // Initialize the device ID, and synchronize the device ID between internal storage and external storage
    public void initStorage(boolean hasStoragePermission) {
        LogUtil.infoFormat(TAG, "init storage info, has storage permission: %b", hasStoragePermission);
        if (hasStoragePermission) {
            syncStorages();
        } else {
            initFromPreferences();
        }
    }
}
