/*
 * Display helpers for dp-to-pixel conversion, screen height and the status bar height taken from
 * the system dimension.
 */
package com.gardelia.nuts.util;

import android.content.Context;

/**
 * 显示相关工具
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds half up for positive values: 16 dp at density 2.75 gives 44.5, then 44.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度,取系统的 status_bar_height,没有时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the system has no such resource, so the result is 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
