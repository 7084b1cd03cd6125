package com.alberio.sdwanvpn.probe;

import android.content.Context;
import android.os.Looper;

import com.alberio.sdwanvpn.collectsource.ProbeDataDao;
import com.alberio.sdwanvpn.model.ProbeRecord;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ProbeManager as its caller runs it: init, a probe on the loopback host, the reporter. The bundled ping binary
 * (libsl_ping.so in nativeLibraryDir) is not in the tree; here it is a script printing ping's summary lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeManagerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File libDir = new File(context.getFilesDir(), "lib");
        libDir.mkdirs();
        // called as "libsl_ping.so -i 2.0 -c 1 -w 2 127.0.0.1"
        Files.write(new File(libDir, "libsl_ping.so").toPath(), ("#!/bin/sh\n"
                + "echo \"--- $7 ping statistics ---\"\n"
                + "echo \"$4 packets transmitted, $4 received, 0% packet loss, time 0ms\"\n"
                + "echo \"rtt min/avg/max/mdev = 0.031/0.045/0.052/0.004 ms\"\n").getBytes(StandardCharsets.UTF_8));
        context.getApplicationInfo().nativeLibraryDir = libDir.getPath();
        ProbeManager.getInstance().init(context, "alice", "acme");
    }

    @Test
    public void loopbackProbeIsLoggedAndStoredAndReporterDropsExpired() throws Exception {
        Prober probe = ProbeManager.getInstance().createProbe("127.0.0.1", 2);
        probe.start();
        List<ProbeRecord> records = ProbeDataDao.query("alice", "acme");
        for (int i = 0; i < 100 && records.isEmpty(); i++) {
            Thread.sleep(100);
            records = ProbeDataDao.query("alice", "acme");
        }
        probe.stop();
        assertFalse(records.isEmpty());
        JSONObject result = new JSONObject(records.get(0).data);
        assertEquals(0, result.getInt("packetLoss"));
        assertEquals(0.045, result.getDouble("avgRTT"), 1e-9);

        Field field = ProbeManager.class.getDeclaredField("logger");
        field.setAccessible(true);
        ProbeLogger logger = (ProbeLogger) field.get(ProbeManager.getInstance());
        logger.flush();
        File[] logs = new File(logger.getLogDir()).listFiles();
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8)
                .contains("--- 127.0.0.1 ping statistics ---"));

        // a record two days old and an unreadable one go at the reporter's first round, five minutes after resume
        long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        ProbeDataDao.insert("alice", "acme", new ProbeResult(twoDaysAgo, 0, 1, 1, 1, 0).toJson());
        ProbeDataDao.insert("alice", "acme", "not json");
        ProbeManager.getInstance().startReporter();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("ProbeReporter".equals(looper.getThread().getName())) {
                shadowOf(looper).idleFor(Duration.ofMinutes(5));
            }
        }
        records = ProbeDataDao.query("alice", "acme");
        assertFalse(records.isEmpty());
        for (ProbeRecord record : records) {
            assertTrue(record.data.startsWith("{"));
            assertTrue(new JSONObject(record.data).getLong(ProbeResult.START_TIMESTAMP_KEY) > twoDaysAgo);
        }
    }

    @Test
    public void hostWithOptionsIsNotPinged() throws Exception {
        Prober probe = ProbeManager.getInstance().createProbe("127.0.0.1 -c 9", 2);
        probe.start();
        Thread.sleep(300);
        probe.stop();
        assertTrue(ProbeDataDao.query("alice", "acme").isEmpty());
    }
}
