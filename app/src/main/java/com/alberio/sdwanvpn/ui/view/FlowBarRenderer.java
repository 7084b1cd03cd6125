/*
 * Keeps the transformer from the last o call so that p can rebuild the rectangle it passes up from
 * the entry's own values, ignoring the given bounds; until o has run, p passes the given bounds
 * unchanged.
 */
package com.alberio.sdwanvpn.ui.view;

import android.graphics.RectF;

import c.e.a.a.i.d_2;
import c.e.a.a.n.b_2;
import c.e.a.a.o.l;

public class FlowBarRenderer extends b_2 {
    /**
     * Null until o first runs; p checks it to choose its branch.
     */
    private c.e.a.a.o.i_2 transformer;

    public FlowBarRenderer(c.e.a.a.j.a.a_2 chart, c.e.a.a.b.a_2 animator, l viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Stores trans for p. The top is replaced with h.getYChartMax() and the bottom is extended by
     * 0.2.
     */
    @Override
    protected void o(float left, float top, float right, float bottom, c.e.a.a.o.i_2 trans) {
        transformer = trans;
        super.o(left, h.getYChartMax(), right, bottom + 0.2f, trans);
    }

    @Override
    protected void p(d_2 e, RectF bounds) {
        // fix Y bounds for flow chart
        if(transformer != null) {
            float barWidth = h.getBarData().Q();
            float left = e.h() - barWidth / 2;
            float right = e.h() + barWidth / 2;
            float top = e.j();

            RectF barRect = new RectF();
            // The bottom is fixed at 0, so x 2, width 0.8 and value 5 give (1.6, 5, 2.4, 0).
            barRect.set(left, top, right, 0.0f);
            // Converted in place before super.p receives it.
            transformer.r(barRect, b.k());
            super.p(e, barRect);
        } else {
            super.p(e, bounds);
        }
    }
}
