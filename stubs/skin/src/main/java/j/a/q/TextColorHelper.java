// Part of the stand-in for Android-skin-support's widgets (j.a.q): keeps a TextView's text and hint
// colour resource ids and sets them again from the current skin.
package j.a.q;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import j.a.j.a.d_2;

public class TextColorHelper {

    // obtainStyledAttributes needs the attributes in ascending id order.
    private static final int[] TEXT_ATTRS = {android.R.attr.textColor, android.R.attr.textColorHint};

    private final TextView view;
    private int textColorRes;
    private int hintColorRes;

    public TextColorHelper(TextView view) {
        this.view = view;
    }

    public void load(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, TEXT_ATTRS, defStyleAttr, 0);
        try {
            textColorRes = a.getResourceId(0, 0);
            hintColorRes = a.getResourceId(1, 0);
        } finally {
            a.recycle();
        }
    }

    public void apply() {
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
