// Stand-in for XPopup's BottomPopupView (com.lxj.xpopup.core.BottomPopupView): a popup whose
// content sits in the container C at the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class BottomPopupView extends BasePopupView {

    /**
     * Container of the content, at the bottom; taps on it do not dismiss the popup.
     */
    protected final FrameLayout C;

    public BottomPopupView(Context context) {
        super(context);
        C = new FrameLayout(context);
        C.setClickable(true);
        addView(C, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    protected void T() {
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), C, true);
    }
}
