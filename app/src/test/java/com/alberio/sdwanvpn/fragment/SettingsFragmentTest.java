/*
 * Drives the logout row of the settings screen for a logged-in account through AccountSteps. A
 * first click opens the bottom popup, and its cancel leaves the account logged in and the VPN
 * active. A second click's confirm stops the VPN, starts the login screen and finishes the main
 * one. The popup is found by scanning the direct children of the activity's content view.
 */
package com.alberio.sdwanvpn.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.activities.AccountSteps;
import com.alberio.sdwanvpn.ui.activities.LoginActivity;
import com.alberio.sdwanvpn.ui.activities.MainActivity;
import com.alberio.sdwanvpn.ui.view.CustomBottomPopupView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The settings' logout asks in its bottom popup, stops the running VPN and returns to the login screen
 * (the SSO login's case is JOB-SSO's).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own AccountSteps, and
     * tearDown closes it before the next test.
     */
    private final AccountSteps steps = new AccountSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    @Test
    public void logoutStopsTheVpnAndReturnsToLogin() {
        MainActivity main = steps.loggedIn("NORTHWIND", "grace", true);
        // Opens the settings screen so that the tv_logout row exists in main's view tree.
        steps.settings();

        // the user cancels first: still logged in, still connected
        main.findViewById(R.id.tv_logout).performClick();
        CustomBottomPopupView popup = popup(main);
        // The title is compared with the resource string, so the check does not depend on the text
        // of any one locale.
        assertEquals(main.getString(R.string.logout_prompt), text(popup, R.id.tv_title));
        popup.findViewById(R.id.tv_cancel).performClick();
        // Cancel must detach the popup from the content view; a popup left attached would be
        // returned here and fail the assert.
        assertNull(popup(main));
        assertTrue(VpnStatus.isActive());

        // The popup is looked up again because the cancelled one was detached.
        main.findViewById(R.id.tv_logout).performClick();
        popup = popup(main);
        assertEquals(main.getString(R.string.logout_confirm), text(popup, R.id.tv_exit));
        popup.findViewById(R.id.tv_exit).performClick();

        // Only after the confirm is main expected to have started LoginActivity, with the VPN
        // inactive and main finishing.
        steps.started(main, LoginActivity.class);
        assertFalse(VpnStatus.isActive());
        assertTrue(main.isFinishing());
    }

    /** The bottom popup shown over the main screen's content, null when none is. */
    private static CustomBottomPopupView popup(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        // Only direct children are checked, and the first popup found is returned; a popup nested
        // deeper would not be found.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof CustomBottomPopupView) {
                return (CustomBottomPopupView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        // A missing id fails the test with a NullPointerException, and a view that is not a
        // TextView fails it with a ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
