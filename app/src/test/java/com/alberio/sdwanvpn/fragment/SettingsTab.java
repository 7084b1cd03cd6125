package com.alberio.sdwanvpn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.ui.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity as a login leaves it (VpnServiceHost.startMain) with its settings tab shown, for the settings jobs:
 * a row's click gives the screen it starts, built from the intent the row sent.
 */
public final class SettingsTab {

    public final VpnServiceHost host = new VpnServiceHost();
    public final ActivityController<MainActivity> main = host.startMain("NORTHWIND", "grace", false);

    public SettingsTab() {
        TabLayout tabs = main.get().findViewById(R.id.tab_menu);
        tabs.selectTab(tabs.getTabAt(3));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the settings row and returns the intent it started (null when none). */
    public Intent click(int rowId) {
        main.get().findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    /** Clicks the settings row and starts the screen it asked for, which must be of the given type. */
    public <T extends Activity> ActivityController<T> open(int rowId, Class<T> type) {
        Intent intent = click(rowId);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    public void close() {
        if (!main.get().isDestroyed()) {
            main.pause().stop().destroy();
        }
        host.shutdown();
    }
}
