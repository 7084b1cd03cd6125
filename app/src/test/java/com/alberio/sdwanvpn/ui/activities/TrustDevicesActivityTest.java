/*
 * Checks revoking a trusted device from the account details. The test logs in as judy, trusts this
 * device through MainActivity's prompt, and posts a second device to the backend, so the details
 * show two devices. The trusted-device list must show this device first, marked current, then the
 * laptop with its name and recent use. Ticking the laptop enables Revoke. Cancelling the
 * confirmation keeps the screen open, and confirming closes it and brings the details' count down
 * to one.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.dialog.RevokeAuthDialogFragment;
import com.alberio.sdwanvpn.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.alberio.sdwanvpn.ui.activities.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account details' trusted-device row lists this device first and the user's others; a ticked device is
 * revoked after RevokeAuthDialogFragment's confirmation, and the details' count follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen: both rows fit in the list
public class TrustDevicesActivityTest {

    /**
     * Shared login, navigation and backend steps, closed after each test.
     */
    private final AccountSteps steps = new AccountSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    @Test
    public void revokesTheTickedDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
        steps.loggedIn("ALBERIO", "judy", false);
        // Trusting this device first makes it one of the two devices counted below.
        trustThisDevice();
        // Adds a second trusted device for judy straight through the backend.
        steps.post("addCreditDevice", "org=ALBERIO&username=judy&deviceId=judy-laptop&deviceName=Judy-Laptop");
        steps.settings();
        AccountManagerActivity account = steps.open(steps.main, R.id.constraint_account_manage, AccountManagerActivity.class);
        // The count loads in the background, so the test waits until it reads two.
        steps.host.runUntil(() -> text(account, R.id.tv_devices_count).equals(account.getString(R.string.credit_device_count, 2)), 10000);

        TrustDevicesActivity devices = steps.open(account, R.id.constraint_trust_devices, TrustDevicesActivity.class);
        RecyclerView list = devices.findViewById(R.id.lv_devices);
        steps.host.runUntil(() -> list.getChildCount() == 2, 10000);
        View current = list.getChildAt(0);
        View laptop = list.getChildAt(1);
        System.out.println("trusted devices: " + row(current) + " / " + row(laptop));
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_current_device).getVisibility());
        assertEquals("Judy-Laptop", ((TextView) laptop.findViewById(R.id.tv_device_name)).getText().toString());
        // The laptop was added moments ago, so its last use reads "within one hour".
        assertEquals(devices.getString(R.string.within_one_hour), ((TextView) laptop.findViewById(R.id.tv_last_use_time)).getText().toString());
        // Revoke stays disabled until a device is ticked.
        assertFalse(devices.findViewById(R.id.tv_revoke).isEnabled());

        laptop.findViewById(R.id.iv_delete).performClick();
        assertTrue(devices.findViewById(R.id.tv_revoke).isEnabled());
        // the user first thinks better of it: cancel keeps the device
        revokeDialog(devices).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        steps.host.runUntil(() -> true, 500);
        // After cancelling, the device list screen must still be open.
        assertFalse(devices.isFinishing());
        revokeDialog(devices).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the revoke closes the device list screen.
        steps.host.runUntil(devices::isFinishing, 10000);

        steps.returnTo(account);
        // The details load the count again on return, and it falls to one.
        steps.host.runUntil(() -> text(account, R.id.tv_devices_count).equals(account.getString(R.string.credit_device_count, 1)), 10000);
    }

    /** Confirms MainActivity's offer to trust this device (the path of AuthDeviceDialogFragmentTest). */
    private void trustThisDevice() {
        MainActivity main = steps.main;
        // The prompt fragment is added in the background and its dialog is shown later, so the
        // test waits for each in turn.
        steps.host.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("DeviceCreditDialog") != null, 10000);
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DeviceCreditDialog");
        steps.host.runUntil(() -> prompt.getDialog() != null && prompt.getDialog().isShowing(), 5000);
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast shows the trust request went through before the test moves on.
        String success = main.getString(R.string.add_credit_device_success);
        steps.host.runUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /**
     * Each call taps Revoke again, so after a cancel the next call waits for a newly shown dialog
     * under the same tag.
     */
    private AlertDialog revokeDialog(TrustDevicesActivity devices) {
        devices.findViewById(R.id.tv_revoke).performClick();
        steps.host.runUntil(() -> devices.getSupportFragmentManager().findFragmentByTag(RevokeAuthDialogFragment.TAG) != null, 5000);
        DialogFragment dialog = (DialogFragment) devices.getSupportFragmentManager().findFragmentByTag(RevokeAuthDialogFragment.TAG);
        steps.host.runUntil(() -> dialog.getDialog() != null && dialog.getDialog().isShowing(), 5000);
        return (AlertDialog) dialog.getDialog();
    }

    /**
     * Formats a row as "name (current)" for this device, or as "name (last use)" for any other,
     * for the printed log.
     */
    private static String row(View row) {
        return ((TextView) row.findViewById(R.id.tv_device_name)).getText() + " ("
                + (row.findViewById(R.id.tv_current_device).getVisibility() == View.VISIBLE ? "current"
                : ((TextView) row.findViewById(R.id.tv_last_use_time)).getText()) + ")";
    }
}
