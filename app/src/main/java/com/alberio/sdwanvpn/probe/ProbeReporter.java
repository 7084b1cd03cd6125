/*
 * Sweeps stored probe records at intervals on its own HandlerThread. Each pass loads every record,
 * hands the non-expired ones to uploadBatch and deletes those older than a day or unreadable.
 * resume queues the first pass five minutes out, and each pass queues the next unless paused is
 * set. pauseAsync posts its write to the handler thread, so it is ordered with the passes run
 * there.
 */
package com.alberio.sdwanvpn.probe;

import android.os.Handler;
import android.os.HandlerThread;

import com.alberio.sdwanvpn.model.ProbeRecord;
import com.alberio.sdwanvpn.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProbeReporter implements Runnable {

    private static final String TAG = ProbeReporter.class.getSimpleName();
    /**
     * 86,400,000 ms; a record whose start timestamp is further behind the current time than this
     * counts as expired.
     */
    private static final long ONE_DAY_MILLIS = 24 * 3600 * 1000;

    /**
     * 300,000 ms between the end of one pass and the start of the next, measured by the handler's
     * uptime clock.
     */
    private static final int REPORT_INTERVAL_MILLIS = 5 * 60 * 1000;

    private final ProbeStorage storage;
    private final Handler handler;

    private boolean paused;


    public ProbeReporter(ProbeStorage storage) {
        this.storage = storage;
        // Started here so that its looper exists before the Handler is built on it.
        HandlerThread ht = new HandlerThread("ProbeReporter");
        ht.start();
        this.handler = new Handler(ht.getLooper());
    }

    private void removeProbes(List<ProbeRecord> probes) {
        for (ProbeRecord probe : probes) {
            storage.deleteProbe(probe.id);
        }
    }

    private void uploadBatch(List<ProbeRecord> probes) {
    }

    /**
     * Reads startTimestamp from the stored JSON; a missing key or bad JSON returns true, so such
     * records are deleted rather than kept forever.
     */
    private static boolean isExpired(String s) {
        try {
            JSONObject js = new JSONObject(s);
            long ts = js.getLong(ProbeResult.START_TIMESTAMP_KEY);
            return System.currentTimeMillis() - ts > ONE_DAY_MILLIS;
        } catch (JSONException e) {
            LogUtil.errorFormatWithThrowable(TAG, e, "");
            return true;
        }
    }

    private void pause() {
        this.paused = true;
    }

    /**
     * Records left in probes after removeAll go to uploadBatch and stay in storage; the expired
     * ones are deleted by id afterwards.
     */
    private void reportExpired() {
        List<ProbeRecord> probes = storage.loadProbes();
        List<ProbeRecord> expired = new ArrayList<>(probes.size());
        for (ProbeRecord probe : probes) {
            if (isExpired(probe.data)) {
                expired.add(probe);
            }
        }
        probes.removeAll(expired);
        uploadBatch(probes);
        removeProbes(expired);
    }

    /**
     * Clears paused on the calling thread and queues a pass five minutes later; each call posts
     * its own delayed pass.
     */
    public void resume() {
        this.paused = false;
        handler.postDelayed(this, REPORT_INTERVAL_MILLIS);
    }

    public void pauseAsync() {
        handler.post(this::pause);
    }

    @Override
    public void run() {
        // A paused pass neither sweeps nor reposts itself, which ends the chain until resume posts
        // again.
        if (paused) {
            return;
        }
        reportExpired();
        handler.postDelayed(this, REPORT_INTERVAL_MILLIS);
    }
}
