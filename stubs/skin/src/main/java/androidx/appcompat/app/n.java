// Stand-in for Android-skin-support's SkinAppCompatDelegateImpl (obfuscated
// androidx.appcompat.app.n, kept in the androidx package to reach AppCompatDelegateImpl): the
// activity's AppCompat delegate whose view factory asks the skin manager's inflaters first, so the
// layouts' TextView, Button, EditText, ImageView, View, LinearLayout, ConstraintLayout, CardView and
// TabLayout are skinnable.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import j.a.f.ViewInflater;

import java.util.Map;
import java.util.WeakHashMap;

public class n extends AppCompatDelegateImpl {

    private static final Map<Activity, n> DELEGATES = new WeakHashMap<>();

    private n(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
    }

    /**
     * The delegate of the activity; the same one on every call until the activity is destroyed.
     */
    public static synchronized AppCompatDelegate a1(Activity activity, AppCompatCallback callback) {
        n delegate = DELEGATES.get(activity);
        if (delegate == null) {
            delegate = new n(activity, callback);
            if (!activity.isDestroyed()) {
                DELEGATES.put(activity, delegate);
            }
        }
        return delegate;
    }

    /**
     * The delegate holds its activity, so the map would keep both: it lets go here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (n.class) {
            DELEGATES.values().remove(this);
        }
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        for (ViewInflater inflater : j.a.d_2.getInflaters()) {
            View view = inflater.createView(context, name, attrs);
            if (view != null) {
                return view;
            }
        }
        return super.createView(parent, name, context, attrs);
    }
}
