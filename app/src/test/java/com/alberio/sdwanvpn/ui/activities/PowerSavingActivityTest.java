/*
 * Runs MainActivity against TestBackend with a hosted VPN service, connects with the home switch
 * and opens PowerSavingActivity from the power row of the fourth tab. The first test picks an idle
 * time and checks that both the preferences and the engine receive it. It then keeps the app in
 * the background until the engine disconnects and a return to the foreground reconnects. The
 * second test checks that a timeout set by the server appears as one entry that cannot be changed.
 * main and powerSaving are moved through their lifecycle steps by hand in the order Android uses
 * when one activity covers another.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.TextRecorder;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.core.StatusInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The idle-disconnect time chosen in PowerSavingActivity goes to the VPN engine, which disconnects when the app
 * stays in the background past it; the home shows why, and the VPN comes back when the app returns (reconnect on
 * wake-up). A timeout the server sets is shown fixed.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerSavingActivityTest {

    private VpnServiceHost host;
    private ActivityController<MainActivity> main;
    private ActivityController<PowerSavingActivity> powerSaving;

    @Before
    public void setUp() {
        TestBackend.start();
        host = new VpnServiceHost();
    }

    @After
    public void tearDown() {
        // closePowerSaving may already have destroyed it.
        if (powerSaving != null && !powerSaving.get().isDestroyed()) {
            powerSaving.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        // The host is shut down last, after both activities are destroyed.
        host.shutdown();
    }

    @Test
    public void chosenIdleTimeDisconnectsInBackgroundAndWakeUpReconnects() {
        main = host.startMain("NORTHWIND", "grace", false);
        connect();
        // Recording starts before anything happens, so messages that are later replaced are still
        // captured.
        List<String> homeMessages = record(R.id.tv_error_msg);

        openPowerSaving();
        ListView list = powerSaving.get().findViewById(R.id.lv_idle_disconnect_time);
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(((CompoundButton) powerSaving.get().findViewById(R.id.sw_connect)).isChecked());
        // "30 minutes"
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // The engine gets the time in seconds: 30 * 60 = 1800.
        host.runUntil(() -> Integer.valueOf(30 * 60).equals(host.idleTimeout()), 5000);
        assertEquals(30 * 60, SdwanPrefs.getIdleDisconnectTime());
        assertTrue(isTicked(list, 2));
        closePowerSaving();

        // the app goes to the background and stays there past the chosen time
        main.pause().stop();
        host.runUntil(() -> true, 1000);
        // The main looper's clock jumps 31 minutes, one past the chosen 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        host.runUntil(() -> host.engineState() == StatusInfo.ConnectionState.DISCONNECTED, 10000);
        // Runs what the disconnect posted to the main thread before the app comes back.
        shadowOf(Looper.getMainLooper()).idle();

        // back in the foreground: the home says why, and the VPN connects again by itself
        main.restart().resume();
        // The reason appears among the recorded messages rather than as the current text, since
        // later updates may replace it.
        host.runUntil(() -> homeMessages.contains(main.get().getString(R.string.mobile_code_6301)), 5000);
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(main.get().getString(R.string.connected)), 20000);
        assertEquals(StatusInfo.ConnectionState.CONNECTED, host.engineState());
    }

    @Test
    public void serverSetIdleTimeShowsFixed() {
        main = host.startMain("ALBERIO", "alice", false);
        connect();
        // ALBERIO's administrator set 30 minutes: that is what the engine got on connecting
        assertEquals(Integer.valueOf(30 * 60), host.idleTimeout());

        openPowerSaving();
        ListView list = powerSaving.get().findViewById(R.id.lv_idle_disconnect_time);
        // With a server-set timeout the list offers a single choice.
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("30 " + main.get().getString(R.string.minute_unit), ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(isTicked(list, 0));
        assertEquals(main.get().getString(R.string.idle_introduction_sheeta),
                ((TextView) powerSaving.get().findViewById(R.id.tv_idle_introduction)).getText().toString());

        // false means no item click listener handled the click, so the choice cannot be changed.
        assertFalse(list.performItemClick(item, 0, 0));
        host.runUntil(() -> true, 500);
        // The stored preference stays 600 while the engine got 1800 from the server.
        assertEquals(600, SdwanPrefs.getIdleDisconnectTime());
    }

    private void connect() {
        CompoundButton connectSwitch = main.get().findViewById(R.id.sw_connect);
        // The switch becomes usable only once the home is ready; the test waits up to 5 seconds.
        host.runUntil(connectSwitch::isEnabled, 5000);
        connectSwitch.performClick();
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(main.get().getString(R.string.connected)), 20000);
        // Waits until the engine has reported an idle timeout after connecting, so the tests can
        // read it.
        host.runUntil(() -> host.idleTimeout() != null, 5000);
    }

    private void openPowerSaving() {
        TabLayout tabs = main.get().findViewById(R.id.tab_menu);
        // Tab index 3 is the fourth tab; the power row exists only once that tab's view has been
        // made, hence the polling.
        tabs.getTabAt(3).select();
        host.runUntil(() -> main.get().findViewById(R.id.constraint_power) != null, 5000);
        main.get().findViewById(R.id.constraint_power).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PowerSavingActivity.class.getName(), intent.getComponent().getClassName());
        // Pause main, set up the new screen, then stop main: the order used when one activity
        // covers another.
        main.pause();
        powerSaving = Robolectric.buildActivity(PowerSavingActivity.class, intent).setup();
        main.stop();
    }

    private void closePowerSaving() {
        powerSaving.get().findViewById(R.id.iv_back).performClick();
        assertTrue(powerSaving.get().isFinishing());
        // Returning reverses that order: pause the closing screen, restart and resume main, then
        // stop and destroy the closed one.
        powerSaving.pause();
        main.restart().resume();
        powerSaving.stop().destroy();
    }

    private static boolean isTicked(ListView list, int position) {
        // A fresh row view is built (no view to reuse), and its icon counts as ticked when the
        // drawable was made from ic_single_choice_select.
        ImageView icon = list.getAdapter().getView(position, null, list).findViewById(R.id.iv_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ic_single_choice_select;
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private List<String> record(int id) {
        // The returned list keeps growing as the view's text changes, since TextRecorder adds each
        // new text to it.
        List<String> shown = new ArrayList<>();
        ((TextView) main.get().findViewById(id)).addTextChangedListener(new TextRecorder(shown::add));
        return shown;
    }
}
