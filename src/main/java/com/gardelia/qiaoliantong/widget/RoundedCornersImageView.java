/*
 * Image view whose mask path is a rounded rectangle covering the whole view. The corner radius
 * comes from the RoundedCornersImageView style attributes or from setCornerRadius. updateMask
 * rebuilds the path for a given width and height, reusing the inherited maskPath object when one
 * exists.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.gardelia.qiaoliantong.R;

public class RoundedCornersImageView extends MaskedImage {
    /**
     * Radius in pixels, kept non-negative by setCornerRadius.
     */
    private int cornerRadius = 0;

    public RoundedCornersImageView(Context context) {
        super(context, null);
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornersImageView);
        cornerRadius = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void updateMask(int w, int h) {
        if (maskPath == null) {
            maskPath = new Path();
        }
        // Reset first so that a resize replaces the old rectangle instead of adding a second one.
        maskPath.reset();
        maskPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);

        // Inverse winding makes the path cover everything outside the rounded rectangle, that is,
        // the corner areas.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    /**
     * Only stores the radius; the path changes the next time updateMask runs.
     */
    public void setCornerRadius(int radius) {
        if (radius < 0) {
            cornerRadius = 0;
        } else {
            cornerRadius = radius;
        }
    }
}
