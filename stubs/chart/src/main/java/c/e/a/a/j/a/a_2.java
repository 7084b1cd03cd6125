// Stand-in for MPAndroidChart's BarDataProvider (obfuscated c.e.a.a.j.a.a_2): what a bar renderer
// reads from its chart.
package c.e.a.a.j.a;

public interface a_2 {

    c.e.a.a.f.a_2 getBarData();

    /**
     * Top of the y axis, in values.
     */
    float getYChartMax();

    c.e.a.a.o.i_2 getTransformer();

    boolean isDrawBarShadowEnabled();

    boolean isDrawValueAboveBarEnabled();
}
