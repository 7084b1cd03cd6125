/*
 * Drives both log-upload paths through a VpnServiceHost and the backend stub. One test registers a
 * log request on the backend before the main screen starts; the other connects the VPN first and
 * then feeds the engine the PUSH_CLIENT_INFO state string. Both wait until the uploads collector
 * holds exactly one file and check that its name starts with the org and username. The first test
 * also opens the zip and looks for today's app log.
 */
package com.alberio.sdwanvpn.schedule;

import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.StandInUploads;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.stub.backend.BackendStub;
import com.alberio.sdwanvpn.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import de.blinkt.openvpn.core.VpnStatus;

import static com.alberio.sdwanvpn.StandInUploads.zipEntries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server's log requests: the main screen asks checkLogTask and, when the console asked for the logs, uploads them
 * zipped (reportLog); the VPN's PUSH_CLIENT_INFO uploads them as well. The stand-in keeps each upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleLogTasksTest {

    /**
     * Each test instance gets its own backend handle and upload collector; the host is made in
     * setUp and shut down in tearDown after the main screen is destroyed.
     */
    private final BackendStub.Handle backend = TestBackend.start();
    private final StandInUploads logs = new StandInUploads("logs");
    private VpnServiceHost host;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        host = new VpnServiceHost();
    }

    @After
    public void tearDown() {
        // main stays null when a test fails before startMain, hence the check.
        if (main != null) {
            main.pause().stop().destroy();
        }
        host.shutdown();
    }

    @Test
    public void mainScreenUploadsTheLogsTheServerAskedFor() throws Exception {
        // The request is registered before startMain, so the check the main screen makes when it
        // comes up already finds it.
        backend.requestLog("ALBERIO", "alice");

        main = host.startMain("ALBERIO", "alice", false);

        host.runUntil(() -> logs.added().size() == 1, 20000);
        Path upload = logs.only();
        assertTrue(upload.toString(), upload.getFileName().toString().startsWith("ALBERIO_alice_"));
        // BASIC_ISO_DATE formats the date as eight digits (year, month, day) with no separators,
        // which gives the expected entry name app/Sdwanlog_app_ followed by those digits and .log.
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        assertTrue(zipEntries(upload).contains("app/Sdwanlog_app_" + today + ".log"));
    }

    @Test
    public void pushClientInfoFromTheVpnUploadsTheLogs() {
        // no log task for grace: the main screen uploads nothing by itself
        main = host.startMain("NORTHWIND", "grace", false);
        TextView state = main.get().findViewById(R.id.tv_vpn_state);
        main.get().findViewById(R.id.sw_connect).performClick();
        host.runUntil(() -> state.getText().toString().equals(main.get().getString(R.string.connected)), 20000);
        // The empty list proves nothing was uploaded while connecting, so the upload that follows
        // comes from the push alone.
        assertEquals(List.of(), logs.added());

        // the engine reports the server's client-info push
        VpnStatus.updateStateString("PUSH_CLIENT_INFO", "");

        host.runUntil(() -> logs.added().size() == 1, 20000);
        assertTrue(logs.only().getFileName().toString().startsWith("NORTHWIND_grace_"));
    }
}
