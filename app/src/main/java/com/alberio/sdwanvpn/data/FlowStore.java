package com.alberio.sdwanvpn.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.LoginInfo2;
import com.alberio.sdwanvpn.model.OptionsConfig;
import com.alberio.sdwanvpn.utils.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds flow state for the process: provider URIs fixed at construction, one-shot flags, and the
 * access token with the time it last changed.
 */
public class FlowStore {
    private static final String logTag = "a";

    private OptionsConfig callback;

    /**
     * Both flags start true. isLocationRequired and isAutoLoginAllowed each return true once, to the
     * first caller, and false after that, since nothing here resets them.
     */
    private final AtomicBoolean pendingFlow = new AtomicBoolean(true);

    private final AtomicBoolean pendingUser = new AtomicBoolean(true);

    private final AtomicReference<String> accessToken;

    private final AtomicReference<Long> tokenRefreshTime;

    private final AtomicReference<LoginInfo2> info;

    private final String flowUri;

    private final String userUri;

    private final boolean pad;

    private int nodePort = 0;

    private String authToken = "";

    private boolean requireVerificationCode = false;

    private String notUpdatedVersion;

    public FlowStore(Context context) {
        // 判断设备类型
        this.pad = loadPadFlag(context);

        // 记录初始化的URI
        String authority = authorityOf(context);
        this.flowUri = buildUri(authority, "flowdata");
        this.userUri = buildUri(authority, "user_specific_data");

        // 初始化状态字段
        this.accessToken = new AtomicReference<>("");
        // 0 means the token has not changed since construction.
        this.tokenRefreshTime = new AtomicReference<>(0L);
        this.info = new AtomicReference<>();
    }

    private String buildUri(String authority, String path) {
        return ContentResolver.SCHEME_CONTENT + "://"
                + authority + "/" + path;
    }

    private boolean loadPadFlag(Context context) {
        Resources resources = context.getResources();
        // Read once at construction. Later configuration changes do not update pad.
        boolean isPad = resources.getBoolean(R.bool.is_pad);
        LogUtil.infoFormat(logTag, "isPad: %b", isPad);
        return isPad;
    }

    private static String authorityOf(Context context) {
        return context.getPackageName() + ".flowprovider";
    }

    private void markUpdated() {
        tokenRefreshTime.set(System.currentTimeMillis());
    }

    public boolean isLocationRequired() {
        return pendingFlow.compareAndSet(true, false);
    }

    public void saveOptionsConfig(OptionsConfig callback) {
        this.callback = callback;
    }

    public OptionsConfig getOptionsConfig() {
        return this.callback;
    }

    public String getAccessToken() {
        return accessToken.get();
    }

    public String getFlowUri() {
        return flowUri;
    }

    public int getNodePort() {
        return nodePort;
    }

    public String getAuthToken() {
        return authToken;
    }

    public LoginInfo2 getLoginInfo() {
        return info.get();
    }

    public long getTokenRefreshTime() {
        return tokenRefreshTime.get();
    }

    public String getUserUri() {
        return userUri;
    }

    public boolean isAutoLoginAllowed() {
        return pendingUser.compareAndSet(true, false);
    }

    public boolean isTablet() {
        return pad;
    }

    public boolean needsCaptcha() {
        return requireVerificationCode;
    }

    /**
     * Only a different value advances tokenRefreshTime. Setting the same token again leaves the
     * timestamp as it was.
     */
    public void setAccessToken(String accessToken) {
        if (!this.accessToken.get().equals(accessToken)) {
            this.accessToken.set(accessToken);
            markUpdated();
        }
    }

    public void setNodePort(int nodePort) {
        this.nodePort = nodePort;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setLoginInfo(LoginInfo2 info) {
        this.info.getAndSet(info);
    }

    public void setRequireVerificationCode(boolean requireVerificationCode) {
        this.requireVerificationCode = requireVerificationCode;
    }

    /**
     * The version the user put off with "not updated yet"; it is not offered again in this process.
     */
    public String getNotUpdatedVersion() {
        return notUpdatedVersion;
    }

    public void setNotUpdatedVersion(String notUpdatedVersion) {
        this.notUpdatedVersion = notUpdatedVersion;
    }
}
