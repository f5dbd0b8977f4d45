/*
 * RelativeLayout that records the height offered in each measure pass. After layout, it tells a
 * listener how far the latest offered height falls below a remembered maximum. The first size
 * change sets that maximum. From then on, onMeasure measures at the maximum, so the view keeps its
 * full height while smaller offered heights are still recorded. Whether the first or the last
 * recorded height equals the maximum decides between the top, bottom and middle callbacks.
 */
package com.gardelia.qiaoliantong.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ResizeLayout extends RelativeLayout {
    private static final String TAG = "ResizeLayout";
    private OnResizeListener resizeListener;
    private OnMeasureMaxHeightListener measureMaxHeightListener;
    private int maxHeight = 0;
    /**
     * Holds the heights offered to onMeasure since the last cleared layout. onLayout reads the
     * first and last entries.
     */
    private List<Integer> measuredHeights = new ArrayList<>();

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setOnResizeListener(OnResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    public void setOnMeasureMaxHeightListener(OnMeasureMaxHeightListener measureMaxHeightListener) {
        this.measureMaxHeightListener = measureMaxHeightListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This holds the mode of the height spec, which is also reused when the maximum is
        // applied.
        int widthSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int expectedHeight = 0;
        // UNSPECIFIED records 0, because its size sets no limit.
        switch (widthSpecMode) {
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                expectedHeight = heightSize;
        }

        measuredHeights.add(expectedHeight);

        if (maxHeight != 0) {
            // Once a maximum is known, measurement uses that height in the incoming mode instead
            // of the offered size.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, widthSpecMode));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size change sets the maximum. A reported h of 0 leaves it at 0, so a
        // later change sets it again, and the listener fires each time this happens.
        if (maxHeight == 0) {
            maxHeight = h;
            if (measureMaxHeightListener != null) {
                measureMaxHeightListener.onMeasureMaxHeight(maxHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // At least two measure passes are needed for a comparison. With fewer, the record is
        // dropped.
        if (measuredHeights.size() >= 2) {
            int firstHeight = measuredHeights.get(0);
            int lastHeight = measuredHeights.get(measuredHeights.size() - 1);
            // For example, a maximum of 1800 and a last height of 1100 give a decrement of 700. A
            // last height of 1800 gives 0.
            int decrement = maxHeight - lastHeight;

            if (resizeListener != null) {
                // Recorded heights [1800, 1100] produce onResizeTop(700), [1100, 1800] produce
                // onResizeBottom(0), and [1100, 1200] produce onResizeMiddle(600).
                if (firstHeight == maxHeight) {
                    resizeListener.onResizeTop(decrement);
                } else if (lastHeight == maxHeight) {
                    resizeListener.onResizeBottom(decrement);
                } else {
                    resizeListener.onResizeMiddle(decrement);
                }
                // When no listener is set, the recorded heights are kept. Later layouts then
                // compare against the oldest entry.
                measuredHeights.clear();
            }
        } else {
            measuredHeights.clear();
        }
    }

    /**
     * Each method receives the maximum minus the latest offered height.
     */
    public interface OnResizeListener {
        void onResizeTop(int decrement);

        void onResizeBottom(int decrement);

        void onResizeMiddle(int decrement);
    }

    /**
     * Called with the maximum whenever onSizeChanged sets it.
     */
    public interface OnMeasureMaxHeightListener {
        void onMeasureMaxHeight(int height);
    }
}
