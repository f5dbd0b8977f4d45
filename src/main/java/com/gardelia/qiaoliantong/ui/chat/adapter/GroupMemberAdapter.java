/*
 * Feeds a grid of group members, followed by an add tile and, when actions are shown, a delete
 * tile. Positions below the member count map to users, the next position is the add tile, and the
 * one after that is the delete tile. In select mode 1, each member except the current user shows a
 * delete badge, and a click on it reports the position to the registered listener. The square tile
 * size is computed once from the screen width in the constructor.
 */
package com.gardelia.qiaoliantong.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.utils.ViewFinder;
import com.gardelia.qiaoliantong.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    private List<User> members = new ArrayList<>();
    private Context context;
    /**
     * Only the value 1 is checked; it turns on the per-member delete badges.
     */
    private int selectMode;
    /**
     * Current user's id, read once at construction; that member never gets a delete badge.
     */
    private int meUid;
    private boolean showActions;
    private int itemSize;

    public interface OnDeleteListener {
        public void onDelete(int position);
    }
    private OnDeleteListener deleteListener;

    public void setDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public GroupMemberAdapter(Context context, boolean showActions) {
        this.context = context;
        meUid = Db4oManager.getSession().userManager.getMeUid();
        this.showActions = showActions;
        // Screen width minus 110dp and 27px, split over four columns. For example, a 1080px screen
        // at 3x density gives (1080 - 330 - 27) / 4 = 180px per tile, and integer division drops
        // the remainder.
        this.itemSize = (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 55 * 2) - 27) / 4;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public int getMemberCount() {
        return members.size();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it skip
     * notifyDataSetChanged.
     */
    public List<User> getMembers() {
        return members;
    }

    public void removeMemberById(int uid) {
        User user = null;

        for(User _user : members) {
            if(_user.getId() == uid) {
                user = _user;
                break;
            }
        }

        // If no member has the id, user stays null and remove(null) leaves the list unchanged
        // unless it holds a null; the view is refreshed either way.
        members.remove(user);
        notifyDataSetChanged();
    }

    public void setMembers(List<User> users) {
        // Copies the elements into the adapter's own list; a null argument just empties it.
        members.clear();
        if (users != null) {
            for (User user : users) {
                members.add(user);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // extra items: add member, plus delete member when actions are shown
        return showActions ? members.size() + 2 : members.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position < members.size()) {
            return members.get(position);
        } else {
            // Extra tiles return their position boxed as an Integer instead of a User.
            return position;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;

        if (convertView != null) {
            holder = (MemberViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.qlt_adapter_view_group_chat_member, null, false);
            holder = new MemberViewHolder(convertView);

            convertView.setTag(holder);
        }

        // Applied on every bind so that recycled views also get the computed square size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iconIv.getLayoutParams();
        layoutParams.width = layoutParams.height = this.itemSize;
        holder.iconIv.setLayoutParams(layoutParams);
        if (position < members.size()) {
            User user = members.get(position);
            holder.nameTv.setText(Db4oManager.getSession().userManager.getUserShowName(members.get(position)));
            AvatarImageLoader.loadDefaultAvatar(this.context, holder.iconIv, user.getIcon());
            if (selectMode == 1 && user.getId() != meUid) {
                holder.deleteIv.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIv.setVisibility(View.GONE);
            }
        } else {
            // Recycled views may still carry a member's name and badge, so both are reset for the
            // extra tiles.
            holder.nameTv.setText(null);
            holder.deleteIv.setVisibility(View.GONE);

            if (position == members.size()) {
                holder.iconIv.setImageResource(R.drawable.member_add_img);
            } else if (position == members.size() + 1) {
                holder.iconIv.setImageResource(R.drawable.member_delete_img);
            }
        }

        // A fresh listener on each bind captures this call's position, so a recycled view reports
        // its current position.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteListener != null)
                    deleteListener.onDelete(position);
            }
        });
        return convertView;
    }

    private class MemberViewHolder {
        View itemView;

        ImageView iconIv;
        TextView nameTv;
        ImageView deleteIv;

        public MemberViewHolder(View view) {
            this.itemView = view;

            iconIv = (ImageView) ViewFinder.findView(itemView, R.id.iconIv);
            nameTv = (TextView) ViewFinder.findView(itemView, R.id.nameTv);
            deleteIv = (ImageView) ViewFinder.findView(itemView, R.id.deleteIv);

            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
