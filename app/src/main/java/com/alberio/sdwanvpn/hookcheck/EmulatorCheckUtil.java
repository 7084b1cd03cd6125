package com.alberio.sdwanvpn.hookcheck;

import android.os.Build;

/**
 * Anti-tamper check called back through SLNativeUtil.rbkr: do the build properties name an
 * emulator image.
 */
public class EmulatorCheckUtil {

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE)
                || Build.PRODUCT.startsWith("sdk");
    }
}
