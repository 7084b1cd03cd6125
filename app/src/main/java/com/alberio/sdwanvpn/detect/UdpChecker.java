/*
 * Tests a UDP port by sending one 14-byte probe and counting any reply within two seconds as
 * reachable. A timeout or an I/O error counts as unreachable. Each call opens and closes its own
 * socket.
 */
package com.alberio.sdwanvpn.detect;

import com.alberio.sdwanvpn.utils.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Random;

public class UdpChecker implements ProbeTask.ProbeChecker {
    private static final String TAG = UdpChecker.class.getSimpleName();
    private static final int TIMEOUT_MS = 2 * 1000;

    @Override
    public boolean isReachable(String address, int port) {
        try (DatagramSocket client = new DatagramSocket()) {
            client.setSoTimeout(TIMEOUT_MS);
            InetSocketAddress socketAddr = new InetSocketAddress(address, port);

            // probe packet: 0x38 marker, 8 random bytes, 5 zero bytes
            int len = 14;
            byte[] data2 = new byte[len];
            data2[0] = 0x38;
            Random random = new Random();
            int randomVar;
            for (int i=0; i<8; i++) {
                // nextInt(127) yields 0 to 126, so each random byte stays non-negative.
                randomVar = random.nextInt(127);
                data2[i+1] = (byte) randomVar;
            }

            // Writes indices 9 through 13, which fills the array to its last slot.
            for (int i=1; i<=5; i++) {
                data2[i+8] = (byte) 0;
            }

            LogUtil.infoChunked(TAG, "send udp data");
            client.send(new DatagramPacket(data2, 0, len, socketAddr));

            // The reply's content is not checked: any datagram counts, and bytes beyond the
            // 1024-byte buffer are discarded.
            byte[] response2 = new byte[1024];
            DatagramPacket responsePacket = new DatagramPacket(response2, response2.length);
            client.receive(responsePacket);
            LogUtil.infoChunked(TAG, "receive udp response");

            return true;
        } catch (SocketTimeoutException se) {
            LogUtil.errorWithThrowable(TAG, "udp detect timeout", se);
        } catch (IOException e) {
            LogUtil.errorWithThrowable(TAG, "udp detect io exception", e);
        }
        return false;
    }
}
