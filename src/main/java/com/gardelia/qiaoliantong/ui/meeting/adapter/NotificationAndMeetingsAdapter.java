/*
 * Lists meeting notices in a RecyclerView with one row type: each holder shows the notice content
 * and its ct passed through DateUtils.formatDotDateTime, and rows have no click handling.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.MeetingActNotice;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.utils.DateUtils;

public class NotificationAndMeetingsAdapter extends
        FilterableRecyclerAdapter<MeetingActNotice> {
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored; every row uses the same notice layout.
		return new NoticeViewHolder(parent);
	}

	class NoticeViewHolder extends BaseViewHolder {
		@BindView(R.id.dateTv)
		TextView dateTv;
		@BindView(R.id.contentTv)
		TextView contentTv;

		public NoticeViewHolder(ViewGroup parent) {
			super(R.layout.qlt_adapter_view_notification_and_meetings, parent);
		}

		@Override
		public void initView() {
			ButterKnife.bind(this, itemView);
		}

		/**
		 * Left empty, so the rows do not react to clicks.
		 */
		@Override
		public void initListener() {

		}

		@Override
		public void onBindItem(Object item, int position) {
			bindNotice((MeetingActNotice)item, position);
		}

		public void bindNotice(MeetingActNotice notice, int position) {
			contentTv.setText(notice.getContent());

			// Each row shows its own full time; unlike the news list, there is no per-day header
			// grouping here.
			dateTv.setText(DateUtils.formatDotDateTime(notice.getCt()));
		}
	}
}
