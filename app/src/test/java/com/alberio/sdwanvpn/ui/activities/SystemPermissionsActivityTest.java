/*
 * Checks that the permission screen shows a row per group with its state, sends the user to this
 * app's page in the system settings, and reads the states again when that page returns. The states
 * come from the permissions granted to the Robolectric application, so each grant before opening
 * or before returning decides what the rows must read.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.fragment.SettingsTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * SystemPermissionsActivity lists location, camera and storage with whether each is granted, opens the app's
 * system settings page and shows the states again on return.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemPermissionsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opens screens from the Settings tab and is closed after each test.
     */
    private final SettingsTab settings = new SettingsTab();
    private ActivityController<SystemPermissionsActivity> screen;

    @After
    public void tearDown() {
        // The screen stays null if the test failed before opening it.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        settings.close();
    }

    @Test
    public void listsTheGroupsAndShowsTheirStateAgainAfterTheSettingsPage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen = settings.open(R.id.constraint_system_permissions, SystemPermissionsActivity.class);
        // Only CAMERA is granted so far, so only the Camera row reads Allowed.
        assertEquals(Arrays.asList("Location: Not allowed", "Camera: Allowed", "Storage: Not allowed"), rows());

        screen.get().findViewById(R.id.tv_goto_system_settings).performClick();
        ShadowActivity.IntentForResult page = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.intent.getAction());
        assertEquals("package:" + app.getPackageName(), page.intent.getDataString());
        // The settings page must be opened for a result with request code 109, so that its return
        // reaches the screen's result handling.
        assertEquals(109, page.requestCode);

        // there the user allows location and one of the two storage permissions, then comes back
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result code is RESULT_CANCELED, as the system settings page gives, and the rows must
        // still be read again. Storage stays Not allowed with only READ_EXTERNAL_STORAGE granted.
        shadowOf(screen.get()).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Location: Allowed", "Camera: Allowed", "Storage: Not allowed"), rows());
    }

    /** The rows as the list shows them: "title: state". */
    private List<String> rows() {
        ListView list = screen.get().findViewById(R.id.list_view);
        // A ListView makes no child views until it is measured and laid out. The 2000 pixel height
        // leaves room for all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText() + ": "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_status)).getText());
        }
        return rows;
    }
}
