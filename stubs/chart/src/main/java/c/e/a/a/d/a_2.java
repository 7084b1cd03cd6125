// Stand-in for MPAndroidChart's BarChart (obfuscated c.e.a.a.d.a_2): a view that draws the stacked
// bars of its data with the x labels of the axis formatter and the y labels of a rounded scale, and
// highlights the touched bar with the marker (a tap on the same bar clears it).
package c.e.a.a.d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import c.e.a.a.e.b_2;
import c.e.a.a.e.i_2;
import c.e.a.a.e.j_2;
import c.e.a.a.e.k;
import c.e.a.a.f.c_2;
import c.e.a.a.i.d_2;
import c.e.a.a.o.l;

/**
 * Each onDraw recomputes the x and y ranges and the content rectangle before preparing the
 * transformer, then draws the background, both y axes, the x axis, the renderer's bars, any
 * highlight, the values and finally the marker. A finger lift maps the touch back to values and
 * picks the bar with the nearest x. That pick becomes the stored highlight until the data is
 * replaced or the same bar is tapped again.
 */
public class a_2 extends View implements c.e.a.a.j.a.a_2 {

    private static final int Y_LABEL_COUNT = 5;
    private static final int GRID_COLOR = Color.rgb(220, 220, 220);
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);

    private final b_2 description = new b_2();
    private final b_2 legend = new b_2();
    private final j_2 xAxis = new j_2();
    private final k axisLeft = new k();
    private final k axisRight = new k();
    private final c.e.a.a.b.a_2 animator = new c.e.a.a.b.a_2();
    private final l viewPortHandler = new l();
    private final c.e.a.a.o.i_2 transformer = new c.e.a.a.o.i_2(viewPortHandler);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float labelPadding;

    private c.e.a.a.n.b_2 renderer;
    private c.e.a.a.f.a_2 data;
    private i_2 marker;
    private d_2 highlight;
    private boolean drawGridBackground;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean highlightFullBar;
    private boolean fitBars;
    private float xChartMin;
    private float xChartMax;
    private float yChartMin;
    private float yChartMax;
    private float yStep;

    public a_2(Context context) {
        this(context, null);
    }

    public a_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public a_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderer = new c.e.a.a.n.b_2(this, animator, viewPortHandler);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        labelPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    public b_2 getDescription() {
        return description;
    }

    public b_2 getLegend() {
        return legend;
    }

    public j_2 getXAxis() {
        return xAxis;
    }

    public k getAxisLeft() {
        return axisLeft;
    }

    public k getAxisRight() {
        return axisRight;
    }

    public c.e.a.a.b.a_2 getAnimator() {
        return animator;
    }

    public l getViewPortHandler() {
        return viewPortHandler;
    }

    @Override
    public c.e.a.a.o.i_2 getTransformer() {
        return transformer;
    }

    public c.e.a.a.f.a_2 getData() {
        return data;
    }

    @Override
    public c.e.a.a.f.a_2 getBarData() {
        return data;
    }

    /**
     * Shows new data; a highlight of the old data is cleared.
     */
    public void setData(c.e.a.a.f.a_2 data) {
        this.data = data;
        highlight = null;
        notifyDataSetChanged();
    }

    /**
     * Call after the data's values changed (and the data's own bounds were worked out again).
     */
    public void notifyDataSetChanged() {
        // This only repaints, unlike the library, which recomputes the axis ranges and offsets
        // here; in this stub calcRanges and calcContentRect rerun on every draw instead.
        invalidate();
    }

    public void setRenderer(c.e.a.a.n.b_2 renderer) {
        this.renderer = renderer;
    }

    public void setMarker(i_2 marker) {
        this.marker = marker;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return drawValueAboveBar;
    }

    /**
     * Whether a touch highlights the whole stack rather than the touched segment.
     */
    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    /**
     * The stand-in chart never zooms, so there is nothing to turn on or off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Whether the x range ends at the outer bars' edges rather than half a unit beyond their
     * centres.
     */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    @Override
    public float getYChartMax() {
        return yChartMax;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        // The description and legend fields are never drawn, whereas the library's chart draws
        // both, so settings made on them show nothing here.
        calcRanges();
        calcContentRect();
        RectF content = viewPortHandler.getContentRect();
        transformer.prepare(xChartMin, xChartMax, yChartMin, yChartMax);
        if (drawGridBackground) {
            linePaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(content, linePaint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);
        renderer.drawData(canvas);
        if (highlight != null) {
            renderer.drawHighlighted(canvas, highlight);
        }
        renderer.drawValues(canvas);
        c_2 entry = highlight == null ? null : data.entryFor(highlight);
        if (marker != null && entry != null) {
            marker.a(entry, highlight);
            marker.draw(canvas, highlight.getDrawX(), highlight.getDrawY());
        }
    }

    /**
     * x range from the bars; y range from the axis minimum (or 0) up to the top bar, rounded up to
     * a whole number of label steps.
     */
    private void calcRanges() {
        // Without fitBars the library keeps the x range at the data's minimum and maximum, but
        // this stub still widens it by half a unit on each side.
        float half = fitBars ? data.Q() / 2f : 0.5f;
        xChartMin = data.getXMin() - half;
        xChartMax = data.getXMax() + half;
        yChartMin = axisLeft.hasCustomMinimum() ? axisLeft.getAxisMinimum() : data.getYMin();
        float range = data.getYMax() - yChartMin;
        if (range <= 0f) {
            range = 1f;
        }
        double raw = range / Y_LABEL_COUNT;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        yStep = (float) (nice * magnitude);
        yChartMax = yChartMin + (float) Math.ceil(range / yStep - 1e-4) * yStep;
    }

    private void calcContentRect() {
        float textHeight = labelPaint.getFontSpacing();
        float left = getPaddingLeft() + labelPadding;
        float right = getWidth() - getPaddingRight() - labelPadding;
        // Half a line more at the top so the highest y label is not cut off.
        float top = getPaddingTop() + labelPadding + textHeight / 2f;
        float bottom = getHeight() - getPaddingBottom() - labelPadding;
        if (axisLeft.isEnabled()) {
            left += widestYLabel(axisLeft) + labelPadding;
        }
        if (axisRight.isEnabled()) {
            right -= widestYLabel(axisRight) + labelPadding;
        }
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == j_2.a_2.BOTTOM) {
                bottom -= textHeight + labelPadding;
            } else {
                top += textHeight + labelPadding;
            }
        }
        viewPortHandler.setContentRect(left, top, right, bottom);
    }

    private int yDecimals() {
        return yStep >= 1f ? 0 : (int) Math.ceil(-Math.log10(yStep));
    }

    private float widestYLabel(k axis) {
        float widest = 0f;
        for (float y = yChartMin; y <= yChartMax + yStep / 2f; y += yStep) {
            widest = Math.max(widest, labelPaint.measureText(axis.label(y, yDecimals())));
        }
        return widest;
    }

    private void drawYAxis(Canvas canvas, k axis, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        labelPaint.setColor(axis.getTextColor());
        labelPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = leftSide ? content.left - labelPadding : content.right + labelPadding;
        for (float y = yChartMin; y <= yChartMax + yStep / 2f; y += yStep) {
            float pixelY = transformer.pixelY(y);
            if (axis.isDrawGridLines()) {
                linePaint.setColor(GRID_COLOR);
                canvas.drawLine(content.left, pixelY, content.right, pixelY, linePaint);
            }
            canvas.drawText(axis.label(y, yDecimals()), labelX, pixelY + labelPaint.getTextSize() / 3f, labelPaint);
        }
        if (axis.isDrawAxisLine()) {
            linePaint.setColor(axis.getAxisLineColor());
            float lineX = leftSide ? content.left : content.right;
            canvas.drawLine(lineX, content.top, lineX, content.bottom, linePaint);
        }
    }

    /**
     * One label per bar position, every n-th when they would not fit side by side.
     */
    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        boolean bottom = xAxis.getPosition() == j_2.a_2.BOTTOM;
        int first = (int) Math.ceil(data.getXMin());
        int last = (int) Math.floor(data.getXMax());
        labelPaint.setColor(xAxis.getTextColor());
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float widest = 0f;
        for (int x = first; x <= last; x++) {
            widest = Math.max(widest, labelPaint.measureText(xAxis.label(x, 0)));
        }
        float unitWidth = transformer.pixelX(1f) - transformer.pixelX(0f);
        int step = Math.max(1, (int) Math.ceil((widest + labelPadding) / Math.max(unitWidth, 1f)));
        float labelY = bottom ? content.bottom + labelPadding - labelPaint.ascent() : content.top - labelPadding;
        for (int x = first; x <= last; x += step) {
            float pixelX = transformer.pixelX(x);
            if (xAxis.isDrawGridLines()) {
                linePaint.setColor(GRID_COLOR);
                canvas.drawLine(pixelX, content.top, pixelX, content.bottom, linePaint);
            }
            canvas.drawText(xAxis.label(x, 0), pixelX, labelY, labelPaint);
        }
        if (xAxis.isDrawAxisLine()) {
            linePaint.setColor(xAxis.getAxisLineColor());
            float lineY = bottom ? content.bottom : content.top;
            canvas.drawLine(content.left, lineY, content.right, lineY, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        // Only the finger lift is handled, with no drag, pinch zoom or fling as in the library,
        // and every event is consumed once data is set.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            d_2 touched = highlightAt(event.getX(), event.getY());
            boolean sameBar = touched != null && highlight != null && touched.h() == highlight.h()
                    && touched.getStackIndex() == highlight.getStackIndex();
            highlight = sameBar ? null : touched;
            performClick();
            invalidate();
        }
        return true;
    }

    /**
     * The bar nearest to the touched x; with full-bar highlighting off, the touched segment of it.
     */
    private d_2 highlightAt(float pixelX, float pixelY) {
        if (!viewPortHandler.getContentRect().contains(pixelX, pixelY)) {
            return null;
        }
        float x = transformer.valueX(pixelX);
        float y = transformer.valueY(pixelY);
        c_2 nearest = null;
        int nearestSet = -1;
        for (int s = 0; s < data.m(); s++) {
            for (c_2 entry : data.k(s).getEntries()) {
                if (nearest == null || Math.abs(entry.t() - x) < Math.abs(nearest.t() - x)) {
                    nearest = entry;
                    nearestSet = s;
                }
            }
        }
        if (nearest == null) {
            return null;
        }
        float[] vals = nearest.E();
        if (!highlightFullBar && vals != null && vals.length > 0) {
            float top = 0f;
            for (int i = 0; i < vals.length; i++) {
                top += vals[i];
                if (y <= top || i == vals.length - 1) {
                    return new d_2(nearest.t(), top, nearestSet, i);
                }
            }
        }
        return new d_2(nearest.t(), nearest.getY(), nearestSet, -1);
    }
}
