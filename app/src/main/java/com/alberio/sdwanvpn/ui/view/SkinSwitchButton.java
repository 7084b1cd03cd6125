/*
 * SwitchButton that also implements z. During construction it reads thumb and back drawable
 * resources from the SwitchButton styleable, and g sets them on the switch. g does not call a base
 * version, and each drawable is set only when its id is non-zero.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.kyleduo.switchbutton.SwitchButton;

import com.alberio.sdwanvpn.R;

import j.a.q.j_2;
import j.a.q.z;

public class SkinSwitchButton extends SwitchButton implements z {

    private static final String TAG = "SkinSwitchButton";

    private int thumbRes;
    private int backRes;

    public SkinSwitchButton(Context context) {
        this(context, null, 0);
    }

    public SkinSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = null;
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs,
                    R.styleable.SwitchButton);
        }
        if (a != null) {
            // Indices 11 and 2 must match the order of R.styleable.SwitchButton.
            thumbRes = a.getResourceId(11,
                    0);
            backRes = a.getResourceId(2,
                    0);
            a.recycle();
        }
        // Called even without attributes; both ids are then 0 and nothing is set.
        g();
    }

    @Override
    public void g() {
        // As with the back id below, the stored value is replaced by what j_2.b returns before it
        // is used.
        thumbRes = j_2.b(thumbRes);
        if (thumbRes != 0) {
            setThumbDrawable(j.a.j.a.d_2.g(getContext(), thumbRes));
        }
        backRes = j_2.b(backRes);
        if (backRes != 0) {
            setBackDrawable(j.a.j.a.d_2.g(getContext(), backRes));
        }
    }
}
