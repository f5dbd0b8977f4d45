package com.gardelia.qiaoliantong.chatui.render;

import com.gardelia.qiaoliantong.R;

/**
 * The emoticons the app draws as pictures: their code points, the picture of each (same index),
 * and the order the input panel's grid offers them in.
 */
public class EmoticonData {
    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F607, 0x1F608,
            0x1F609, 0x1F60A, 0x1F60B, 0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F, 0x1F610, 0x1F611,
            0x1F612, 0x1F613
    };

    private static final int[] RESOURCE_IDS = {
            R.drawable.emoji_1f600, R.drawable.emoji_1f601, R.drawable.emoji_1f602,
            R.drawable.emoji_1f603, R.drawable.emoji_1f604, R.drawable.emoji_1f605,
            R.drawable.emoji_1f606, R.drawable.emoji_1f607, R.drawable.emoji_1f608,
            R.drawable.emoji_1f609, R.drawable.emoji_1f60a, R.drawable.emoji_1f60b,
            R.drawable.emoji_1f60c, R.drawable.emoji_1f60d, R.drawable.emoji_1f60e,
            R.drawable.emoji_1f60f, R.drawable.emoji_1f610, R.drawable.emoji_1f611,
            R.drawable.emoji_1f612, R.drawable.emoji_1f613
    };

    public static int[] getCodePoints() {
        return CODE_POINTS;
    }

    public static int[] getResourceIds() {
        return RESOURCE_IDS;
    }

    public static int[] getGridCodePoints() {
        return CODE_POINTS;
    }
}
