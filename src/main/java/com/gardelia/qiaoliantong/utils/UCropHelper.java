/*
 * Configures a uCrop request in two separate steps. The first sets a square aspect ratio with a
 * capped output size; the second sets options for JPEG output at quality 90 with the bottom
 * controls hidden.
 */
package com.gardelia.qiaoliantong.utils;

import android.graphics.Bitmap;

import com.yalantis.ucrop.UCrop;

public class UCropHelper {

    /**
     * Square crop, at most 1080 pixels a side.
     */
    public static UCrop applyBasicConfig(UCrop uCrop) {
        return uCrop.withAspectRatio(1, 1).withMaxResultSize(1080, 1080);
    }

    public static UCrop applyAdvancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        // For JPEG the quality runs from 0 to 100.
        options.setCompressionQuality(90);
        options.setHideBottomControls(true);
        return uCrop.withOptions(options);
    }
}
