package com.alberio.sdwanvpn.utils;

import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * Detects repeated clicks on a view within a time interval.
 */
public class ClickUtil {

    private static final long CLICK_INTERVAL_MS = 1000;

    /**
     * Whether the view was clicked again within the default interval
     *
     * @param view the clicked view
     * @param id   tag id that stores the last click time
     * @return is it fast
     */
    public static boolean isFastClick(@NonNull View view, int id) {
        return isFastClickWithInterval(view, id, CLICK_INTERVAL_MS);
    }

    /**
     * Whether the view was clicked again within the given interval
     *
     * @param view         the clicked view
     * @param id           tag id that stores the last click time
     * @param intervalTime Define the click time interval (in milliseconds)
     * @return is it fast
     */
    public static boolean isFastClickWithInterval(@NonNull View view,
                                                  int id,
                                                  @IntRange(from = 0L) long intervalTime) {
        boolean isFastClick = false;
        long currTime = System.currentTimeMillis();
        Long preTime = (Long) view.getTag(id);
        if (preTime == null) {
            view.setTag(id, currTime);
        } else {
            isFastClick = (currTime - preTime) < intervalTime;
            if (!isFastClick) {
                // to keep sync with preTime
                view.setTag(id, currTime);
            }
        }
        return isFastClick;
    }

}
