/*
 * Loads the devices credited to a profile and revokes the ones the user has selected. The
 * constructor starts the first load at once, and each load replaces the contents of one shared
 * list in place; devicesLiveData holds that same list. Revoking sends the time values of the
 * selected entries as a JSON array. When the removed set includes this device's identifier, it
 * posts DEVICE_NOT_CREDITED to ConfigLiveData. Fetch errors and revoke errors go to separate
 * streams.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.CreditDeviceListRequest;
import com.alberio.sdwanvpn.api.request.DismissCreditDevicesRequest;
import com.alberio.sdwanvpn.model.CreditFlag;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.Notice;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.livedata.ConfigLiveData;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DeviceListViewModel extends ViewModel {

    private static final String TAG = DeviceListViewModel.class.getSimpleName();

    private final DisplayText profile;
    // 设备列表
    private final List<Notice> devices;
    // 设备获取异常
    private final PendingValueLiveData<ErrorMsg> error;
    private final MutableLiveData<Boolean> loading;
    // 移除设备异常
    private final PendingValueLiveData<ErrorMsg> revokeError;
    /**
     * Created with the same list object as devices, and later posts send that same object, so it
     * and getDevices hand out one list.
     */
    private final MutableLiveData<List<Notice>> devicesLiveData;

    public DeviceListViewModel(DisplayText profile) {
        this.profile = profile;
        devices = new ArrayList<>();
        loading = new MutableLiveData<>();
        error = new PendingValueLiveData<>();
        devicesLiveData = new MutableLiveData<>(devices);
        revokeError = new PendingValueLiveData<>();
        // 加载列表
        loadDevices();
    }

    /**
     * Matches on each entry's title against the given identifier; deviceId must not be null, since
     * equals is called on it.
     */
    private static boolean containsDevice(List<Notice> list, String deviceId) {
        for (Notice notice : list) {
            if (deviceId.equals(notice.getTitle())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects each entry's time value, not its title; an empty list gives the string "[]".
     */
    private static String toJsonArray(List<Notice> devices) {
        final JSONArray arr = new JSONArray();
        for (Notice notice : devices) {
            arr.put(notice.getTime());
        }
        return arr.toString();
    }

    /**
     * An entry counts as selected when isRead returns true. The result is a new list, so later
     * reloads of devices do not change it.
     */
    private List<Notice> getSelectedDevices() {
        List<Notice> selectedDevices = new ArrayList<>(devices.size());
        for (Notice notice : devices) {
            if (notice.isRead()) {
                selectedDevices.add(notice);
            }
        }

        return selectedDevices;
    }

    // 获取设备列表
    public void loadDevices() {
        loading.postValue(Boolean.TRUE);
        // 请求获取设备列表
        CreditDeviceListRequest task = new CreditDeviceListRequest(
                profile.getTitle(),
                profile.getSubtitle()
        );
        task.setListener(new CreditDeviceListRequest.CreditDeviceListCallback() {
            @Override
            public void onFailure(ErrorMsg msg) {
                loading.postValue(Boolean.FALSE);
                error.postValue(msg);
            }

            @Override
            public void onSuccess(List<Notice> list) {
                loading.postValue(Boolean.FALSE);

                // Clearing and refilling keeps the same list object that devicesLiveData and
                // getDevices hand out, so callers holding it see the new entries.
                devices.clear();
                devices.addAll(list);
                devicesLiveData.postValue(devices);
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    public LiveData<ErrorMsg> getError() {
        return error;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<ErrorMsg> getRevokeError() {
        return revokeError;
    }

    public List<Notice> getDevices() {
        return devices;
    }

    public LiveData<List<Notice>> getDevicesLiveData() {
        return devicesLiveData;
    }

    // 移出设备列表
    public void revokeDevice() {
        // 显示loading
        loading.postValue(Boolean.TRUE);

        // 获取选中设备
        List<Notice> devices = getSelectedDevices();
        // Here devices is the local list of selected entries, which hides the field of the same
        // name; with nothing selected the request carries "[]".
        String deviceIds = toJsonArray(devices);
        DismissCreditDevicesRequest task = new DismissCreditDevicesRequest(
                profile.getTitle(), profile.getSubtitle(), deviceIds);
        task.setListener(new DismissCreditDevicesRequest.DismissCreditDevicesListener() {
            @Override
            public void onSuccess() {
                revokeError.postValue(null);  // 移除成功

                // 移除的设备中是否包含当前设备
                String deviceId = DeviceInfo.getDeviceIdentifier();

                // The app-wide credit state changes only when the current device was among those
                // removed; revoking other devices leaves ConfigLiveData untouched.
                boolean isSignalChange = containsDevice(devices, deviceId);
                if (isSignalChange) {
                    LogUtil.infoChunked(TAG, "Revoke current device, emit signal change to not credited");

                    ConfigLiveData.getInstance().postValue(CreditFlag.DEVICE_NOT_CREDITED);
                }
            }

            @Override
            public void onError(ErrorMsg msg) {
                loading.postValue(Boolean.FALSE);
                revokeError.postValue(msg);  // 移除失败
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final DisplayText profile;

        public Factory(DisplayText profile) {
            this.profile = profile;
        }

        /**
         * Ignores modelClass, and each create builds a new instance that immediately starts
         * loading devices.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new DeviceListViewModel(profile);
        }
    }
}
