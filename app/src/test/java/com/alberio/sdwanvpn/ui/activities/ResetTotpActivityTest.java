/*
 * Signs in an account that has an authenticator as its second factor, opens the reset screen from
 * the TOTP prompt and resets the authenticator twice, first on the phone tab and then on the
 * e-mail tab. Each path types an address, asks for a code, reads that code back from the backend
 * with lastCode, types it into the shared code screen and expects the rebind screen to start. The
 * SecondFactorSteps helpers carry each step, and started returns the intent from which the next
 * screen is built.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.stub.backend.BackendStub;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.login;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.open;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.started;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.text;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The authenticator is reset by a code sent to the account's phone or e-mail (account tina, TOTP bound). */
@RunWith(RobolectricTestRunner.class)
public class ResetTotpActivityTest {

    @Test
    public void resetTotpByPhoneThenByEmailLeadsToBindingANewOne() {
        // The handle is kept so the codes the backend issued can be read back by their recipient.
        BackendStub.Handle backend = TestBackend.start();
        LoginActivity login = login("ALBERIO", "tina", "Tina@123");
        TotpAuthActivity totp = open(TotpAuthActivity.class, started(login, TotpAuthActivity.class));
        totp.findViewById(R.id.tv_reset_totp).performClick();
        ResetTotpActivity reset = open(ResetTotpActivity.class, started(totp, ResetTotpActivity.class));

        // phone tab: nothing typed yet, then the account's number
        View phoneTab = tab(reset, "phone");
        // The phone tab comes prefilled with the org code and the default country code, and its
        // Get Code button stays disabled until a number is typed.
        assertEquals("ALBERIO", tabText(phoneTab, R.id.et_company));
        assertEquals("+86", tabText(phoneTab, R.id.tv_code));
        assertFalse(phoneTab.findViewById(R.id.btn_getsms).isEnabled());
        ((EditText) phoneTab.findViewById(R.id.et_phonenum)).setText("13800000010");
        phoneTab.findViewById(R.id.btn_getsms).performClick();
        Intent byPhone = started(reset, InputSmsActivity.class);
        // InputSmsActivity serves several flows, and this extra records that the request came from
        // the phone reset.
        assertEquals(InputSmsActivity.VerificationType.RESET_TOTP_BY_PHONE, byPhone.getParcelableExtra("verificationCodeType"));
        InputSmsActivity phoneCode = open(InputSmsActivity.class, byPhone);
        System.out.println("code screen: " + text(phoneCode, R.id.tv_code_send_to));
        typeCode(phoneCode, backend.lastCode("13800000010"));
        // A correct code leads to BindTotpActivity in rebind mode; -1 as the default makes a
        // missing extra fail the comparison.
        assertEquals(BindTotpActivity.TYPE_REBIND, started(phoneCode, BindTotpActivity.class).getIntExtra("bindTotpType", -1));

        // e-mail tab: an address without its domain's last part, then the account's address
        ((TabLayout) reset.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting a tab changes fragments through work on the main looper, so the looper is
        // idled before the e-mail fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View emailTab = tab(reset, "email");
        ((EditText) emailTab.findViewById(R.id.et_email)).setText("tina@alberio");
        // An address whose domain has no dot keeps the button disabled, and the full address typed
        // next enables it.
        assertFalse(emailTab.findViewById(R.id.btn_getsms).isEnabled());
        ((EditText) emailTab.findViewById(R.id.et_email)).setText("tina@alberio.example");
        emailTab.findViewById(R.id.btn_getsms).performClick();
        Intent byEmail = started(reset, InputSmsActivity.class);
        assertEquals(InputSmsActivity.VerificationType.RESET_TOTP_BY_EMAIL, byEmail.getParcelableExtra("verificationCodeType"));
        InputSmsActivity emailCode = open(InputSmsActivity.class, byEmail);
        System.out.println("code screen: " + text(emailCode, R.id.tv_code_send_to));
        typeCode(emailCode, backend.lastCode("tina@alberio.example"));

        BindTotpActivity bind = open(BindTotpActivity.class, started(emailCode, BindTotpActivity.class));
        // The bind screen reached through a reset carries the reset title, and its Next button is
        // enabled at once.
        assertEquals(bind.getString(R.string.reset_totp_title), text(bind, R.id.tv_title));
        assertTrue(bind.findViewById(R.id.btn_next).isEnabled());
    }

    /**
     * Each tab is a fragment found by its tag, either phone or email; findFragmentByTag gives null
     * for a tag that has not been added, so getView would then throw.
     */
    private static View tab(ResetTotpActivity reset, String tag) {
        return reset.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String tabText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
