package com.alberio.sdwanvpn.utils;

import android.content.Context;
import android.view.View;

/**
 * 位置偏移工具类
 */
public class PositionUtils {
    private static final String TAG = PositionUtils.class.getSimpleName();

    /**
     * 按父视图上下限对控件偏移进行校正
     *
     * @param motionTouchOffset 移动的偏移量
     * @param viewHeight        控件高度
     * @param parentHeight      父容器高度
     * @return int
     */
    public static int clampOffset(float motionTouchOffset, int viewHeight, int parentHeight) {
        // Truncates toward zero, then clamps to [-viewHeight, parentHeight - viewHeight]. For
        // example, offset 950 with height 100 in a 1000 parent becomes 900.
        int clampedMotionOffset = Float.valueOf(motionTouchOffset).intValue();
        if (clampedMotionOffset + viewHeight >= parentHeight) {
            clampedMotionOffset = parentHeight - viewHeight;
        } else if (clampedMotionOffset + viewHeight <= 0) {
            clampedMotionOffset = -(viewHeight);
        }
        return clampedMotionOffset;
    }

    /**
     * 计算总体弹窗的Y数值
     *
     * @param context       上下文
     * @param popLevelView  PopView
     * @param popupViewHeight PopView Height
     * @return Y
     */
    public static int computePopupY(Context context, View popLevelView,int popupViewHeight) {
        int[] location = new int[]{0, 0};
        popLevelView.getLocationOnScreen(location);
        // This is the distance in pixels from the view's top edge to the bottom of the real
        // screen.
        int navBarHeight = ViewUtils.getScreenHeight(context) - location[1];
        // For example, 300 - 500 + 60 (20 dp at density 3) + 100 = -40.
        return popupViewHeight -
                navBarHeight + DensityUtils.dpToPx(context, 20.0F)
                + popLevelView.getHeight();
    }

    /**
     * 获取view上侧偏移
     *
     * @param context 上下文
     * @param popLevelView    View
     * @return Top Offset
     */
    public static int computeTopOffset(Context context, View popLevelView) {
        return computeTopOffsetWithMargin(context, popLevelView, 20);
    }

    /**
     * 获取view上侧偏移
     *
     * @param context 上下文
     * @param view    View
     * @return Top Offset
     */
    public static int computeTopOffsetWithMargin(Context context, View view, int margin) {
        // The margin is in dp and is converted to pixels. getTop is relative to the parent.
        return view.getTop() - DensityUtils.dpToPx(context, margin);
    }

}
