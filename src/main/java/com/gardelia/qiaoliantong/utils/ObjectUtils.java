package com.gardelia.qiaoliantong.utils;

public class ObjectUtils {

    /**
     * Null-safe equality: two nulls are equal, otherwise a's equals decides.
     */
    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
