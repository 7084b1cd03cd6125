package de.blinkt.openvpn.core;

/**
 * Stand-in for the OpenVPN engine's native helpers (no native library here): the CPU
 * architecture comes from the JVM.
 */
public class NativeUtils {

    public static String getCpuInfo() {
        return System.getProperty("os.arch");
    }
}
