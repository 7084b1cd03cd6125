/*
 * Checks the authenticator code step after logging in as carol. A code the authenticator would not
 * show is refused with a toast, the boxes are cleared, and the screen stays open. The current code
 * then leads through VPN consent to the main screen and starts the VPN service.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;

import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.stub.backend.StubKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.login;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.mainAfterVpnConsent;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.open;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.started;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.typeCode;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.typedCode;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The authenticator code a login asks for (account carol, TOTP bound). */
@RunWith(RobolectricTestRunner.class)
public class TotpAuthActivityTest {

    /**
     * The secret passed to StubKit.totp to work out the code for a given time.
     */
    private static final String CAROL_SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    @Test
    public void totpCodeAtLoginStartsTheVpnAndOpensMain() {
        LoginActivity login = login("ALBERIO", "carol", "Carol@123");
        // Opens the code screen from the intent the login screen started.
        TotpAuthActivity totp = open(TotpAuthActivity.class, started(login, TotpAuthActivity.class));

        // a code the authenticator does not show: refused, the boxes emptied
        String current = StubKit.totp(CAROL_SECRET, System.currentTimeMillis());
        // Adding 500000 modulo 1000000 always gives a code different from the current one. For
        // example, 500007 becomes 1000007 % 1000000 = 7, which is typed as 000007.
        typeCode(totp, String.format(Locale.ROOT, "%06d", (Integer.parseInt(current) + 500_000) % 1_000_000));
        assertEquals("Wrong TOTP code", waitForToast());
        assertEquals("", typedCode(totp));
        assertFalse(totp.isFinishing());

        // The code is computed again at typing time, so it matches the window that is current
        // then.
        typeCode(totp, StubKit.totp(CAROL_SECRET, System.currentTimeMillis()));
        Intent main = mainAfterVpnConsent(totp);
        DisplayText user = main.getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        assertEquals("carol", user.getSubtitle());
        // The started service is what shows the VPN engine was launched.
        assertNotNull("the VPN engine was started", shadowOf(totp).getNextStartedService());
    }
}
