/*
 * Takes an account whose TOTP is not yet bound through login, the authenticator binding screen and
 * the verification screen. It reads the secret from the clipboard after pressing copy, refreshes
 * to get a new secret, then generates codes with StubKit from the system clock. It shows that a
 * code from the replaced secret is refused and that only the current secret completes the binding.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.stub.backend.StubKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.login;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.open;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.started;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.startedForResult;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.typeCode;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.typedCode;
import static com.alberio.sdwanvpn.ui.activities.SecondFactorSteps.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A login whose TOTP is not bound yet binds an authenticator (account fred). */
@RunWith(RobolectricTestRunner.class)
public class BindTotpActivityTest {

    @Test
    public void bindTotpDuringLoginReturnsToLoginWithTheSuccessMessage() {
        LoginActivity login = login("ALBERIO", "fred", "Fred@123");
        Intent intent = started(login, BindTotpActivity.class);
        // The -1 default makes a missing extra fail the check.
        assertEquals(BindTotpActivity.TYPE_FIRST_BIND, intent.getIntExtra("bindTotpType", -1));
        BindTotpActivity bind = open(BindTotpActivity.class, intent);
        ImageView qr = bind.findViewById(R.id.iv_qr_code);
        // A BitmapDrawable in the image view shows the QR code was actually rendered.
        assertTrue("the QR code is drawn", qr.getDrawable() instanceof BitmapDrawable);

        bind.findViewById(R.id.tv_copy_secret).performClick();
        assertEquals(bind.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        String first = copied(bind);
        // A secret is 32 characters from the Base32 alphabet (A–Z and 2–7), which at 5 bits per
        // character makes 160 bits.
        assertTrue(first, first.matches("[A-Z2-7]{32}"));

        // a new secret and QR code
        bind.findViewById(R.id.btn_refresh).performClick();
        // Refreshing shows the progress bar straight away, and the test then polls until the new
        // secret has loaded and the bar hides.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.progress_bar_loading).getVisibility());
        TestBackend.runUntil(() -> bind.findViewById(R.id.progress_bar_loading).getVisibility() != View.VISIBLE, 20000);
        bind.findViewById(R.id.tv_copy_secret).performClick();
        String secret = copied(bind);
        // The refreshed secret must differ from the first one, or the refusal checked below would
        // prove nothing.
        assertNotEquals(first, secret);
        System.out.println("secret to bind: " + secret);

        bind.findViewById(R.id.btn_next).performClick();
        // The binding screen opens verification for a result under request code 100.
        VerifyBindTotpActivity verify = open(VerifyBindTotpActivity.class, startedForResult(bind, 100));

        // the code of the replaced secret is refused
        typeCode(verify, StubKit.totp(first, System.currentTimeMillis()));
        // The old secret's code is refused with the server's text, the entered code is cleared and
        // the screen stays open.
        assertEquals("Wrong TOTP code", waitForMessage(verify));
        assertEquals("", typedCode(verify));
        assertFalse(verify.isFinishing());

        typeCode(verify, StubKit.totp(secret, System.currentTimeMillis()));
        // The success message appears on the login screen once verification and binding have both
        // finished.
        assertEquals(bind.getString(R.string.bind_totp_success), waitForMessage(login));
        assertTrue(verify.isFinishing());
        assertTrue(bind.isFinishing());
    }

    /**
     * Reads item 0 of the primary clip, which is what the copy button has just placed on the
     * clipboard.
     */
    private static String copied(BindTotpActivity bind) {
        ClipboardManager clipboard = (ClipboardManager) bind.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
