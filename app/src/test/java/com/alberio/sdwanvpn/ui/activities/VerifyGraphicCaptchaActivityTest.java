/*
 * Drives a sign-in that the test backend blocks with a picture captcha. Three wrong passwords are
 * posted straight to the backend's preAuthentication API. The login screen is then submitted for a
 * remembered account and must start VerifyGraphicCaptchaActivity, and the captcha screen is built
 * from that very intent. The expected code is read from the backend's lastCode under the key
 * "captcha:ALBERIO/alice". A wrongly typed code must raise the error dialog, whose OK makes the
 * backend issue a new code; typing that new code must start MainActivity for alice.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.dialog.ErrorDialogFragment;
import com.alberio.sdwanvpn.model.DisplayText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.alberio.sdwanvpn.ui.activities.LoginActivityTest.freshStart;
import static com.alberio.sdwanvpn.ui.activities.LoginActivityTest.rememberAccount;
import static com.alberio.sdwanvpn.ui.activities.LoginActivityTest.type;
import static com.alberio.sdwanvpn.ui.activities.LoginActivityTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The graphic captcha a login needs after repeated wrong passwords. */
@RunWith(RobolectricTestRunner.class)
public class VerifyGraphicCaptchaActivityTest {

    @BeforeClass
    public static void backend() {
        // Started once for the class; the later TestBackend.start() calls in this file are used to
        // reach its base URL and its codes.
        TestBackend.start();
    }

    @Before
    public void freshDevice() {
        freshStart();
        // Runs before every test after freshStart, so each test begins with coarse location
        // already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void loginAfterWrongPasswordsGoesThroughTheCaptcha() throws IOException {
        // three wrong passwords sent earlier (the login screen can't send a typed one without the native cipher)
        for (int i = 0; i < 3; i++) {
            postWrongPassword("ALBERIO", "alice");
        }
        rememberAccount("ALBERIO", "alice", "Alice@123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_privacy_check).performClick();
        login.findViewById(R.id.btn_login).performClick();
        Intent toCaptcha = waitForStarted(login, VerifyGraphicCaptchaActivity.class);

        VerifyGraphicCaptchaActivity captcha = Robolectric.buildActivity(VerifyGraphicCaptchaActivity.class, toCaptcha).setup().get();
        // The code is read only once the image view holds a bitmap, so a code has been issued for
        // this screen; 10000 is the wait limit passed to runUntil.
        TestBackend.runUntil(() -> ((ImageView) captcha.findViewById(R.id.iv_verification_code)).getDrawable() instanceof BitmapDrawable, 10000);
        String code = TestBackend.start().lastCode("captcha:ALBERIO/alice");
        assertNotNull(code);

        // a wrong code is refused; OK brings a new image
        type(captcha, R.id.et_code, "x" + code);
        captcha.findViewById(R.id.btn_verify).performClick();
        DialogFragment error = waitForError(captcha);
        ((AlertDialog) error.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refused code is kept in code; waiting until lastCode differs from it is how the test
        // sees that OK fetched a new picture.
        TestBackend.runUntil(() -> !code.equals(TestBackend.start().lastCode("captcha:ALBERIO/alice")), 10000);

        // Reads lastCode again so the newly issued code is typed, not the refused one.
        type(captcha, R.id.et_code, TestBackend.start().lastCode("captcha:ALBERIO/alice"));
        captcha.findViewById(R.id.btn_verify).performClick();
        Intent main = waitForStarted(captcha, MainActivity.class);
        // The user info handed to MainActivity carries the username as its subtitle.
        assertEquals("alice", ((DisplayText) main.getParcelableExtra("com.alberio.sdwanvpn.userInfo")).getSubtitle());
    }

    /**
     * Polls until the fragment tagged ErrorDialogFragment.TAG appears, then looks it up once more
     * to return it; the cast expects that fragment to be a DialogFragment.
     */
    private static DialogFragment waitForError(VerifyGraphicCaptchaActivity activity) {
        TestBackend.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(ErrorDialogFragment.TAG) != null, 10000);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ErrorDialogFragment.TAG);
    }

    private static void postWrongPassword(String org, String username) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(TestBackend.start().baseUrl()
                + "/vpnApi/is/vpn/preAuthentication").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            // The form has no encrypted fields, only the plain password "wrong", so the backend
            // can check it and each call is a failed attempt for that organisation and user.
            out.write(("org=" + org + "&username=" + username + "&password=wrong").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response makes the request go out and waits for the answer; the body is
        // closed unread.
        http.getInputStream().close();
        // Runs whatever is queued on the main looper before the next attempt.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
