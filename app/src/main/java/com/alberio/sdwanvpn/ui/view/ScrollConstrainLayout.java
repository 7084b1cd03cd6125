/*
 * Scrolls its content to keep a view clear of the keyboard and lets the user drag the content
 * within bounds. onStateChanged sets maxScroll through PositionUtils.computePopupY from the target
 * view and state.height, scrolls to a start offset, and resets when the keyboard hides.
 * onTouchEvent moves the content with the finger and damps movement past the bounds; on release,
 * settleScroll snaps it back inside 0 to maxScroll. currentScroll is the committed offset and
 * pendingDelta is the finger travel of the gesture in progress, so mid-gesture the real offset is
 * currentScroll - pendingDelta.
 */
package com.alberio.sdwanvpn.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alberio.sdwanvpn.model.KeyboardState;
import com.alberio.sdwanvpn.utils.PositionUtils;

/**
 * 键盘弹出, 布局滑动适配
 */
public class ScrollConstrainLayout extends ConstraintLayout {

    private static final String TAG = ScrollConstrainLayout.class.getSimpleName();

    private final Context context;

    /**
     * Value that maxScroll goes back to when the keyboard hides or no positive distance can be
     * computed.
     */
    private int defaultScroll = 0;
    private int maxScroll;
    private int currentScroll;
    /**
     * Sum of finger movement in the current gesture, positive downward; cleared in settleScroll.
     */
    private int pendingDelta;
    /**
     * Raw y of the previous down or move event, used to get each move's delta.
     */
    private int lastRawY;

    private KeyboardState headerState;

    public ScrollConstrainLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScrollConstrainLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollConstrainLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setDefaultScrollDistance(int maxMargin) {
        defaultScroll = maxMargin;
        maxScroll = maxMargin;
    }

    /**
     * 松手时若越过边界则回弹到边界, 否则停留在当前位置
     */
    private void settleScroll() {
        boolean edge = false;
        // Example: currentScroll 250, maxScroll 300 and an upward drag of 80 give pendingDelta -80
        // and a target of 330; delta becomes -30, which scrolls back to 300.
        int targetScroll = currentScroll - pendingDelta;
        int delta = pendingDelta;

        if (targetScroll >= maxScroll) {
            edge = true;
            delta = maxScroll - targetScroll;
            currentScroll = maxScroll;
        } else if (targetScroll <= 0) {
            edge = true;
            delta = -targetScroll;
            currentScroll = 0;
        } else {
            // Inside the bounds, the moves have already placed the content, so only the committed
            // offset is updated.
            currentScroll = targetScroll;
        }

        if (edge) {
            scrollBy(0, delta);
        }
        pendingDelta = 0;
    }

    private boolean isAtEdge(int currentScroll, int delta) {
        int target = currentScroll + delta;
        // Reaching exactly 0 or maxScroll also counts as an edge.
        return target >= maxScroll || target <= 0;
    }

    public void dragBy(int delta) {
        // Drags are ignored until onStateChanged has been called at least once.
        if (headerState == null) {
            return;
        }
        int appliedDelta = delta;
        if (maxScroll > 0) {
            appliedDelta = PositionUtils.clampOffset(appliedDelta, currentScroll, maxScroll);
            if (appliedDelta != 0) {
                // currentScroll and the actual scroll change by the same amount, which keeps the
                // two in step.
                currentScroll += appliedDelta;
                scrollBy(0, appliedDelta);
            }
        }
    }

    public void onStateChanged(KeyboardState state, View screenView, View view, int viewMargin) {
        state.toString();
        headerState = state;
        if (state.shown) {
            // if positive scrolled, translate to top before calculate max scroll distance
            if (currentScroll > 0) {
                // Undoing an earlier positive scroll first means the new offset is measured from
                // the unscrolled position.
                scrollBy(0, -currentScroll);
                currentScroll = 0;
            }
            maxScroll = PositionUtils.computePopupY(context, view, state.height);
            if (maxScroll > 0) {
                int topMargin = PositionUtils.computeTopOffsetWithMargin(context, screenView, viewMargin);
                int scroll = Math.min(topMargin, maxScroll);
                // Scrolls to the smaller of the top offset and maxScroll, and records that value
                // as the committed offset.
                scrollBy(0, currentScroll = scroll);
            } else {
                // reset max scroll distance to initial value
                maxScroll = defaultScroll;
            }
        } else if (maxScroll > 0) {
            // Returns the content to the unscrolled position before the bounds are reset.
            scrollBy(0, -currentScroll);
            // reset max scroll distance to initial value
            maxScroll = defaultScroll;
            currentScroll = 0;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // lastRawY comes from the previous down or move event, so this is the movement
                // since then.
                int delta = (int) (event.getRawY() - lastRawY);
                // The edge test uses the offset this move would reach; past an edge only a third
                // of the movement is applied, so 30 pixels become 10.
                if (isAtEdge(currentScroll, -pendingDelta - delta)) {
                    delta /= 3;
                }
                pendingDelta += delta;
                // Negated so that the content follows the finger: a downward move lowers the
                // scroll offset.
                scrollBy(0, -delta);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleScroll();
                // UP and CANCEL return before lastRawY is updated; every event is consumed.
                return true;
            default:
                return true;
        }
        lastRawY = (int)event.getRawY();
        return true;
    }
}
