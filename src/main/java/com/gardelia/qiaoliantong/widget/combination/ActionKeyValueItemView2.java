/*
 * Builds a key/value row in a RelativeLayout where the value column starts at a left margin
 * derived from the key's maximum width, with an arrow whose visibility comes from an attribute.
 * The constructor reads the attributes into fields, inflates and binds the children, then
 * refreshViews applies the fields. setKeyMaxWidth repeats the same width-and-margin computation at
 * runtime, so the two must change together. keyMaxWidth is the one field kept in step with the
 * view after construction; the other setters write only to the children.
 */
package com.gardelia.qiaoliantong.widget.combination;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.DensityUtils;

public class ActionKeyValueItemView2 extends RelativeLayout {

    @BindView(R.id.keyTv)
    TextView mKeyTv;
    @BindView(R.id.valueTv)
    TextView mValueTv;
    @BindView(R.id.arrowIv)
    ImageView mArrowIv;

    String keyText;
    boolean keySingleLine;
    int keyMaxLines;
    int keyMaxWidth;
    int keyColor;

    String valueText;
    boolean valueSingleLine;
    int valueMaxLines;
    int valueColor;
    int valueBaseMargin;

    int arrowMode;

    public ActionKeyValueItemView2(Context context) {
        this(context, null);
    }

    public ActionKeyValueItemView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionKeyValueItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.ActionKeyValueItemView2, defStyleAttr, 0);

        keyText = a.getString(5);
        // -1 is both the default and the int value of opaque white; an unset key color keeps
        // the layout color.
        keyColor = a.getColor(1, -1);
        keySingleLine = a.getBoolean(2, true);
        keyMaxLines = a.getInt(3, -1);
        // getDimensionPixelSize yields whole pixels; the -1 default marks "unset" so refreshViews
        // falls back to 80 dp.
        keyMaxWidth = a.getDimensionPixelSize(4, -1);

        valueText = a.getString(10);
        valueSingleLine = a.getBoolean(8, true);
        valueMaxLines = a.getInt(9, -1);
        // Read as a plain integer, not a dimension, and later added directly as pixels to the key
        // width.
        valueBaseMargin = a.getInt(6, -1);
        valueColor = a.getColor(7, -1);

        arrowMode = a.getInt(0, View.VISIBLE);

        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.common_custome_action_key_value_item_view2, this, true);
        ButterKnife.bind(this);

        refreshViews();
    }

    void refreshViews() {
        mKeyTv.setText(keyText);
        mKeyTv.setSingleLine(keySingleLine);
        if (keyMaxLines > 0) {
            mKeyTv.setMaxLines(keyMaxLines);
        }

        if (keyColor != -1) {
            mKeyTv.setTextColor(keyColor);
        }

        if (keyMaxWidth > 0) {
            mKeyTv.setMaxWidth(keyMaxWidth);
        } else {
            // The fallback is stored back into the field so the margin below and any later
            // setKeyMaxWidth call use the effective width.
            keyMaxWidth = DensityUtils.dpToPx(getContext(), 80.0F);
            mKeyTv.setMaxWidth(keyMaxWidth);
        }

        mValueTv.setText(valueText);
        mValueTv.setSingleLine(valueSingleLine);
        if (valueMaxLines > 0) {
            mValueTv.setMaxLines(valueMaxLines);
        }

        // Pushes the value column right by the key's width: with keyMaxWidth 200 and
        // valueBaseMargin 16 the left margin is 216; with no base margin set, its -1 default is
        // still added, giving 199.
        int valueLeftMargin = valueBaseMargin + keyMaxWidth;
        // The cast holds only while valueTv sits directly inside this RelativeLayout in the
        // inflated layout.
        RelativeLayout.LayoutParams valueParams = (LayoutParams) mValueTv.getLayoutParams();
        valueParams.leftMargin = valueLeftMargin;
        mValueTv.setLayoutParams(valueParams);

        if (valueColor != -1) {
            mValueTv.setTextColor(valueColor);
        }

        // Values other than View.INVISIBLE and View.GONE show the arrow.
        mArrowIv.setVisibility(arrowMode == View.INVISIBLE ? View.INVISIBLE : (arrowMode == View.GONE ? View.GONE : View.VISIBLE));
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

    /**
     * Overrides whatever color refreshViews applied; the valueColor field is not updated.
     */
    public void setValueColor (int color) {
        mValueTv.setTextColor(color);
    }

    public void setValueGravity (int gravity) {
        mValueTv.setGravity(gravity);
    }

    /**
     * A non-positive width falls back to the same 80 dp default as refreshViews; the value margin
     * is then recomputed so the value column follows the new key width.
     */
    public void setKeyMaxWidth(int keyMaxWidth) {
        if (keyMaxWidth > 0) {
            this.keyMaxWidth = keyMaxWidth;
        } else {
            this.keyMaxWidth = DensityUtils.dpToPx(getContext(), 80.0F);
        }
        mKeyTv.setMaxWidth(this.keyMaxWidth);

        int valueLeftMargin = valueBaseMargin + this.keyMaxWidth;
        RelativeLayout.LayoutParams valueParams = (LayoutParams) mValueTv.getLayoutParams();
        valueParams.leftMargin = valueLeftMargin;
        mValueTv.setLayoutParams(valueParams);
    }

    public void setArrowVisibility (int arrowVisibility) {
        // Same mapping as refreshViews, e.g. passing 3 shows the arrow.
        mArrowIv.setVisibility(arrowVisibility == View.INVISIBLE ? View.INVISIBLE : (arrowVisibility == View.GONE ? View.GONE : View.VISIBLE));
    }
}
