/*
 * Abstract ImageView that cuts a subclass-supplied path out of the drawn image. A subclass builds
 * maskPath in updateMask, which runs whenever the view's size changes. Each draw paints the image
 * into a layer and then clears the pixels inside that path.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView{
    protected Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Path  maskPath;

    public MaskedImage(Context context) {
        this(context, null);
    }

    public MaskedImage(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CLEAR makes the path erase rather than paint, leaving transparent holes in the layer.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(w != oldw || h != oldh){
            updateMask(w, h);
        }
    }

    public abstract void updateMask(int w, int h);

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // 4: alpha layer save flag
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0xFF, 4);
        super.onDraw(canvas);
        // With no path set yet, the image draws unmasked.
        if(maskPath != null) {
            canvas.drawPath(maskPath, maskPaint);
        }
    }

}
