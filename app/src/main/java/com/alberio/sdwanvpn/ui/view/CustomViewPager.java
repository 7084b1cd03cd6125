/*
 * Adds a lock to ViewPager that turns off swiping. While locked, both touch hooks return false, so
 * the pager neither takes events from its children nor scrolls on its own touches. The lock starts
 * off and is changed with setLocked or toggleLock.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean locked;

    public CustomViewPager(Context context) {
        super(context);
        locked = false;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        locked = false;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean enable) {
        this.locked = enable;
    }

    /**
     * Flips the current state, so two calls leave it as it was.
     */
    public void toggleLock() {
        setLocked(!isLocked());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!locked) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                // do not intercept when the pager fails to handle the event
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!locked) {
            // When unlocked, touches go to the normal ViewPager drag handling.
            return super.onTouchEvent(event);
        }
        return false;
    }
}
