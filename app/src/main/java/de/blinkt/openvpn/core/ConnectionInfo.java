package de.blinkt.openvpn.core;

import java.util.LinkedList;

/**
 * Traffic history of the current connection: one ByteCount per update, each with the totals, the
 * change since the update before and the time it was taken.
 */
public class ConnectionInfo {

    private final LinkedList<ByteCount> history = new LinkedList<>();

    /**
     * Records new totals. The first update after a reset counts its totals as the change.
     */
    public synchronized ByteCount update(long in, long out) {
        ByteCount last = getLastByteCount(null);
        ByteCount count = new ByteCount(in, out, in - last.in, out - last.out, System.currentTimeMillis());
        history.add(count);
        return count;
    }

    /**
     * The latest entry; with an empty history the given one, or zero counts when that is null.
     */
    public synchronized ByteCount getLastByteCount(ByteCount defaultCount) {
        if (!history.isEmpty()) {
            return history.getLast();
        }
        return defaultCount != null ? defaultCount : new ByteCount(0, 0, 0, 0, System.currentTimeMillis());
    }

    public synchronized LinkedList<ByteCount> getHistory() {
        return new LinkedList<>(history);
    }

    public synchronized void reset() {
        history.clear();
    }

    public static class ByteCount {
        private final long in;
        private final long out;
        private final long diffIn;
        private final long diffOut;
        public final long timestamp;

        ByteCount(long in, long out, long diffIn, long diffOut, long timestamp) {
            this.in = in;
            this.out = out;
            this.diffIn = diffIn;
            this.diffOut = diffOut;
            this.timestamp = timestamp;
        }

        public long getIn() {
            return in;
        }

        public long getOut() {
            return out;
        }

        public long getDiffIn() {
            return diffIn;
        }

        public long getDiffOut() {
            return diffOut;
        }
    }
}
