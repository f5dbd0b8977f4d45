/*
 * Draws one emoticon drawable inline in text, scaled to a given height. getDrawable loads the
 * resource once, keeps its aspect ratio and shifts its bounds so it sits centered in a container
 * of the given height. draw gets the drawable through a weak-reference cache and translates the
 * canvas according to the alignment passed to the superclass.
 */
package com.gardelia.qiaoliantong.chatui.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class EmoticonSpan extends DynamicDrawableSpan {
    private final Context context;
    private final int resourceId;
    private final int size;
    private final int containerHeight;
    /**
     * Strong reference set on the first successful load and reused by later getDrawable calls.
     */
    private Drawable drawable;

    private WeakReference<Drawable> cachedDrawable;

    private int height;
    private int width;

    /**
     * Half of the container height left over after the drawable height; both the bounds and draw
     * use it.
     */
    private int verticalOffset;

    public EmoticonSpan(Context context, int resourceId, int size, int alignment, int containerHeight) {
        super(alignment);
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
        this.height = size;
        this.width = size;
        this.containerHeight = containerHeight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        // By default the drawable's bottom edge sits on the line bottom.
        int transY = bottom - drawable.getBounds().bottom;

        // baseline alignment centers the drawable vertically in the line
        if (mVerticalAlignment == ALIGN_BASELINE) {
            // Centers the drawable in the line. The bounds start verticalOffset down, so that
            // amount is subtracted back. For example, top 0, bottom 60, height 48 and offset 6
            // give transY 0, and the image fills 6 to 54.
            transY = top + (bottom - top) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2 - verticalOffset;
        }

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            // A failed load leaves drawable null, so the next call tries again.
            try {
                drawable = ContextCompat.getDrawable(context, resourceId);
                height = size;
                // Width follows the intrinsic aspect ratio, so size 48 with a 64 by 32 image gives
                // width 96.
                width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                verticalOffset = (containerHeight - height) / 2;
                drawable.setBounds(0, verticalOffset, width, verticalOffset + height);
            } catch (Exception e) {
                // swallow
            }
        }

        return drawable;
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> reference = cachedDrawable;
        Drawable drawable = null;
        // Rebuilds the cache when it was never set or its referent has been cleared.
        if (reference == null || reference.get() == null) {
            drawable = getDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }

        return cachedDrawable.get();
    }
}
