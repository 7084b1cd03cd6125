/*
 * Runs ProbeManager end to end under Robolectric. setUp initialises the singleton with the
 * application context and a user/org pair, and each test then starts a Prober against a host and
 * reads back what ProbeDataDao stored under that same pair. The first test waits for a stored
 * result and checks the flushed probe log through the private logger field. It then seeds an
 * expired row and a malformed row and moves the reporter's looper forward so that its first
 * cleanup round runs. The second test checks that a host string carrying extra options leaves
 * nothing stored.
 */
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
 * (libsl_ping.so) is not in the tree, so the code falls back to the system's ping (iputils-ping, installed by .ci/run).
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeManagerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The user and org given to init are the same pair that every ProbeDataDao query and
        // insert below passes, so the rows the manager writes are the ones read back.
        ProbeManager.getInstance().init(context, "alice", "acme");
    }

    @Test
    public void loopbackProbeIsLoggedAndStoredAndReporterDropsExpired() throws Exception {
        Prober probe = ProbeManager.getInstance().createProbe("127.0.0.1", 2);
        probe.start();
        List<ProbeRecord> records = ProbeDataDao.query("alice", "acme");
        // The probe runs off the test thread with a real ping, so this polls every 100 ms for up
        // to 100 rounds (about 10 s) and stops as soon as a row appears.
        for (int i = 0; i < 100 && records.isEmpty(); i++) {
            Thread.sleep(100);
            records = ProbeDataDao.query("alice", "acme");
        }
        // The probe is stopped before the assertions, so a failing check does not leave it
        // running.
        probe.stop();
        assertFalse(records.isEmpty());
        JSONObject result = new JSONObject(records.get(0).data);
        // A loopback ping loses no packets and answers with a positive average round trip; both
        // fields are read from the JSON the prober stored.
        assertEquals(0, result.getInt("packetLoss"));
        assertTrue(result.getDouble("avgRTT") > 0);

        // The logger is a private field, so reflection reads it; flush pushes buffered output to
        // the file before the log directory is listed and its first file is read.
        Field field = ProbeManager.class.getDeclaredField("logger");
        field.setAccessible(true);
        ProbeLogger logger = (ProbeLogger) field.get(ProbeManager.getInstance());
        logger.flush();
        File[] logs = new File(logger.getLogDir()).listFiles();
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8)
                .contains("--- 127.0.0.1 ping statistics ---"));

        // a record two days old and an unreadable one go at the reporter's first round, five minutes after resume
        long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        // toJson gives a well-formed record whose start timestamp lies 172,800,000 ms in the past
        // (2 * 24 * 3600 * 1000L; the trailing L makes the last multiplication a long one).
        ProbeDataDao.insert("alice", "acme", new ProbeResult(twoDaysAgo, 0, 1, 1, 1, 0).toJson());
        ProbeDataDao.insert("alice", "acme", "not json");
        ProbeManager.getInstance().startReporter();
        // The reporter runs on a looper thread named ProbeReporter; idling that shadow looper for
        // five minutes of virtual time fires its first scheduled round without any real wait.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("ProbeReporter".equals(looper.getThread().getName())) {
                shadowOf(looper).idleFor(Duration.ofMinutes(5));
            }
        }
        records = ProbeDataDao.query("alice", "acme");
        assertFalse(records.isEmpty());
        // Every row left must parse as JSON and be newer than the seeded one, so both seeded rows
        // were removed while the fresh loopback result stayed.
        for (ProbeRecord record : records) {
            assertTrue(record.data.startsWith("{"));
            assertTrue(new JSONObject(record.data).getLong(ProbeResult.START_TIMESTAMP_KEY) > twoDaysAgo);
        }
    }

    @Test
    public void hostWithOptionsIsNotPinged() throws Exception {
        // An option follows the address after a space; nothing may be stored within the 300 ms the
        // probe runs.
        Prober probe = ProbeManager.getInstance().createProbe("127.0.0.1 -c 9", 2);
        probe.start();
        Thread.sleep(300);
        probe.stop();
        assertTrue(ProbeDataDao.query("alice", "acme").isEmpty());
    }
}
