package com.alberio.sdwanvpn.hookcheck;

import android.os.Debug;

/**
 * Anti-tamper check called back through SLNativeUtil.tbkt: is a debugger attached or awaited.
 */
public class DebugCheckUtil {

    public static boolean isDebugging() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }
}
