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
 * current URL with the time it last changed.
 */
public class FlowStore {
    private static final String logTag = "a";

    private OptionsConfig callback;

    /**
     * Both flags start true. consumeFlowFlag and consumeUserFlag each return true once, to the
     * first caller, and false after that, since nothing here resets them.
     */
    private final AtomicBoolean pendingFlow = new AtomicBoolean(true);

    private final AtomicBoolean pendingUser = new AtomicBoolean(true);

    private final AtomicReference<String> currentUrl;

    private final AtomicReference<Long> lastUpdate;

    private final AtomicReference<LoginInfo2> info;

    private final String flowUri;

    private final String userUri;

    private final boolean pad;

    private int mode = 0;

    private String label = "";

    private boolean paused = false;

    public FlowStore(Context context) {
        // 判断设备类型
        this.pad = loadPadFlag(context);

        // 记录初始化的URI
        String authority = authorityOf(context);
        this.flowUri = buildUri(authority, "flowdata");
        this.userUri = buildUri(authority, "user_specific_data");

        // 初始化状态字段
        this.currentUrl = new AtomicReference<>("");
        // 0 means the URL has not changed since construction.
        this.lastUpdate = new AtomicReference<>(0L);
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
        lastUpdate.set(System.currentTimeMillis());
    }

    public boolean consumeFlowFlag() {
        return pendingFlow.compareAndSet(true, false);
    }

    public void setCallback(OptionsConfig callback) {
        this.callback = callback;
    }

    public OptionsConfig getCallback() {
        return this.callback;
    }

    public String getCurrentUrl() {
        return currentUrl.get();
    }

    public String getFlowUri() {
        return flowUri;
    }

    public int getMode() {
        return mode;
    }

    public String getLabel() {
        return label;
    }

    public LoginInfo2 getInfo() {
        return info.get();
    }

    public long getLastUpdate() {
        return lastUpdate.get();
    }

    public String getUserUri() {
        return userUri;
    }

    public boolean consumeUserFlag() {
        return pendingUser.compareAndSet(true, false);
    }

    public boolean getPad() {
        return pad;
    }

    public boolean getPaused() {
        return paused;
    }

    /**
     * Only a different value advances lastUpdate. Setting the same URL again leaves the timestamp
     * as it was.
     */
    public void setCurrentUrl(String currentUrl) {
        if (!this.currentUrl.get().equals(currentUrl)) {
            this.currentUrl.set(currentUrl);
            markUpdated();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setInfo(LoginInfo2 info) {
        this.info.getAndSet(info);
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
