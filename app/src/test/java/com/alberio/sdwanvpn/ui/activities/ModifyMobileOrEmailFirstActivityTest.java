/*
 * Walks a logged-in user's change of phone number and e-mail address from the account details
 * through ModifyMobileOrEmailFirstActivity and ModifyMobileOrEmailSecondActivity. One AccountSteps
 * per test object holds the backend, the VPN host and the main activity shared by every step, and
 * tearDown closes it. Each test reads the code the backend last issued for the new number or
 * address and types it into the verify-code view. It then checks that both screens finish and a
 * toast appears, and that the backend's own answer carries the new value.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.ui.view.VerifyCodeView;
import com.alberio.sdwanvpn.viewmodel.MainViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alberio.sdwanvpn.ui.activities.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The account details' phone and e-mail rows: password and the new number or address, a code from the
 * stand-in, the second step, the change saved at the stand-in and shown in the account details.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyMobileOrEmailFirstActivityTest {

    /**
     * JUnit makes a new test object for each test method, so every test starts with its own steps.
     */
    private final AccountSteps steps = new AccountSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    @Test
    public void changesThePhoneNumberWithTheSmsCode() {
        AccountManagerActivity account = accountOf("kim", true);
        ModifyMobileOrEmailFirstActivity first = steps.open(account, R.id.constraint_phone, ModifyMobileOrEmailFirstActivity.class);
        // The country code reads +86 before anything has been typed.
        assertEquals("+86", text(first, R.id.tv_code));
        type(first, R.id.et_password, "Kim@1234");
        type(first, R.id.et_phonenum, "13900000011");
        first.findViewById(R.id.btn_getsms).performClick();
        // started returns the intent the first screen launched, and build turns it into the second
        // activity.
        ModifyMobileOrEmailSecondActivity second = steps.build(steps.started(first, ModifyMobileOrEmailSecondActivity.class));
        // The number is masked to its first three and last four digits, so 13900000011 is shown as
        // 139****0011.
        assertEquals(second.getString(R.string.sms_sendto) + " +86 139****0011", text(second, R.id.tv_code_send_to));

        String code = steps.backend.lastCode("13900000011");
        // The wrong code is chosen to differ from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        typeCode(second, code.equals("000000") ? "111111" : "000000");
        assertEquals("Wrong or expired SMS code", steps.awaitMessage(second));
        // A wrong code leaves the second screen open; only the backend's message is shown.
        assertFalse(second.isFinishing());
        // The message is dismissed before the right code is typed.
        steps.closeMessage(second);
        // Typing the full code is enough to submit it; no button is pressed.
        typeCode(second, code);

        steps.host.runUntil(second::isFinishing, 10000);
        assertEquals(second.getString(R.string.modify_phone_success), ShadowToast.getTextOfLatestToast());
        // Success closes the first step as well as the second.
        assertTrue(first.isFinishing());
        steps.returnTo(account);
        // The phone row already shows the new masked number on return, without polling.
        assertEquals("+86 139****0011", text(account, R.id.tv_phone));
        // The pre-authentication answer holds the full, unmasked number.
        assertTrue("saved at the stand-in", steps.post("preAuthentication", "org=ALBERIO&username=kim")
                .contains("\"mobileNumber\":\"13900000011\""));
    }

    @Test
    public void changesTheEmailAddressWithTheMailedCode() {
        AccountManagerActivity account = accountOf("kim", false);
        ModifyMobileOrEmailFirstActivity first = steps.open(account, R.id.constraint_email, ModifyMobileOrEmailFirstActivity.class);
        type(first, R.id.et_password, "Kim@1234");
        type(first, R.id.et_email, "kim.new@alberio");
        assertFalse("not an address yet", first.findViewById(R.id.btn_getsms).isEnabled());
        type(first, R.id.et_email, "kim.new@alberio.example");
        first.findViewById(R.id.btn_getsms).performClick();
        ModifyMobileOrEmailSecondActivity second = steps.build(steps.started(first, ModifyMobileOrEmailSecondActivity.class));

        // Only the correct code is typed here; there is no wrong-code round.
        typeCode(second, steps.backend.lastCode("kim.new@alberio.example"));

        steps.host.runUntil(second::isFinishing, 10000);
        assertEquals(second.getString(R.string.modify_email_success), ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());
        steps.host.runUntil(() -> text(account, R.id.tv_email).equals("k***@alberio.example"), 5000);
        assertTrue("saved at the stand-in", steps.post("loadAction", "org=ALBERIO&username=kim")
                .contains("\"emailAddr\":\"kim.new@alberio.example\""));
    }

    /** The account details of a logged-in user, connected when the phone row needs the stored pre-authentication. */
    private AccountManagerActivity accountOf(String username, boolean connect) {
        steps.loggedIn("ALBERIO", username, connect);
        // the e-mail row follows loadAction's canModifyEmail, which arrives after the main screen opens
        MainViewModel main = new ViewModelProvider(steps.main).get(MainViewModel.class);
        // getAutoConnect serves as the wait condition, polled for up to 10 seconds.
        steps.host.runUntil(main::getAutoConnect, 10000);
        // Moves to the settings tab, where the account management row is found.
        steps.settings();
        return steps.open(steps.main, R.id.constraint_account_manage, AccountManagerActivity.class);
    }

    /**
     * setText runs the field's text watchers just as typing would, so the button states follow.
     */
    private static void type(ModifyMobileOrEmailFirstActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Setting the code alone triggers the check; both tests press nothing after it.
     */
    private static void typeCode(ModifyMobileOrEmailSecondActivity screen, String code) {
        ((VerifyCodeView) screen.findViewById(R.id.verify_code_view)).setCode(code);
    }
}
