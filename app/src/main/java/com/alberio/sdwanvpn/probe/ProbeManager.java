/*
 * Process-wide holder for the probe pipeline: init builds one ProbeLogger, one ProbeRecordStore
 * and one ProbeReporter that share the same storage, and every probe created later uses those
 * instances.
 */
package com.alberio.sdwanvpn.probe;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProbeManager {

    private ProbeReporter reporter;
    private ProbeStorage storage;
    private ProbeLogger logger;
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private static class ProbeManagerHolder {
        private static final ProbeManager INSTANCE = new ProbeManager();
    }

    public static ProbeManager getInstance() {
        return ProbeManagerHolder.INSTANCE;
    }

    /**
     * Only the first call takes effect, through compare-and-set; later calls keep the original
     * context and store location even if they pass different ones.
     */
    public void init(Context context, String storeDir, String storeName) {
        if (!initialized.compareAndSet(false, true)) {
            // already initialized
            return;
        }
        logger = new ProbeLogger(context);
        storage = new ProbeRecordStore(storeDir, storeName);
        reporter = new ProbeReporter(storage);
    }

    /**
     * Must follow init; before it, logger and storage are still null and are passed to the probe
     * as they are.
     */
    public Prober createProbe(String host, int count) {
        return new PingProbe(host, count, logger, storage);
    }

    /**
     * Calling this before init throws NullPointerException, since the reporter is only created in
     * init.
     */
    public void startReporter() {
        reporter.resume();
    }

}
