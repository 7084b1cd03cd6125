/*
 * Walks the app's start-up screens under Robolectric by launching each activity with show and then
 * reading the intent it started from its shadow. splashRoute checks the version label, moves the
 * clock past the splash delay and returns where the splash sent the user. That route depends on
 * PrivacyConsent's accepted flag and SdwanPrefs' last-SSO-login flag, so tests set these first or
 * change them through the privacy screen. The disagree test and the policy-link test open the
 * privacy screen directly, without the splash.
 */
package com.alberio.sdwanvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import app.privacy.consent.PrivacyConsent;

import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.ui.activities.LoginActivity;
import com.alberio.sdwanvpn.ui.activities.PrivacyOverviewActivity;
import com.alberio.sdwanvpn.ui.activities.RuleActivity;
import com.alberio.sdwanvpn.ui.activities.SplashActivity;
import com.alberio.sdwanvpn.ui.activities.SsoLoginFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash routing, privacy consent, the policy page. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /** Launches the screen as the host does and returns it shown. */
    private static <T extends Activity> T show(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Draining the main looper runs work the screen posted while starting, so the checks that
        // follow see its settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The splash's route after its delay. */
    private static Intent splashRoute() {
        SplashActivity splash = show(SplashActivity.class, null);
        assertEquals(splash.getString(R.string.version, "2.15.0"),
                ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        // The splash routes only after a posted delay, so the clock is moved 1000 ms ahead; a
        // longer delay would leave it unfinished and fail the next assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(splash.isFinishing());
        // This is the first intent the splash started that has not yet been read; null if it
        // started none.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksConsentAgreeOpensLoginAndNextStartSkipsIt() {
        // With no consent stored yet, the first start goes to the privacy overview.
        Intent next = splashRoute();
        assertEquals(PrivacyOverviewActivity.class.getName(), next.getComponent().getClassName());

        // The splash's own intent is passed on, so the privacy screen gets whatever extras the
        // splash put on it.
        PrivacyOverviewActivity privacy = show(PrivacyOverviewActivity.class, next);
        privacy.findViewById(R.id.btn_agree).performClick();
        assertTrue(PrivacyConsent.getInstance().isAccepted(privacy));
        assertTrue(privacy.isFinishing());
        Intent login = shadowOf(privacy).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(show(LoginActivity.class, login).isFinishing());

        // A second splash in the same test now sees the stored consent and goes straight to login.
        assertEquals(LoginActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void startAfterSsoLoginOpensSsoLogin() {
        // Consent is accepted and the last login is marked as SSO up front, so the splash takes
        // the SSO branch.
        PrivacyConsent.getInstance().accept(RuntimeEnvironment.getApplication());
        SdwanPrefs.setLastSsoLogin(true);
        assertEquals(SsoLoginFirstActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesWithoutConsent() {
        PrivacyOverviewActivity privacy = show(PrivacyOverviewActivity.class, null);
        privacy.findViewById(R.id.tv_disagree).performClick();
        assertTrue(privacy.isFinishing());
        assertFalse(PrivacyConsent.getInstance().isAccepted(privacy));
        // Disagreeing finishes the screen without opening anything else.
        assertNull(shadowOf(privacy).getNextStartedActivity());
    }

    @Test
    public void policyLinkOpensThePolicyPage() {
        PrivacyOverviewActivity privacy = show(PrivacyOverviewActivity.class, null);
        TextView content = privacy.findViewById(R.id.tv_content_1);
        Spanned text = (Spanned) content.getText();
        // The first clickable span in the content text is taken to be the policy link; clicking it
        // starts the next activity on the privacy screen's shadow.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        RuleActivity rule = show(RuleActivity.class, shadowOf(privacy).getNextStartedActivity());
        assertEquals(rule.getString(R.string.privacy_policy_title),
                ((TextView) rule.findViewById(R.id.iv_title)).getText().toString());
        // TestBackend.start() returns the server already running for this JVM, so its base URL is
        // the one the app was given.
        assertEquals(TestBackend.start().baseUrl() + "/doc/privacy-policy.html",
                shadowOf((WebView) rule.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
