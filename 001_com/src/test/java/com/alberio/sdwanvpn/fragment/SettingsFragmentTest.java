package com.alberio.sdwanvpn.fragment;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.ui.activities.LoginActivity;
import com.alberio.sdwanvpn.ui.activities.MainActivity;
import com.alberio.sdwanvpn.ui.view.CustomBottomPopupView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J38: the settings' logout asks in its bottom popup, stops the running VPN and returns to the login screen
 * (the SSO login's case is JOB-SSO's).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private final VpnServiceHost host = new VpnServiceHost();
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        if (!main.get().isDestroyed()) {
            main.pause().stop().destroy();
        }
        host.shutdown();
    }

    @Test
    public void logoutStopsTheVpnAndReturnsToLogin() {
        main = host.startMain("NORTHWIND", "grace", false);
        MainActivity screen = main.get();
        host.runUntil(() -> screen.findViewById(R.id.sw_connect).isEnabled(), 5000);
        screen.findViewById(R.id.sw_connect).performClick();
        host.runUntil(() -> text(screen, R.id.tv_vpn_state).equals(screen.getString(R.string.connected)), 20000);
        TabLayout tabs = screen.findViewById(R.id.tab_menu);
        tabs.selectTab(tabs.getTabAt(tabs.getTabCount() - 1));
        host.runUntil(() -> screen.findViewById(R.id.tv_logout) != null, 5000);

        // the user cancels first: still logged in, still connected
        screen.findViewById(R.id.tv_logout).performClick();
        CustomBottomPopupView popup = popup(screen);
        assertEquals(screen.getString(R.string.logout_prompt), text(popup, R.id.tv_title));
        popup.findViewById(R.id.tv_cancel).performClick();
        assertNull(popup(screen));
        assertTrue(VpnStatus.isActive());

        screen.findViewById(R.id.tv_logout).performClick();
        popup = popup(screen);
        assertEquals(screen.getString(R.string.logout_confirm), text(popup, R.id.tv_exit));
        popup.findViewById(R.id.tv_exit).performClick();

        Intent[] next = new Intent[1];
        host.runUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 20000);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(VpnStatus.isActive());
        assertTrue(screen.isFinishing());
    }

    /** The bottom popup shown over the main screen's content, null when none is. */
    private static CustomBottomPopupView popup(MainActivity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof CustomBottomPopupView) {
                return (CustomBottomPopupView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
