/*
 * Sizes an image view to the width it is offered, with a height of three quarters of that width.
 */
package com.gardelia.qiaoliantong.widget.info;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width at 3:4, as the news picture rows show.
 */
public class ProportionImageView extends ImageView {
    private static final float RATIO = 0.75f;

    public ProportionImageView(Context context) {
        super(context);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width mode is not checked, so the offered size is used as is. A width of 400 gives a
        // height of 300, and 401 gives 300 as well, because the cast drops the 0.75.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (width * RATIO), MeasureSpec.EXACTLY));
    }
}
