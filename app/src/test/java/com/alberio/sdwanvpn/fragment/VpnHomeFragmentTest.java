/*
 * Logs grace or ivan in through VpnServiceHost, flips the home switch and follows the connection
 * through the state text, the engine's state and the error text. The test backend's gateway is
 * stopped or started to force a failure and a reconnect. open records every distinct text the
 * state view shows from then on into shownStates, so a test can compare the whole sequence.
 * tearDown starts the gateway again, so a test that stopped it does not affect the next one.
 */
package com.alberio.sdwanvpn.fragment;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.TextRecorder;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.report.action.ServiceRegistry;
import com.alberio.sdwanvpn.stub.backend.BackendStub;
import com.alberio.sdwanvpn.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.blinkt.openvpn.core.StatusInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home switch connects and disconnects the VPN (version check, pre-authentication, node probe on the
 * stand-in's gateway, profile, engine stand-in), and the home screen shows the code's messages when that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnHomeFragmentTest {

    /**
     * The backend is started in a field initializer, once per test instance and before setUp
     * builds the host.
     */
    private final BackendStub.Handle backend = TestBackend.start();
    private VpnServiceHost host;
    private ActivityController<MainActivity> main;
    private final List<String> shownStates = new ArrayList<>();

    @Before
    public void setUp() {
        host = new VpnServiceHost();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        host.shutdown();
        // Restarts the gateway for tests that stopped it.
        backend.startGateway();
    }

    @Test
    public void homeSwitchConnectsAndDisconnects() {
        open("NORTHWIND", "grace");

        flipSwitch();
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(string(R.string.connected)), 20000);
        assertEquals(StatusInfo.ConnectionState.CONNECTED, host.engineState());
        assertTrue(connectSwitch().isChecked());
        // after the user name: the tunnel address the stand-in's client config gives grace
        host.runUntil(() -> text(R.id.tv_ip_info).equals(" - 10.8.0.12"), 5000);

        flipSwitch();
        // The engine and the UI must both report disconnected before the recorded sequence is
        // checked.
        host.runUntil(() -> host.engineState() == StatusInfo.ConnectionState.DISCONNECTED && text(R.id.tv_vpn_state).equals(string(R.string.not_connected)), 10000);

        // The recorder skips repeats, so each change appears once, after the text that was shown
        // when open finished.
        assertEquals(Arrays.asList(string(R.string.not_connected), string(R.string.connecting), string(R.string.connected),
                string(R.string.disconnecting), string(R.string.not_connected)), shownStates);
        assertFalse(connectSwitch().isChecked());
        // The access token reads "-" once no tunnel is up.
        assertEquals("no tunnel after the disconnect", "-", ServiceRegistry.getInstance().getAccessToken());
    }

    @Test
    public void stoppedGatewayShowsNoReachableNode() {
        // The gateway is stopped before open, so the very first connect attempt fails.
        backend.stopGateway();
        open("NORTHWIND", "grace");
        // Recording starts after open, so only messages from the failed connect are collected.
        List<String> messages = record(R.id.tv_error_msg);

        flipSwitch();
        // The message only has to be shown at some point; a later text may already have replaced
        // it.
        host.runUntil(() -> messages.contains(string(R.string.mobile_code_6118)), 20000);

        assertEquals(string(R.string.not_connected), text(R.id.tv_vpn_state));
        // After the failure the switch is enabled and unchecked again, so the user can retry.
        assertTrue(connectSwitch().isEnabled());
        assertFalse(connectSwitch().isChecked());
    }

    @Test
    public void expiredAccountShowsTheServersMessage() {
        open("NORTHWIND", "ivan");
        List<String> messages = record(R.id.tv_error_msg);

        flipSwitch();
        host.runUntil(() -> messages.contains("The account expired on 2024-12-31"), 20000);

        // The expiry is stored in SdwanPrefs as well as being shown.
        assertTrue(SdwanPrefs.isAccountExpired());
        assertEquals(string(R.string.not_connected), text(R.id.tv_vpn_state));
        assertFalse(connectSwitch().isChecked());
    }

    @Test
    public void lostNetworkReconnectsAfterItsDelay() {
        open("NORTHWIND", "grace");
        flipSwitch();
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(string(R.string.connected)), 20000);

        backend.stopGateway();
        // Losing the gateway while connected brings the state back to connecting rather than not
        // connected.
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(string(R.string.connecting)), 20000);
        // The time is taken once connecting is shown, so the measured delay starts when the loss
        // has been seen.
        long lost = System.currentTimeMillis();
        backend.startGateway();
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(string(R.string.connected)), 30000);

        // At least 10000 ms of wall-clock time must pass between seeing connecting and being
        // connected again.
        assertTrue("reconnected after the 10 s delay", System.currentTimeMillis() - lost >= 10000);
        assertEquals(StatusInfo.ConnectionState.CONNECTED, host.engineState());
        // Not connected never appears between the two connected states.
        assertEquals(Arrays.asList(string(R.string.not_connected), string(R.string.connecting), string(R.string.connected),
                string(R.string.connecting), string(R.string.connected)), shownStates);
    }

    private void open(String org, String username) {
        main = host.startMain(org, username, false);
        TextView state = main.get().findViewById(R.id.tv_vpn_state);
        // Waits until the switch is enabled and the state text is not empty, so the first recorded
        // state is a real one.
        host.runUntil(() -> connectSwitch().isEnabled() && state.getText().length() > 0, 5000);
        // The current text seeds the list, because the listener only reports later changes.
        shownStates.add(state.getText().toString());
        state.addTextChangedListener(new TextRecorder(shown -> {
            // A text equal to the last one recorded is skipped, so refreshing the same state adds
            // nothing.
            if (!shown.equals(shownStates.get(shownStates.size() - 1))) {
                shownStates.add(shown);
            }
        }));
    }

    /** The texts a view shows from now on. */
    private List<String> record(int id) {
        List<String> shown = new ArrayList<>();
        ((TextView) main.get().findViewById(id)).addTextChangedListener(new TextRecorder(shown::add));
        return shown;
    }

    private void flipSwitch() {
        connectSwitch().performClick();
    }

    private CompoundButton connectSwitch() {
        return main.get().findViewById(R.id.sw_connect);
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private String string(int id) {
        Context context = main.get();
        return context.getString(id);
    }
}
