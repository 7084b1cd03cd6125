package com.alberio.sdwanvpn.utils;

/**
 * EventBus event asking every open screen to flush the app and VPN logs (BaseActivity.onFlushLogEvent).
 */
public class LoadingEvent {

    /**
     * The posters pass true; the subscriber reacts to the event itself, not to the flag.
     */
    public LoadingEvent(boolean value) {
    }
}
