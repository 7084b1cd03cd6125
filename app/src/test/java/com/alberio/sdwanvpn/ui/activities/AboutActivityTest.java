/*
 * Opens AboutActivity from the settings tab through the SettingsTab helper and sets the version
 * the backend reports. With a newer version the screen must show the NewVersionDialog, make the
 * update reminder visible and set the check-update flag. Confirming the dialog must then enqueue a
 * DownloadManager request for that version's apk. With an equal version the screen must show the
 * latest-version message and enqueue nothing. tearDown restores the backend's version, then
 * destroys the screen and closes the settings helper.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.fragment.SettingsTab;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.stub.backend.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AboutActivity shows the app's version; its update row asks the server: a newer version offers the download
 * (UpdateVersionDialogFragment -> UpdateManager -> DownloadManager), the same one says it is the latest.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BackendStub.Handle backend = TestBackend.start();
    private final SettingsTab settings = new SettingsTab();
    private ActivityController<AboutActivity> about;

    @After
    public void tearDown() {
        // Resets the reported version to 2.15.0, the version the About screen shows as installed,
        // so the next test starts from an equal-version backend.
        backend.setTerminalVersion("2.15.0", false);
        if (about != null) {
            about.pause().stop().destroy();
        }
        settings.close();
    }

    @Test
    public void newerVersionOffersTheDownload() {
        backend.setTerminalVersion("2.16.0", false);
        AboutActivity screen = open();

        screen.findViewById(R.id.constraint_update).performClick();
        // The version check answers asynchronously, so runUntil drives the host for up to 10 s
        // until a fragment tagged NewVersionDialog is attached.
        settings.host.runUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("NewVersionDialog") != null, 10000);
        AlertDialog offer = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("NewVersionDialog")).getDialog();
        assertEquals("New version 2.16.0", ((TextView) offer.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Both the visible reminder and the saved check-update flag record that a newer version
        // exists; the equal-version test expects the reminder to be INVISIBLE and the flag false.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_update_reminder).getVisibility());
        assertTrue(SdwanPrefs.isCheckUpdateFlag());

        offer.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the toast and the download
        // enqueue have happened before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloading the update…", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id comes from the "update" preferences (-1 when absent) and looks up the
        // request in the shadow DownloadManager; the expected URL is the backend base plus
        // /download/sdwanvpn-<version>.apk.
        long id = app.getSharedPreferences("update", Context.MODE_PRIVATE).getLong("downloadId", -1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertEquals(backend.baseUrl() + "/download/sdwanvpn-2.16.0.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void sameVersionIsTheLatest() {
        AboutActivity screen = open();
        assertEquals("Version 2.15.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());

        screen.findViewById(R.id.constraint_update).performClick();
        // No fragment tag is awaited here; the wait ends when any latest dialog is showing, which
        // is then read as the latest-version message.
        settings.host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        AlertDialog latest = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are on the latest version", ((TextView) latest.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.view_update_reminder).getVisibility());
        assertFalse(SdwanPrefs.isCheckUpdateFlag());
        // A request count of zero shows that the equal-version path enqueued no download.
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /**
     * Opens About through the settings row and checks that the start intent carries the org as its
     * corp extra; the controller is kept in about so that tearDown can destroy it.
     */
    private AboutActivity open() {
        about = settings.open(R.id.constraint_about, AboutActivity.class);
        assertEquals("NORTHWIND", about.getIntent().getStringExtra("corp"));
        return about.get();
    }
}
