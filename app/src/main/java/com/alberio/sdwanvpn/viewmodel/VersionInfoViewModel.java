/*
 * Asks the server for the latest app version and records whether an update is available.
 * checkVersion sends a TerminalVersionRequest for the app id and, on success, compares the
 * returned version with the installed one through DeviceInfo.isVersionNewer. It stores the answer
 * in SdwanPrefs and pushes it to the shared ToggleLiveData instance. It then publishes either the
 * VersionInfo or a latest_version message on the error channel, and isAutoUpdateEnabled reads back
 * the stored flag.
 */
package com.alberio.sdwanvpn.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.TerminalVersionRequest;
import com.alberio.sdwanvpn.livedata.ToggleLiveData;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.VersionInfo;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.ui.activities.AboutActivity;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;

public class VersionInfoViewModel extends ViewModel {
    private static final String TAG = AboutActivity.class.getSimpleName();

    private final String appId;
    private final MutableLiveData<Boolean> loading;
    /**
     * Carries request failures and also the latest_version notice when no update exists, so a
     * value here does not always mean a failure.
     */
    private final MutableLiveData<ErrorMsg> error;
    private final MutableLiveData<VersionInfo> versionInfo;

    public VersionInfoViewModel(String appId) {
        this.appId = appId;
        loading = new MutableLiveData<>();
        error = new MutableLiveData<>();
        versionInfo = new MutableLiveData<>();
    }

    public MutableLiveData<ErrorMsg> getError() {
        return error;
    }


    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<VersionInfo> getVersionInfo() {
        return versionInfo;
    }

    public void checkVersion() {
        loading.setValue(true);
        TerminalVersionRequest request = new TerminalVersionRequest(appId);
        request.setListener(new TerminalVersionRequest.TerminalVersionListener() {
            @Override
            public void onError(ErrorMsg e) {
                LogUtil.infoFormat(TAG, "GetVersionInfoTask error: %s", e.getMessage());
                loading.setValue(false);
                error.setValue(e);
            }

            @Override
            public void onSuccess(VersionInfo info) {
                loading.setValue(false);
                // Both branches write the preference flag and the shared toggle, so each
                // successful check overwrites the previous answer.
                if (DeviceInfo.isVersionNewer(SDWanVPNApplication.getAppContext(), info.getVersion())) {
                    SdwanPrefs.setCheckUpdateFlag(true);
                    ToggleLiveData.getInstance().setValue(true);
                    versionInfo.setValue(info);
                } else {
                    SdwanPrefs.setCheckUpdateFlag(false);
                    ToggleLiveData.getInstance().setValue(false);
                    // With no newer version, the latest_version notice goes out on the error
                    // channel and versionInfo keeps its earlier value.
                    error.setValue(ErrorMsg.ofMsgId(R.string.latest_version));
                }
            }
        });
        SDWanVPNApplication.getApiClient().execute(request);
    }


    public boolean isAutoUpdateEnabled() {
        // Returns the flag that checkVersion writes on each successful check.
        return SdwanPrefs.isCheckUpdateFlag();
    }

    /**
     * Supplies the app id to the one-argument constructor; any requested class gets a
     * VersionInfoViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final String appId;

        public Factory(String appId) {
            this.appId = appId;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new VersionInfoViewModel(appId);
        }
    }
}
