/*
 * Checks the forced initial-password change at login, covering the local password rules and the
 * server's reply. The backend is started once for the class, and every test resets the device and
 * grants coarse location first. Messages come in a ConfirmDialogFragment, which is dismissed after
 * each check so the next attempt can raise a new one. One test reaches the screen through a real
 * login with an initial password; the other opens it with a plain intent to test the strength rule
 * alone.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.dialog.ConfirmDialogFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alberio.sdwanvpn.ui.activities.LoginActivityTest.freshStart;
import static com.alberio.sdwanvpn.ui.activities.LoginActivityTest.rememberAccount;
import static com.alberio.sdwanvpn.ui.activities.LoginActivityTest.type;
import static com.alberio.sdwanvpn.ui.activities.LoginActivityTest.waitForMessage;
import static com.alberio.sdwanvpn.ui.activities.LoginActivityTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The change of an initial password that the server forces at login. */
@RunWith(RobolectricTestRunner.class)
public class ForceChangeInitialPasswordActivityTest {

    /**
     * Started once, because both tests share the same backend.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void freshDevice() {
        freshStart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void forcedChangeWithoutTheNewPasswordStays() {
        // This account's remembered password is an initial one, so the server forces a change when
        // it logs in.
        rememberAccount("ALBERIO", "erin", "Initial@1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_privacy_check).performClick();
        login.findViewById(R.id.btn_login).performClick();
        Intent toChange = waitForStarted(login, ForceChangeInitialPasswordActivity.class);

        ForceChangeInitialPasswordActivity change = Robolectric.buildActivity(ForceChangeInitialPasswordActivity.class, toChange).setup().get();
        type(change, R.id.et_password, "Changed@2026");
        // With only the first field filled, confirm stays disabled.
        assertFalse(change.findViewById(R.id.btn_confirm).isEnabled());

        // the two entries differ
        type(change, R.id.et_confirm_password, "Changed@2025");
        change.findViewById(R.id.btn_confirm).performClick();
        // Entries that differ are caught on the device with new_old_differ.
        assertEquals(change.getString(R.string.new_old_differ), waitForMessage(change));
        dismissMessage(change);

        type(change, R.id.et_confirm_password, "Changed@2026");
        change.findViewById(R.id.btn_confirm).performClick();
        // Matching, valid entries get as far as the backend, which replies that newPassword is
        // missing, and the screen stays open.
        assertEquals("Parameter newPassword is missing", waitForMessage(change));
        assertFalse(change.isFinishing());
    }

    @Test
    public void weakPasswordIsRefusedBeforeTheMatch() {
        // Opened without extras, because the strength check is local and needs no login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForceChangeInitialPasswordActivity.class);
        ForceChangeInitialPasswordActivity change = Robolectric.buildActivity(ForceChangeInitialPasswordActivity.class, intent).setup().get();
        // letters and digits only, and then too short: both fail the rule, even though the entries differ
        for (String weak : new String[]{"changed2026", "Ch@1"}) {
            type(change, R.id.et_password, weak);
            type(change, R.id.et_confirm_password, weak + "x");
            change.findViewById(R.id.btn_confirm).performClick();
            assertEquals(change.getString(R.string.secret_invalid), waitForMessage(change));
            dismissMessage(change);
        }
        assertFalse(change.isFinishing());
    }

    private static void dismissMessage(ForceChangeInitialPasswordActivity activity) {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG)).dismiss();
        // Lets the dismissal finish on the main looper before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
