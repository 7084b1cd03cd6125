package com.alberio.sdwanvpn;

import android.app.Application;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's process table for SDWanVPNApplication: under Robolectric /proc/&lt;pid&gt;/cmdline is the JVM's, so this
 * answers as a device's /proc does, with the process name the host bound to the app's own process.
 * Registered for every test in robolectric.properties.
 */
@Implements(value = SDWanVPNApplication.class, isInAndroidSdk = false)
public class ShadowSDWanVPNApplication extends ShadowApplication {

    @Implementation
    protected static String readProcessName(int pid) {
        return pid == Process.myPid() ? Application.getProcessName() : null;
    }
}
