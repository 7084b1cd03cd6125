/*
 * Static pass-throughs to greenrobot's default bus, so every register, unregister and post made
 * here reaches the same single instance.
 */
package com.alberio.sdwanvpn.utils;

/**
 * The app's entry to the default org.greenrobot EventBus.
 */
public class EventBus {

    public static void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
