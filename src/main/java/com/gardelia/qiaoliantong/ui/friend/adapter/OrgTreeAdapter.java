/*
 * Lists one level of an organization tree. setTree copies the tree's child nodes into the list,
 * and getView renders each node by type. Member nodes (tp 1) get an avatar from the tree's user
 * array and a job title whose jid matches the tree id. Other nodes show a title, with an arrow
 * unless they are leaves. The mode fixed at construction decides how member rows act: 1 shows a
 * checkbox driven by the IdListSource selection, 0 shows the arrow, and any other value shows an
 * add-friend button. isEnabled keeps leaf rows from being clicked.
 */
package com.gardelia.qiaoliantong.ui.friend.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.NewCacheTree;
import com.gardelia.qiaoliantong.entity.NewCacheTreeNode;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.UserJob;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.selection.IdListSource;
import com.gardelia.qiaoliantong.ui.friend.activity.FriendVerificationActivity;
import com.gardelia.qiaoliantong.utils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class OrgTreeAdapter extends BaseAdapter {

    private Context context;

    /**
     * After setTree, displayedNodes refers to the same list object as nodes.
     */
    private List<NewCacheTreeNode> nodes = new ArrayList<>();
    private List<NewCacheTreeNode> displayedNodes = new ArrayList<>();

    private int mode;

    private NewCacheTree tree;

    /**
     * Optional; while it is null, selection-mode checkboxes keep whatever state the recycled view
     * had.
     */
    private IdListSource selection;

    public OrgTreeAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public void setSelection(IdListSource selection) {
        this.selection = selection;
    }

    /**
     * The tree must be non-null, because its children and users are read here and later in getView
     * and findUserById.
     */
    public void setTree(NewCacheTree tree) {
        this.tree = tree;
        nodes.clear();
        displayedNodes.clear();
        for (NewCacheTreeNode node : this.tree.getChildren()) {
            nodes.add(node);
        }
        displayedNodes = nodes;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        NewCacheTreeNode node = (NewCacheTreeNode) getItem(position);
        // Every leaf row, member or not, reports itself as disabled.
        return !node.getIsLeaf();
    }

    @Override
    public int getCount() {
        return displayedNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return displayedNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change whenever setTree replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewCacheTreeNode node = displayedNodes.get(position);
        // node type 1 is a member; mode 1 selects members, mode 0 shows the tree arrow, other modes offer adding friends
        if (node.getTp() == 1) {
            MemberViewHolder holder;
            // A recycled view holding the other holder type is discarded and re-inflated, because
            // member and node rows use different layouts.
            if (convertView == null || convertView.getTag() instanceof OrgNodeViewHolder) {
                if (mode == 1)
                    convertView = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_select_org_member, parent, false);
                else
                    convertView = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_org_member, parent, false);
                holder = new MemberViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }
            // Resolved by the node id against the tree's user array, so the user's avatar and id
            // come from that array.
            User user = findUserById(node.getId());
            AvatarImageLoader.loadDefaultAvatar(context, holder.icon, user.getIcon());
            holder.name.setText(node.getName());
            // The first job whose jid equals the current tree's id supplies the description; when
            // none matches, desc is not set here.
            UserJob[] userJobs = user.getUserJobs();
            if (userJobs != null) {
                for (UserJob j : userJobs) {
                    if (tree.getId() == j.getJid()) {
                        holder.desc.setText(j.getTitle());
                        break;
                    }
                }
            }
            if (mode == 1) {
                int id = user.getId();
                if (selection != null) {
                    // Checked when the id appears in either the removed or the added id set of the
                    // selection.
                    if (selection.getRemovedIds().contains(id)
                            || selection.getAddedIds().contains(id)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }
            } else if(mode == 0) {
                holder.actionButton.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
            } else {
                // Widens the button to wrap its content by editing its existing layout params in
                // place.
                LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) holder.actionButton.getLayoutParams();
                params.width= LinearLayout.LayoutParams.WRAP_CONTENT;
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);
                holder.actionButton.setClickable(false);
                // The current user's own row hides the button.
                if (user.getId() == Db4oManager.getSession().userManager.getMeUid()) {
                    holder.actionButton.setVisibility(View.GONE);
                } else {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    // Friends get a gray "already added" label with no icon. Everyone else gets a
                    // cyan add-friend label with an icon, and tapping it opens verification with
                    // this user's id under "user_id".
                    if (ContactsManager.isFriend(user.getId())) {
                        holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.gray_font_color));
                        holder.actionButton.setText(R.string.already_add);
                        holder.actionButton.setCompoundDrawables(null, null, null, null);
                    } else {
                        holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.cyan_bt_color));
                        holder.actionButton.setText(R.string.common_add_friend);
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.add_friend_pre_icon);
                        holder.actionButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        holder.actionButton.setOnClickListener(view -> {
                            Intent intent = new Intent(context, FriendVerificationActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("user_id", user.getId());
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        });
                    }
                }
            }

        } else {
            OrgNodeViewHolder holder;
            if (convertView == null || convertView.getTag() instanceof MemberViewHolder) {
                convertView = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_org_node, null, false);
                holder = new OrgNodeViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (OrgNodeViewHolder) convertView.getTag();
            }
            // Leaf nodes hide the arrow, matching isEnabled, which also disables them.
            holder.arrow.setVisibility(node.getIsLeaf() ? View.GONE : View.VISIBLE);
            holder.title.setText(node.getName());
        }
        return convertView;
    }

    /**
     * Linear search over the tree's users; it returns null when the array is null or no id
     * matches.
     */
    public User findUserById(int id) {
        User[] users = tree.getUsers();
        if (users != null) {
            for (User u : users) {
                if (u.getId() == id) {
                    return u;
                }
            }
        }
        return null;
    }

    private class OrgNodeViewHolder {
        TextView title;
        ImageView arrow;

        public OrgNodeViewHolder(View view) {
            title = ViewFinder.findView(view, R.id.orgNodeTv);
            arrow = ViewFinder.findView(view, R.id.treeArrowIv);
        }
    }

    public class MemberViewHolder {
        public CheckBox checkBox;

        ImageView icon;
        TextView name;
        TextView desc;
        Button actionButton;
        ImageView arrow;
        public MemberViewHolder(View view) {
            icon = ViewFinder.findView(view, R.id.userIconIv);
            name = ViewFinder.findView(view, R.id.userNameTv);
            desc = ViewFinder.findView(view,R.id.userDescTv);
            actionButton = ViewFinder.findView(view,R.id.actionBt);
            checkBox = view.findViewById(R.id.memberCb);
            arrow = ViewFinder.findView(view, R.id.treeArrowIv);
        }
    }
}
