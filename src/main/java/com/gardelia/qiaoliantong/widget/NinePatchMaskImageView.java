/*
 * ImageView that shapes its image with a stretchable nine-patch mask read from a styled attribute.
 * The constructor decodes the mask into a NinePatchDrawable, and a size change stretches it over
 * the whole view with DST_IN blending. Each draw paints the image into a layer and then the mask
 * over it, keeping image pixels only where the mask is opaque.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gardelia.qiaoliantong.AppResources;

public class NinePatchMaskImageView extends ImageView {
    private NinePatchDrawable maskDrawable;

    public NinePatchMaskImageView(Context context) {
        // This constructor skips reading attributes, so a view made this way has no mask and draws
        // plainly.
        super(context, null);
    }

    public NinePatchMaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NinePatchMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.NinePatchMaskImageView);
        if (typedArray != null) {
            loadMask(typedArray.getResourceId(0, 0));
            typedArray.recycle();
        }
    }

    private void loadMask(int maskResId) {
        // A zero id, the default when the attribute is absent, leaves maskDrawable null.
        if (maskResId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), maskResId);
            byte[] chunk = bitmap.getNinePatchChunk();
            maskDrawable = new NinePatchDrawable(getResources(), bitmap, chunk, new Rect(), null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            if (maskDrawable != null) {
                // Bounds are set only here, so the mask covers the view from its first layout on
                // and follows every later resize.
                maskDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                maskDrawable.setBounds(0, 0, w, h);
            }
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // 4: alpha layer save flag
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, 4);
        super.onDraw(canvas);
        if (maskDrawable != null) {
            maskDrawable.draw(canvas);
        }
    }

}
