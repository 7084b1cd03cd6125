/*
 * Keeps the process-wide last connection status and byte counter as static state and fans updates
 * out to registered state, byte-count and speed listeners. Status arrives as a whole StatusInfo,
 * as a state name with detail, or as an enum; the first two leave lastStatus alone for reload
 * states, the third always applies to it, and each then notifies state listeners under the class
 * lock. Byte counts are forwarded only while the last status is CONNECTED, and getStatusMessage
 * and isActive read lastStatus for display text and an activity check.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.report.action.ServiceRegistry;
import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.StringUtils;

import java.util.Locale;
import java.util.Vector;

public class VpnStatus {

    private static final String TAG = VpnStatus.class.getSimpleName();

    /**
     * Registration checks contains first, so adding the same listener twice keeps one entry.
     */
    private static final Vector<StateListener> stateListeners = new Vector<>();
    private static final Vector<ByteCountListener> byteCountListeners = new Vector<>();
    private static final Vector<SpeedListener> speedListeners = new Vector<>();

    /**
     * Public and replaceable through setByteCounter; updateByteCount uses whichever instance is
     * current.
     */
    public static ConnectionInfo byteCounter = new ConnectionInfo();

    /**
     * Passed as the reloading argument to each state transition on lastStatus.
     */
    private static boolean reloading = false;

    static {
        // Logs device and CPU details once, when the class is first loaded.
        logDeviceInfo();
    }

    /**
     * A new listener first gets the current totals and differences, so it has data before the next
     * update.
     */
    public synchronized static void addByteCountListener(ByteCountListener bcl) {
        if (!byteCountListeners.contains(bcl)) {
            ConnectionInfo.ByteCount rate = byteCounter.getLastByteCount(null);
            bcl.updateByteCount(rate.getIn(), rate.getOut(), rate.getDiffIn(), rate.getDiffOut());
            byteCountListeners.add(bcl);
        }
    }

    public synchronized static void addSpeedListener(SpeedListener speedListener) {
        if (!speedListeners.contains(speedListener)) {
            speedListeners.add(speedListener);
        }
    }

    /**
     * A new listener is given the last status at once instead of waiting for the next change.
     */
    public synchronized static void addStateListener(StateListener sl) {
        if (!stateListeners.contains(sl)) {
            stateListeners.add(sl);
            if (lastStatus != null) {
                sl.updateState(lastStatus);
            }
        }
    }

    /**
     * Takes the text after the first "tun/" up to the next '/' (character 47), e.g. "x tun/tun0/y"
     * gives "tun0"; empty input or no "tun/" gives an empty string.
     */
    private static String getTunInterface(String detail) {
        String interfaceName = "";

        if (TextUtils.isEmpty(detail)) {
            return interfaceName;
        }

        int idx = detail.indexOf("tun/");
        if (idx == -1) return interfaceName;

        String preTun = detail.substring(idx + 4);
        int stop = preTun.indexOf(47);
        interfaceName = preTun.substring(0, stop);

        return interfaceName;
    }

    public static String getStatusMessage(Context context) {
        // When connected, only fields 1 and 6 of the detail are shown
        String detail = lastStatus.getDetail();
        if (lastStatus.getState().getLevel() == ConnectionLevel.LEVEL_CONNECTED) {
            String[] s = detail.split(",");
            if (s.length >= 7) {
                detail = String.format(Locale.US, "%s %s", s[1], s[6]);
            }
        }
        // Strips every trailing comma, so "a,b,," becomes "a,b".
        while (detail.endsWith(",")) {
            detail = detail.substring(0, detail.length() - 1);
        }

        StatusInfo.ConnectionState state = lastStatus.getState();
        // With no process the detail is shown alone, without a state label.
        if (state == StatusInfo.ConnectionState.NOPROCESS) {
            return detail;
        }
        String str = context.getString(state.getResId());
        // States sharing the generic unknown label get their constant name prefixed, e.g.
        // AUTH_FAILED with empty detail shows the label then ": AUTH_FAILED".
        if (state.getResId() == R.string.unknown_state) {
            detail = state.name() + detail;
        }
        if (detail.length() > 0) {
            str += ": ";
        }
        return str + detail;
    }

    /**
     * Any level other than auth failed or not connected counts as active, including unknown and
     * waiting-for-input levels.
     */
    public static boolean isActive() {
        ConnectionLevel level = lastStatus.getState().getLevel();
        return level != ConnectionLevel.LEVEL_AUTH_FAILED && level != ConnectionLevel.LEVEL_NOTCONNECTED;
    }

    private static StatusInfo lastStatus = new StatusInfo();

    private static void logDeviceInfo() {
        String cpuInformation = "error";
        try {
            // If the native library is not loaded the CPU field stays "error" instead of failing
            // class loading.
            cpuInformation = NativeUtils.getCpuInfo();
        } catch (UnsatisfiedLinkError ignore) {
        }

        LogUtil.infoChunked(TAG, StringUtils.getStringByIdWithArgs(R.string.mobile_info,
                android.os.Build.MODEL,
                android.os.Build.BOARD, android.os.Build.BRAND, android.os.Build.VERSION.SDK_INT, cpuInformation
                , android.os.Build.VERSION.RELEASE
                , android.os.Build.ID
                , android.os.Build.FINGERPRINT,
                "", ""));
    }

    private static synchronized void notifyStateListeners(StatusInfo status) {
        // Iterates over a copy so a listener that adds or removes listeners during its callback
        // does not disturb this loop.
        for (StateListener sl : new Vector<>(stateListeners)) {
            sl.updateState(status);
        }

        StatusInfo.ConnectionState state = status.getState();
        LogUtil.infoFormat(TAG, "New OpenVPN Status (%s->%s): %s", state.name(), state.getLevel().name(),
                status.getDetail());
    }

    public static synchronized void removeByteCountListener(ByteCountListener bcl) {
        byteCountListeners.remove(bcl);
    }

    public static synchronized void removeSpeedListener(SpeedListener speedListener) {
        speedListeners.remove(speedListener);
    }

    public static synchronized void removeStateListener(StateListener sl) {
        stateListeners.remove(sl);
    }

    public static void setLevel(DisconnectedReason level) {
        lastStatus.setLevel(level);
    }

    public static void setReloading(boolean reloading) {
        VpnStatus.reloading = reloading;
    }


    public static void setByteCounter(ConnectionInfo newByteCounter) {
        VpnStatus.byteCounter = newByteCounter;
    }

    private static boolean isReloadState(StatusInfo.ConnectionState state) {
        return state == StatusInfo.ConnectionState.RELOADED || state == StatusInfo.ConnectionState.PUSH_CLIENT_INFO;
    }

    public static synchronized void updateByteCount(long in, long out) {
        // Counts reported in any other state are dropped and byteCounter is not advanced.
        if (lastStatus.getState() == StatusInfo.ConnectionState.CONNECTED) {
            ConnectionInfo.ByteCount rate = byteCounter.update(in, out);
            for (ByteCountListener bcl : byteCountListeners) {
                bcl.updateByteCount(in, out, rate.getDiffIn(), rate.getDiffOut());
            }
            for (SpeedListener speedListener : speedListeners) {
                speedListener.updateSpeed(rate.getDiffIn(), rate.getDiffOut());
            }
        }
    }

    public static synchronized void updateStatus(StatusInfo status) {
        StatusInfo.ConnectionState state = status.getState();
        // The tun interface name is taken from a CONNECTED detail and reset to "-" on
        // DISCONNECTED; other states leave it as is.
        if (state == StatusInfo.ConnectionState.CONNECTED) {
            String detail = status.getDetail();
            String tunName = getTunInterface(detail);
            ServiceRegistry.getInstance().setTunInterface(tunName);
        } else if (state == StatusInfo.ConnectionState.DISCONNECTED) {
            ServiceRegistry.getInstance().setTunInterface("-");
        }
        // RELOADED and PUSH_CLIENT_INFO reach listeners but do not replace lastStatus, so the
        // stored connected status stays in effect.
        if (!isReloadState(state)) {
            lastStatus = status;
        }
        notifyStateListeners(status);
    }

    public static synchronized void updateStateString(String stateName, String detail) {
        StatusInfo.ConnectionState newState = StatusInfo.ConnectionState.fromString(stateName);

        // Used only for the log message below.
        Enum<ConnectionLevel> level = newState.getLevel();
        // WAIT and AUTH are ignored while already connected
        if (lastStatus.getState().getLevel() == ConnectionLevel.LEVEL_CONNECTED) {
            if ("WAIT".equals(stateName) || "AUTH".equals(stateName)) {
                LogUtil.infoFormat(TAG, "Ignoring OpenVPN Status in CONNECTED state (%s->%s): %s",
                        stateName, level.toString(), detail);
                return;

            }

        }

        StatusInfo status;
        if (isReloadState(newState)) {
            // Reload states leave the last status untouched
            status = new StatusInfo(newState, detail, lastStatus.getLevel());
        } else {
            // Mutates the shared lastStatus in place, so listeners receive the same object that
            // later updates will change.
            lastStatus.updateFromStateString(stateName, detail, reloading);
            status = lastStatus;
        }

        notifyStateListeners(status);
    }

    public static synchronized void updateStateEnum(StatusInfo.ConnectionState code) {
        // Unlike updateStateString, this path applies reload states to lastStatus as well and has
        // no WAIT/AUTH filter.
        lastStatus.setState(code, reloading);
        notifyStateListeners(lastStatus);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public interface StateListener {
        void updateState(StatusInfo status);
    }

    public interface SpeedListener {
        void updateSpeed(long bytesInPerSec, long bytesOutPerSec);
    }
}
