/*
 * Immutable snapshot of one ping round: packet loss percentage, min, avg, max and mdev round-trip
 * times in milliseconds, and the wall-clock start time. It is serialized as a flat JSON object for
 * ProbeStorage.
 */
package com.alberio.sdwanvpn.probe;

import org.json.JSONException;
import org.json.JSONObject;

public class ProbeResult {
    /**
     * ProbeReporter.isExpired reads this key back to age stored records, so renaming it changes
     * how existing rows expire.
     */
    public static final String START_TIMESTAMP_KEY = "startTimestamp";

    private final long startTimestamp;
    private final int packetLoss;
    private final double minRTT;
    private final double avgRTT;
    private final double maxRTT;
    private final double stddevRTT;


    public ProbeResult(long startTimestamp, int packetLoss, double minRTT, double avgRTT, double maxRTT, double stddevRTT) {
        this.startTimestamp = startTimestamp;
        this.packetLoss = packetLoss;
        this.minRTT = minRTT;
        this.avgRTT = avgRTT;
        this.maxRTT = maxRTT;
        this.stddevRTT = stddevRTT;
    }

    /**
     * Throws JSONException if any round-trip value is NaN or infinite; PingProbe.reportResult then
     * logs the error and stores nothing.
     */
    public String toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(START_TIMESTAMP_KEY, startTimestamp);
        obj.put("packetLoss", packetLoss);
        obj.put("minRTT", minRTT);
        obj.put("avgRTT", avgRTT);
        obj.put("maxRTT", maxRTT);
        obj.put("stddevRTT", stddevRTT);
        return obj.toString();
    }
}
