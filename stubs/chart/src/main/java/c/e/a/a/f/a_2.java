// Stand-in for MPAndroidChart's BarData (obfuscated c.e.a.a.f.a_2): the data sets of a bar chart,
// the bar width, the value text colour, and the x and y bounds of all bars.
package c.e.a.a.f;

import android.graphics.Color;

import c.e.a.a.i.d_2;

import java.util.List;

public class a_2 {

    private final List<c.e.a.a.j.b.a_2> dataSets;
    private float barWidth = 0.85f;
    private int valueTextColor = Color.BLACK;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public a_2(List<c.e.a.a.j.b.a_2> dataSets) {
        this.dataSets = dataSets;
        E();
    }

    /**
     * Number of data sets.
     */
    public int m() {
        return dataSets.size();
    }

    public c.e.a.a.j.b.a_2 k(int index) {
        return dataSets.get(index);
    }

    /**
     * Works the bounds out again after the bars changed.
     */
    public void E() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = 0f;
        yMax = 0f;
        for (c.e.a.a.j.b.a_2 set : dataSets) {
            for (c_2 entry : set.getEntries()) {
                xMin = Math.min(xMin, entry.t());
                xMax = Math.max(xMax, entry.t());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
        }
    }

    /**
     * Colour of the values written on the bars.
     */
    public void M(int color) {
        valueTextColor = color;
    }

    /**
     * Bar width in x units (1 leaves no gap).
     */
    public void T(float width) {
        barWidth = width;
    }

    public float Q() {
        return barWidth;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    /**
     * The bar a highlight points at, or null when there is none at its x.
     */
    public c_2 entryFor(d_2 highlight) {
        if (highlight.getDataSetIndex() >= dataSets.size()) {
            return null;
        }
        for (c_2 entry : dataSets.get(highlight.getDataSetIndex()).getEntries()) {
            if (entry.t() == highlight.h()) {
                return entry;
            }
        }
        return null;
    }
}
