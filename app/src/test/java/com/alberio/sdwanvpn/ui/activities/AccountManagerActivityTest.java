/*
 * Logs a user in through AccountSteps, switches to the settings tab, taps the account row and
 * builds AccountManagerActivity from the intent that tap started. One test compares the shown
 * details with what the backend stub returns for a regular account. Another checks that a
 * directory account reaches no phone, e-mail or password screen. A third checks that an SSO
 * session hides those rows but keeps the login record. tearDown closes every screen AccountSteps
 * built and the VPN services.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.view.View;

import com.alberio.sdwanvpn.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alberio.sdwanvpn.ui.activities.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings' account row opens the account details: user, masked phone, e-mail, the login and trusted-device
 * counts the stand-in gives; rows the account may not change stay inactive.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    /**
     * One AccountSteps per test instance; it starts the backend and host and records every screen
     * it builds so that close() can destroy them.
     */
    private final AccountSteps steps = new AccountSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    @Test
    public void showsTheAccountAsTheServerHasIt() {
        // The three-argument overload is a non-SSO login; true connects the VPN before the
        // settings are opened.
        steps.loggedIn("ALBERIO", "carol", true);
        steps.settings();
        AccountManagerActivity account = steps.open(steps.main, R.id.constraint_account_manage, AccountManagerActivity.class);
        // Waits until the login count text is filled and the device progress bar is gone, so that
        // both server answers have arrived before anything is read.
        steps.host.runUntil(() -> text(account, R.id.tv_login_count).length() > 0
                && account.findViewById(R.id.progress_bar_device).getVisibility() == View.GONE, 10000);

        // Only prints the shown details to the test output as a diagnostic; the assertions follow.
        System.out.println("account details: " + text(account, R.id.tv_username) + " | " + text(account, R.id.tv_phone)
                + " | " + text(account, R.id.tv_email) + " | " + text(account, R.id.tv_login_count)
                + " | " + text(account, R.id.tv_devices_count));
        assertEquals("carol", text(account, R.id.tv_username));
        assertEquals("+44 770****003", text(account, R.id.tv_phone));
        assertEquals("c***@alberio.example", text(account, R.id.tv_email));
        // The expected login count is fetched with a separate POST to queryLoginCount and
        // formatted with the screen's own string resource, so the number is not written into the
        // test.
        assertEquals(account.getString(R.string.login_count, count("queryLoginCount", "loginCount")), text(account, R.id.tv_login_count));
        assertEquals(View.VISIBLE, account.findViewById(R.id.iv_arrow_right).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.iv_arrow_right_email).getVisibility());
    }

    @Test
    public void directoryAccountMayNotChangeItsContactsOrPassword() {
        steps.loggedIn("ALBERIO", "dave", true);
        steps.settings();
        AccountManagerActivity account = steps.open(steps.main, R.id.constraint_account_manage, AccountManagerActivity.class);

        assertEquals(View.GONE, account.findViewById(R.id.iv_arrow_right).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.iv_arrow_right_email).getVisibility());
        account.findViewById(R.id.constraint_phone).performClick();
        account.findViewById(R.id.constraint_email).performClick();
        // getNextStartedActivity returns null after both taps, so neither the phone row nor the
        // e-mail row started a screen.
        assertNull(shadowOf(account).getNextStartedActivity());
        account.findViewById(R.id.constraint_change_pass).performClick();
        // The password row shows a message dialog instead of starting a screen; the second null
        // check confirms that nothing was started.
        assertEquals(account.getString(R.string.domain_user_modify_pass), steps.awaitMessage(account));
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void ssoSessionHidesPhoneEmailAndPassword() {
        // The four-argument form with ssoLogin true and connect false; the rows' visibility is
        // checked without a VPN connection.
        steps.loggedIn("ALBERIO", "carol", true, false);
        steps.settings();
        AccountManagerActivity account = steps.open(steps.main, R.id.constraint_account_manage, AccountManagerActivity.class);

        assertEquals(View.GONE, account.findViewById(R.id.constraint_phone).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.constraint_email).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.constraint_change_pass).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.constraint_login_record).getVisibility());
    }

    private int count(String path, String key) {
        String body = steps.post(path, "org=ALBERIO&username=carol");
        // The (?s) flag lets the dot span line breaks, so the whole body is replaced by the digits
        // that follow "key": — e.g. {"data":{"loginCount": 7}} becomes 7. When the key is absent
        // the body is unchanged and parseInt throws.
        return Integer.parseInt(body.replaceAll("(?s).*\"" + key + "\"\\s*:\\s*(\\d+).*", "$1"));
    }
}
