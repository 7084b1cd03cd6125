/*
 * An AppCompatEditText that keeps the caret at the end of its text and ignores a touch-down that
 * arrives less than 500 ms after the previous one. Each rule sits in an override that also calls
 * the platform behaviour.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 加强 EditText
 *
 */
public class CursorLockEditText extends AppCompatEditText {
    private long lastTouchTime = 0;

    public CursorLockEditText(Context context) {
        super(context);
    }

    public CursorLockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CursorLockEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 禁止选择输入框文本，设置编辑位置在末尾
     *
     * @param selStart 光标开始位置
     * @param selEnd 光标截止位置
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        setSelection(getText().length());
    }

    /**
     * 屏蔽500毫秒内的连续点击
     *
     * @param event 点击事件
     * @return 是否消费该事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            long curTime = System.currentTimeMillis();
            long delta = curTime - lastTouchTime;
            // The time is stored even for a swallowed tap, so a fast burst keeps being blocked:
            // touch-downs at 1000, 1300 and 1900 ms give deltas of 300 (swallowed) and 600 (passed
            // on). Other actions always reach super.
            lastTouchTime = curTime;
            if(delta < 500L) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
