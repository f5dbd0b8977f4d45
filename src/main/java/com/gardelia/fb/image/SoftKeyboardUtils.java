/*
 * Detects the soft keyboard opening and closing by listening to global layout changes of an
 * activity's content view. Each listener remembers the tallest root height it has seen as the
 * closed height and compares it with the current visible window frame, treating a drop within the
 * keyboard size range as open. Changes of state are reported through KeyboardCallback. The
 * listener returned on add must be kept and passed back on remove to detach it. The dp-based
 * limits are converted once, when the class is first loaded, through NutsSdk.appContext.
 */
package com.gardelia.fb.image;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.gardelia.nuts.NutsSdk;
import com.gardelia.nuts.util.DeviceUtils;
import com.gardelia.nuts.util.DisplayUtils;

/**
 * 监听软键盘弹出的相关工具
 */
public class SoftKeyboardUtils {

    // soft keyboard min height
    private static int minKeyboardHeight = DisplayUtils.dpToPx(NutsSdk.appContext, 80.0F);
    // soft keyboard max height
    private static int maxKeyboardHeight = DisplayUtils.dpToPx(NutsSdk.appContext, 380.0F);
    // 一个阀值，用于判断是否为键盘
    private static int thresholdHeight = DisplayUtils.dpToPx(NutsSdk.appContext, 1.0F);
    // 状态栏高度
    private static int statusBarHeight = DisplayUtils.getStatusBarHeight(NutsSdk.appContext);

    /**
     * 判断高度是不是键盘的高度
     *
     * @param height 键盘的高度
     */
    public static boolean isKeyboardHeight(int height) {
        // 与状态栏高度相同的不算键盘
        return (height != statusBarHeight && (height > minKeyboardHeight && height < maxKeyboardHeight))
                || (height <= thresholdHeight && height > 0);
    }

    /**
     * 键盘状态回调
     */
    public interface KeyboardCallback {
        /**
         * 改变键盘的状态
         */
        void onKeyboardStateChanged(boolean open);
    }

    /**
     * 添加键盘状态的监听器
     */
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(Activity activity, KeyboardCallback callback) {
        // The content view's tree observer fires on every layout pass, which drives each height
        // check.
        View activityRoot = activity.findViewById(android.R.id.content);
        KeyboardLayoutListener listener = new KeyboardLayoutListener(activity, callback);
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return listener;
    }

    /**
     * 移除键盘的状态的监听器
     */
    public static void removeKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        View activityRoot = activity.findViewById(android.R.id.content);
        // API 16 renamed the removal method; older releases only have
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            activityRoot.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * 监听布局变化，根据可见高度判断键盘状态
     */
    private static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Holds the last reported state, so the callback sees changes only.
         */
        private boolean keyboardShown;
        /**
         * Largest root visible height seen so far, used as the keyboard-closed height; 0 means no
         * baseline yet.
         */
        private int maxVisibleHeight = 0;

        private KeyboardCallback callback;
        private ViewGroup contentView;

        /**
         * initialized latches true once the visible frame height equals the full screen height;
         * until then the status bar height is added to the measured frame.
         */
        private boolean hasTranslucentBar;
        private boolean initialized;
        private int statusBarHeight;
        private int screenHeight;

        private KeyboardLayoutListener(Activity activity, KeyboardCallback callback) {
            this.callback = callback;
            this.contentView = activity.findViewById(android.R.id.content);
            this.hasTranslucentBar = DeviceUtils.isTranslucentStatusBar(activity);
            this.statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
            this.screenHeight = DisplayUtils.getScreenHeight(activity);
        }

        @Override
        public void onGlobalLayout() {
            final View firstChild = contentView.getChildAt(0);
            View rootView = (View) contentView.getParent();
            final Rect r = new Rect();
            int visibleRealHeight;
            if (!hasTranslucentBar) {
                // Without a translucent bar, the frame is measured from the first child, and
                // nothing is checked until that child exists.
                if (firstChild == null) {
                    return;
                }
                firstChild.getWindowVisibleDisplayFrame(r);
                visibleRealHeight = r.bottom - r.top;
            } else {
                rootView.getWindowVisibleDisplayFrame(r);
                visibleRealHeight = r.bottom - r.top;
                if (!initialized) {
                    initialized = visibleRealHeight == screenHeight;
                }
                if (!initialized) {
                    visibleRealHeight += statusBarHeight;
                }
            }
            updateKeyboardState(visibleRealHeight);
        }

        private void updateKeyboardState(int visibleRealHeight) {
            View rootView = (View) contentView.getParent();
            int rootViewVisibleHeight = rootView.getHeight() - rootView.getPaddingTop();

            boolean isKeyboardHeight;
            // The first call only records a baseline height and keeps the current state, so no
            // callback fires.
            if (maxVisibleHeight == 0) {
                isKeyboardHeight = keyboardShown;
            } else {
                // The drop from the baseline counts as a keyboard when it lies strictly between 80
                // dp and 380 dp and differs from the status bar height, or is positive and at most
                // 1 dp; e.g. at density 2 the range is 160 to 760 px, so a 2000 to 1400 px drop of
                // 600 counts as open.
                isKeyboardHeight = isKeyboardHeight(maxVisibleHeight - visibleRealHeight);
            }
            maxVisibleHeight = Math.max(maxVisibleHeight, rootViewVisibleHeight);

            // The callback fires only when the state changes, while keyboardShown is updated on
            // every pass.
            if (keyboardShown != isKeyboardHeight && callback != null) {
                callback.onKeyboardStateChanged(isKeyboardHeight);
            }
            keyboardShown = isKeyboardHeight;
        }
    }
}
