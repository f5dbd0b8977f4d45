/*
 * Builds a single-text row whose label comes from one styled attribute. The constructor reads the
 * text, recycles the TypedArray, inflates the layout into this view and binds textTv before
 * refreshViews shows the text. setActionText later replaces the shown text without touching the
 * actionText field.
 */
package com.gardelia.qiaoliantong.widget.combination;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.R;

public class ActionTextItemView extends RelativeLayout {

    @BindView(R.id.textTv)
    TextView mActionTv;

    String actionText;

    public ActionTextItemView(Context context) {
        this(context, null);
    }

    public ActionTextItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.ActionTextItemView, defStyleAttr, 0);

        // A missing attribute yields null, which setText shows as empty text.
        actionText = a.getString(0);

        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.common_custome_action_text_item_view, this, true);
        // Must precede refreshViews, since mActionTv stays null until bound.
        ButterKnife.bind(this);

        refreshViews();
    }

    void refreshViews() {
        mActionTv.setText(actionText);
    }

    public void setActionText(String actionText) {
        mActionTv.setText(actionText);
    }
}
