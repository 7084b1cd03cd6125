// Stand-in for MPAndroidChart's ViewPortHandler (obfuscated c.e.a.a.o.l): the part of the chart
// view, in pixels, that the bars are drawn in (the view less the room for the axis labels).
package c.e.a.a.o;

import android.graphics.RectF;

public class l {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }

    public void setContentRect(float left, float top, float right, float bottom) {
        contentRect.set(left, top, right, bottom);
    }
}
