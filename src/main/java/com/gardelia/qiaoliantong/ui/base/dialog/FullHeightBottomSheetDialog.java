/*
 * A BottomSheetDialog whose window is sized to the screen height minus the status bar, and whose
 * sheet opens in a state chosen by a theme attribute. The constructor reads that state once, and
 * onCreate sizes and bottom-aligns the window. Each setContentView overload lets the superclass
 * install the view, then applies the state to the behavior of the view's new parent.
 */
package com.gardelia.qiaoliantong.ui.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.gardelia.qiaoliantong.AppResources;

/**
 * 重写BottomSheetDialog 覆盖{@link BottomSheetDialog#setContentView(View)}方法
 * 初始化视图高度
 */

public class FullHeightBottomSheetDialog extends BottomSheetDialog {

    /**
     * Initial sheet state; it stays COLLAPSED unless the theme attribute holds an index from 0 to
     * 2.
     */
    private int state = BottomSheetBehavior.STATE_COLLAPSED;

    /**
     * Order matters: attribute value 0 maps to EXPANDED, 1 to COLLAPSED and 2 to HIDDEN.
     */
    private static final int[] states = new int[]{BottomSheetBehavior.STATE_EXPANDED,
            BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN};

    public FullHeightBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        readStyle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getOwnerActivity() must be non-null here for the window manager lookup. Example: a 1920
        // px screen with a 63 px status bar gives an 1857 px dialog.
        int screenHeight = getScreenHeight(getOwnerActivity());
        int statusBarHeight = getStatusBarHeight(getContext());
        int dialogHeight = screenHeight - statusBarHeight;
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //设置Dialog弹出位置
            dialogWindow.setGravity(Gravity.BOTTOM);
            //设置宽高
            dialogWindow.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dialogHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dialogHeight);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated with a null root so the view itself is returned for applyState; the XML root's
        // layout params are therefore not applied.
        View contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(contentView);
        applyState(contentView);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        applyState(contentView);
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        super.setContentView(contentView, params);
        applyState(contentView);
    }

    private void readStyle() {
        Context context = getContext();
        TypedArray a = context.getTheme().obtainStyledAttributes(
                AppResources.Styleable.FixStatusBarBottomSheetDialog);
        // Reads the first attribute of the styleable, defaulting to 1, which maps to COLLAPSED.
        int idx = a.getInt(0,
                1);
        if (idx >=0 && idx <= 2) {
            state = states[idx];
        }
        a.recycle();
    }

    private void applyState(View contentView) {
        // Only after super.setContentView does the view sit inside the sheet container whose
        // BottomSheetBehavior is looked up here, so this must run after that call.
        ViewParent parent = contentView.getParent();
        View parentView = (View)parent;
        BottomSheetBehavior from = BottomSheetBehavior.from(parentView);
        from.setState(state);
    }

    /**
     * 获取屏幕高度.
     *
     * @param context the context
     * @return 屏幕高度(像素)
     */
    private static int getScreenHeight(Activity context) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(mDisplayMetrics);
        return mDisplayMetrics.heightPixels;
    }

    /**
     * 获得状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform dimension by name. When it is absent the id is 0 and the height
        // counts as 0, so the dialog takes the full screen height.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }
}
