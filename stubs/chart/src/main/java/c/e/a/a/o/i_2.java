// Stand-in for MPAndroidChart's Transformer (obfuscated c.e.a.a.o.i_2): maps chart values (x, y) to
// pixels of the content rectangle and back.
package c.e.a.a.o;

import android.graphics.RectF;

public class i_2 {

    private final l viewPortHandler;
    private float xMin;
    private float yMin;
    private float scaleX = 1f;
    private float scaleY = 1f;

    public i_2(l viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    /**
     * Sets the value ranges shown across the content rectangle.
     */
    public void prepare(float xMin, float xMax, float yMin, float yMax) {
        RectF content = viewPortHandler.getContentRect();
        this.xMin = xMin;
        this.yMin = yMin;
        scaleX = content.width() / Math.max(xMax - xMin, Float.MIN_VALUE);
        scaleY = content.height() / Math.max(yMax - yMin, Float.MIN_VALUE);
    }

    /**
     * Turns a rectangle in values into pixels, its top and bottom first scaled by phaseY.
     */
    public void r(RectF rect, float phaseY) {
        rect.set(pixelX(rect.left), pixelY(rect.top * phaseY), pixelX(rect.right), pixelY(rect.bottom * phaseY));
    }

    public float pixelX(float x) {
        return viewPortHandler.getContentRect().left + (x - xMin) * scaleX;
    }

    public float pixelY(float y) {
        return viewPortHandler.getContentRect().bottom - (y - yMin) * scaleY;
    }

    public float valueX(float pixelX) {
        return xMin + (pixelX - viewPortHandler.getContentRect().left) / scaleX;
    }

    public float valueY(float pixelY) {
        return yMin + (viewPortHandler.getContentRect().bottom - pixelY) / scaleY;
    }
}
