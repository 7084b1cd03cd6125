/*
 * Edit text of type h_2 that reads the cursor drawable attribute during construction and sets the
 * cursor from it in g, after the base g has run.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import j.a.j.a.d_2;
import j.a.q.h_2;
import j.a.q.j_2;

public class SkinEditText extends h_2 {

    /**
     * Cursor drawable resource from android:textCursorDrawable, reapplied on skin change.
     */
    private int cursorDrawableRes;

    public SkinEditText(Context context) {
        this(context, null);
    }

    public SkinEditText(Context context, AttributeSet attrs) {
        // Uses the platform edit text style as the default style attribute.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SkinEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = null;
        // Holds only the cursor attribute, so its value is read at index 0.
        int[] BackgroundAttr = {android.R.attr.textCursorDrawable};
        if (attrs != null) {
            a = context.obtainStyledAttributes(attrs, BackgroundAttr);
        }
        if (a != null) {
            cursorDrawableRes = a.getResourceId(0,
                    0);
            a.recycle();
            // g is called here only when attributes were given.
            g();
        }
    }

    @Override
    public void g() {
        super.g();
        cursorDrawableRes = j_2.b(cursorDrawableRes);
        // setTextCursorDrawable needs API level 29, so on older versions the cursor is not changed
        // here.
        if (cursorDrawableRes != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextCursorDrawable(d_2.g(getContext(), cursorDrawableRes));
        }
    }
}
