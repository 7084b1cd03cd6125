/*
 * Writes a username through SdwanPrefs and reads the raw stored string from the preferences file.
 * That string must be neither the plain name nor what CipherUtil.encrypt gives on its own. A
 * stored value with one changed character must read back as an empty string.
 */
package com.alberio.sdwanvpn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alberio.sdwanvpn.prefs.SdwanPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** Settings are kept encrypted on the device and read back; a value that does not decrypt reads as unset. */
@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {

    @Test
    public void settingIsStoredEncryptedAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SdwanPrefs.init(context);
        SdwanPrefs.setUsername("alice");

        String stored = prefs(context).getString("sdwan_username", "");
        assertFalse(stored.contains("alice"));
        assertEquals("alice", SdwanPrefs.getUsername());
        // The stored text does not equal a fresh encrypt of the same name.
        assertNotEquals(stored, CipherUtil.encrypt("alice"));
    }

    @Test
    public void tamperedValueReadsAsUnset() {
        Context context = RuntimeEnvironment.getApplication();
        SdwanPrefs.init(context);
        SdwanPrefs.setUsername("alice");
        String stored = prefs(context).getString("sdwan_username", "");
        char last = stored.charAt(stored.length() - 2);
        // Swaps the second-last character for A, or for B if it was A, and keeps the last one:
        // "...cA9" becomes "...cB9".
        String tampered = stored.substring(0, stored.length() - 2) + (last == 'A' ? 'B' : 'A') + stored.charAt(stored.length() - 1);
        prefs(context).edit().putString("sdwan_username", tampered).commit();

        // A value that no longer decrypts reads as empty, not as an error.
        assertEquals("", SdwanPrefs.getUsername());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sdwan_vpn_preferences", Context.MODE_PRIVATE);
    }
}
