package com.gardelia.qiaoliantong.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    /**
     * Transparent window background, so a dialog shows only its own layout.
     */
    public static Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
