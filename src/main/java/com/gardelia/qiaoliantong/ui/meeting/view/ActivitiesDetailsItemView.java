/*
 * A horizontal row view that inflates its own item layout into itself and uses ButterKnife to bind
 * five children: an icon, a title, a value, an update image and an arrow image.
 */
package com.gardelia.qiaoliantong.ui.meeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;

public class ActivitiesDetailsItemView extends LinearLayout {
    public ActivitiesDetailsItemView(Context context) {
        this(context, null);
    }

    public ActivitiesDetailsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivitiesDetailsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is attached directly to this LinearLayout, so its children become children of
        // this view. ButterKnife.bind has to come after the inflate because the five ids only
        // exist once the layout is attached.
        LayoutInflater.from(getContext()).inflate(R.layout.qlt_activities_details_item_view, this, true);
        ButterKnife.bind(this);
    }

    @BindView(R.id.iconIv)
    ImageView mIconIv;
    @BindView(R.id.titleTv)
    TextView mTitleTv;
    @BindView(R.id.valueTv)
    TextView mValueTv;
    @BindView(R.id.updateIv)
    ImageView mUpdateIv;
    @BindView(R.id.arrowIv)
    ImageView mArrowIv;

}
