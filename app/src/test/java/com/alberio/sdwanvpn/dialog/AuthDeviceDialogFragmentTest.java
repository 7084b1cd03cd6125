/*
 * Runs MainActivity through VpnServiceHost against the backend stub shared by the JVM and drives
 * the trust-this-device prompt, a dialog fragment tagged "DeviceCreditDialog". setUp builds a
 * fresh host, which first ends what earlier tests left running, and grants the storage
 * permissions. tearDown takes the activity through pause, stop and destroy before shutting the
 * host down. One test confirms and waits for the success toast and the credit-state row. The other
 * first fills bob's trusted devices by posting straight to the stub until it stops answering 1,
 * then expects the limit message in a ConfirmDialogFragment.
 */
package com.alberio.sdwanvpn.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.stub.backend.BackendStub;
import com.alberio.sdwanvpn.ui.activities.MainActivity;
import com.alberio.sdwanvpn.utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * When loadAction's creditAddSwitch asks, MainActivity offers to trust this device; confirming (with the storage
 * permission) adds it through addCreditDevice, and the stand-in's device limit (2044) shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthDeviceDialogFragmentTest {

    /**
     * TestBackend.start() hands back the one server already running for this JVM, so direct posts
     * reach the same backend as the app.
     */
    private final BackendStub.Handle backend = TestBackend.start();
    private VpnServiceHost host;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // A new host ends earlier tests' screens and engine and resets the static status hub.
        host = new VpnServiceHost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConstants.STORAGE_PERMISSIONS);
    }

    @After
    public void tearDown() {
        if (main != null) {
            // main stays null if startMain failed before assigning it, so only a started activity
            // is torn down.
            main.pause().stop().destroy();
        }
        host.shutdown();
    }

    @Test
    public void confirmingTrustsThisDevice() {
        main = host.startMain("ALBERIO", "alice", false);
        AlertDialog prompt = prompt();
        assertEquals(main.get().getString(R.string.auth_device_message), message(prompt));

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String success = main.get().getString(R.string.add_credit_device_success);
        // The toast comes after a network round trip, so the wait is up to 10 s; the host's
        // runUntil also passes on service starts meanwhile.
        host.runUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The credit row must be visible and must show the trusted-device text; both are polled
        // together because they update after the toast.
        host.runUntil(() -> main.get().findViewById(R.id.constraint_credit).getVisibility() == View.VISIBLE
                && text(R.id.tv_credit_state).equals(main.get().getString(R.string.credit_device)), 5000);
    }

    @Test
    public void deviceLimitShowsItsMessage() throws IOException {
        // bob already trusts as many other devices as ALBERIO allows
        int code;
        // Device ids are numbered from 0, so each call adds a distinct device.
        int other = 0;
        do {
            code = addOtherDevice("bob", "other-device-" + other++);
        } while (code == 1);
        // The stub refuses the extra device with 2044.
        assertEquals(2044, code);

        main = host.startMain("ALBERIO", "bob", false);
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The limit answer comes back asynchronously, so the test polls for the
        // ConfirmDialogFragment's tag.
        host.runUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG) != null, 10000);
        Dialog shown = ((DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG)).getDialog();
        assertEquals("At most 3 trusted devices", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
        // The success toast must not appear; its absence is read from the latest toast text.
        assertNotEquals(main.get().getString(R.string.add_credit_device_success), ShadowToast.getTextOfLatestToast());
    }

    private AlertDialog prompt() {
        // The prompt appears only after MainActivity's startup requests answer, hence the 10 s
        // wait for the fragment.
        host.runUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag("DeviceCreditDialog") != null, 10000);
        DialogFragment fragment = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("DeviceCreditDialog");
        // The fragment can exist before its dialog is created and shown, so this waits for both.
        host.runUntil(() -> fragment.getDialog() != null && fragment.getDialog().isShowing(), 5000);
        return (AlertDialog) fragment.getDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    /** Another of the user's devices trusts itself with the stand-in; returns the stand-in's return code. */
    private int addOtherDevice(String username, String deviceId) throws IOException {
        // The post goes straight to the stub's addCreditDevice, bypassing the app, to act as
        // another of the user's devices.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "/vpnApi/is/vpn/addCreditDevice").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // The form values are not URL-encoded, which works only because these names and ids
            // are plain ASCII without reserved characters.
            out.write(("org=ALBERIO&username=" + username + "&deviceId=" + deviceId + "&deviceName=laptop").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The regex keeps only the digits after "returnCode". If the body had no such field,
            // replaceAll would leave it unchanged and parseInt would throw NumberFormatException.
            return Integer.parseInt(body.replaceAll("(?s).*\"returnCode\"\\s*:\\s*(-?\\d+).*", "$1"));
        }
    }
}
