/*
 * Lists meeting activities in a RecyclerView. Each row holder binds its views through ButterKnife,
 * then fills them from a MeetingAct: cover image, title, start date with weekday, address, and a
 * status tag shown only while enrollment is open. Tapping a row opens the activity's detail screen
 * with its id.
 */
package com.gardelia.qiaoliantong.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingActInfo;
import com.gardelia.qiaoliantong.entity.MeetingActReceiptSetting;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.glide.target.ImageScaleTarget;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.meeting.activity.ActivitiesDetailsActivity;
import com.gardelia.qiaoliantong.utils.DateUtils;

public class ActivitiesAdapter extends FilterableRecyclerAdapter<MeetingAct> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same holder and layout.
        return new ActivitiesHolder(parent);
    }

    public class ActivitiesHolder extends BaseViewHolder {
        @BindView(R.id.ivActivityCover)
        ImageView mIvActivityCover;
        @BindView(R.id.tvActivityTime)
        TextView mTvActivityTime;
        @BindView(R.id.tvActivityAddress)
        TextView mTvActivityAddress;
        @BindView(R.id.tvActivityTitle)
        TextView mTvActivityTitle;
        @BindView(R.id.tvActivityStatus)
        TextView mTvActivityStatus;

        public ActivitiesHolder(ViewGroup viewGroup) {
            super(R.layout.qlt_adapter_view_activities, viewGroup);
        }

        @Override
        public void initView() {
            // The annotated fields stay null until this bind runs, and fillMeeting relies on them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is read when the click happens, not when the listener is created,
                    // so it follows the holder's latest binding.
                    startDetailActivity(itemView.getContext(), position);
                }
            });
        }

        @Override
        public void onBindItem(Object item, int position) {
            // The item is cast, so a non-MeetingAct item throws ClassCastException.
            fillMeeting((MeetingAct)item, position);
        }

        public void fillMeeting(MeetingAct meetingAct, int position) {
            MeetingActInfo meetingActInfo = meetingAct.getInfo();

            // The cover loads center-cropped with no fade-in animation.
            AvatarImageLoader.avatarRequestWithSize(itemView.getContext(), 0)
                    .load(new ImageUrlHelper(meetingActInfo.getCoverURL()))
                    .dontAnimate().centerCrop().into(new ImageScaleTarget(mIvActivityCover, ImageView.ScaleType.CENTER_CROP));
            mTvActivityTitle.setText(buildTitle(meetingAct));
            mTvActivityTime.setText(DateUtils.formatDateWithWeekday(meetingActInfo.getStartTime()));
            mTvActivityAddress.setText(meetingActInfo.getAddress());
            mTvActivityStatus.setVisibility(isReceiptOpen(meetingAct) ? View.VISIBLE : View.GONE);
        }

    }

    private void startDetailActivity(Context context, int position) {
        Intent intent = new Intent(context, ActivitiesDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen receives the activity id under the key actId, taken from the item at
        // the clicked position.
        bundle.putString("actId", getItem(position).getId());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private String buildTitle(MeetingAct meetingAct) {
        MeetingActInfo info = meetingAct.getInfo();
        // Top items wrap the name in the carefully_selected format string; the rest show the bare
        // name.
        if (!meetingAct.getIsTop()) {
            return info.getName();
        } else {
            return MyApp.instance.getString(R.string.carefully_selected, info.getName());
        }
    }

    /**
     * The status shows only when a receipt setting exists, its enter part is enabled and now is at
     * or before the enter end time in milliseconds; e.g. an end time a minute ahead shows it and
     * one a minute past hides it.
     */
    private boolean isReceiptOpen(MeetingAct meetingAct) {
        if (meetingAct == null) {
            return false;
        }
        MeetingActReceiptSetting receiptSetting = meetingAct.getReceiptSetting();
        if (receiptSetting == null) {
            return false;
        }
        if (!receiptSetting.getEnter().getEnabled()) {
            return false;
        }
        long endTime = receiptSetting.getEnter().getEndTime();
        return System.currentTimeMillis() <= endTime;
    }

}
