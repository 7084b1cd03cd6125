package com.alberio.sdwanvpn.fragment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.stub.backend.BackendStub;
import com.alberio.sdwanvpn.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.blinkt.openvpn.core.StatusInfo;
import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J17: the home switch connects and disconnects the VPN (version check, pre-authentication, node probe on the
 * stand-in's gateway, profile, engine stand-in), and the home screen shows the code's messages when that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnHomeFragmentTest {

    private static BackendStub.Handle backend;
    private VpnServiceHost host;
    private ActivityController<MainActivity> main;
    private final List<String> shownStates = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        backend = TestBackend.start();
    }

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.tencent.mars.xlog.Log.setLogImp(null); // DEBUG
        host = new VpnServiceHost();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        host.shutdown();
        backend.startGateway();
    }

    @Test
    public void homeSwitchConnectsAndDisconnects() {
        open("NORTHWIND", "grace");

        flipSwitch();
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(string(R.string.connected)), 20000);
        assertEquals(StatusInfo.ConnectionState.CONNECTED, stateOfEngine());
        assertTrue(connectSwitch().isChecked());

        flipSwitch();
        host.runUntil(() -> !VpnStatus.isActive() && text(R.id.tv_vpn_state).equals(string(R.string.not_connected)), 10000);

        assertEquals(Arrays.asList(string(R.string.not_connected), string(R.string.connecting), string(R.string.connected),
                string(R.string.disconnecting), string(R.string.not_connected)), shownStates);
        assertFalse(connectSwitch().isChecked());
    }

    @Test
    public void stoppedGatewayShowsNoReachableNode() {
        backend.stopGateway();
        open("NORTHWIND", "grace");

        flipSwitch();
        host.runUntil(() -> text(R.id.tv_error_msg).equals(string(R.string.mobile_code_6118)), 20000);

        assertEquals(string(R.string.not_connected), text(R.id.tv_vpn_state));
        assertTrue(connectSwitch().isEnabled());
        assertFalse(connectSwitch().isChecked());
    }

    @Test
    public void expiredAccountShowsTheServersMessage() {
        open("NORTHWIND", "ivan");

        flipSwitch();
        host.runUntil(() -> text(R.id.tv_error_msg).startsWith("The account expired"), 20000);

        assertTrue(SdwanPrefs.isAccountExpired());
        assertEquals(string(R.string.not_connected), text(R.id.tv_vpn_state));
        assertFalse(VpnStatus.isActive());
    }

    @Test
    public void lostNetworkReconnectsAfterItsDelay() {
        open("NORTHWIND", "grace");
        flipSwitch();
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(string(R.string.connected)), 20000);

        backend.stopGateway();
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(string(R.string.connecting)), 20000);
        long lost = System.currentTimeMillis();
        backend.startGateway();
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(string(R.string.connected)), 30000);

        assertTrue("reconnected after the 10 s delay", System.currentTimeMillis() - lost >= 10000);
        assertEquals(StatusInfo.ConnectionState.CONNECTED, stateOfEngine());
        assertEquals(Arrays.asList(string(R.string.not_connected), string(R.string.connecting), string(R.string.connected),
                string(R.string.connecting), string(R.string.connected)), shownStates);
    }

    private void open(String org, String username) {
        main = host.startMain(org, username, false);
        TextView state = main.get().findViewById(R.id.tv_vpn_state);
        host.runUntil(() -> connectSwitch().isEnabled() && state.getText().length() > 0, 5000);
        shownStates.add(state.getText().toString());
        state.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String shown = s.toString();
                if (!shown.equals(shownStates.get(shownStates.size() - 1))) {
                    shownStates.add(shown);
                }
            }
        });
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

    private static StatusInfo.ConnectionState stateOfEngine() {
        // the engine's state as the app's status hub holds it
        final StatusInfo.ConnectionState[] state = new StatusInfo.ConnectionState[1];
        VpnStatus.StateListener listener = status -> state[0] = status.getState();
        VpnStatus.addStateListener(listener);
        VpnStatus.removeStateListener(listener);
        return state[0];
    }
}
