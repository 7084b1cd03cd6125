/*
 * Drives the SMS second-factor binding through a real login against the test backend, one path
 * where the account gets a phone bound and one where the server refuses binding. The first test
 * moves across four screens (login, phone entry, country list, code entry), building each activity
 * from the intent the one before started and passing the country pick back by hand. The backend
 * handle is what makes the code step possible, since it hands back the SMS code it issued. The
 * second test only checks that the refusal dialog appears and that no further screen starts.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.dialog.LdapMobileErrorDialogFragment;
import com.alberio.sdwanvpn.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.login;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.open;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.started;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.startedForResult;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.text;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.typeCode;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A login whose SMS second factor has no phone yet binds one (account judy); a directory account may not
 * (account lara).
 */
@RunWith(RobolectricTestRunner.class)
public class BindMobileFirstActivityTest {

    @Test
    public void bindPhoneDuringLoginReturnsToLoginWithTheSuccessMessage() {
        // The handle is kept because the code sent to the phone can only be read back from it at
        // the end.
        BackendStub.Handle backend = TestBackend.start();
        LoginActivity login = login("ALBERIO", "judy", "Judy@123");
        // started() gives the intent the login screen fired for the phone-binding screen; the
        // activity itself is built from it below.
        Intent intent = started(login, BindMobileFirstActivity.class);
        // The default of 0 means a missing extra fails the check unless TYPE_BIND is itself 0.
        assertEquals(BindMobileFirstActivity.TYPE_BIND, intent.getIntExtra("inputMobileType", 0));
        BindMobileFirstActivity first = open(BindMobileFirstActivity.class, intent);
        // Until a country is picked, the phone screen starts on +86.
        assertEquals("+86", text(first, R.id.tv_code));

        // no number yet, then a 10-digit German number under +86 (which wants 11 digits): the button stays off
        assertFalse(first.findViewById(R.id.btn_getsms).isEnabled());
        ((EditText) first.findViewById(R.id.et_phonenum)).setText("1512345678");
        // The 10-digit number fails the 11-digit length that +86 asks for, so the SMS button stays
        // disabled.
        assertFalse(first.findViewById(R.id.btn_getsms).isEnabled());

        // the area code from the country list
        first.findViewById(R.id.tv_code).performClick();
        // The area-code label opens the country list for a result, under request code 107.
        Intent pick = startedForResult(first, 107);
        // The current code goes to the list without its plus sign.
        assertEquals("86", pick.getStringExtra("code"));
        CountryListActivity countries = open(CountryListActivity.class, pick);
        ((EditText) countries.findViewById(R.id.et_search)).setText("Germany");
        ListView found = countries.findViewById(R.id.search_city_lv);
        // Typing "Germany" filters the search list, and its first row, position 0, is picked.
        found.performItemClick(null, 0, 0);
        assertTrue(countries.isFinishing());
        // The result is handed back by hand, because finishing the list screen does not deliver it
        // to the phone screen on its own.
        shadowOf(first).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+49", text(first, R.id.tv_code));
        // Under +49 the same 10 digits are accepted, so the button is now enabled.
        assertTrue(first.findViewById(R.id.btn_getsms).isEnabled());

        first.findViewById(R.id.btn_getsms).performClick();
        Intent codeStep = started(first, BindMobileSecondActivity.class);
        // The chosen area code travels to the code screen with its plus sign.
        assertEquals("+49", codeStep.getStringExtra("areaCode"));
        BindMobileSecondActivity second = open(BindMobileSecondActivity.class, codeStep);
        System.out.println("code screen: " + text(second, R.id.tv_code_send_to));

        // The backend hands back the code it issued for this number, and the test types it in as
        // the user would.
        typeCode(second, backend.lastCode("1512345678"));
        // The success message is shown on the login screen, not on either binding screen, and both
        // binding screens have finished.
        assertEquals(second.getString(R.string.bind_phone_success), waitForMessage(login));
        assertTrue(second.isFinishing());
        assertTrue(first.isFinishing());
    }

    @Test
    public void directoryAccountCannotBindAPhone() {
        LoginActivity login = login("ALBERIO", "lara", "Lara@123");
        // The error dialog comes from a backend reply, so the test polls for up to 20 seconds
        // until its fragment is added.
        TestBackend.runUntil(() -> login.getSupportFragmentManager().findFragmentByTag(LdapMobileErrorDialogFragment.TAG) != null, 20000);
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(LdapMobileErrorDialogFragment.TAG);
        assertTrue(dialog.getDialog().isShowing());
        // Because the account may not bind a phone, no binding screen is started.
        assertNull("nothing started", shadowOf(login).getNextStartedActivity());
    }
}
