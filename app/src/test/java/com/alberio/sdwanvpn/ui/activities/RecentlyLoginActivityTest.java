/*
 * Posts two password sign-ins straight to the test backend's preAuthentication endpoint: the first
 * is accepted and the second uses a wrong password. It then signs the same account in on the app
 * and walks from the settings tab through account management to the login-record screen. The
 * AccountSteps helper owns the backend, the host and the main screen, so it is closed after each
 * test. The rows are checked newest first. Android's result hand-off back to account management is
 * then played by hand, and the test waits until the login-count label shows the number of rows the
 * list held.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alberio.sdwanvpn.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account details' login record row lists the stand-in's login history (time, IP, system, result), newest
 * first, and hands the count back to the details screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentlyLoginActivityTest {

    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * helper.
     */
    private final AccountSteps steps = new AccountSteps();

    @After
    public void tearDown() {
        steps.close();
    }

    @Test
    public void listsTheLoginHistoryAndReturnsItsCount() {
        // two sign-ins from other devices: one right, then one with a wrong password
        steps.post("preAuthentication", "org=ALBERIO&username=judy&password=Judy@123&deviceName=Judy-Laptop");
        // Posted second, so this rejected attempt is expected as row 0 and the accepted one as row
        // 1.
        steps.post("preAuthentication", "org=ALBERIO&username=judy&password=wrong&deviceName=Judy-Tablet");
        steps.loggedIn("ALBERIO", "judy", false);
        steps.settings();
        AccountManagerActivity account = steps.open(steps.main, R.id.constraint_account_manage, AccountManagerActivity.class);

        RecentlyLoginActivity recent = steps.open(account, R.id.constraint_login_record, RecentlyLoginActivity.class);
        RecyclerView list = recent.findViewById(R.id.lv_login_record);
        // Rows are bound only after the history arrives, so the test waits until an adapter exists
        // and at least the two posted sign-ins are laid out, with 10000 as the limit.
        steps.host.runUntil(() -> list.getAdapter() != null && list.getChildCount() >= 2, 10000);

        View failed = list.getChildAt(0);
        View succeeded = list.getChildAt(1);
        System.out.println("recent logins: " + row(failed) + " / " + row(succeeded) + " ... of " + list.getAdapter().getItemCount());
        assertEquals(recent.getString(R.string.login_fail), text(failed, R.id.tv_login_result));
        assertEquals("Judy-Tablet", text(failed, R.id.tv_system_name));
        assertEquals("127.0.0.1", text(failed, R.id.tv_ip));
        // The expected text is the login_time format wrapped around a date-time pattern, so any
        // stamp shaped yyyy-MM-dd HH:mm:ss matches; the message argument shows the real text when
        // it fails.
        assertTrue(text(failed, R.id.tv_time), text(failed, R.id.tv_time).matches(
                recent.getString(R.string.login_time, "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")));
        assertEquals(recent.getString(R.string.login_success), text(succeeded, R.id.tv_login_result));
        assertEquals("Judy-Laptop", text(succeeded, R.id.tv_system_name));

        // Read before going back, because the count label on account management must equal what
        // this list showed.
        int shown = list.getAdapter().getItemCount();
        recent.onBackPressed();
        assertTrue(recent.isFinishing());
        // Robolectric does not pass results between activities by itself. The for-result start
        // recorded on account management is paired here with the code and intent the finishing
        // screen set.
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent,
                shadowOf(recent).getResultCode(), shadowOf(recent).getResultIntent());
        steps.host.runUntil(() -> AccountSteps.text(account, R.id.tv_login_count).equals(account.getString(R.string.login_count, shown)), 5000);
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private static String row(View row) {
        return text(row, R.id.tv_time) + ", " + text(row, R.id.tv_ip) + ", " + text(row, R.id.tv_system_name) + ", "
                + text(row, R.id.tv_login_result);
    }
}
