// Stand-in for MPAndroidChart's XAxis (obfuscated c.e.a.a.e.j_2) and its position (j_2.a_2).
package c.e.a.a.e;

public class j_2 extends a_2 {

    /**
     * Where the x labels go.
     */
    public enum a_2 {
        TOP, BOTTOM
    }

    private a_2 position = a_2.TOP;

    /**
     * Sets where the labels go.
     */
    public void y0(a_2 position) {
        this.position = position;
    }

    public a_2 getPosition() {
        return position;
    }
}
