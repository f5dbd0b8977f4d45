/*
 * Turns text into a SpannableString in which each match of EmojiManager's emoji pattern is drawn
 * as a square image. createEmojiText copies the text, fetches the shared pattern and lets
 * addEmojiSpans attach the ImageSpans. setEmojiText sends a TextView's own text size through that
 * same path. An exception while adding spans is logged, and the copy is still returned with
 * whatever spans were added before it.
 */
package com.gardelia.qiaoliantong.emoji;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.utils.DisplayUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTextUtils {
    /**
     * Matches that start before startSpan are skipped. The code point at the match start picks the
     * drawable, and a resource id of 0 leaves that match as plain text.
     */
    private static void addEmojiSpans(SpannableString s, Pattern pattern, int startSpan, float radius) {
        Matcher matcher = pattern.matcher(s);

        // The converted size is truncated to int and used for both width and height.
        int size = (int) DisplayUtils.toPixelSize(radius);

        while (matcher.find()) {
            String group = matcher.group();

            if (matcher.start() < startSpan) {
                continue;
            }

            int emojiResId = EmojiManager.getEmojiResId(s.toString().codePointAt(matcher.start()));

            if (0 != emojiResId) {
                Drawable drawable = MyApp.instance.getResources().getDrawable(emojiResId);
                drawable.setBounds(0, 0, size, size);

                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

                // The span covers the whole match, so an emoji stored as a surrogate pair spans
                // both chars (start to start + 2).
                int end = matcher.start() + group.length();
                s.setSpan(span, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static SpannableString createEmojiText(float radius, CharSequence s) {
        if(s == null)
            return null;

        SpannableString spannableString = new SpannableString(s.toString());
        Pattern emojiPattern = EmojiManager.getInstance().getEmojiPattern();

        try {
            addEmojiSpans(spannableString, emojiPattern, 0, radius);
        } catch (Exception e) {
            LogUtils.error(e.getMessage(), e);
        }

        return spannableString;
    }

    public static void setEmojiText(TextView textView, CharSequence sequence) {
        // The TextView's text size is passed as the emoji size argument.
        textView.setText(EmojiTextUtils.createEmojiText(textView.getTextSize(), sequence));
    }
}
