/*
 * Walks the forgotten-password path under Robolectric: the login screen's forget link opens
 * GetbackPassFirstActivity, its phone or e-mail tab asks for a code, InputSmsActivity takes the
 * code the test backend issued, and GetbackPassActivity takes the new password twice. Each test
 * has its own AccountSteps, closed after it, which builds the screens, finds the intent a screen
 * started, waits for dialog messages and posts to the backend. The static helpers newPassword and
 * type are also imported by GetbackPassActivityTest, so changing what they assert changes that
 * test too.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.storage.Account;
import com.alberio.sdwanvpn.storage.AccountManager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.alberio.sdwanvpn.ui.activities.AccountSteps.text;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A forgotten password, from the login screen: the phone tab (ALBERIO/fred, +86 13800000006) and the e-mail tab
 * (ALBERIO/judy, judy@alberio.example), code, new password twice; its ciphertext needs the absent native key, so the
 * stand-in answers that the new password is missing (2001) and the screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class GetbackPassFirstActivityTest {

    /**
     * JUnit makes a new test instance for each method, so every test gets a fresh AccountSteps.
     */
    private final AccountSteps steps = new AccountSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    @Test
    public void resetByPhone() {
        remember("ALBERIO", "fred", "Fred@123");
        LoginActivity login = login();
        GetbackPassFirstActivity first = forgotPassword(login);
        assertEquals("ALBERIO", text(first, R.id.et_company));
        assertEquals("+86", text(first, R.id.tv_code));

        // ten digits are no +86 number: the button stays off
        type(first, R.id.et_phonenum, "1380000000");
        assertFalse(first.findViewById(R.id.btn_getsms).isEnabled());
        // Eleven digits make a valid +86 number, which enables the button that ten digits left
        // off.
        type(first, R.id.et_phonenum, "13800000006");
        first.findViewById(R.id.btn_getsms).performClick();

        InputSmsActivity sms = steps.build(steps.started(first, InputSmsActivity.class));
        System.out.println("code screen: " + text(sms, R.id.tv_code_send_to));
        // The middle four digits are masked, so 13800000006 is shown as 138****0006.
        assertTrue(text(sms, R.id.tv_code_send_to).endsWith("+86 138****0006"));
        // lastCode returns the code the backend issued for this number, so typing it passes
        // verification and the next screen starts.
        typeCode(sms, steps.backend.lastCode("13800000006"));

        Intent next = steps.started(sms, GetbackPassActivity.class);
        assertEquals("fred", next.getStringExtra("userName"));
        GetbackPassActivity reset = steps.build(next);
        newPassword(reset, "Fred@4567", "Fred@4567");

        // The reset is refused, yet the screen stays open and the remembered password is
        // unchanged.
        assertEquals("Parameter newPassword is missing", steps.awaitMessage(reset));
        assertFalse(reset.isFinishing());
        assertEquals("the saved password is kept", "Fred@123", savedPassword("ALBERIO", "fred"));
        // the stand-in changed nothing: the key is not used up
        assertTrue(steps.post("resetPasswordBySecretKey", "org=ALBERIO&username=fred&secretKey=" + next.getStringExtra("secretKey"))
                .contains("\"returnCode\":2001"));
    }

    @Test
    public void resetByEmail() {
        LoginActivity login = login();
        type(login, R.id.et_corporate_code, "ALBERIO");
        GetbackPassFirstActivity first = forgotPassword(login);
        emailTab(first);
        assertEquals("ALBERIO", text(first, R.id.et_corporate));
        type(first, R.id.et_email, "judy@alberio.example");
        // Both tabs use the id btn_getsms, so the e-mail button is looked up inside the fragment
        // tagged "email".
        first.getSupportFragmentManager().findFragmentByTag("email").requireView().findViewById(R.id.btn_getsms).performClick();

        InputSmsActivity sms = steps.build(steps.started(first, InputSmsActivity.class));
        System.out.println("code screen: " + text(sms, R.id.tv_code_send_to));
        typeCode(sms, steps.backend.lastCode("judy@alberio.example"));
        GetbackPassActivity reset = steps.build(steps.started(sms, GetbackPassActivity.class));

        // the two new passwords differ: the code's message, nothing sent
        newPassword(reset, "Judy@4567", "Judy@4568");
        assertEquals(reset.getString(R.string.new_old_differ), steps.awaitMessage(reset));
        // The first message is closed so that the next awaitMessage reads the answer to the
        // matching passwords.
        steps.closeMessage(reset);
        newPassword(reset, "Judy@4567", "Judy@4567");

        assertEquals("Parameter newPassword is missing", steps.awaitMessage(reset));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void numberOrAddressRefused() {
        LoginActivity login = login();
        type(login, R.id.et_corporate_code, "ALBERIO");
        GetbackPassFirstActivity first = forgotPassword(login);

        // a +86 number no account of the company has: the stand-in's answer, no code screen
        type(first, R.id.et_phonenum, "13900000000");
        first.findViewById(R.id.btn_getsms).performClick();
        // The backend's refusal names both the company and the number that was typed.
        assertEquals("No account of ALBERIO has the mobile number +86 13900000000", steps.awaitMessage(first));
        assertNull(shadowOf(first).getNextStartedActivity());

        // an address without a domain: the e-mail tab's button stays off
        emailTab(first);
        type(first, R.id.et_email, "judy@alberio");
        assertFalse(first.getSupportFragmentManager().findFragmentByTag("email").requireView().findViewById(R.id.btn_getsms).isEnabled());
    }

    @Test
    public void wrongCodeStaysOnTheCodeScreen() {
        DisplayText company = new DisplayText();
        company.setTitle("ALBERIO");
        // The screen is opened directly with the extras the e-mail path gives it. The cast picks
        // putExtra's Parcelable overload for the enum value.
        InputSmsActivity sms = steps.build(new Intent(RuntimeEnvironment.getApplication(), InputSmsActivity.class)
                .putExtra("emailNum", "judy@alberio.example")
                .putExtra("verificationCodeType", (Parcelable) InputSmsActivity.VerificationType.GETBACK_PASS_BY_EMAIL)
                .putExtra("com.alberio.sdwanvpn.userInfo", company));
        // No code was requested for this address in this test, so the backend refuses the typed
        // code.
        typeCode(sms, "000000");
        assertEquals("Wrong or expired e-mail code", steps.awaitMessage(sms));
        assertNull(shadowOf(sms).getNextStartedActivity());
        assertFalse(sms.isFinishing());
    }

    private LoginActivity login() {
        return steps.build(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private GetbackPassFirstActivity forgotPassword(LoginActivity login) {
        login.findViewById(R.id.tv_forget).performClick();
        // Idling after the build lets the screen's tabs and fragments settle before fields are
        // read or typed.
        GetbackPassFirstActivity first = steps.build(shadowOf(login).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        return first;
    }

    private static void emailTab(GetbackPassFirstActivity first) {
        ((TabLayout) first.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void newPassword(GetbackPassActivity reset, String password, String again) {
        type(reset, R.id.et_password, password);
        type(reset, R.id.et_new_password, again);
        // Asserting that the button is enabled makes an invalid pair fail the test here, instead
        // of the click doing nothing.
        assertTrue(reset.findViewById(R.id.bt_confirm).isEnabled());
        reset.findViewById(R.id.bt_confirm).performClick();
    }

    static void remember(String org, String username, String password) {
        // Remember-password is switched on first, so AccountManager.login stores the summary as
        // the password.
        SdwanPrefs.setSaveUserInfo(true);
        DisplayText saved = new DisplayText();
        saved.setTitle(org);
        saved.setSubtitle(username);
        saved.setSummary(password);
        AccountManager.getInstance().login(saved);
    }

    static String savedPassword(String org, String username) {
        // The first account matching both org and username wins. No match throws an AssertionError
        // naming the pair.
        for (Account account : AccountManager.getInstance().getAccounts()) {
            if (account.org.equals(org) && account.username.equals(username)) {
                return account.getPassword().toString();
            }
        }
        throw new AssertionError("no saved account " + org + "/" + username);
    }

    static void type(FragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // The idle runs the work queued by setText, so button states read right after typing are
        // already updated.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
