/*
 * Tab layout of type g_2 that hands itself to a b_2 helper, which the constructor sets up with the
 * attributes and default style. g runs the base g and then the helper's a.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import j.a.k.e.g_2;
import j.a.q.b_2;

public class SkinTabLayout extends g_2 {

    private final b_2 skinHelper;

    public SkinTabLayout(Context context) {
        this(context, null);
    }

    public SkinTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new b_2(this);
        skinHelper.c(attrs, defStyleAttr);
        skinHelper.a();
    }

    @Override
    public void g() {
        super.g();
        // skinHelper is assigned after super returns, so a call to g made during base construction
        // sees null.
        if (skinHelper != null) {
            skinHelper.a();
        }
    }
}
