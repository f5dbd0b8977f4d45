/*
 * Builds a key row in a RelativeLayout with a value view whose visibility is configurable and an
 * arrow icon whose visibility, image and size come from attributes. The constructor reads
 * attributes into fields, inflates and binds the children, then refreshViews applies them. No
 * value text is read from attributes, so the value view shows whatever the layout gives it. After
 * construction the public setters write straight to the children and bypass the fields.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.R;

public class ActionKeyValueItemView3 extends RelativeLayout {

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

    int arrowVisibility;
    Drawable arrowDrawable;
    float arrowWidth;
    float arrowHeight;
    int valueVisibility;

    public ActionKeyValueItemView3(Context context) {
        this(context, null);
    }

    public ActionKeyValueItemView3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionKeyValueItemView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The indices passed to the getters below are positions in this styleable array and must
        // follow its ordering.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.ActionKeyValueItemView3, defStyleAttr, 0);

        keyText = a.getString(8);
        keySingleLine = a.getBoolean(5, true);
        keyMaxLines = a.getInt(6, -1);
        // 0x7fffffff marks "no key color"; refreshViews leaves the layout color in place when it
        // sees it.
        keyColor = a.getColor(4, 0x7fffffff);
        arrowVisibility = a.getInt(2, View.VISIBLE);
        arrowDrawable = a.getDrawable(1);
        arrowWidth = a.getDimension(3, 0f);
        arrowHeight = a.getDimension(0, 0f);
        // Any integer is accepted here; refreshViews maps it to a valid visibility.
        valueVisibility = a.getInt(9, View.VISIBLE);

        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.common_custome_action_key_value_item_view3, this, true);
        ButterKnife.bind(this);

        refreshViews();
    }

    void refreshViews() {
        mKeyTv.setText(keyText);
        mKeyTv.setSingleLine(keySingleLine);
        if (keyMaxLines > 0) {
            mKeyTv.setMaxLines(keyMaxLines);
        }
        if (keyColor != 0x7fffffff) {
            mKeyTv.setTextColor(keyColor);
        }

        mArrowIv.setVisibility(arrowVisibility == View.INVISIBLE ? View.INVISIBLE : (arrowVisibility == View.GONE ? View.GONE : View.VISIBLE));
        // Like the arrow, the value view shows for every value except View.INVISIBLE and
        // View.GONE.
        mValueTv.setVisibility(valueVisibility == View.INVISIBLE ? View.INVISIBLE : (valueVisibility == View.GONE ? View.GONE : View.VISIBLE));
        if (arrowDrawable != null) {
            mArrowIv.setImageDrawable(arrowDrawable);
        }

        if (mArrowIv != null) {
            ViewGroup.LayoutParams lpx = mArrowIv.getLayoutParams();
            // A zero default or any non-positive size keeps the layout's dimension; positive pixel
            // values are truncated by the cast.
            if (arrowWidth > 0) {
                lpx.width = (int) arrowWidth;
            }
            if (arrowHeight > 0) {
                lpx.height = (int) arrowHeight;
            }
            mArrowIv.setLayoutParams(lpx);
        }
    }

    public void setKey(CharSequence text) {
        mKeyTv.setText(text);
    }

    public CharSequence getKey() {
        return mKeyTv.getText();
    }

    /**
     * Passes the value straight to setVisibility, without the mapping used in refreshViews.
     */
    public void setValueVisibility (int visibility) {
        mValueTv.setVisibility(visibility);
    }
}
