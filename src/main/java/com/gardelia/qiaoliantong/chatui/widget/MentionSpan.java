/*
 * Background span drawn in transparent, so it changes nothing visible while carrying a
 * MentionTarget over a range of text for later lookup.
 */
package com.gardelia.qiaoliantong.chatui.widget;

import android.graphics.Color;
import android.text.style.BackgroundColorSpan;

import com.gardelia.qiaoliantong.chatui.model.MentionTarget;

public class MentionSpan extends BackgroundColorSpan {
    private MentionTarget mention;

    public MentionSpan(MentionTarget mention) {
        super(Color.TRANSPARENT);
        this.mention = mention;
    }

    public MentionTarget getMention() {
        return mention;
    }
}
