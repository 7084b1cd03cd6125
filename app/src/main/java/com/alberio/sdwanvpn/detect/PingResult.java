/*
 * Holds one ping outcome and orders results by a single score, where lower is better, so sorting
 * puts the best host first.
 */
package com.alberio.sdwanvpn.detect;

public class PingResult implements Comparable<PingResult> {
    private final int packetLoss;
    private final double timeDelay;
    private final String host;
    private final double score;

    public PingResult(int loss, double delay, String host) {
        this.packetLoss = loss;
        this.timeDelay = delay;
        this.host = host;
        // Each percent of packet loss weighs as much as 50 units of delay. For example, 10% loss
        // at 30 gives 530, which ranks below 0% loss at 200, which gives 200.
        this.score = packetLoss * 50 +timeDelay;
    }

    @Override
    public int compareTo(PingResult o) {
        double compare = score - o.score;
        if (compare > 0) {
            return 1;
        } else if (compare < 0){
            return -1;
        } else {
            return 0;
        }
    }

    public String getHost() {
        return host;
    }

    public double getScore() {
        return score;
    }

    @Override
    public String toString() {
        return "PingData{" +
                "packetLoss=" + packetLoss +
                ", timeDelay=" + timeDelay +
                ", host='" + host + '\'' +
                ", score=" + score +
                '}';
    }
}
