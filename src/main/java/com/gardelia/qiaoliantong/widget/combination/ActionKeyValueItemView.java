/*
 * Builds a horizontal key/value row with a trailing arrow icon, configured from XML attributes.
 * The three-argument constructor reads every styled attribute into fields, recycles the
 * TypedArray, inflates the row layout into this view, binds the three children through ButterKnife
 * and only then calls refreshViews, which copies the fields onto the children. Binding must come
 * before refreshViews, since the child fields are null until then. After construction the public
 * setters write straight to the child views and leave the fields unchanged, so the fields keep
 * only the XML values.
 */
package com.gardelia.qiaoliantong.widget.combination;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.R;

public class ActionKeyValueItemView extends LinearLayout {

    @BindView(R.id.keyTv)
    TextView mKeyTv;
    @BindView(R.id.valueTv)
    TextView mValueTv;
    @BindView(R.id.arrowIv)
    ImageView mArrowIv;

    String keyText;
    boolean keySingleLine;
    int keyMaxLines;
    int keyColor;

    String valueText;
    boolean valueSingleLine;
    int valueMaxLines;
    int valueColor;

    int arrowVisibility;
    Drawable arrowDrawable;
    float arrowWidth;
    float arrowHeight;

    public ActionKeyValueItemView(Context context) {
        this(context, null);
    }

    public ActionKeyValueItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionKeyValueItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The numeric indices passed to the getters below are positions in this styleable array
        // and must match its ordering; when attrs is null, as with the one-argument constructor,
        // each getter returns its default.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.ActionKeyValueItemView, defStyleAttr, 0);

        keyText = a.getString(7);
        keySingleLine = a.getBoolean(5, true);
        keyMaxLines = a.getInt(6, -1);
        // 0x7fffffff is the "unset" marker that refreshViews tests for; a color attribute with
        // exactly that value is therefore not applied, and the layout's own color stays.
        keyColor = a.getColor(4, 0x7fffffff);

        valueText = a.getString(11);
        valueSingleLine = a.getBoolean(9, true);
        valueMaxLines = a.getInt(10, -1);
        valueColor = a.getColor(8, 0x7fffffff);

        arrowVisibility = a.getInt(2, View.VISIBLE);
        arrowDrawable = a.getDrawable(1);
        arrowWidth = a.getDimension(3, 0f);
        arrowHeight = a.getDimension(0, 0f);

        // Recycling before inflation is possible because every value has already been copied into
        // fields.
        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.common_custome_action_key_value_item_view, this, true);
        ButterKnife.bind(this);

        refreshViews();
    }

    void refreshViews() {
        mKeyTv.setText(keyText);
        mKeyTv.setSingleLine(keySingleLine);
        // The -1 default fails this test, so the layout's line limit stays unless a positive count
        // was given; running after setSingleLine lets an explicit count take effect last.
        if (keyMaxLines > 0) {
            mKeyTv.setMaxLines(keyMaxLines);
        }
        if (keyColor != 0x7fffffff) {
            mKeyTv.setTextColor(keyColor);
        }

        mValueTv.setText(valueText);
        mValueTv.setSingleLine(valueSingleLine);
        if (valueMaxLines > 0) {
            mValueTv.setMaxLines(valueMaxLines);
        }
        if (valueColor != 0x7fffffff) {
            mValueTv.setTextColor(valueColor);
        }

        // Only View.INVISIBLE and View.GONE pass through; any other integer shows the arrow, e.g.
        // 4 stays invisible while 3 becomes VISIBLE.
        mArrowIv.setVisibility(arrowVisibility == View.INVISIBLE ? View.INVISIBLE : (arrowVisibility == View.GONE ? View.GONE : View.VISIBLE));
        if (arrowDrawable != null) {
            mArrowIv.setImageDrawable(arrowDrawable);
        }

        if (mArrowIv != null) {
            ViewGroup.LayoutParams lpx = mArrowIv.getLayoutParams();
            // Only positive dimensions replace the layout's size; getDimension returns fractional
            // pixels and the cast truncates them, e.g. 24.6 becomes 24.
            if (arrowWidth > 0) {
                lpx.width = (int) arrowWidth;
            }
            if (arrowHeight > 0) {
                lpx.height = (int) arrowHeight;
            }
            mArrowIv.setLayoutParams(lpx);
        }

        // Runs after the superclass has read attrs, so it overrides any orientation set in XML.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setKey(CharSequence text) {
        mKeyTv.setText(text);
    }

    public CharSequence getKey() {
        return mKeyTv.getText();
    }

    public void setValue (CharSequence text) {
        mValueTv.setText(text);
    }

    public CharSequence getValue() {
        return mValueTv.getText();
    }

    public void setArrowIconVisibility(int visibility) {
        mArrowIv.setVisibility(visibility);
    }

    public int getArrowIconVisibility() {
        return mArrowIv.getVisibility();
    }

    public void setKeyTvColor(int color) {
        mKeyTv.setTextColor(color);
    }
}
