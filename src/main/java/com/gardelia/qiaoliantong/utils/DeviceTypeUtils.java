/*
 * Three checks read different window state: the decor view's layout-fullscreen flag, the
 * translucent-status window flag, and a transparent status bar colour.
 */
package com.gardelia.qiaoliantong.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Whether an activity's content is drawn under the status bar.
 */
public class DeviceTypeUtils {

    public static boolean isImmersiveDevice(Activity activity) {
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    public static boolean isTranslucentDevice(Activity activity) {
        // Below API 19 the check short-circuits to false before the flag is read.
        return Build.VERSION.SDK_INT >= 19
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public static boolean isTransparentDevice(Activity activity) {
        // getStatusBarColor exists only from API 21, so older devices return false here.
        return Build.VERSION.SDK_INT >= 21 && activity.getWindow().getStatusBarColor() == Color.TRANSPARENT;
    }
}
