/*
 * Flattens a MeetingAct's guest areas into one list of MeetingGuestWithType rows and shows them as
 * two kinds of row. setMeetingAct adds a type 1 row for each guest of an area and then one type 2
 * row after that area's guests. getItemViewType maps these types to view types 1 and 2, and
 * onCreateViewHolder builds a guest row with avatar, name and job for view type 1 and a data-free
 * row from its own layout for view type 2.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.GuestAreas;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingGuest;
import com.gardelia.qiaoliantong.entity.MeetingGuestWithType;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;

public class MeetingGuestAdapter extends FilterableRecyclerAdapter<MeetingGuestWithType> {

    private Context context;

    /**
     * The context is kept for the avatar requests made in bindGuest.
     */
    public MeetingGuestAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 1 or 2, so the default branch is reached only if a
        // different view type is passed in.
        switch (viewType) {
            case 1:
                return new MeetingGuestViewHolder(parent);
            case 2:
                return new NotMeetingGuestViewHolder(parent);
            default:
                throw new IllegalArgumentException("not support this view type " + viewType);
        }
    }

    // Type 1 is a guest entry, anything else is the closing row of a guest area
    @Override
    public int getItemViewType(int position) {
        MeetingGuestWithType item = getItem(position);
        if (item.getType() == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    class MeetingGuestViewHolder extends BaseViewHolder {

        ImageView iconView;
        TextView nameView;
        TextView jobView;

        public MeetingGuestViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_meeting_guest, parent);
        }

        @Override
        public void initView() {
            iconView = itemView.findViewById(R.id.iconIv);
            nameView = itemView.findViewById(R.id.nameTv);
            jobView = itemView.findViewById(R.id.jobTv);
        }

        @Override
        public void initListener() {
        }

        @Override
        public void onBindItem(Object item, int position) {
            this.bindGuest((MeetingGuestWithType) item, position);
        }

        /**
         * Name and job come from the wrapped MeetingGuest, and guest_default_icon is set as the
         * placeholder for the avatar request.
         */
        public void bindGuest(MeetingGuestWithType item, final int position) {
            MeetingGuest meetingGuest = item.getMeetingGuest();
            nameView.setText(meetingGuest.getName());
            jobView.setText(meetingGuest.getJob());
            AvatarImageLoader.avatarRequestDefault(context)
                    .load(new ImageUrlHelper(meetingGuest.getIconURL())).placeholder(R.drawable.guest_default_icon)
                    .into(iconView);
            iconView.getLayoutParams();
            // The check runs at every bind, and a new listener replaces any earlier one on a
            // recycled view, capturing this bind's position; if no itemClickListener is set, a
            // listener from an earlier bind stays on the view.
            if (itemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, position);
                    }
                });
            }
        }
    }

    /**
     * Shows only its own layout; it looks up no views and binds nothing from its item.
     */
    class NotMeetingGuestViewHolder extends BaseViewHolder {

        public NotMeetingGuestViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_not_meeting_guest, parent);
        }

        @Override
        public void initView() {
        }

        @Override
        public void initListener() {
        }

        @Override
        public void onBindItem(Object item, int position) {
            this.bindGuest((MeetingGuestWithType) item, position);
        }

        public void bindGuest(MeetingGuestWithType item, final int position) {
        }
    }

    public void setMeetingAct(MeetingAct meetingAct) {
        // A null act leaves the current items in place and sends no change notification.
        if (meetingAct == null) {
            return;
        }
        // items comes from the base adapter; clearing it first makes each call replace the list
        // rather than add to it.
        items.clear();
        GuestAreas[] guestAreases = meetingAct.getGuestAreas();
        // With a null or empty area array the list ends up empty, and the notification below still
        // clears the rows shown.
        if (guestAreases != null && guestAreases.length > 0) {
            for (int i = 0, size = guestAreases.length; i < size; i++) {
                GuestAreas guestAreas = guestAreases[i];
                MeetingGuest[] guests = guestAreas.getGuests();
                // An area with a null guests array adds no rows at all, not even a closing row,
                // while an empty array adds only the closing row.
                if (guests != null) {
                    for (int x = 0; x < guests.length; x++) {
                        MeetingGuest meetingGuest = guests[x];
                        MeetingGuestWithType meetingGuestWithType = new MeetingGuestWithType();
                        meetingGuestWithType.setType(1);
                        meetingGuestWithType.setMeetingGuest(meetingGuest);
                        items.add(meetingGuestWithType);
                    }
                    // For example, areas with 2 and 1 guests give positions 0 and 1 as type 1, 2
                    // as type 2, 3 as type 1 and 4 as type 2.
                    MeetingGuestWithType meetingGuestWithTypeTemp = new MeetingGuestWithType();
                    meetingGuestWithTypeTemp.setType(2);
                    // An empty MeetingGuest is set so the closing row never carries a null guest.
                    meetingGuestWithTypeTemp.setMeetingGuest(new MeetingGuest());
                    items.add(meetingGuestWithTypeTemp);
                }
            }
        }
        notifyDataSetChanged();
    }
}
