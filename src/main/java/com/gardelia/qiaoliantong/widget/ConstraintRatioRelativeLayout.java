/*
 * A RelativeLayout that forces a fixed aspect ratio. It takes one side from its parent's measure
 * spec and derives the other side by multiplying it by ratio. Both sizes are then passed down as
 * exact specs, so the children are laid out within that box.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gardelia.qiaoliantong.AppResources;

/**
 * Relative Layout同时满足宽高比
 */


public class ConstraintRatioRelativeLayout extends RelativeLayout {
    private float ratio;
    private int mode;//0:constraint height,1:constraint width

    public ConstraintRatioRelativeLayout(Context context) {
        this(context, null);
    }

    public ConstraintRatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.ConstraintRatioRelativeLayout);
        readAttrs(array);
    }

    /**
     * Index 0 is the ratio, default 1, and index 1 is the mode, default 0.
     */
    private void readAttrs(TypedArray array) {
        if (array != null) {
            mode = array.getInt(1, 0);
            ratio = array.getFloat(0, 1);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        if (mode == 0) {
            //measure first
            width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: an offered width of 300 with a ratio of 0.5 gives a height of 150.
            height = (int) (width * ratio);
        } else {
            // Reads the size from heightMeasureSpec in this mode, so the height follows the
            // offered height.
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = (int) (height * ratio);
        }
        // Both specs are EXACTLY, so the parent's mode for either side is ignored.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
