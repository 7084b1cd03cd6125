// Stand-in for Android-skin-support's SkinCompatBackgroundHelper (obfuscated j.a.q.b_2): keeps a
// view's background resource id and sets it again from the current skin.
package j.a.q;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import j.a.j.a.d_2;

public class b_2 {

    private static final int[] BACKGROUND_ATTR = {android.R.attr.background};

    private final View view;
    private int backgroundRes;

    public b_2(View view) {
        this.view = view;
    }

    /**
     * Reads the background resource id, and sets it from the skin at once when one is in use.
     */
    public b_2(View view, AttributeSet attrs, int defStyleAttr) {
        this(view);
        c(attrs, defStyleAttr);
        if (d_2.hasSkin()) {
            a();
        }
    }

    /**
     * Reads the background resource id from the view's attributes and style.
     */
    public void c(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, BACKGROUND_ATTR, defStyleAttr, 0);
        try {
            backgroundRes = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Keeps a background set later by resource id, and sets it from the skin when one is in use.
     */
    public void setBackgroundRes(int resId) {
        backgroundRes = resId;
        if (d_2.hasSkin()) {
            a();
        }
    }

    /**
     * Sets the background again from the current skin, keeping the view's padding.
     */
    public void a() {
        backgroundRes = j_2.b(backgroundRes);
        if (backgroundRes == 0) {
            return;
        }
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(d_2.g(view.getContext(), backgroundRes));
        view.setPadding(left, top, right, bottom);
    }
}
