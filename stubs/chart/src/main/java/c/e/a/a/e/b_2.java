// Stand-in for MPAndroidChart's ComponentBase (obfuscated c.e.a.a.e.b_2): a chart part that can be
// turned off and has a text colour. The chart's description and legend are such parts; the stand-in
// chart draws neither (the app turns both off).
package c.e.a.a.e;

import android.graphics.Color;

public class b_2 {

    private boolean enabled = true;
    private int textColor = Color.BLACK;

    /**
     * Turns the part on or off.
     */
    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Text colour of the part's labels.
     */
    public void h(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
