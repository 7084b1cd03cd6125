/*
 * Static helpers for screen and view measurement and for hiding the soft keyboard. Each helper
 * reads from the given Context's resources or system services, and none of them shares state.
 */
package com.alberio.sdwanvpn.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtils {
    private static final String TAG = ViewUtils.class.getSimpleName();

    /**
     * 获取navigation bar height
     *
     * @param context 上下文
     * @return int
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen",
                "android");
        // getIdentifier returns 0 when the dimen is absent; unlike getStatusBarHeight, there is no
        // check here, so getDimensionPixelSize then throws Resources.NotFoundException.
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 获取屏幕高度
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Point point = new Point();
        // getRealSize reports the full display size, without subtracting any window decor such as
        // the system bars.
        wm.getDefaultDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return int
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point.x;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no status_bar_height dimen.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 隐藏键盘
     *
     * @param token   输入法编辑框
     * @param context 上下文
     */
    public static void hideSoftInput(IBinder token, Context context) {
        // A null token, such as one from a view not attached to a window, makes this a no-op;
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        if (token != null) {
            final InputMethodManager im = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断当前操作的是不是EditText
     *
     * @param v     View
     * @param event 手势
     * @return 是否点击外部区域
     */
    public static boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            // The bounds come from the view's position in its window plus its size, so left 100
            // and width 200 give right 300; the event's coordinates are compared against these
            // bounds without conversion.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            // The checks below are strict, so a touch exactly on an edge, such as x = 100 or x =
            // 300 in the example above, counts as outside and returns true.
            int right = left + v.getWidth();
            // 点击EditText的事件，忽略它。
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 像素转dp
     *
     * @param context context
     * @param pxVal   px
     * @return dp值
     */
    public static int pxToDp(Context context, final int pxVal) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest value: 100 px at density 3.0 gives
        // 33.33 + 0.5, truncated to 33, and 75 px at density 2.0 gives 37.5 + 0.5 = 38.
        return (int) (pxVal / scale + 0.5f);
    }
}
