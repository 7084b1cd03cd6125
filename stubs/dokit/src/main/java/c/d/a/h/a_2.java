// Stand-in for DiDi DoKit's AbstractKit (obfuscated c.d.a.h.a_2): the base of a debug-panel item. A
// kit host shows getIcon() and getName(), calls a(context) once when the app starts, and on a tap
// calls d(activity) first, then b(context) when d returned false.
package c.d.a.h;

import android.app.Activity;
import android.content.Context;

public abstract class a_2 {

    /**
     * Drawable or mipmap resource id of the item's icon.
     */
    public abstract int getIcon();

    /**
     * String resource id of the item's name.
     */
    public abstract int getName();

    /**
     * Called once when the app starts.
     */
    public abstract void a(Context context);

    /**
     * Called on a tap that d(activity) did not handle.
     */
    public void b(Context context) {
    }

    /**
     * Called first on a tap, with the current activity; true means the tap was handled.
     */
    public boolean d(Activity activity) {
        return false;
    }
}
