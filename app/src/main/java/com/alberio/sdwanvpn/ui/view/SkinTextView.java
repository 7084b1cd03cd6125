/*
 * Text view of type c0 that remembers a text colour resource id and applies it again in g, after
 * the base g has run.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import j.a.j.a.d_2;
import j.a.q.c0;
import j.a.q.j_2;

public class SkinTextView extends c0 {

    /**
     * Text color resource set by setTextColorResId, reapplied on skin change.
     */
    private int textColorRes;

    public SkinTextView(Context context) {
        super(context);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void g() {
        super.g();
        // Each call to g replaces the stored id with the result of j_2.b, and that result is what
        // the following call receives.
        textColorRes = j_2.b(textColorRes);
        if (textColorRes != 0) {
            setTextColor(d_2.c(getContext(), textColorRes));
        }
    }

    public void setTextColorResId(int resId) {
        // Only colours set through this method are stored; a plain setTextColor call is not
        // tracked and g will not reapply it.
        textColorRes = resId;
        setTextColor(d_2.c(getContext(), resId));
    }
}
