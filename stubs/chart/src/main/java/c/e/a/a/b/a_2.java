// Stand-in for MPAndroidChart's ChartAnimator (obfuscated c.e.a.a.b.a_2): the phase the bars are
// drawn with. The app starts no animation, so the phase stays 1 (bars at full height).
package c.e.a.a.b;

public class a_2 {

    private float phaseY = 1f;

    /**
     * Vertical phase, 0 (flat) to 1 (full height).
     */
    public float k() {
        return phaseY;
    }
}
