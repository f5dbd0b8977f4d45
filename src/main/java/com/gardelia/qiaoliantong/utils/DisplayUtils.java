package com.gardelia.qiaoliantong.utils;

import android.content.Context;
import android.graphics.Paint;

public class DisplayUtils {

    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Rounds a size in pixels to a whole pixel.
     */
    public static float toPixelSize(float size) {
        return Math.round(size);
    }

    /**
     * Baseline that centres the paint's text vertically between top and bottom.
     */
    public static int getBaselineY(int top, int bottom, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return (top + bottom - fm.bottom - fm.top) / 2;
    }
}
