/*
 * Lets its content draw under a transparent status bar while still padding for the bottom system
 * inset. On construction, for Lollipop and later, it sets fitsSystemWindows. When the context
 * leads to an Activity, it also switches that window's decor to layout-fullscreen with a fully
 * transparent status bar. Each time insets are dispatched, the optional listener gets all four
 * system-window insets, but only the bottom one is passed on to FrameLayout. The layout is
 * therefore padded at the bottom and not at the top or sides.
 */
package com.gardelia.qiaoliantong.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.gardelia.qiaoliantong.utils.ActivityUtils;

public class FullInsetsFrameLayout extends FrameLayout {
    public void setOnInsetsChangedListener(OnInsetsChangedListener insetsListener) {
        this.insetsListener = insetsListener;
    }

    public interface OnInsetsChangedListener {
        void onInsetsChanged(Rect rect);
    }

    private OnInsetsChangedListener insetsListener;
    public FullInsetsFrameLayout(Context context) {
        super(context);
        setupTransparentStatusBar();
    }

    public FullInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTransparentStatusBar();
    }

    public FullInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTransparentStatusBar();
    }

    private void setupTransparentStatusBar() {
        //开启沉浸模式并透明状态栏
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With this flag set, the inherited inset handling turns the insets passed on in
            // onApplyWindowInsets into padding.
            ViewCompat.setFitsSystemWindows(this, true);
            Activity activity = ActivityUtils.getActivity(getContext());
            if(activity != null){
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                activity.getWindow().setStatusBarColor(Color.parseColor("#00000000"));
            }
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(final WindowInsets insets){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && insets != null) {
            // A new Rect is made for each dispatch; e.g. insets of 0, 63, 0, 126 reach the
            // listener as Rect(0, 63, 0, 126), while the layout gets bottom padding 126 and top
            // padding 0.
            Rect rect = new Rect();
            rect.left   = insets.getSystemWindowInsetLeft();
            rect.top    = insets.getSystemWindowInsetTop();
            rect.right  = insets.getSystemWindowInsetRight();
            rect.bottom = insets.getSystemWindowInsetBottom();

            if (insetsListener != null){
                insetsListener.onInsetsChanged(rect);
            }

            WindowInsets windowInsets = insets.replaceSystemWindowInsets(
                    0,
                    0,
                    0,
                    insets.getSystemWindowInsetBottom()
            );

            return super.onApplyWindowInsets(windowInsets);
        }

        return super.onApplyWindowInsets(insets);
    }
}
