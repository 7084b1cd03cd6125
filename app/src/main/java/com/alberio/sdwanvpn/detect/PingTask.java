/*
 * Runs a native ping against one host and turns its text summary into a PingResult. call scans the
 * output from the last line upward for the packet-loss line and the rtt line, and parses the loss
 * percentage and the average round-trip time. It returns null if either is missing or any step
 * throws.
 */
package com.alberio.sdwanvpn.detect;

import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.PingUtils;

import java.util.concurrent.Callable;

public class PingTask implements Callable<PingResult> {
    private static final String TAG = PingTask.class.getSimpleName();
    private final String host;

    public PingTask(String host) {
        this.host = host;
    }

    /**
     * For "4 packets transmitted, 4 received, 25% packet loss", the comma part " 25% packet loss"
     * is cut at "%" and gives 25. The result is 0 if no part contains the phrase. A fractional
     * value such as "12.5%" throws, and call then returns null.
     */
    private int parsePacketLoss(String line) {
        String[] keys = line.split(",");
        int loss = 0;
        for (int i=0; i < keys.length; i++) {
            String part = keys[i];
            if (part.contains("packet loss")) {
                loss = Integer.parseInt(part.split("%")[0].trim());
                break;
            }
        }
        return loss;
    }

    /**
     * For "rtt min/avg/max/mdev = 10.1/20.2/30.3/1.0 ms", splitting on "/" puts "20.2", the
     * average, at index 4.
     */
    private double parseRttAvg(String line) {
        String[] keys = line.split("/");
        return Double.parseDouble(keys[4]);
    }

    @Override
    public PingResult call() throws Exception {
        try {
            String data = PingUtils.pingNative(host, 2L, 2L, 10L);
            String[] lines = data.split("\\r?\\n");

            // A value of -1 means not found yet; the loop stops as soon as both values are parsed,
            // and a result is built only when both were found.
            int loss = -1;
            double delay = -1;
            for (int i=lines.length - 1; i>=0; i--) {
                String line = lines[i];
                if (line.contains("packet loss")) {
                    loss = parsePacketLoss(line);
                }

                if (line.contains("rtt")) {
                    delay = parseRttAvg(line);
                }

                if (loss > -1 && delay > -1) {
                    break;
                }
            }

            if (loss > -1 && delay > -1) {
                return new PingResult(loss, delay, host);
            }
        } catch (Exception e) {
            LogUtil.errorWithThrowable(TAG, "ping detect error", e);
        }
        return null;
    }
}
