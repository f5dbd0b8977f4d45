/*
 * Records the height the parent offers on each measure pass, and at each layout reports how those
 * heights compare with a reference maximum. onMeasure appends to a list of heights, and the first
 * onSizeChanged fixes the maximum. onLayout compares the first and last entries and then empties
 * the list. Once the maximum is known, onMeasure passes it to RelativeLayout in place of the
 * offered height, keeping the parent's mode.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ResizeLayout extends RelativeLayout {
    private static final String TAG = "ResizeLayout";
    /**
     * Zero means not yet known; while it is zero, the next onSizeChanged replaces it with the
     * view's new height.
     */
    private int maxHeight = 0;
    private OnResizeListener resizeListener;
    private OnMeasureMaxHeightListener measureMaxHeightListener;
    /**
     * Heights offered since the last layout, oldest first; an UNSPECIFIED spec is recorded as 0.
     */
    private List<Integer> measuredHeights = new ArrayList<Integer>();

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context) {
        super(context);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.resizeListener = listener;
    }

    public void setOnMeasureMaxHeightListener(OnMeasureMaxHeightListener listener) {
        this.measureMaxHeightListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            measuredHeights.add(height);
        } else {
            measuredHeights.add(0);
        }

        if (maxHeight != 0) {
            // With an EXACTLY spec this keeps the layout at the full stored height even when the
            // parent offers less.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, mode));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (maxHeight == 0) {
            // Only a size change seen while maxHeight is 0 sets it, so later shrinking does not
            // lower the reference.
            maxHeight = h;
            if (measureMaxHeightListener != null) {
                measureMaxHeightListener.onMaxHeightMeasured(maxHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (measuredHeights.size() >= 2) {
            // Compare the first and last heights measured since the previous layout
            int h1 = measuredHeights.get(0);
            int h2 = measuredHeights.get(measuredHeights.size() - 1);
            // Example: with maxHeight 1200 and list [1200, 700], h1 equals maxHeight, so
            // onNoResize(500) is called; with [700, 1200] it calls onResizeFromEnd(0).
            int resizeHeight = maxHeight - h2;

            if (resizeListener != null) {
                if (h1 == maxHeight) {
                    resizeListener.onNoResize(resizeHeight);
                } else {
                    if (h2 == maxHeight) {
                        resizeListener.onResizeFromEnd(resizeHeight);
                    } else {
                        resizeListener.onResizeOther(resizeHeight);
                    }

                }
                measuredHeights.clear();
            }
        } else {
            // With fewer than two entries nothing is compared, and collecting starts again for the
            // next layout.
            measuredHeights.clear();
        }


    }


    public static interface OnResizeListener {
        public void onNoResize(int height);

        public void onResizeFromEnd(int height);

        public void onResizeOther(int height);
    }

    public static interface OnMeasureMaxHeightListener {
        public void onMaxHeightMeasured(int height);
    }

}
