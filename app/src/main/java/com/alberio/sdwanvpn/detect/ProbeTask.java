/*
 * Wraps a reachability probe of one host and port as a FutureTask, keeping the host and port
 * readable so NodeSelector can map each result back to its candidate. When the config mode is 1,
 * the probe first builds an authorization payload in native code from the config keys, protocol,
 * port and timestamp. It sends that payload as one UDP datagram to port 62201 of the host and
 * pauses for 500 ms. The checker then tests the port. The same ProbeConfig can be shared by all
 * probes of a round.
 */
package com.alberio.sdwanvpn.detect;

import android.text.TextUtils;

import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.SLNativeUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ProbeTask extends FutureTask<Boolean> {
    private static final String TAG = ProbeTask.class.getSimpleName();
    protected final ProbeConfig config;
    /**
     * Kept here as well because the wrapped callable's copies are private to it.
     */
    protected String host;
    protected int port;

    public ProbeTask(ProbeConfig config, String host, int port, ProbeChecker probeChecker) {
        super(new SpaProbeCall(config, host, port, probeChecker));
        this.config = config;
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    static class SpaProbeCall implements Callable<Boolean> {
        private final ProbeConfig config;
        private final String host;
        private final int port;
        private final ProbeChecker checker;

        public SpaProbeCall(ProbeConfig config, String host, int port, ProbeChecker checker) {
            this.config = config;
            this.host = host;
            this.port = port;
            this.checker = checker;
        }

        // sends a single authorization packet to the host before its port is probed
        private void sendSpaPacket(ProbeConfig config, String host, int port) throws Exception {
            String publicOdAddress = "0.0.0.0," + (config.useUdp? "udp": "tcp") + "/" + port;
            String spaData = SLNativeUtil.bspCall(String.valueOf(config.keyA), String.valueOf(config.keyB),
                    publicOdAddress, "sdwan", config.timestamp);
            // If no payload can be built, nothing is sent, but call still goes on to the checker.
            if (TextUtils.isEmpty(spaData)) {
                LogUtil.errorChunked(TAG, "build spa packet failure");
                return;
            }

            byte[] packet = spaData.getBytes();
            InetAddress address = InetAddress.getByName(host);
            DatagramPacket datagramPacket = new DatagramPacket(packet, packet.length,
                    address, 62201);

            try (DatagramSocket datagramSocket = new DatagramSocket()) {
                datagramSocket.send(datagramPacket);
            }
            LogUtil.infoFormat(TAG, "%s:%d send spa packet finish", host, port);
            // The checker runs only after this pause, so every mode-1 probe takes at least 500 ms.
            Thread.sleep(500);
        }

        @Override
        public Boolean call() throws Exception {
            // Any mode other than 1 skips the authorization packet and only runs the checker.
            if (config.mode == 1) {
                sendSpaPacket(config, host, port);
            }
            return checker.isReachable(host, port);
        }
    }

    /**
     * Fields are package-private and final; the key arrays are stored as passed and turned into
     * strings only when a packet is built.
     */
    public static class ProbeConfig {
        final char[] keyA;
        final char[] keyB;
        final boolean useUdp;
        final long timestamp;
        final int mode;

        public ProbeConfig(char[] keyA, char[] keyB, boolean isUseUdp, long timestamp, int probeMode) {
            this.keyA = keyA;
            this.keyB = keyB;
            this.useUdp = isUseUdp;
            this.timestamp = timestamp;
            this.mode = probeMode;
        }
    }

    public interface ProbeChecker {
        boolean isReachable(String address, int port);
    }
}
