/*
 * Builds a horizontal row pairing a key label with a SwitchButton. The constructor reads the key's
 * text and line settings, inflates and binds both children, then refreshViews applies them and
 * forces horizontal orientation. The switch's state is not read from attributes; callers set it
 * with setChecked or work on the switch returned by getValueSwitch.
 */
package com.gardelia.qiaoliantong.widget.combination;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.SwitchButton;

public class KeySwitchItemView extends LinearLayout {

    @BindView(R.id.keyTv)
    TextView mKeyTv;
    @BindView(R.id.valueSw)
    SwitchButton mValueSw;

    String keyText;
    boolean keySingleLine;
    int keyMaxLines;

    public KeySwitchItemView(Context context) {
        this(context, null);
    }

    public KeySwitchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeySwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.KeySwitchItemView, defStyleAttr, 0);

        keyText = a.getString(2);
        keySingleLine = a.getBoolean(0, true);
        // -1 means no limit was given; refreshViews applies only positive counts, after
        // setSingleLine.
        keyMaxLines = a.getInt(1, -1);

        a.recycle();

        LayoutInflater.from(getContext()).inflate(R.layout.common_custom_key_switch_item_view, this, true);
        ButterKnife.bind(this);

        refreshViews();
    }

    void refreshViews() {
        mKeyTv.setText(keyText);
        mKeyTv.setSingleLine(keySingleLine);
        if (keyMaxLines > 0) {
            mKeyTv.setMaxLines(keyMaxLines);
        }

        // Runs after the superclass has read attrs, so it overrides any orientation set in XML.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setChecked (boolean isChecked) {
        mValueSw.setChecked(isChecked);
    }

    /**
     * Returns the bound switch itself, so callers can change it directly.
     */
    public SwitchButton getValueSwitch () {
        return mValueSw;
    }

    public void setKeyText (String keyText) {
        mKeyTv.setText(keyText);
    }
}
