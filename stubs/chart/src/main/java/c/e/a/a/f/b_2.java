// Stand-in for MPAndroidChart's BarDataSet (obfuscated c.e.a.a.f.b_2): the bars, their stack colours
// and labels, and how they are highlighted.
package c.e.a.a.f;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.List;

public class b_2 implements c.e.a.a.j.b.a_2 {

    private List<c_2> entries;
    private final String label;
    private int[] colors = {0xFF8CEAFF};
    private String[] stackLabels = new String[0];
    private boolean drawValues = true;
    private int highlightColor = 0xFFBBBBBB;
    private int highlightAlpha = 120;

    public b_2(List<c_2> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /**
     * Replaces the bars.
     */
    public void K1(List<c_2> entries) {
        this.entries = entries;
    }

    /**
     * Stack colours from colour resource ids.
     */
    public void A1(int[] colorRes, Context context) {
        int[] resolved = new int[colorRes.length];
        for (int i = 0; i < colorRes.length; i++) {
            resolved[i] = ContextCompat.getColor(context, colorRes[i]);
        }
        colors = resolved;
    }

    /**
     * Names of the stack segments, bottom first.
     */
    public void V1(String[] labels) {
        stackLabels = labels;
    }

    /**
     * Whether each segment's value is written on the bar.
     */
    public void Q0(boolean draw) {
        drawValues = draw;
    }

    public void M1(int color) {
        highlightColor = color;
    }

    /**
     * Alpha of the highlight, 0-255.
     */
    public void U1(int alpha) {
        highlightAlpha = alpha;
    }

    @Override
    public List<c_2> getEntries() {
        return entries;
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    @Override
    public boolean isDrawValues() {
        return drawValues;
    }

    @Override
    public int getHighlightColor() {
        return highlightColor;
    }

    @Override
    public int getHighlightAlpha() {
        return highlightAlpha;
    }
}
