/*
 * Measuring runs the normal RecyclerView pass first and then replaces only the height with the
 * capped value.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose measured height is capped at maxHeight when maxHeight is positive.
 */

public class LimitHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public LimitHeightRecyclerView(Context context) {
        super(context);
    }

    public LimitHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int width = getMeasuredWidth();

        int newHeight = getMeasuredHeight();
        // Zero, the default, or a negative value means no cap; with maxHeight 600, a measured 900
        // becomes 600 and a measured 400 stays 400.
        if (maxHeight > 0) {
            newHeight = Math.min(maxHeight, newHeight);
        }
        // The cap is applied after the spec has been honored, so it can only lower the height,
        // never raise it.
        setMeasuredDimension(width, newHeight);
    }
}
