// Stand-in for Android-skin-support's SkinPreference (obfuscated j.a.o.e_2): the name of the
// current skin, kept in SharedPreferences across starts.
package j.a.o;

import android.content.Context;
import android.content.SharedPreferences;

public final class e_2 {

    private static final String FILE_NAME = "skin_preference";
    private static final String KEY_SKIN_NAME = "skin_name";

    private static e_2 instance;

    private final SharedPreferences prefs;

    private e_2(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called once by the skin manager's init.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new e_2(context);
        }
    }

    public static synchronized e_2 b() {
        if (instance == null) {
            throw new IllegalStateException("skin manager not initialised");
        }
        return instance;
    }

    /**
     * Name of the current skin; "" is the app's own.
     */
    public String c() {
        return prefs.getString(KEY_SKIN_NAME, "");
    }

    public void setSkinName(String name) {
        prefs.edit().putString(KEY_SKIN_NAME, name).apply();
    }
}
