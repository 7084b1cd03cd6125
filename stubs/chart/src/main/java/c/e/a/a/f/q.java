// Stand-in for MPAndroidChart's Entry (obfuscated c.e.a.a.f.q): one point of chart data.
package c.e.a.a.f;

public class q {

    private final float x;
    private float y;

    public q(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The x value.
     */
    public float t() {
        return x;
    }

    public float getY() {
        return y;
    }

    protected void setY(float y) {
        this.y = y;
    }
}
