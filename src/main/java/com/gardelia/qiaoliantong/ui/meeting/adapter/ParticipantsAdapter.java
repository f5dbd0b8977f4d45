package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesGroup;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;

/**
 * Lists attendee groups; clicks are handed to the base adapter's itemClickListener.
 */
public class ParticipantsAdapter extends FilterableRecyclerAdapter<MeetingActAttendeesGroup> {
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(parent);
	}

	public class ViewHolder extends BaseViewHolder {
		@BindView(R.id.titleTv)
		TextView titleTv;
		@BindView(R.id.arrowIv)
		ImageView arrowIv;
		int position;

		public ViewHolder(ViewGroup parent) {
			super(R.layout.qlt_adapter_view_participants, parent);
		}

		@Override
		public void initView() {
			ButterKnife.bind(this, itemView);
		}

		@Override
		public void initListener() {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the position stored on bind, because this listener is attached only
					// once per holder.
					itemClickListener.onItemClick(v, position);
				}
			});
		}

		@Override
		public void onBindItem(Object item, int position) {
			bindGroup((MeetingActAttendeesGroup)item, position);
		}

		public void bindGroup(MeetingActAttendeesGroup group, int position) {
			this.position = position;
			titleTv.setText(group.getName());
			// An empty group hides its arrow and disables the row; the row is also disabled while
			// itemClickListener is null, so clicks never reach a missing handler.
			arrowIv.setVisibility(group.getCount() == 0 ? View.GONE : View.VISIBLE);
			itemView.setEnabled(group.getCount() > 0 && itemClickListener != null);
		}
	}
}
