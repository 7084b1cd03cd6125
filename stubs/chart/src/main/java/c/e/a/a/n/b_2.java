// Stand-in for MPAndroidChart's BarChartRenderer (obfuscated c.e.a.a.n.b_2): draws the stacked bars,
// their values, and the highlight of the touched bar.
package c.e.a.a.n;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

import c.e.a.a.f.c_2;
import c.e.a.a.i.d_2;
import c.e.a.a.o.i_2;
import c.e.a.a.o.l;

import java.util.Locale;

public class b_2 {

    private static final int SHADOW_COLOR = Color.rgb(215, 215, 215);

    /**
     * The chart that is drawn.
     */
    protected final c.e.a.a.j.a.a_2 h;
    /**
     * Gives the phase the bars are drawn with.
     */
    protected final c.e.a.a.b.a_2 b;
    protected final l viewPortHandler;

    private final RectF barRect = new RectF();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public b_2(c.e.a.a.j.a.a_2 chart, c.e.a.a.b.a_2 animator, l viewPortHandler) {
        this.h = chart;
        this.b = animator;
        this.viewPortHandler = viewPortHandler;
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                android.content.res.Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Draws every bar, one rectangle per stack segment in the segment's colour.
     */
    public void drawData(Canvas canvas) {
        c.e.a.a.f.a_2 data = h.getBarData();
        i_2 trans = h.getTransformer();
        float half = data.Q() / 2f;
        for (int s = 0; s < data.m(); s++) {
            c.e.a.a.j.b.a_2 set = data.k(s);
            for (c_2 entry : set.getEntries()) {
                float x = entry.t();
                if (h.isDrawBarShadowEnabled()) {
                    barRect.set(x - half, h.getYChartMax(), x + half, 0f);
                    trans.r(barRect, 1f);
                    barPaint.setColor(SHADOW_COLOR);
                    canvas.drawRect(barRect, barPaint);
                }
                float[] vals = entry.E();
                float bottom = 0f;
                for (int i = 0; vals != null && i < vals.length; i++) {
                    float top = bottom + vals[i];
                    barRect.set(x - half, top, x + half, bottom);
                    trans.r(barRect, b.k());
                    barPaint.setColor(set.getColor(i));
                    canvas.drawRect(barRect, barPaint);
                    bottom = top;
                }
            }
        }
    }

    /**
     * Writes each non-zero segment value in its segment (a one-segment bar with values above bars
     * gets it above the bar), for data sets that draw values.
     */
    public void drawValues(Canvas canvas) {
        c.e.a.a.f.a_2 data = h.getBarData();
        i_2 trans = h.getTransformer();
        valuePaint.setColor(data.getValueTextColor());
        for (int s = 0; s < data.m(); s++) {
            c.e.a.a.j.b.a_2 set = data.k(s);
            if (!set.isDrawValues()) {
                continue;
            }
            for (c_2 entry : set.getEntries()) {
                float[] vals = entry.E();
                float bottom = 0f;
                for (int i = 0; vals != null && i < vals.length; i++) {
                    float top = bottom + vals[i];
                    if (vals[i] != 0f) {
                        float y = vals.length == 1 && h.isDrawValueAboveBarEnabled()
                                ? trans.pixelY(top * b.k()) - valuePaint.descent()
                                : trans.pixelY((top + bottom) / 2f * b.k()) + valuePaint.getTextSize() / 3f;
                        canvas.drawText(String.format(Locale.US, "%.1f", vals[i]), trans.pixelX(entry.t()), y, valuePaint);
                    }
                    bottom = top;
                }
            }
        }
    }

    /**
     * Draws the highlight over the touched bar (the whole stack, or the touched segment) and sets
     * where the marker points.
     */
    public void drawHighlighted(Canvas canvas, d_2 highlight) {
        c.e.a.a.f.a_2 data = h.getBarData();
        c_2 entry = data.entryFor(highlight);
        if (entry == null) {
            return;
        }
        c.e.a.a.j.b.a_2 set = data.k(highlight.getDataSetIndex());
        highlightPaint.setColor(set.getHighlightColor());
        highlightPaint.setAlpha(set.getHighlightAlpha());
        float half = data.Q() / 2f;
        float top = highlight.j();
        float bottom = 0f;
        float[] vals = entry.E();
        if (highlight.getStackIndex() >= 0 && vals != null && highlight.getStackIndex() < vals.length) {
            bottom = top - vals[highlight.getStackIndex()];
        }
        o(entry.t() - half, top, entry.t() + half, bottom, h.getTransformer());
        p(highlight, barRect);
        canvas.drawRect(barRect, highlightPaint);
    }

    /**
     * Sets the highlight rectangle from values, in pixels.
     */
    protected void o(float left, float top, float right, float bottom, i_2 trans) {
        barRect.set(left, top, right, bottom);
        trans.r(barRect, b.k());
    }

    /**
     * The marker points at the top centre of the given pixel rectangle.
     */
    protected void p(d_2 highlight, RectF bar) {
        highlight.setDraw(bar.centerX(), bar.top);
    }
}
