package com.gardelia.qiaoliantong.emoji;

import android.util.SparseIntArray;

import com.gardelia.qiaoliantong.chatui.render.EmoticonData;

import java.util.regex.Pattern;

/**
 * Finds the emoticons of EmoticonData in shown text: one pattern matching any of them, and the
 * picture of each code point.
 */
public class EmojiManager {
    private static final EmojiManager instance = new EmojiManager();

    private final SparseIntArray resIds = new SparseIntArray();
    private final Pattern emojiPattern;

    private EmojiManager() {
        StringBuilder pattern = new StringBuilder();
        int[] codePoints = EmoticonData.getCodePoints();
        for (int i = 0; i < codePoints.length; i++) {
            resIds.put(codePoints[i], EmoticonData.getResourceIds()[i]);
            pattern.append(i == 0 ? "" : "|").append(new String(codePoints, i, 1));
        }
        emojiPattern = Pattern.compile(pattern.toString());
    }

    public static EmojiManager getInstance() {
        return instance;
    }

    public Pattern getEmojiPattern() {
        return emojiPattern;
    }

    /**
     * 0 when the code point has no picture.
     */
    public static int getEmojiResId(int codePoint) {
        return instance.resIds.get(codePoint, 0);
    }
}
