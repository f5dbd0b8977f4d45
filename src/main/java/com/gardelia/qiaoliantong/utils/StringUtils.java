package com.gardelia.qiaoliantong.utils;

import android.text.Html;

import com.gardelia.qiaoliantong.pinyin.PinyinParser;
import com.gardelia.qiaoliantong.pinyin.PinyinToken;

import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static String removeSpaces(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    /**
     * Html text as plain text; null stays null.
     */
    public static String stripHtml(String html) {
        return html == null ? null : Html.fromHtml(html).toString().trim();
    }

    /**
     * Text with html line breaks and tags turned into plain display text.
     */
    public static CharSequence toDisplayText(String s) {
        return s == null ? "" : Html.fromHtml(s.replace("\n", "<br/>"));
    }

    /**
     * Upper-case first letter of the text (of its pinyin for Chinese), or defaultValue when it
     * does not start with a letter.
     */
    public static String getFirstLetter(String s, String defaultValue) {
        if (isBlank(s)) {
            return defaultValue;
        }
        List<PinyinToken> tokens = PinyinParser.parse(s.trim());
        String text = tokens.isEmpty() ? null : tokens.get(0).getText();
        if (isEmpty(text) || !isLetter(text.charAt(0))) {
            return defaultValue;
        }
        return String.valueOf(Character.toUpperCase(text.charAt(0)));
    }
}
