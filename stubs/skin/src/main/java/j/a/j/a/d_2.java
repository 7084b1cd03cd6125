// Stand-in for Android-skin-support's SkinCompatResources (obfuscated j.a.j.a.d_2): colours and
// drawables by the app's resource id, taken from the loaded skin package when it holds a resource
// of the same name and type, else from the app's own resources.
package j.a.j.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class d_2 {

    private static volatile Resources skinResources;
    private static volatile String skinPackage;

    private d_2() {
    }

    /**
     * Colour for the app's resource id.
     */
    public static int c(Context context, int resId) {
        int skinId = skinId(context, resId);
        if (skinId != 0) {
            return skinResources.getColor(skinId, null);
        }
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Drawable for the app's resource id (a colour id gives a colour drawable).
     */
    public static Drawable g(Context context, int resId) {
        int skinId = skinId(context, resId);
        if (skinId != 0) {
            return skinResources.getDrawable(skinId, null);
        }
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Colour list (selector or plain colour) for the app's resource id.
     */
    public static ColorStateList colorStateList(Context context, int resId) {
        int skinId = skinId(context, resId);
        if (skinId != 0) {
            return skinResources.getColorStateList(skinId, null);
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    /**
     * Uses the given skin package from now on; null goes back to the app's own resources.
     */
    public static void setSkin(Resources resources, String packageName) {
        skinPackage = packageName;
        skinResources = resources;
    }

    public static boolean hasSkin() {
        return skinResources != null;
    }

    private static int skinId(Context context, int resId) {
        Resources skin = skinResources;
        if (skin == null || resId == 0) {
            return 0;
        }
        Resources app = context.getResources();
        try {
            return skin.getIdentifier(app.getResourceEntryName(resId),
                    app.getResourceTypeName(resId), skinPackage);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }
}
