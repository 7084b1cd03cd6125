// Part of the stand-in for Android-skin-support's widgets (j.a.q): the skin helper of the TextView,
// Button and EditText stand-ins; keeps the background and the text and hint colour resource ids and
// sets them again from the current skin.
package j.a.q;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import j.a.j.a.d_2;

class TextColorHelper extends b_2 {

    // obtainStyledAttributes needs the attributes in ascending id order.
    private static final int[] TEXT_ATTRS = {android.R.attr.textColor, android.R.attr.textColorHint};

    private final TextView view;
    private int textColorRes;
    private int hintColorRes;

    /**
     * Reads the ids from the view's attributes and style, and sets them from the skin at once when
     * one is in use.
     */
    TextColorHelper(TextView view, AttributeSet attrs, int defStyleAttr) {
        super(view, attrs, defStyleAttr);
        this.view = view;
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, TEXT_ATTRS, defStyleAttr, 0);
        try {
            textColorRes = a.getResourceId(0, 0);
            hintColorRes = a.getResourceId(1, 0);
        } finally {
            a.recycle();
        }
        if (d_2.hasSkin()) {
            applyTextColors();
        }
    }

    /**
     * Sets the background and the text colours again from the current skin.
     */
    void apply() {
        a();
        applyTextColors();
    }

    private void applyTextColors() {
        textColorRes = j_2.b(textColorRes);
        if (textColorRes != 0) {
            view.setTextColor(d_2.colorStateList(view.getContext(), textColorRes));
        }
        hintColorRes = j_2.b(hintColorRes);
        if (hintColorRes != 0) {
            view.setHintTextColor(d_2.colorStateList(view.getContext(), hintColorRes));
        }
    }
}
