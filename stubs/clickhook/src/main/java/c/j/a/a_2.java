// Stand-in for an unidentified view-click hook library (obfuscated c.j.a.a_2): hooks the click
// listeners of an activity's views so that a configured listener hears every click first.
package c.j.a;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class a_2 {

    private static final String TAG = "ClickHook";
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 c() {
        return INSTANCE;
    }

    /**
     * Walks the activity's window and hooks the click listener of every view that has one to the
     * config's listener. A config without a listener gives each hooked view its own listener back.
     * Views added later are hooked by the next call.
     */
    public void e(Activity activity, c_2 config) {
        Window window = activity.getWindow();
        if (window != null) {
            hook(window.peekDecorView(), config.getListener());
        }
    }

    private void hook(View view, b_2.a_2 listener) {
        if (view == null) {
            return;
        }
        if (view.hasOnClickListeners()) {
            View.OnClickListener current = getOnClickListener(view);
            if (current instanceof b_2) {
                b_2 wrapper = (b_2) current;
                if (listener == null) {
                    view.setOnClickListener(wrapper.getOriginal());
                } else {
                    wrapper.setListener(listener);
                }
            } else if (current != null && listener != null) {
                view.setOnClickListener(new b_2(current, listener));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i), listener);
            }
        }
    }

    /**
     * The listener set by setOnClickListener, read from View's listener info.
     */
    private static View.OnClickListener getOnClickListener(View view) {
        try {
            Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
            getListenerInfo.setAccessible(true);
            Object info = getListenerInfo.invoke(view);
            if (info == null) {
                return null;
            }
            Field field = info.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            return (View.OnClickListener) field.get(info);
        } catch (ReflectiveOperationException | RuntimeException e) {
            android.util.Log.w(TAG, "cannot read click listener of " + view, e);
            return null;
        }
    }
}
