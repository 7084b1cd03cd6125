/*
 * Chart view of type a_2 that also implements z and hands itself to a b_2 helper. The constructor
 * passes the attributes and default style to the helper's c and then calls a; g calls a again.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import c.e.a.a.d.a_2;

import j.a.q.b_2;
import j.a.q.z;

public class SkinBarChart extends a_2 implements z {

    private final b_2 skinHelper;

    public SkinBarChart(Context context) {
        this(context, null);
    }

    public SkinBarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new b_2(this);
        skinHelper.c(attrs, defStyleAttr);
        skinHelper.a();
    }

    @Override
    public void g() {
        // skinHelper is assigned only after super returns, so a call to g before that sees null
        // and is skipped.
        if (skinHelper != null) {
            skinHelper.a();
        }
    }
}
