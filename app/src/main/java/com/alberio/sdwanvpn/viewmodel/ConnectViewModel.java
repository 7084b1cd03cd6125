/*
 * Drives the connect step: connect marks loading, checks the server's terminal version, and then
 * pre-authenticates with the profile built by createProfile. A version result either stops the
 * flow for a forced update, or goes on to pre-authentication and may also publish the version
 * through WanStateLiveData. A successful pre-authentication stores the refresh token, access token
 * and server, then emits the LoginInfo2 on connectResult; a failed one resets loading and emits on
 * error. createProfile must run before connect, because connect, handleVersionInfo and
 * preAuthenticate all read profile without a null check.
 */
package com.alberio.sdwanvpn.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.PreAuthRequest;
import com.alberio.sdwanvpn.api.request.TerminalVersionRequest;
import com.alberio.sdwanvpn.report.action.ActionLauncher;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.PermissionRequest;
import com.alberio.sdwanvpn.model.VersionInfo;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.utils.DeviceInfo;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.livedata.PendingValueLiveData;
import com.alberio.sdwanvpn.livedata.WanStateLiveData;

import java.util.List;

public class ConnectViewModel extends ViewModel {

    private static final String TAG = ConnectViewModel.class.getSimpleName();

    private final MutableLiveData<Boolean> loading;
    private final PendingValueLiveData<ErrorMsg> error;

    private final PendingValueLiveData<LoginInfo2> connectResult;
    /**
     * Starts at 33; connect raises it to 100 and a failed version check puts it back to 33.
     */
    private final MutableLiveData<Integer> progress = new MutableLiveData<>(33);

    private final MutableLiveData<List<String>> versions;

    private PermissionRequest config;
    private DisplayText profile;

    public ConnectViewModel() {
        loading = new MutableLiveData<>();
        error = new PendingValueLiveData<>();
        connectResult = new PendingValueLiveData<>();
        versions = new MutableLiveData<>();
    }

    /**
     * Chooses among three outcomes. If the version is newer, forced and has a download URL,
     * loading stops and the version is published with no pre-authentication. If it is newer in any
     * other way, pre-authentication runs and the version is published unless it equals the ignored
     * or not-updated version. If it is not newer, the update flag is cleared and only
     * pre-authentication runs. A forced update with an empty URL therefore takes the second path.
     */
    private void handleVersionInfo(VersionInfo version) {
        String currentVersion = version.getVersion();
        if (DeviceInfo.isVersionNewer(SDWanVPNApplication.getAppContext(), currentVersion)) {
            SdwanPrefs.setCheckUpdateFlag(true);

            // 强制更新且有更新地址时，停止加载，不进行预认证
            if (version.isForceUpdate() && !TextUtils.isEmpty(version.getDownloadUrl())) {
                loading.postValue(Boolean.FALSE);
            } else {
                preAuthenticate();
                // This return comes after preAuthenticate has already started, so skipping the
                // prompt never skips authentication.
                if (DeviceInfo.equalsAny(currentVersion, SdwanPrefs.getIgnoredVersion(),
                        SDWanVPNApplication.getInstance().getAppComponent().getNotUpdatedVersion())) {
                    // 跳过更新提示
                    return;
                }
            }
            WanStateLiveData.getInstance().postValue(version);
        } else {
            SdwanPrefs.setCheckUpdateFlag(false);

            preAuthenticate();
        }
    }

    private void saveServerAddress() {
        String server = profile.getTitle();
        SdwanPrefs.setSsoCorp(server);
    }

    private void preAuthenticate() {
        PreAuthRequest task = new PreAuthRequest(profile);
        task.setListener(new PreAuthRequest.PreAuthListener() {
            // On success the profile's subtitle is overwritten with the new refresh token, so
            // anything reading getProfile afterwards sees that token; loading is left as it is on
            // this path.
            @Override
            public void onSuccess(LoginInfo2 config) {
                // 保存刷新凭证
                profile.setSubtitle(config.getRefreshToken());
                SdwanPrefs.setSsoUsername(config.getRefreshToken());
                // 保存授权码
                SDWanVPNApplication.getInstance().getAppComponent().setAccessToken(config.getAccessToken());

                saveServerAddress();

                // Posted only after the tokens and the server address have been saved.
                connectResult.postValue(config);
            }

            @Override
            public void onError(ErrorMsg msg) {
                String errMsg = msg.getMessage();
                LogUtil.infoFormat(TAG, "PreAuthenticationTask execution failed, msg[%s]", errMsg);

                loading.postValue(Boolean.FALSE);
                error.postValue(msg);

                ActionLauncher.create(profile, 1,
                        0, errMsg)
                        .launch();
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    public DisplayText getProfile() {
        return profile;
    }

    public void createProfile(String server, String refreshToken) {
        profile = new DisplayText();
        profile.setTitle(server);
        profile.setSubtitle(refreshToken);
    }

    /**
     * LiveData holds no value until the first post, so this reports false then; postValue is
     * delivered on the main thread later, so a value posted just before may not be visible yet.
     */
    public boolean isLoading() {
        if (loading.getValue() != null) {
            return loading.getValue();
        } else {
            return false;
        }
    }

    public void setConfig(PermissionRequest config) {
        this.config = config;
    }

    /**
     * Only errors that DeviceInfo.isMobileCodeInvalid accepts stop the flow. Any other version-check
     * error falls through to pre-authentication so connecting is not held up by it.
     */
    public void fetchVersionInfo(String server) {
        TerminalVersionRequest task = new TerminalVersionRequest(server);
        task.setListener(new TerminalVersionRequest.TerminalVersionListener() {
            @Override
            public void onSuccess(VersionInfo version) {
                handleVersionInfo(version);
            }

            @Override
            public void onError(ErrorMsg msg) {
                progress.postValue(33);

                LogUtil.infoFormat(TAG, "GetVersionInfoTask error: %s",
                        msg.getMessage());
                if (DeviceInfo.isMobileCodeInvalid(msg)) {
                    loading.postValue(Boolean.FALSE);
                    error.postValue(msg);
                } else {
                    preAuthenticate();
                }
            }
        });
        SDWanVPNApplication.getApiClient().execute(task);
    }

    public void connect() {
        progress.postValue(100);
        loading.postValue(Boolean.TRUE);

        String server = profile.getTitle();
        fetchVersionInfo(server);
    }

    public PendingValueLiveData<LoginInfo2> getConnectResult() {
        return connectResult;
    }

    public PendingValueLiveData<ErrorMsg> getError() {
        return error;
    }

    public MutableLiveData<Integer> getProgress() {
        return progress;
    }

    public PermissionRequest getConfig() {
        return config;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public MutableLiveData<List<String>> getVersions() {
        return versions;
    }
}
