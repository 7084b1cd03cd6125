/*
 * One test follows the second-factor SMS step of a login from start to end. It starts the test
 * backend, logs in through SecondFactorSteps and opens the InputLoginSmsActivity that the login
 * started. It then checks the send-to text, the code sent on opening and the 60-second resend
 * countdown. A wrong code is refused and the boxes are cleared. The right code goes past the VPN
 * consent to MainActivity and starts the engine service.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.os.Looper;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.login;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.mainAfterVpnConsent;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.open;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.started;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.text;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.typeCode;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.typedCode;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS code a login asks for (account bob, second factor SMS, phone +86 13800000002). */
@RunWith(RobolectricTestRunner.class)
public class InputLoginSmsActivityTest {

    @Test
    public void smsCodeAtLoginStartsTheVpnAndOpensMain() {
        BackendStub.Handle backend = TestBackend.start();
        LoginActivity login = login("ALBERIO", "bob", "Bob@123");
        InputLoginSmsActivity sms = open(InputLoginSmsActivity.class, started(login, InputLoginSmsActivity.class));
        System.out.println("SMS screen: " + text(sms, R.id.tv_sms_send_to));
        assertTrue(text(sms, R.id.tv_sms_send_to).startsWith(sms.getString(R.string.sms_sendto) + " +86 138"));

        // no dynamic code bound: no hint for one, and the code is sent on opening
        assertFalse(text(sms, R.id.tv_sms_send_to).contains(sms.getString(R.string.sms_code_available)));
        // The resend button turning off is the sign that the code went out on opening; the wait
        // lasts at most 20000 ms.
        TestBackend.runUntil(() -> !sms.findViewById(R.id.tv_get_sms).isEnabled(), 20000);
        System.out.println("resend button: " + text(sms, R.id.tv_get_sms));
        assertTrue(text(sms, R.id.tv_get_sms).startsWith("Resend in "));
        // lastCode returns the code the backend issued for this number, so the test can type the
        // real one later.
        String code = backend.lastCode("13800000002");
        assertNotNull(code);
        // a new code only after the 60 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(sms.getString(R.string.reobtain_code), text(sms, R.id.tv_get_sms));
        assertTrue(sms.findViewById(R.id.tv_get_sms).isEnabled());

        // a wrong code: the server's message, the boxes emptied, still on this screen
        typeCode(sms, code.equals("000000") ? "111111" : "000000");
        assertEquals("Wrong or expired SMS code", waitForToast());
        assertEquals("", typedCode(sms));
        assertFalse(sms.isFinishing());

        typeCode(sms, code);
        // mainAfterVpnConsent answers the consent request and returns the intent that starts
        // MainActivity.
        Intent main = mainAfterVpnConsent(sms);
        DisplayText user = main.getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        assertEquals("bob", user.getSubtitle());
        assertNotNull("the VPN engine was started", shadowOf(sms).getNextStartedService());
    }
}
