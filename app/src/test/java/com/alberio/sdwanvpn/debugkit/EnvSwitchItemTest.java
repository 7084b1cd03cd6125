/*
 * Drives EnvSwitchItem against the static AppConstants.environment and the env_type value in the
 * "EnvPreference" shared preferences. It calls the entry points in the order the class comment
 * gives and picks row 1 in the dialog that appears. The @After method puts the default environment
 * back, because the static value would otherwise carry into later tests.
 */
package com.alberio.sdwanvpn.debugkit;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.utils.AppConstants;
import com.alberio.sdwanvpn.utils.EnvironmentConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The env switch as a kit host runs it: a(context) at start, then on a tap d(activity) and, as that is false, b(context). */
@RunWith(RobolectricTestRunner.class)
public class EnvSwitchItemTest {

    @After
    public void restoreDefaultEnvironment() {
        AppConstants.setEnvironment(AppConstants.DEFAULT_ENV);
    }

    @Test
    public void restoresDefaultThenSwitchesToThePickedRowAndStoresIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The environment is moved off the default first, so the next assert can pass only if the
        // default is put back.
        AppConstants.setEnvironment(EnvironmentConfig.PRE_RELEASE);
        EnvSwitchItem item = new EnvSwitchItem();
        item.a(activity);
        assertEquals(AppConstants.DEFAULT_ENV, AppConstants.environment);

        assertFalse(item.d(activity));
        item.b(activity);
        // This is the most recent dialog shown, which is the list the item opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = dialog.getListView();
        assertEquals(activity.getString(R.string.env_pre_release), rows.getAdapter().getItem(1));
        // Row 1 is clicked with position 1 and id 1, the same row whose label was checked above.
        rows.performItemClick(null, 1, 1);
        // The click's handling may be posted, so the looper is drained before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(EnvironmentConfig.PRE_RELEASE, AppConstants.environment);
        // A default of -1 tells a missing entry apart from the stored row index 1.
        assertEquals(1, activity.getSharedPreferences("EnvPreference", Context.MODE_PRIVATE).getInt("env_type", -1));
    }
}
