package com.gardelia.qiaoliantong.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

public class SwipeRefreshHelper {

    /**
     * True while a pull has moved the refresh spinner (its first child) from its start position.
     */
    public static boolean isOffsetChanged(SwipeRefreshLayout layout) {
        View circle = layout.getChildAt(0);
        return circle != null && circle.getTop() != layout.getProgressViewStartOffset();
    }
}
