/*
 * Decides whether the process looks hooked by ORing three native checks, so any single positive
 * result returns true. The first check gets a fresh stack trace of the current call. The second
 * gets the distinct .so and .jar paths mapped into this process. The third takes no input. Nothing
 * is cached, so each call rereads maps and builds a new trace.
 */
package com.alberio.sdwanvpn.hookcheck;

import android.os.Process;

import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.SLNativeUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class HookDetector {
    private static final String TAG = "SDWAN";

    public static boolean isHooked() {
        boolean isHook1 = isStackHooked();
        boolean isHook2 = isMapsHooked();
        boolean isHook3 = SLNativeUtil.checkHookBypass();
        boolean isHook4 = false;
        LogUtil.infoFormat(TAG, "isHook1: %b, isHook2: %b, isHook3: %b, isHook4: %b", isHook4, isHook1, isHook2, isHook3);
        if (isHook1 || isHook2 || isHook3 || isHook4) {
            return true;
        }
        return false;
    }

    private static boolean isMapsHooked() {
        Set<String> libraries = new HashSet<>();
        String mapsPath = "/proc/" + Process.myPid() + "/maps";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(mapsPath));
            String line;
            // The text after the last space is the mapped path, so "... /system/lib64/libc.so"
            // adds "/system/lib64/libc.so". The set drops repeats when one file maps several
            // segments.
            while ((line = reader.readLine()) != null) {
                if (line.endsWith(".so") || line.endsWith(".jar")) {
                    int n = line.lastIndexOf(" ");
                    libraries.add(line.substring(n + 1));
                }
            }
            reader.close();
        } catch (Exception e) {
            LogUtil.errorChunked(TAG, e.toString());
        }

        // 转换集合为数组
        String[] librariesArray = libraries.toArray(new String[0]);
        return SLNativeUtil.checkHookJn(librariesArray);
    }

    private static boolean isStackHooked() {
        try {
            // Throwing and catching captures the live call stack, including the frames that called
            // isHooked, for native inspection.
            throw new Exception("testCrash");
        } catch (Exception e) {
            ArrayList<StackTraceElement> stackTrace = new ArrayList<StackTraceElement>(Arrays.asList(e.getStackTrace()));
            StackTraceElement[] stackArray = stackTrace.toArray(new StackTraceElement[0]);
            return SLNativeUtil.checkStackTrace(stackArray);
        }
    }

    /**
     * This instance method is not part of isHooked's result.
     */
    public boolean isNativeHooked() {
        return SLNativeUtil.checkDebugger();
    }
}
