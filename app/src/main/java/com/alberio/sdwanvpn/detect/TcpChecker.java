/*
 * Checks whether a host accepts TCP on a port through the native checkTp call;
 * NodeSelector.probeAll uses it for each probed port when the config's useUdp is false.
 */
package com.alberio.sdwanvpn.detect;

import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.SLNativeUtil;

/**
 * Any exception is logged and counts as unreachable.
 */
public class TcpChecker implements ProbeTask.ProbeChecker {
    private static final String TAG = TcpChecker.class.getSimpleName();
    private static final int TIMEOUT = 2;

    @Override
    public boolean isReachable(String address, int port) {
        try {
            // A false result makes NodeSelector.probeAll drop this port from its candidate, and a
            // host left with no ports is removed.
            return SLNativeUtil.checkTp(address, port, TIMEOUT);
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "tcping error", e);
        }
        return false;
    }
}
