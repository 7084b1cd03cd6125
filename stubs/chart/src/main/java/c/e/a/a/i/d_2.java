// Stand-in for MPAndroidChart's Highlight (obfuscated c.e.a.a.i.d_2): the touched bar (its x, the y
// of the highlighted top, data set and stack index; -1 for the whole bar) and where the marker goes.
package c.e.a.a.i;

public class d_2 {

    private final float x;
    private final float y;
    private final int dataSetIndex;
    private final int stackIndex;
    private float drawX;
    private float drawY;

    public d_2(float x, float y, int dataSetIndex, int stackIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
        this.stackIndex = stackIndex;
    }

    /**
     * The x value.
     */
    public float h() {
        return x;
    }

    /**
     * The y value of the highlighted top.
     */
    public float j() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    /**
     * Pixel position the marker points at.
     */
    public void setDraw(float x, float y) {
        drawX = x;
        drawY = y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }
}
