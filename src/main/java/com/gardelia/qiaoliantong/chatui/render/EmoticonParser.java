/*
 * Finds emoticon characters in text and shows them as image spans. A static initializer reads
 * EmoticonData's parallel code-point and resource-id arrays and builds two things: a map from code
 * point to drawable, and one regex that alternates every emoticon character. applyEmoticons runs
 * that regex over a Spannable and attaches an EmoticonSpan for each hit.
 */
package com.gardelia.qiaoliantong.chatui.render;

import android.content.Context;
import android.text.Spannable;
import android.util.SparseIntArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonParser {
    private static final SparseIntArray codeToResource = new SparseIntArray();
    private static final Pattern emoticonPattern;

    static {
        StringBuilder patternString = new StringBuilder();
        patternString.append('(');

        final int length = EmoticonData.getCodePoints().length;
        for (int i = 0; i < length; i++) {
            // The two arrays are read at the same index, so they must match in length and order; a
            // repeated code point keeps the last resource id.
            codeToResource.put(EmoticonData.getCodePoints()[i], EmoticonData.getResourceIds()[i]);

            // Turns one code point into a String, which is two chars for a code point outside the
            // Basic Multilingual Plane.
            String s = new String(new int[]{EmoticonData.getCodePoints()[i]}, 0, 1);
            patternString.append(s);

            if (i != length - 1) {
                patternString.append("|");
            }
        }

        patternString.append(')');

        emoticonPattern = Pattern.compile(patternString.toString(), Pattern.CASE_INSENSITIVE);
    }

    public static int getResourceId(int codePoint) {
        // -1 signals a code point with no mapped drawable.
        return codeToResource.get(codePoint, -1);
    }

    public static void applyEmoticons(Context context, Spannable body, int size, int textAlignment, int lineHeight, int start, boolean removeOldSpans) {
        if (removeOldSpans) {
            return;
        }
        // Removes every existing emoticon span, including those before start, before any new ones
        // are added.
        EmoticonSpan[] oldSpans = body.getSpans(0, body.length(), EmoticonSpan.class);
        for (int i = 0; i < oldSpans.length; i++) {
            body.removeSpan(oldSpans[i]);
        }
        Matcher matcher = emoticonPattern.matcher(body);
        while (matcher.find()) {
            String key = matcher.group();
            // Matches that begin before start are skipped, so only text from start onward gets
            // spans.
            if (matcher.start() < start) {
                continue;
            }
            int resourceId;
            String s = body.toString();
            int codePoint = s.codePointAt(matcher.start());
            resourceId = codeToResource.get(codePoint, 0);
            if (resourceId == 0) {
                continue;
            }
            // The span covers the whole match, so a supplementary-plane emoticon at offset 2 spans
            // 2 to 4. The exclusive flags keep text typed at either edge outside the span.
            int end = matcher.start() + key.length();
            body.setSpan(new EmoticonSpan(context, resourceId, size, textAlignment, lineHeight), matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
