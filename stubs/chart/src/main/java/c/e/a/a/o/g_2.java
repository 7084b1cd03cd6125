// Stand-in for MPAndroidChart's MPPointF (obfuscated c.e.a.a.o.g_2): a point in pixels.
package c.e.a.a.o;

public class g_2 {

    public final float x;
    public final float y;

    public g_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
