/*
 * Fills a three-line popup layout with an hour label and upload and download amounts taken from
 * the entry passed to a(), then hands the same arguments to the superclass. The hour labels and
 * the unit text come from outside through the two setters, and the unit starts empty.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.widget.TextView;

import c.e.a.a.f.c_2;
import c.e.a.a.f.q;
import c.e.a.a.i.d_2;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowMarkerView extends c.e.a.a.e.i_2 {
    private Context context;

    private TextView timeView;
    private TextView upFlowView;
    private TextView downFlowView;
    private c.e.a.a.o.g_2 offset;
    private String unit;


    private List<Integer> xAxisLabels;

    public FlowMarkerView(Context context) {
        super(context, R.layout.flow_mark_view);
        this.context = context;
        this.xAxisLabels = new ArrayList<>();
        this.unit = "";
        initViews();
    }

    private void initViews() {
        timeView = findViewById(R.id.tv_time);
        upFlowView = findViewById(R.id.tv_up_flow);
        downFlowView = findViewById(R.id.tv_down_flow);
    }

    @Override
    public void a(q e, d_2 highlight) {
        c_2 entry = (c_2) e;
        int x = (int) entry.t();
        float[] y = entry.E();
        // The entry's x value, cut to int, indexes xAxisLabels, so the list needs an element for
        // every x the chart reports; a label of 14 shows as 14:00. Index 1 of the value array is
        // shown as upload and index 0 as download, both to two decimals.
        timeView.setText(StringUtils.format("%d:00", xAxisLabels.get(x)));
        upFlowView.setText(StringUtils.format("%s: %.2f %s", context.getString(R.string.upload_flow), y[1], unit));
        downFlowView.setText(StringUtils.format("%s: %.2f %s", context.getString(R.string.download_flow), y[0], unit));

        super.a(e, highlight);
    }

    @Override
    public c.e.a.a.o.g_2 getOffset() {
        // Built once from the size at the first call and reused afterwards: a 120 by 60 view gives
        // (-60, -60).
        if (offset == null) {
            offset = new c.e.a.a.o.g_2(-(getWidth() / 2), -getHeight());
        }

        return offset;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setxAxisList(List<Integer> list) {
        // The caller's elements are copied into the marker's own list, so later changes to the
        // caller's list do not reach it.
        xAxisLabels.clear();
        xAxisLabels.addAll(list);
    }
}
