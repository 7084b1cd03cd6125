/*
 * Runs a ping probe as a loop that resubmits itself to a common worker pool. Each round pings the
 * host through PingUtils.pingNative and parses the packet loss and the min/avg/max/mdev round-trip
 * summary from the text output. It then writes the raw output to the ProbeLogger and stores the
 * parsed result as JSON through ProbeStorage. start and stop only change flags under the object's
 * lock; run reads them after each round to decide whether to resubmit, so a stop takes effect once
 * the current round ends.
 */
package com.alberio.sdwanvpn.probe;

import androidx.annotation.NonNull;

import com.alberio.sdwanvpn.utils.LogUtil;
import com.alberio.sdwanvpn.utils.PingUtils;
import com.alberio.sdwanvpn.utils.ThreadUtils;

import org.json.JSONException;

public class PingProbe implements Prober, Runnable {

    private static final String TAG = PingProbe.class.getSimpleName();
    /**
     * Divisor for the last pingNative argument: a count of 10 passes 5, and any count below 2
     * passes 0 by integer division.
     */
    private static final int PING_COUNT = 2;

    private final String host;
    private final int count;
    private final ProbeStorage store;
    private final ProbeLogger logger;

    /**
     * Set by stop and cleared by start; run checks it only after a whole round has completed.
     */
    private boolean stopped;
    /**
     * True from start until run sees stopped, so start does not submit a second loop while one is
     * still going.
     */
    private boolean running;

    public PingProbe(String host, int count, ProbeLogger logger, ProbeStorage store) {
        this.host = host;
        this.count = count;
        this.store = store;
        this.logger = logger;
    }

    /**
     * The full ping output is logged before the JSON is stored; a JSON failure is only logged, and
     * the loop carries on.
     */
    private void reportResult(@NonNull ProbeResult result, @NonNull String pingStr) {
        logger.log(pingStr);
        try {
            store.saveProbe(result.toJson());
        } catch (JSONException e) {
            LogUtil.errorFormatWithThrowable(TAG, e, "");
        }
    }

    /**
     * Walks the lines from the end, because the summary sits at the bottom, and returns as soon as
     * both a loss figure and four rtt values are known, otherwise null. Example: "2 packets
     * transmitted, 2 received, 0% packet loss" above "rtt min/avg/max/mdev =
     * 0.045/0.052/0.060/0.007 ms" gives the four rtt strings first, then a loss of 0, and the
     * result is built.
     */
    private ProbeResult parseResult(String res, long startTimestamp) {
        String[] lines = res.split("\\r?\\n");
        String[] rtt = new String[0];
        int packetLoss = -1;
        for (int i = lines.length - 1; i >= 0; i--) {
            String line = lines[i];
            if (line.contains("packet loss")) {
                packetLoss = parsePacketLoss(line);
            }
            if (line.contains("rtt")) {
                int idx = line.indexOf('=');
                if (idx != -1) {
                    line = line.substring(idx + 1);
                    int x = line.indexOf("ms");
                    // If the rtt line has '=' but no "ms", indexOf returns -1 and substring
                    // throws; run's catch absorbs it and nothing is saved for that round.
                    rtt = line.substring(0, x).trim().split("/");
                }
            }
            if (packetLoss > -1 && rtt.length == 4) {
                double min = Double.parseDouble(rtt[0]);
                double avg = Double.parseDouble(rtt[1]);
                double max = Double.parseDouble(rtt[2]);
                double mdev = Double.parseDouble(rtt[3]);
                return new ProbeResult(startTimestamp, packetLoss, min, avg, max, mdev);
            }
        }
        return null;
    }

    /**
     * Picks the comma-separated item that mentions packet loss and parses the integer before '%';
     * a fractional percentage makes parseInt throw, which run catches.
     */
    private int parsePacketLoss(String line) {
        String[] items = line.split(",");
        for (int i = 0; i < items.length; i++) {
            if (items[i].contains("packet loss")) {
                return Integer.parseInt(items[i].split("%")[0].trim());
            }
        }
        return 0;
    }

    @Override
    public void run() {
        try {
            long startTimestamp = System.currentTimeMillis();
            String res = PingUtils.pingNative(host, count, 2000L, count / PING_COUNT);
            ProbeResult result = parseResult(res, startTimestamp);
            if (result != null) {
                reportResult(result, res);
            }
        } catch (Exception e) {
            LogUtil.errorFormatWithThrowable(TAG, e, "ping probe error, ");
        }
        // Checked under the same lock as start and stop. A concurrent start either finds running
        // still true and lets this loop continue, or finds it false and submits a new loop.
        synchronized (this) {
            if (stopped) {
                running = false;
                return;
            }
        }
        // 未停止时继续下一轮探测
        ThreadUtils.executeCommonTask(this);
    }

    @Override
    public synchronized void start() {
        // Cleared before the running check, so stop followed quickly by start keeps the existing
        // loop alive rather than ending it.
        stopped = false;
        if (running) {
            return;
        }
        running = true;
        ThreadUtils.executeCommonTask(this);
    }

    @Override
    public synchronized void stop() {
        stopped = true;
    }
}
