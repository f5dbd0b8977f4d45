package com.gardelia.qiaoliantong.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class AttrUtils {

    /**
     * The string at index, or at fallbackIndex when index is unset.
     */
    public static String getString(TypedArray a, int index, int fallbackIndex) {
        String value = a.getString(index);
        return value != null ? value : a.getString(fallbackIndex);
    }

    public static boolean getBoolean(TypedArray a, int index, int fallbackIndex, boolean defValue) {
        return a.getBoolean(index, a.getBoolean(fallbackIndex, defValue));
    }

    /**
     * attr when the theme defines it, otherwise fallbackAttr.
     */
    public static int getAttrResOrDefault(Context context, int attr, int fallbackAttr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? attr : fallbackAttr;
    }
}
