/*
 * Tests the password change reached from the account details. ModifyPassActivity checks the three
 * fields locally before any request, and a request the backend refuses leaves the VPN, the
 * screens, the remembered password and the backend's expiry count as they were. remember stores an
 * account the way a remembered login does, so the kept password can be compared afterwards.
 * passwordExpireDay queries the backend's loadAction directly and reads one number out of its JSON
 * body.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.widget.EditText;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.storage.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.blinkt.openvpn.core.VpnStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account details' password row: old, new and repeated password, the code's rules, then resetPassword at
 * the stand-in, which answers that the new password (native-key ciphertext) is missing: the screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPassActivityTest {

    private final AccountSteps steps = new AccountSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    @Test
    public void missingNewPasswordChangesNothing() {
        // A baseline of 60 days, checked again at the end to show the backend changed nothing.
        assertEquals(60, passwordExpireDay());
        // Saved before the login so that a stored password exists to be compared at the end.
        remember("ALBERIO", "kim", "Kim@1234");
        steps.loggedIn("ALBERIO", "kim", true);
        steps.settings();
        AccountManagerActivity account = steps.open(steps.main, R.id.constraint_account_manage, AccountManagerActivity.class);
        ModifyPassActivity modify = steps.open(account, R.id.constraint_change_pass, ModifyPassActivity.class);

        type(modify, R.id.et_oldpass, "Kim@1234");
        type(modify, R.id.et_password, "Kim@2026!");
        // The confirm button stays disabled while the repeat field is still empty.
        assertFalse("a field is empty", modify.findViewById(R.id.tv_confirm).isEnabled());
        // The repeat differs from the new password (2062 against 2026) but both pass the rule, so
        // the mismatch message is what shows.
        type(modify, R.id.et_repeat_password, "Kim@2062!");
        modify.findViewById(R.id.tv_confirm).performClick();
        assertEquals(modify.getString(R.string.new_old_differ), steps.awaitMessage(modify));
        // A mismatch starts no other screen.
        assertNull(shadowOf(modify).getNextStartedActivity());
        steps.closeMessage(modify);

        // With a matching repeat the request reaches the backend, and its error text is shown as
        // it comes.
        type(modify, R.id.et_repeat_password, "Kim@2026!");
        modify.findViewById(R.id.tv_confirm).performClick();
        assertEquals("Parameter newPassword is missing", steps.awaitMessage(modify));

        // The refused change leaves the VPN running.
        assertTrue(VpnStatus.isActive());
        assertFalse(modify.isFinishing() || steps.main.isFinishing());
        assertEquals("the saved password is kept", "Kim@1234", AccountManager.getInstance().getLastLoginAccount().getPassword());
        assertEquals("the stand-in changed nothing", 60, passwordExpireDay());
    }

    @Test
    public void weakNewPasswordIsRefusedBeforeTheServer() {
        // fred is logged in without connecting the VPN.
        steps.loggedIn("ALBERIO", "fred", false);
        steps.settings();
        AccountManagerActivity account = steps.open(steps.main, R.id.constraint_account_manage, AccountManagerActivity.class);
        ModifyPassActivity modify = steps.open(account, R.id.constraint_change_pass, ModifyPassActivity.class);

        type(modify, R.id.et_oldpass, "Fred@123");
        type(modify, R.id.et_password, "fredfred1");
        // fredfred1 breaks the rule and also differs from the repeat; the rule's message shows, so
        // the rule is checked first.
        type(modify, R.id.et_repeat_password, "fredfred2");
        modify.findViewById(R.id.tv_confirm).performClick();

        assertEquals("the rule comes before the match", modify.getString(R.string.secret_invalid), steps.awaitMessage(modify));
        assertNull(shadowOf(modify).getNextStartedActivity());
    }

    private static void type(ModifyPassActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The account as the login saved it with "remember password". */
    private static void remember(String org, String username, String password) {
        // Title, subtitle and summary carry the organisation, username and password.
        DisplayText saved = new DisplayText();
        saved.setTitle(org);
        saved.setSubtitle(username);
        saved.setSummary(password);
        // Saving of user info is turned on before the account goes to AccountManager.login, as
        // with a remember-password login.
        SdwanPrefs.setSaveUserInfo(true);
        AccountManager.getInstance().login(saved);
    }

    /** Days until kim's password expires, as the stand-in's loadAction tells the app. */
    private int passwordExpireDay() {
        String body = steps.post("loadAction", "org=ALBERIO&username=kim");
        // (?s) lets .* run across line breaks; the whole body is replaced by the captured,
        // optionally negative digits after "passwordExpireDay": so a body holding
        // "passwordExpireDay": 60 yields "60". Without that key the body stays whole and parseInt
        // throws NumberFormatException.
        return Integer.parseInt(body.replaceAll("(?s).*\"passwordExpireDay\"\\s*:\\s*(-?\\d+).*", "$1"));
    }
}
