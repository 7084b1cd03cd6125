// Stand-in for MPAndroidChart's BarEntry (obfuscated c.e.a.a.f.c_2): one stacked bar, its y the sum
// of its stack values.
package c.e.a.a.f;

public class c_2 extends q {

    private float[] vals;

    public c_2(float x, float[] vals) {
        super(x, sum(vals));
        this.vals = vals;
    }

    /**
     * The stack values, bottom first.
     */
    public float[] E() {
        return vals;
    }

    /**
     * Replaces the stack values.
     */
    public void G(float[] vals) {
        this.vals = vals;
        setY(sum(vals));
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) {
            for (float val : vals) {
                sum += val;
            }
        }
        return sum;
    }
}
