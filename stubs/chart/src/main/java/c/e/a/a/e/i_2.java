// Stand-in for MPAndroidChart's MarkerView (obfuscated c.e.a.a.e.i_2): a layout drawn by the chart
// at the highlighted bar, moved by getOffset() and kept inside the chart.
package c.e.a.a.e;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import c.e.a.a.f.q;
import c.e.a.a.i.d_2;
import c.e.a.a.o.g_2;

import java.lang.ref.WeakReference;

public class i_2 extends RelativeLayout {

    private final g_2 offset = new g_2(0f, 0f);
    private WeakReference<c.e.a.a.d.a_2> chartView;

    public i_2(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Fills the marker for the highlighted entry; subclasses set their texts, then call this,
     * which measures and lays the marker out.
     */
    public void a(q entry, d_2 highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Offset of the marker's top-left corner from the point it marks.
     */
    public g_2 getOffset() {
        return offset;
    }

    /**
     * The chart the marker belongs to; the marker is kept inside it.
     */
    public void setChartView(c.e.a.a.d.a_2 chart) {
        chartView = new WeakReference<>(chart);
    }

    /**
     * Draws the marker for the point (posX, posY) of the chart.
     */
    public void draw(Canvas canvas, float posX, float posY) {
        g_2 off = getOffset();
        float x = posX + off.x;
        float y = posY + off.y;
        c.e.a.a.d.a_2 chart = chartView == null ? null : chartView.get();
        if (chart != null) {
            x = Math.max(0f, Math.min(x, chart.getWidth() - getWidth()));
            y = Math.max(0f, Math.min(y, chart.getHeight() - getHeight()));
        }
        int saved = canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
