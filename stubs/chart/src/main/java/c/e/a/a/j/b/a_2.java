// Stand-in for MPAndroidChart's IBarDataSet (obfuscated c.e.a.a.j.b.a_2): what the chart reads from
// a bar data set.
package c.e.a.a.j.b;

import c.e.a.a.f.c_2;

import java.util.List;

public interface a_2 {

    List<c_2> getEntries();

    /**
     * Colour of stack segment index (the colours repeat).
     */
    int getColor(int index);

    boolean isDrawValues();

    int getHighlightColor();

    int getHighlightAlpha();
}
