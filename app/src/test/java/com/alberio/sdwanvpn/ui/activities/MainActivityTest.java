/*
 * Drives one real login through LoginActivity against TestBackend and a hosted VPN service, then
 * opens MainActivity with the intent the login started and checks the home tab. The VpnServiceHost
 * made in the test is shared with tearDown, which destroys whichever activities were built, main
 * first, and then shuts the host down.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.VpnServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.blinkt.openvpn.core.StatusInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first connect: the VPN the login starts (BaseVpnActivity.startVpn) comes up, and MainActivity, opened with the
 * login's intent, shows it connected on its home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private VpnServiceHost host;
    /**
     * Both controllers stay null until the test builds them, so tearDown destroys only those that
     * exist.
     */
    private ActivityController<LoginActivity> login;
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (login != null) {
            login.pause().stop().destroy();
        }
        host.shutdown();
    }

    @Test
    public void loginsFirstConnectShowsOnTheHome() {
        TestBackend.start();
        host = new VpnServiceHost();
        LoginActivityTest.freshStart();
        // Granted before LoginActivity is built, so any check for it during setup or login already
        // sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivityTest.rememberAccount("ALBERIO", "alice", "Alice@123");
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The privacy box is ticked first; only then is the login button clicked.
        login.get().findViewById(R.id.img_privacy_check).performClick();
        login.get().findViewById(R.id.btn_login).performClick();
        // The intent LoginActivity started for MainActivity is kept so that MainActivity is built
        // with the login's own extras.
        Intent toMain = LoginActivityTest.waitForStarted(login.get(), MainActivity.class);

        // Waits up to 20 seconds for the engine itself to report CONNECTED, so MainActivity opens
        // on a VPN that is already up.
        host.runUntil(() -> host.engineState() == StatusInfo.ConnectionState.CONNECTED, 20000);
        // Pausing the login, setting up main and then stopping the login follows the order Android
        // uses when one activity starts another.
        login.pause();
        main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        login.stop();

        CompoundButton connectSwitch = main.get().findViewById(R.id.sw_connect);
        // The state text is updated asynchronously, so the test polls for up to 5 seconds before
        // checking the switch.
        host.runUntil(() -> main.get().getString(R.string.connected).equals(text(R.id.tv_vpn_state)), 5000);
        assertTrue(connectSwitch.isChecked() && connectSwitch.isEnabled());
        assertEquals("alice", text(R.id.tv_username));
    }

    /**
     * Reads from main, so it is only valid after main has been built.
     */
    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }
}
