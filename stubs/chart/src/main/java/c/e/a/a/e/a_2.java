// Stand-in for MPAndroidChart's AxisBase (obfuscated c.e.a.a.e.a_2): an axis with its label
// formatter, grid lines, axis line and minimum.
package c.e.a.a.e;

import android.graphics.Color;

import java.util.Locale;

public class a_2 extends b_2 {

    /**
     * Turns an axis value into its label.
     */
    public interface ValueFormatter {
        String format(float value, a_2 axis);
    }

    private ValueFormatter formatter;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int axisLineColor = Color.GRAY;
    private boolean customMinimum;
    private float axisMinimum;

    /**
     * Sets the label formatter.
     */
    public void s0(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Whether grid lines are drawn at the labels.
     */
    public void g0(boolean draw) {
        drawGridLines = draw;
    }

    /**
     * Whether the axis line is drawn.
     */
    public void f0(boolean draw) {
        drawAxisLine = draw;
    }

    public void X(int color) {
        axisLineColor = color;
    }

    /**
     * Fixes the lowest value of the axis.
     */
    public void d0(float minimum) {
        customMinimum = true;
        axisMinimum = minimum;
    }

    public boolean isDrawGridLines() {
        return drawGridLines;
    }

    public boolean isDrawAxisLine() {
        return drawAxisLine;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public boolean hasCustomMinimum() {
        return customMinimum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /**
     * The label of a value: from the formatter, else the value with the given decimals.
     */
    public String label(float value, int decimals) {
        if (formatter != null) {
            return formatter.format(value, this);
        }
        return String.format(Locale.US, "%." + decimals + "f", value);
    }
}
