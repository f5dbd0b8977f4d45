/*
 * A spacer view whose height equals the status bar height on Lollipop and later and is zero on
 * older versions, whatever height the parent offers. The height is read once, when the view is
 * constructed.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.gardelia.qiaoliantong.utils.ActivityUtils;

public class StatusBarHeightView extends View{
    private int statusBarHeight;
    public StatusBarHeightView(Context context) {
        this(context,null);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = ActivityUtils.getStatusBarHeight(getContext());
        } else {
            statusBarHeight = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec as usual, while the EXACTLY spec fixes the height at
        // the value stored in the constructor.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(statusBarHeight, MeasureSpec.EXACTLY));
    }
}
