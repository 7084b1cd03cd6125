package com.alberio.sdwanvpn.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.TestBackend;
import com.alberio.sdwanvpn.dialog.ConfirmDialogFragment;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.prefs.SdwanPrefs;
import com.alberio.sdwanvpn.storage.AccountManager;
import com.alberio.sdwanvpn.ui.view.VerifyCodeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the second-factor tests share: the login that leaves the app at a second-factor screen, and waiting for what
 * a screen does once the stand-in has answered.
 */
final class SecondFactorSteps {

    private SecondFactorSteps() {
    }

    /**
     * Logs in from the login screen with a remembered password (a typed one needs the native key, see
     * STATUS-TESTS) and returns the login screen, after it has started the screen the server's answer leads to.
     */
    static LoginActivity login(String org, String username, String password) {
        SdwanPrefs.setSaveUserInfo(true);
        DisplayText saved = new DisplayText();
        saved.setTitle(org);
        saved.setSubtitle(username);
        saved.setSummary(password);
        AccountManager.getInstance().removeAccountsByOrg("");
        AccountManager.getInstance().login(saved);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_privacy_check).performClick();
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** The next screen the activity starts, once the stand-in has answered; fails when a message is shown instead. */
    static Intent started(Activity activity, Class<?> screen) {
        Intent[] next = new Intent[1];
        TestBackend.runUntil(() -> {
            Intent intent = shadowOf(activity).peekNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(screen.getName())) {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return true;
            }
            if (activity instanceof FragmentActivity && message((FragmentActivity) activity) != null) {
                throw new AssertionError("message instead of " + screen.getSimpleName() + ": "
                        + message((FragmentActivity) activity));
            }
            return false;
        }, 20000);
        System.out.println(activity.getClass().getSimpleName() + " -> " + screen.getSimpleName() + " " + next[0].getExtras());
        return next[0];
    }

    /**
     * The main screen a passed second factor leads to: the user allows the VPN in the system's dialog (the request
     * BaseVpnActivity makes when VpnService.prepare asks for consent), then the screen starts the engine and Main.
     */
    static Intent mainAfterVpnConsent(Activity activity) {
        Intent consent = startedForResult(activity, 70);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        return started(activity, MainActivity.class);
    }

    /** The screen the activity starts for a result with that request code, taken off Robolectric's two lists. */
    static Intent startedForResult(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        // Robolectric lists every start among the for-result starts too, with request code -1
        TestBackend.runUntil(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                found[0] = next.requestCode == requestCode ? next : null;
            }
            return found[0] != null;
        }, 20000);
        assertEquals(found[0].intent, shadowOf(activity).getNextStartedActivity());
        return found[0].intent;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types the code into the screen's six boxes, as the keyboard does. */
    static void typeCode(Activity activity, String code) {
        ((VerifyCodeView) activity.findViewById(R.id.verify_code_view)).setCode(code);
    }

    static String typedCode(Activity activity) {
        return ((VerifyCodeView) activity.findViewById(R.id.verify_code_view)).getPhoneCode();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the message dialog (ConfirmDialogFragment) the screen shows, once it shows one. */
    static String waitForMessage(FragmentActivity activity) {
        TestBackend.runUntil(() -> message(activity) != null, 20000);
        String message = message(activity);
        System.out.println(activity.getClass().getSimpleName() + " shows: " + message);
        return message;
    }

    /** The text of the toast the screen shows, once it shows one. */
    static String waitForToast() {
        TestBackend.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        String toast = ShadowToast.getTextOfLatestToast();
        System.out.println("toast: " + toast);
        return toast;
    }

    private static String message(FragmentActivity activity) {
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConfirmDialogFragment.TAG);
        return dialog == null ? null : dialog.getArguments().getString("msg");
    }
}
