package com.alberio.sdwanvpn.utils;

/**
 * EventBus event asking every open screen to flush the app and VPN logs (BaseActivity.onFlushLogEvent).
 */
public class LoadingEvent {
    private final boolean value;

    public LoadingEvent(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
