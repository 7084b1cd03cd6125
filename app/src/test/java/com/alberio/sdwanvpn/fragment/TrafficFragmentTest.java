/*
 * Seeds hourly flow rows through FlowDataDao for grace and for another account, logs grace in,
 * connects through the home switch and opens the traffic tab. It compares the chart's twelve bars
 * with the seeded rows converted to MB, then checks the live rate, start time and connected time
 * fields. After a disconnect it checks that those fields show their placeholders again.
 */
package com.alberio.sdwanvpn.fragment;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.collectsource.FlowDataDao;
import com.alberio.sdwanvpn.ui.activities.MainActivity;
import com.alberio.sdwanvpn.ui.view.SkinBarChart;
import com.alberio.sdwanvpn.utils.DeviceInfo;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The traffic tab charts the user's flow rows of the last 12 hours (read back through FlowDataDao and the app's
 * provider) and shows the live rates, start time and connected time while the VPN is up.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficFragmentTest {

    /**
     * 1048576 bytes. The seeded values are whole multiples of it, so the chart's values are
     * expected to come out as whole numbers.
     */
    private static final long MB = 1024 * 1024;

    private VpnServiceHost host;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // Started before the host in every test of the class.
        TestBackend.start();
        host = new VpnServiceHost();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        host.shutdown();
    }

    @Test
    public void chartShowsTheLastTwelveHoursAndTheLiveConnection() {
        // rows the engine wrote in earlier sessions (down, up)
        long hour = DeviceInfo.getServerTimeMillis() / 1000L / 60L / 60L;
        // Hour numbers count server hours since the epoch. hour - 12 falls just outside the twelve
        // charted slots, hour - 11 to hour, so these 7 MB rows never appear.
        FlowDataDao.insert("grace", "NORTHWIND", hour - 12, 7 * MB, 7 * MB);
        FlowDataDao.insert("grace", "NORTHWIND", hour - 11, 3 * MB, MB);
        FlowDataDao.insert("grace", "NORTHWIND", hour - 2, MB, 2 * MB);
        // A second row for the same hour is added to the one above it, so slot 9 gets 1 + 1 MB
        // down and 2 + 0 MB up.
        FlowDataDao.insert("grace", "NORTHWIND", hour - 2, MB, 0);
        // This row belongs to another account and falls in a charted hour, so it checks that
        // grace's bars leave it out.
        FlowDataDao.insert("alice", "ALBERIO", hour - 1, 9 * MB, 9 * MB);

        main = host.startMain("NORTHWIND", "grace", false);
        CompoundButton connectSwitch = main.get().findViewById(R.id.sw_connect);
        // The click is made only once the switch is enabled.
        host.runUntil(connectSwitch::isEnabled, 5000);
        connectSwitch.performClick();
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(main.get().getString(R.string.connected)), 20000);

        ((TabLayout) main.get().findViewById(R.id.tab_menu)).getTabAt(2).select();
        // Tab 2 is the traffic tab, and the chart can be found only once that tab's view exists.
        host.runUntil(() -> main.get().findViewById(R.id.chart) != null, 5000);

        // twelve bars, oldest hour first, in MB: download stacked under upload
        List<c.e.a.a.f.c_2> bars = bars();
        assertEquals(12, bars.size());
        for (int i = 0; i < 12; i++) {
            // Slot i stands for hour - 11 + i. Slot 0 is hour - 11, with 3 MB down and 1 MB up,
            // and slot 9 is hour - 2, with 2 and 2. Every other slot is zero, including hour - 1,
            // which has only alice's row.
            float[] expected = i == 0 ? new float[]{3f, 1f} : i == 9 ? new float[]{2f, 2f} : new float[]{0f, 0f};
            assertArrayEquals("hour slot " + i, expected, bars.get(i).E(), 0.001f);
        }

        // live: the engine's byte counts per second, when the connection started, how long it has run
        host.runUntil(() -> text(R.id.tv_conn_time).matches("\\d\\d:\\d\\d"), 10000);
        assertTrue(text(R.id.tv_upstream_flow_rate), text(R.id.tv_upstream_flow_rate).matches("[1-9]\\d* B/s"));
        assertTrue(text(R.id.tv_downstream_flow_rate), text(R.id.tv_downstream_flow_rate).matches("[1-9]\\d* B/s"));
        assertTrue(text(R.id.tv_start_time), text(R.id.tv_start_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // disconnected: the placeholders again
        ((TabLayout) main.get().findViewById(R.id.tab_menu)).getTabAt(0).select();
        // Back on tab 0, the same switch is used to disconnect.
        host.runUntil(connectSwitch::isEnabled, 5000);
        connectSwitch.performClick();
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(main.get().getString(R.string.not_connected)), 10000);
        assertEquals(main.get().getString(R.string.vpn_parm_init), text(R.id.tv_upstream_flow_rate));
        assertEquals(main.get().getString(R.string.default_flow_data), text(R.id.tv_start_time));
        assertEquals(main.get().getString(R.string.default_flow_data), text(R.id.tv_conn_time));
    }

    @SuppressWarnings("unchecked")
    private List<c.e.a.a.f.c_2> bars() {
        SkinBarChart chart = main.get().findViewById(R.id.chart);
        c.e.a.a.f.a_2 data = (c.e.a.a.f.a_2) chart.getData();
        return ((c.e.a.a.f.b_2) data.k(0)).getEntries();
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }
}
