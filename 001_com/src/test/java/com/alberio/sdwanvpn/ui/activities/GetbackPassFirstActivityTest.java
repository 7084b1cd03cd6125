package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.dialog.ConfirmDialogFragment;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.storage.Account;
import com.alberio.sdwanvpn.storage.AccountManager;
import com.alberio.sdwanvpn.stub.backend.BackendStub;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.started;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.text;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.typeCode;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14, a forgotten password, from the login screen: the phone tab (ALBERIO/fred, +86 13800000006) and the e-mail tab
 * (ALBERIO/judy, judy@alberio.example), code, new password twice, back to login with the message.
 */
@RunWith(RobolectricTestRunner.class)
public class GetbackPassFirstActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void resetByPhone() throws Exception {
        BackendStub.Handle backend = TestBackend.start();
        remember("ALBERIO", "fred", "Fred@123");
        LoginActivity login = screens.open(LoginActivity.class, null);
        GetbackPassFirstActivity first = forgotPassword(login);
        assertEquals("ALBERIO", text(first, R.id.et_company));
        assertEquals("+86", text(first, R.id.tv_code));

        // ten digits are no +86 number: the button stays off
        type(first, R.id.et_phonenum, "1380000000");
        assertFalse(first.findViewById(R.id.btn_getsms).isEnabled());
        type(first, R.id.et_phonenum, "13800000006");
        first.findViewById(R.id.btn_getsms).performClick();

        InputSmsActivity sms = screens.open(InputSmsActivity.class, started(first, InputSmsActivity.class));
        System.out.println("code screen: " + text(sms, R.id.tv_code_send_to));
        assertTrue(text(sms, R.id.tv_code_send_to).endsWith("+86 138****0006"));
        typeCode(sms, backend.lastCode("13800000006"));

        Intent next = started(sms, GetbackPassActivity.class);
        assertEquals("fred", next.getStringExtra("userName"));
        String secretKey = next.getStringExtra("secretKey");
        GetbackPassActivity reset = screens.open(GetbackPassActivity.class, next);
        newPassword(reset, "Fred@4567", "Fred@4567");

        assertEquals(login.getString(R.string.reset_password_success), waitForMessage(login));
        assertTrue(reset.isFinishing());
        assertEquals("the saved password is forgotten", "", savedPassword("ALBERIO", "fred"));
        // the stand-in took the reset (org, user, key; the new password's ciphertext needs the absent native key): its key is used up
        assertTrue(post(backend, "resetPasswordBySecretKey", "org", "ALBERIO", "username", "fred", "secretKey", secretKey)
                .contains("\"returnCode\":2012"));
    }

    @Test
    public void resetByEmail() {
        BackendStub.Handle backend = TestBackend.start();
        LoginActivity login = screens.open(LoginActivity.class, null);
        type(login, R.id.et_corporate_code, "ALBERIO");
        GetbackPassFirstActivity first = forgotPassword(login);
        ((TabLayout) first.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ALBERIO", text(first, R.id.et_corporate));
        type(first, R.id.et_email, "judy@alberio.example");
        first.getSupportFragmentManager().findFragmentByTag("email").requireView().findViewById(R.id.btn_getsms).performClick();

        InputSmsActivity sms = screens.open(InputSmsActivity.class, started(first, InputSmsActivity.class));
        System.out.println("code screen: " + text(sms, R.id.tv_code_send_to));
        typeCode(sms, backend.lastCode("judy@alberio.example"));
        GetbackPassActivity reset = screens.open(GetbackPassActivity.class, started(sms, GetbackPassActivity.class));

        // the two new passwords differ: the code's message, nothing sent
        newPassword(reset, "Judy@4567", "Judy@4568");
        assertEquals(reset.getString(R.string.new_old_differ), waitForMessage(reset));
        dismissMessage(reset);
        newPassword(reset, "Judy@4567", "Judy@4567");

        assertEquals(login.getString(R.string.reset_password_success), waitForMessage(login));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void numberOrAddressRefused() {
        LoginActivity login = screens.open(LoginActivity.class, null);
        type(login, R.id.et_corporate_code, "ALBERIO");
        GetbackPassFirstActivity first = forgotPassword(login);

        // a +86 number no account of the company has: the stand-in's answer, no code screen
        type(first, R.id.et_phonenum, "13900000000");
        first.findViewById(R.id.btn_getsms).performClick();
        assertEquals("No account of ALBERIO has the mobile number +86 13900000000", waitForMessage(first));
        assertNull(shadowOf(first).getNextStartedActivity());

        // an address without a domain: the e-mail tab's button stays off
        ((TabLayout) first.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        type(first, R.id.et_email, "judy@alberio");
        assertFalse(first.getSupportFragmentManager().findFragmentByTag("email").requireView().findViewById(R.id.btn_getsms).isEnabled());
    }

    @Test
    public void wrongCodeStaysOnTheCodeScreen() {
        DisplayText company = new DisplayText();
        company.setTitle("ALBERIO");
        Intent intent = new Intent()
                .putExtra("emailNum", "judy@alberio.example")
                .putExtra("verificationCodeType", (android.os.Parcelable) InputSmsActivity.VerificationType.GETBACK_PASS_BY_EMAIL)
                .putExtra("com.alberio.sdwanvpn.userInfo", company);
        InputSmsActivity sms = screens.open(InputSmsActivity.class, intent.setClassName("com.alberio.sdwanvpn", InputSmsActivity.class.getName()));
        typeCode(sms, "000000");
        assertEquals("Wrong or expired e-mail code", waitForMessage(sms));
        assertNull(shadowOf(sms).getNextStartedActivity());
        assertFalse(sms.isFinishing());
    }

    private GetbackPassFirstActivity forgotPassword(LoginActivity login) {
        login.findViewById(R.id.tv_forget).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(GetbackPassFirstActivity.class.getName(), intent.getComponent().getClassName());
        GetbackPassFirstActivity first = screens.open(GetbackPassFirstActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return first;
    }

    private static void newPassword(GetbackPassActivity reset, String password, String again) {
        type(reset, R.id.et_password, password);
        type(reset, R.id.et_new_password, again);
        assertTrue(reset.findViewById(R.id.bt_confirm).isEnabled());
        reset.findViewById(R.id.bt_confirm).performClick();
    }

    private static void remember(String org, String username, String password) {
        SdwanPrefs.setSaveUserInfo(true);
        DisplayText saved = new DisplayText();
        saved.setTitle(org);
        saved.setSubtitle(username);
        saved.setSummary(password);
        AccountManager.getInstance().login(saved);
    }

    private static String savedPassword(String org, String username) {
        for (Account account : AccountManager.getInstance().getAccounts()) {
            if (account.org.equals(org) && account.username.equals(username)) {
                return account.getPassword().toString();
            }
        }
        throw new AssertionError("no saved account " + org + "/" + username);
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void dismissMessage(FragmentActivity activity) {
        ((ConfirmDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG)).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.TAG));
    }

    /** A form POST to the stand-in's API, as the app's requests make it; returns the reply. */
    static String post(BackendStub.Handle backend, String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + "/vpnApi/is/vpn/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(path + " -> " + reply);
            return reply;
        }
    }
}
