/*
 * EditText that re-runs emoticon rendering over its entire text after every change. The emoticon
 * size comes from attribute index 1, defaulting to the current text size, and the mode from index
 * 0, defaulting to 1. The text size captured at construction is passed along with both on each
 * render.
 */
package com.gardelia.qiaoliantong.chatui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.chatui.render.EmoticonParser;

public class EmoticonEditText extends EditText {
    private int emoticonSize;
    private int emoticonMode;
    private int originalTextSize;

    /**
     * Instantiates a new EmoticonEditText.
     */
    public EmoticonEditText(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new EmoticonEditText.
     */
    public EmoticonEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new EmoticonEditText.
     */
    public EmoticonEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Indices 0 and 1 below depend on the attribute order in
        // AppResources.Styleable.EmoticonEditText.
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.EmoticonEditText);
        this.emoticonSize = (int) ta.getDimension(1, this.getTextSize());
        this.emoticonMode = ta.getInt(0, 1);
        // Recycling must come after all reads, because the TypedArray cannot be used afterwards.
        ta.recycle();
        this.originalTextSize = (int) this.getTextSize();
        // Setting the current text again fires onTextChanged, so any initial text is rendered now
        // that size and mode hold their loaded values.
        this.setText(this.getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The live editable from getText() is passed rather than the text argument, starting at
        // offset 0. Every change therefore reprocesses the whole content.
        EmoticonParser.applyEmoticons(getContext(), getText(), this.emoticonSize, this.emoticonMode, this.originalTextSize, 0, false);
    }
}
