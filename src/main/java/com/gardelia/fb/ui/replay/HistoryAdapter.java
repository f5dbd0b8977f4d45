/*
 * Lists feedback items with the title and latest reply of each, and opens the reply screen on tap.
 * The holder remembers the position of its last bind and sends it along with the id and title. The
 * calling activity can then pass the returned position and reply to updateReplay, which swaps that
 * item's reply and redraws that one row.
 */
package com.gardelia.fb.ui.replay;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardelia.fb.R;
import com.gardelia.fb.model.Feedback;
import com.gardelia.fb.model.FeedbackItem;
import com.gardelia.fb.ui.activity.ReplayActivity;
import com.gardelia.fb.ui.base.BaseRecyclerAdapter;
import com.gardelia.fb.ui.base.BaseViewHolder;
import com.gardelia.nuts.util.DateUtils;

/**
 * 反馈历史列表:标题与最新一条回复,点击进入回复页(请求码 10002,返回 position 与最新回复)
 */
public class HistoryAdapter extends BaseRecyclerAdapter<FeedbackItem> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(parent);
    }

    public void updateReplay(int position, Feedback replay) {
        // position must be a current index, or getItem throws IndexOutOfBoundsException.
        getItem(position).setReply(replay);
        notifyItemChanged(position);
    }

    private class HistoryHolder extends BaseViewHolder<FeedbackItem> {
        TextView titleText;
        TextView replyText;
        TextView timeText;
        /**
         * Set on every bind, so the click listener, which is attached only once, opens the item
         * the holder shows now.
         */
        int position;

        private HistoryHolder(ViewGroup parent) {
            super(R.layout.gardelia_fb_item_history, parent);
        }

        @Override
        public void findViews() {
            titleText = itemView.findViewById(R.id.gardelia_fb_history_title_tv);
            replyText = itemView.findViewById(R.id.gardelia_fb_history_reply_tv);
            timeText = itemView.findViewById(R.id.gardelia_fb_history_time_tv);
        }

        @Override
        public void setListeners() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read at click time, so the intent carries its current id and
                    // title.
                    FeedbackItem item = getItem(position);
                    Intent intent = new Intent(v.getContext(), ReplayActivity.class);
                    intent.putExtra("fid", item.getId());
                    intent.putExtra("position", position);
                    intent.putExtra("replayTitle", item.getTitle());
                    ((Activity) v.getContext()).startActivityForResult(intent, 10002);
                }
            });
        }

        @Override
        public void bind(FeedbackItem item, int position) {
            this.position = position;
            titleText.setText(item.getTitle());
            // The time shown is the reply's creation time, not the item's.
            replyText.setText(item.getReply().getContent());
            timeText.setText(DateUtils.formatDetailedTime(item.getReply().getCreateTime()));
        }
    }
}
