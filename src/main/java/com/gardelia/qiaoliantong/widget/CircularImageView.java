/*
 * Draws an image clipped to an oval, with an optional circular border on top. The constructors
 * read the border width and colour from XML. updateMask rebuilds the oval path in maskPath,
 * inherited from MaskedImage, for a given size. onDraw lets the parent draw first and then strokes
 * the border when the width is non-zero.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.gardelia.qiaoliantong.AppResources;

public class CircularImageView extends MaskedImage {

    private static final int DEFAULT_BORDER_COLOR = Color.parseColor("#dcdcdc");

    Paint borderPaint = new Paint();

    private int borderWidth = 0;

    public CircularImageView(Context context) {
        super(context);
        initAttrs(null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    /**
     * Attribute index 1 is the border width in pixels and index 0 its colour. Without attrs the
     * width stays 0, so borderPaint is never set up and no border is drawn.
     */
    private void initAttrs(AttributeSet attrs) {
        int color = 0;
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.CircularImageView);
            borderWidth = a.getDimensionPixelSize(1, 0);
            color = a.getColor(0, DEFAULT_BORDER_COLOR);
            a.recycle();
        }
        if (borderWidth != 0) {
            borderPaint.setAntiAlias(true);
            borderPaint.setShader(null);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(color);
            borderPaint.setStrokeWidth(borderWidth);
        }
    }

    /**
     * 更新蒙板
     */
    @Override
    public void updateMask(int w, int h) {
        if (maskPath == null) {
            maskPath = new Path();
        }
        maskPath.reset();
        // The oval fills the full w by h box, so a non-square size gives an ellipse.
        maskPath.addOval(new RectF(0, 0, w, h), Path.Direction.CW);
        // With the inverse fill type the path covers the area outside the oval rather than inside
        // it.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the width minus half the stroke, because a stroke is centred on the
        // circle. For a width of 100 and a border of 4 the radius is 48, so the stroke spans 46 to
        // 50 and stays inside the view.
        if (borderWidth != 0)
            canvas.drawCircle(getWidth() / 2,
                    getHeight() / 2,
                    (getWidth() / 2) - (borderWidth / 2),
                    borderPaint);
    }

}
