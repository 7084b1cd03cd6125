/*
 * Runs ping against a checked host as a shell command through ShellExecutor. pingNative prefers a
 * ping binary bundled in the app's native library directory. It falls back to pingSystem when that
 * binary is missing or cannot be made executable. Both build the same -i, -c and -w options and
 * return ShellExecutor's result, or an empty string when the host is rejected.
 */
package com.alberio.sdwanvpn.utils;

import com.alberio.sdwanvpn.SDWanVPNApplication;

import java.io.File;

public class PingUtils {
    private final static String TAG = PingUtils.class.getSimpleName();
    public static String pingNative(
            String host,
            long deadlineSeconds,
            long intervalMs,
            long count) {
        if (!isValidHost(host)) {
            LogUtil.warnChunked(TAG, "invalid ping host");
            return "";
        }
        String nativeLibraryDir = SDWanVPNApplication.getAppContext()
                .getApplicationInfo().nativeLibraryDir;
        File pingFile = new File(nativeLibraryDir, "libsl_ping.so");
        if (!pingFile.exists()) {
            LogUtil.warnChunked(TAG, pingFile.getAbsolutePath() + " not found");
            // pingSystem takes count before intervalMs, the reverse of this method, so the
            // arguments are reordered in this call.
            return pingSystem(host, deadlineSeconds, count, intervalMs);
        }
        if (!pingFile.canExecute()) {
            if (!pingFile.setExecutable(true)) {
                LogUtil.warnChunked(TAG, pingFile.getAbsolutePath() + " not executable");
                return pingSystem(host, deadlineSeconds, count, intervalMs);
            }
        }
        StringBuilder cmd = new StringBuilder();
        // Milliseconds become seconds, for example 500 becomes 0.5; unlike pingSystem, there is no
        // lower limit here.
        cmd.append(pingFile.getAbsolutePath())
                .append(" -i ")
                .append(intervalMs / 1000.0);
        cmd.append(" -c ")
                .append(count);
        cmd.append(" -w ")
                .append(deadlineSeconds);
        cmd.append(" ")
                .append(host);
        return ShellExecutor.getInstance().execShell(cmd.toString());
    }

    public static String pingSystem(
            String host,
            long deadlineSeconds,
            long count,
            long intervalMs) {
        if (!isValidHost(host)) {
            LogUtil.warnChunked(TAG, "invalid ping host");
            return "";
        }
        StringBuilder cmd = new StringBuilder();
        cmd.append("ping");
        double msec = intervalMs / 1000.0;
        // Intervals under 0.2 s are raised to 0.2, so 100 ms gives -i 0.2.
        if (msec < 0.2) {
            msec = 0.2;
        }
        cmd.append(" -i ").append(msec);
        cmd.append(" -c ").append(count);
        cmd.append(" -w ").append(deadlineSeconds);
        cmd.append(" ").append(host);
        return ShellExecutor.getInstance().execShell(cmd.toString());
    }

    private static boolean isValidHost(String host) {
        // A leading '-' would be read as an option. Only letters, digits and . - : _ % pass, which
        // is enough for host names, IPv4 addresses, and IPv6 addresses with a zone suffix, so
        // spaces and shell characters never reach the command.
        if (host == null || host.isEmpty() || host.charAt(0) == '-') {
            return false;
        }
        for (int i = 0; i < host.length(); i++) {
            char c = host.charAt(i);
            boolean allowed = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                    || (c >= '0' && c <= '9')
                    || c == '.' || c == '-' || c == ':' || c == '_' || c == '%';
            if (!allowed) {
                return false;
            }
        }
        return true;
    }
}
