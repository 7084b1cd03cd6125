package app.privacy.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored "privacy terms accepted" flag. Until it is set, the app starts without crash
 * reporting and the VPN status listener, and the splash screen shows the terms first.
 */
public class PrivacyConsent {

    private static final String PREFS_NAME = "privacy_consent";
    private static final String ACCEPTED_KEY = "accepted";

    private static final PrivacyConsent INSTANCE = new PrivacyConsent();

    private PrivacyConsent() {
    }

    public static PrivacyConsent getInstance() {
        return INSTANCE;
    }

    public boolean isAccepted(Context context) {
        return prefs(context).getBoolean(ACCEPTED_KEY, false);
    }

    public void accept(Context context) {
        prefs(context).edit().putBoolean(ACCEPTED_KEY, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
