/*
 * Opens the version dialog through VersionSwitchItem, types a version, confirms it, and expects
 * DeviceInfo to report that version. After each test, setVersionName(null) clears the version set
 * here.
 */
package com.alberio.sdwanvpn.debugkit;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.alberio.sdwanvpn.utils.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version switch as a kit host runs it: on a tap, d(activity). */
@RunWith(RobolectricTestRunner.class)
public class VersionSwitchItemTest {

    @After
    public void forgetTypedVersion() {
        DeviceInfo.setVersionName(null);
    }

    @Test
    public void typedVersionBecomesTheAppVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Here the call returns true, unlike the env switch.
        assertTrue(new VersionSwitchItem().d(activity));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // AppCompat puts a dialog's custom view in the panel with id custom, and the EditText is
        // taken as its first child.
        EditText edit = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        edit.setText("9.8.7");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handling may be posted, so the looper is drained before the
        // version is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("9.8.7", DeviceInfo.getVersionName(activity));
    }
}
