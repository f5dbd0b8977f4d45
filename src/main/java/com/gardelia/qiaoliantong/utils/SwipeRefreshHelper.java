package com.gardelia.qiaoliantong.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

public class SwipeRefreshHelper {

    /**
     * True while a pull has moved the refresh spinner (its image child) from its start position.
     */
    public static boolean isOffsetChanged(SwipeRefreshLayout layout) {
        View circle = null;
        for (int i = 0; i < layout.getChildCount() && circle == null; i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                circle = layout.getChildAt(i);
            }
        }
        return circle != null && circle.getTop() != layout.getProgressViewStartOffset();
    }
}
