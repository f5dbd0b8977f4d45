/*
 * Small string helpers: a check for null or whitespace-only text, and conversion of a code point
 * into a one- or two-char string.
 */
package com.gardelia.qiaoliantong.chatui.util;

public class TextUtil {
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
    public static String codePointToString(int codePoint) {
        return new String(Character.toChars(codePoint));
    }
}
