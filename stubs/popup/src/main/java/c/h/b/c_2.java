// Stand-in for XPopup's XPopup (obfuscated c.h.b.c_2) with its Builder (c_2.b_2): hands back the
// custom popup to show.
package c.h.b;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public final class c_2 {

    private c_2() {
    }

    /**
     * Builder of a popup; the popup itself decides its look.
     */
    public static class b_2 {

        /**
         * The popup view carries its own context, so the builder keeps none.
         */
        public b_2(Context context) {
        }

        /**
         * Uses the given popup view as it is (asCustom); show it with O().
         */
        public BasePopupView s(BasePopupView popup) {
            return popup;
        }
    }
}
