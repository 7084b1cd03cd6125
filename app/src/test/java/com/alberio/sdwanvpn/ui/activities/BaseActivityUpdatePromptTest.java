/*
 * Starts the main screen through VpnServiceHost with the backend reporting a newer version, taps
 * the connect switch and waits for the update AlertDialog titled "New version …". The optional
 * case picks skip and checks that the version is saved as ignored. It then disconnects, reconnects
 * and compares the count of shown dialogs to prove no second prompt. The forced case checks that
 * the prompt cannot be cancelled and offers only the update, and that no connection is made. It
 * also checks that confirming enqueues the apk download and that the updating dialog ignores back.
 * tearDown resets the backend to 2.15.0 and destroys the screen before shutting the host down.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.VpnServiceHost;
import com.alberio.sdwanvpn.dialog.UpdatingDialogFragment;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update prompt any BaseActivity shows after a version check (here the one before connecting): an optional
 * update offers update / ignore this version / not now, and an ignored version is not asked again; a forced one
 * offers only the update, starts the download and blocks the screen while it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityUpdatePromptTest {

    /**
     * Built per test instance, so each test gets its own backend handle and host.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendStub.Handle backend = TestBackend.start();
    private final VpnServiceHost host = new VpnServiceHost();
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        backend.setTerminalVersion("2.15.0", false);
        if (main != null) {
            main.pause().stop().destroy();
        }
        host.shutdown();
    }

    @Test
    public void ignoredOptionalVersionIsNotAskedAgain() {
        backend.setTerminalVersion("2.16.0", false);
        main = host.startMain("NORTHWIND", "grace", false);

        connectSwitch().performClick();
        AlertDialog prompt = awaitPrompt();
        assertEquals("New version 2.16.0", title(prompt));
        assertEquals("Update", prompt.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Skip this version", prompt.getButton(Dialog.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Later", prompt.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());

        prompt.getButton(Dialog.BUTTON_NEUTRAL).performClick();
        // Idling runs the click handler, so the dialog is dismissed and the ignored version is
        // saved before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals("2.16.0", SdwanPrefs.getIgnoredVersion());

        // an optional update doesn't hold the connection up; the next connect checks again and asks nothing
        awaitState(R.string.connected);
        connectSwitch().performClick();
        awaitState(R.string.not_connected);
        // The count is taken after disconnecting, so any prompt the reconnect raised would make
        // the count after it larger.
        int shown = ShadowDialog.getShownDialogs().size();
        connectSwitch().performClick();
        awaitState(R.string.connected);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Skipping a version enqueues no download.
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void forcedUpdateOnlyOffersTheDownloadAndBlocksWhileItRuns() {
        backend.setTerminalVersion("2.16.0", true);
        main = host.startMain("NORTHWIND", "grace", false);

        connectSwitch().performClick();
        AlertDialog prompt = awaitPrompt();
        // A forced prompt cannot be cancelled and hides its neutral and negative buttons, leaving
        // update as the only way out.
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals(View.GONE, prompt.getButton(Dialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, prompt.getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
        // no connection is made: the switch goes back off and the state reads not connected
        host.runUntil(() -> !connectSwitch().isChecked(), 5000);
        awaitState(R.string.not_connected);

        prompt.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download id is read from the "update" preferences (-1 when absent) and used to find
        // the enqueued request and compare its URL with the backend's apk path.
        long id = app.getSharedPreferences("update", Context.MODE_PRIVATE).getLong("downloadId", -1);
        assertEquals(backend.baseUrl() + "/download/sdwanvpn-2.16.0.apk",
                shadowOf(downloads().getRequest(id)).getUri().toString());
        // The updating dialog is attached after the click; this waits up to 5 s for its tag.
        host.runUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag(UpdatingDialogFragment.TAG) != null, 5000);
        Dialog updating = ((DialogFragment) main.get().getSupportFragmentManager()
                .findFragmentByTag(UpdatingDialogFragment.TAG)).getDialog();
        // A full back press, key down then key up, is dispatched; the dialog still showing proves
        // that back does not dismiss it.
        updating.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        updating.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(updating.isShowing());
        assertEquals("Updating…", ((TextView) updating.findViewById(android.R.id.message)).getText().toString());
    }

    private AlertDialog awaitPrompt() {
        // Matches only a showing AlertDialog whose title starts with "New version", so other
        // dialogs do not end the wait.
        host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && title((AlertDialog) ShadowDialog.getLatestDialog()).startsWith("New version"), 10000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void awaitState(int state) {
        // The expected string is resolved once, outside the lambda, then compared with the state
        // text on each round for up to 20 s.
        String shown = main.get().getString(state);
        host.runUntil(() -> text(R.id.tv_vpn_state).equals(shown), 20000);
    }

    private CompoundButton connectSwitch() {
        return main.get().findViewById(R.id.sw_connect);
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private static String title(AlertDialog dialog) {
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // A dialog without a title view yields an empty string, so awaitPrompt's startsWith check
        // fails instead of throwing.
        return title == null ? "" : title.getText().toString();
    }

    /**
     * The shadow exposes the enqueued requests through getRequest and getRequestCount for the
     * assertions.
     */
    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }
}
