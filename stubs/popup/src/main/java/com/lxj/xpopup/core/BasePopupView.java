// Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core.BasePopupView): a dimmed full-screen
// layer added over the activity's content; O() shows it, v() dismisses it, and a tap on the dimmed
// part or the back key dismisses it too.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    private static final int DIM_COLOR = 0x80000000;

    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(DIM_COLOR);
        setOnClickListener(view -> v());
        setFocusableInTouchMode(true);
        setOnKeyListener((view, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                v();
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
    }

    /**
     * Layout of the popup's content.
     */
    protected abstract int getImplLayoutId();

    /**
     * Adds the content from getImplLayoutId(); runs once, before G().
     */
    protected void T() {
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
    }

    /**
     * Runs once after the content was added, before the popup is first shown.
     */
    protected void G() {
    }

    /**
     * Shows the popup over the content of the activity it belongs to.
     */
    public BasePopupView O() {
        Activity activity = findActivity(getContext());
        if (activity == null || getParent() != null) {
            return this;
        }
        if (!created) {
            created = true;
            T();
            G();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    /**
     * Dismisses the popup.
     */
    public void v() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
