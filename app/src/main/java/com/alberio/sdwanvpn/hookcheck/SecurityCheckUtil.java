package com.alberio.sdwanvpn.hookcheck;

import java.io.File;

/**
 * Anti-tamper check called back through SLNativeUtil.ibki: is the device rooted (an su binary on
 * one of the usual paths).
 */
public class SecurityCheckUtil {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"
    };

    public static boolean check() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
