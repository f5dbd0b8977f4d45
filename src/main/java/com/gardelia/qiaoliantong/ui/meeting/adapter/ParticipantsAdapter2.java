/*
 * Lists meeting attendees as rows with an avatar, the user's name, an optional group name in
 * brackets and a one-line job description. displayMode, set once in the constructor with 2 as the
 * default, decides whether the group name is shown. bindUser builds the job text from the user's
 * first job, or from org and title for users of type 2, and hides the job line when no text
 * results.
 */
package com.gardelia.qiaoliantong.ui.meeting.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.entity.MeetingActAttendeesUser;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.UserJob;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.widget.CircularImageView;

public class ParticipantsAdapter2 extends FilterableRecyclerAdapter<MeetingActAttendeesUser> {

    // 2 hides the group name, 1 shows it next to the user name
    private int displayMode;

    public ParticipantsAdapter2() {
        // Calls the other constructor with 2, so the group name is hidden by default.
        this(2);
    }

    public ParticipantsAdapter2(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every attendee uses the same row holder.
        return new ParticipantViewHolder(parent);
    }

    private class ParticipantViewHolder extends BaseViewHolder {

        CircularImageView iconView;
        TextView nameView;
        TextView groupNameView;
        TextView orgView;
        TextView jobView;

        private ParticipantViewHolder(ViewGroup parent) {
            super(R.layout.qlt_adapter_view_particiants_user, parent);
        }

        @Override
        public void initView() {
            iconView = itemView.findViewById(R.id.iconIv);
            nameView = itemView.findViewById(R.id.nameTv);
            groupNameView = itemView.findViewById(R.id.groupNameTv);
            orgView = itemView.findViewById(R.id.orgTv);
            jobView = itemView.findViewById(R.id.jobTv);
        }

        @Override
        public void initListener() {
            // The listener is attached once but checks itemClickListener on each click, so an adapter
            // set later still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        @Override
        public void onBindItem(Object item, int position) {
            // The cast throws ClassCastException if the item is not a MeetingActAttendeesUser.
            this.bindUser((MeetingActAttendeesUser) item, position);
        }

        public void bindUser(MeetingActAttendeesUser user, int position) {
            User u = user.getUser();
            // The avatar request uses the application instance as its context rather than the row
            // view's context.
            AvatarImageLoader.loadDefaultAvatar(MyApp.instance, iconView, u.getIcon());

            nameView.setText(u.getName());

            // Any mode other than 1 or 2 leaves the group view's visibility and text as the layout
            // or an earlier bind left them.
            if (displayMode == 2) {
                groupNameView.setVisibility(View.GONE);
            } else if (displayMode == 1) {
                // An empty group name hides the view, but the text is still set, for example "()"
                // for an empty name and "(Board)" for the name Board.
                groupNameView.setVisibility(CheckUtils.isEmptyString(user.getGroup().getName()) ? View.GONE : View.VISIBLE);
                groupNameView.setText(String.format("%s%s%s", "(", user.getGroup().getName(), ")"));
            }

            // Starts empty so that missing or partial data leaves nothing to show and the job view
            // gets hidden.
            String jobDescription = "";

            // Users of type 2 carry org and title directly, others through their first job
            if (user.getUser().getTp() != 2) {
                UserJob[] userJobs = user.getUser().getUserJobs();
                if (!CheckUtils.isEmptyArray(userJobs)) {
                    // Only the first job is used, and only when both institution and title are
                    // non-empty; for example "University" and "Professor" give "University
                    // Professor", while a missing title leaves the text empty.
                    if (!StringUtils.isEmpty(userJobs[0].getInstitutions()) && !StringUtils.isEmpty(userJobs[0].getTitle())) {
                        jobDescription = userJobs[0].getInstitutions() + " " + userJobs[0].getTitle();
                    }
                }
            } else {
                // Both org and title must be non-empty, otherwise the description stays empty.
                if (!StringUtils.isEmpty(user.getUser().getOrg()) && !StringUtils.isEmpty(user.getUser().getTitle())) {
                    jobDescription = user.getUser().getOrg() + " " + user.getUser().getTitle();
                }
            }

            // Visibility is set on every bind, so a recycled row never keeps a job line from the
            // previous user.
            if (StringUtils.isBlank(jobDescription)) {
                jobView.setVisibility(View.GONE);
            } else {
                jobView.setVisibility(View.VISIBLE);
                jobView.setText(jobDescription);
            }
        }
    }


}
