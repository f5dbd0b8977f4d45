/*
 * Renders each User in a searchable list with an avatar, a name and the first job's details, and
 * switches the trailing control by the mode given at construction. Mode 1 shows a checkbox whose
 * state comes from the optional IdListSource set by setSelection. Mode 0 shows an arrow. Any other
 * mode shows an add-friend button, hidden for the current user, which reads as already added for
 * friends and opens friend verification otherwise. newView builds each row once, and bindView
 * fills it through the holder kept as the view tag.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.UserJob;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.selection.IdListSource;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableListAdapter;
import com.gardelia.qiaoliantong.ui.friend.activity.FriendVerificationActivity;
import com.gardelia.qiaoliantong.utils.ViewFinder;
import com.gardelia.qiaoliantong.widget.CircularImageView;

/**
 * 企业成员搜索的适配器
 */
public class OrgUserSearchAdapter extends FilterableListAdapter<User> {

    /**
     * bindView uses this field, not its own context parameter, for images, colors and starting the
     * verification activity.
     */
    private Context context;
    private IdListSource selection;
    /**
     * Fixed at construction; it picks which of the three control layouts bindView applies.
     */
    private int mode;

    public OrgUserSearchAdapter(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
    }

    /**
     * 设置已选用户的来源
     *
     * @param selection
     */
    public void setSelection(IdListSource selection) {
        // May stay null; mode 1 rows then show the checkbox without setting its state.
        this.selection = selection;
    }

    @Override
    public View newView(Context context, User data, ViewGroup parent) {

        // Inflated without a parent; the holder is stored as the plain view tag, which bindView
        // reads back.
        View iView = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_view_search_org_user, null);
        UserViewHolder userViewHolder = new UserViewHolder(iView);
        iView.setTag(userViewHolder);
        return iView;
    }

    /**
     * Finds each child view once per inflated row.
     */
    private class UserViewHolder {
        CircularImageView icon;
        TextView name;
        TextView groupName;
        TextView job;
        Button addButton;
        ImageView arrow;
        CheckBox checkBox;

        public UserViewHolder(View v) {
            icon = v.findViewById(R.id.iconIv);
            name = v.findViewById(R.id.nameTv);
            job = v.findViewById(R.id.jobTv);
            groupName = v.findViewById(R.id.groupNameTv);
            addButton = v.findViewById(R.id.btAddFriend);
            arrow = (ImageView) ViewFinder.findView(v, R.id.treeArrowIv);
            checkBox = v.findViewById(R.id.chooseCb);
        }
    }

    @Override
    public void bindView(View v, Context context, final User data) {
        UserViewHolder userViewHolder = (UserViewHolder) v.getTag();
        AvatarImageLoader.loadDefaultAvatar(this.context, userViewHolder.icon, data.getIcon());
        userViewHolder.name.setText(data.getName());
        if (data.getUserJobs() != null && data.getUserJobs().length > 0) {
            UserJob[] jobs = data.getUserJobs();
            // Only the first job is shown. Without jobs the two text fields are cleared.
            userViewHolder.groupName.setText(jobs[0].getInstitutions());
            userViewHolder.job.setText(jobs[0].getTitle());
        } else {
            userViewHolder.groupName.setText("");
            userViewHolder.job.setText("");
        }

        ((LinearLayout.LayoutParams) userViewHolder.addButton.getLayoutParams()).width = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Clicks are turned off on every bind. Only the not-yet-friend branch below turns them
        // back on, because setting a click listener makes a view clickable.
        userViewHolder.addButton.setClickable(false);
        if (mode == 1) {
            userViewHolder.checkBox.setVisibility(View.VISIBLE);
            userViewHolder.arrow.setVisibility(View.GONE);
            userViewHolder.addButton.setVisibility(View.GONE);
            int id = data.getId();
            if (selection != null) {
                // A user counts as checked when its id is in either the removed or the added ids;
                // for example, id 7 in getAddedIds() ticks the box.
                if (selection.getRemovedIds().contains(id) || selection.getAddedIds().contains(id)) {
                    userViewHolder.checkBox.setChecked(true);
                } else {
                    userViewHolder.checkBox.setChecked(false);
                }
            }
        } else if (mode == 0) {
            userViewHolder.checkBox.setVisibility(View.GONE);
            userViewHolder.arrow.setVisibility(View.VISIBLE);
            userViewHolder.addButton.setVisibility(View.GONE);
        } else {
            // Every mode value other than 0 and 1 ends up here.
            userViewHolder.arrow.setVisibility(View.GONE);
            userViewHolder.checkBox.setVisibility(View.GONE);

            // 如果是自己的 则不需要显示添加好友
            if (data.getId() == Db4oManager.getSession().userManager.getMeUid()) {
                userViewHolder.addButton.setVisibility(View.GONE);
            } else {
                userViewHolder.addButton.setVisibility(View.VISIBLE);
                if (ContactsManager.isFriend(data.getId())) {
                    userViewHolder.addButton.setTextColor(ContextCompat.getColor(this.context, R.color.gray_font_color));
                    userViewHolder.addButton.setText(R.string.already_add);
                    //修改按钮图标
                    userViewHolder.addButton.setCompoundDrawables(null, null, null, null);
                } else {
                    userViewHolder.addButton.setTextColor(ContextCompat.getColor(this.context, R.color.cyan_bt_color));
                    userViewHolder.addButton.setText(R.string.common_add_friend);
                    // 修改按钮图标
                    Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.add_friend_pre_icon);
                    userViewHolder.addButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    //添加点击事件
                    userViewHolder.addButton.setOnClickListener(v1 -> {
                        Intent it = new Intent(this.context, FriendVerificationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("user_id", data.getId());
                        it.putExtras(bundle);
                        this.context.startActivity(it);
                    });
                }

            }

        }
    }
}
