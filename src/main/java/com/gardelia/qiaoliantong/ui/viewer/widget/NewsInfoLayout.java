package com.gardelia.qiaoliantong.ui.viewer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caption of a picture news page: the news title above the picture's description.
 */
public class NewsInfoLayout extends LinearLayout {
    private final TextView titleTv;
    private final TextView contentTv;

    public NewsInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleTv = new TextView(context);
        contentTv = new TextView(context);
        addView(titleTv);
        addView(contentTv);
    }

    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }

    public void setContent(CharSequence content) {
        contentTv.setText(content);
    }
}
