/*
 * Shows the pending entries of a Discover record as a recycler list and lets the user accept,
 * inspect or remove each one. setDiscover must be called before any row is bound, because binding
 * and every click handler read the shared discover field and its status map keyed by user id. A
 * row's status decides its look: a pending request shows the applicant's message and an enabled
 * accept label, and any other status shows a disabled label. Accepting and removing both change
 * the status map, save the record through discoverManager and call notifyDataSetChanged so every
 * row rebinds.
 */
package com.gardelia.qiaoliantong.ui.friend.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.DiscoverManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Discover;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.adapter.BaseViewHolder;
import com.gardelia.qiaoliantong.ui.base.adapter.FilterableRecyclerAdapter;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.utils.ListUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.CircularImageView;

import rx.functions.Action1;

/**
 * Discover list view adapter
 */
public class NewFriendsAdapter extends FilterableRecyclerAdapter<User> {
    /**
     * Holds the record whose pending array feeds the list and whose status map drives each row; it
     * is changed in place and saved back after each change.
     */
    private Discover discover;
    private DiscoverManager discoverManager = new DiscoverManager();

    /**
     * Replaces the shown items with the record's pending users and keeps the record so later
     * status changes are written to it.
     */
    public void setDiscover(Discover discover) {
        this.discover = discover;
        setItems(ListUtils.<User>arrayToList(discover.getPending()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewFriendViewHolder(parent);
    }

    public class NewFriendViewHolder extends BaseViewHolder {
        @BindView(R.id.userIconIv)
        CircularImageView mUserIconIv;
        @BindView(R.id.userNameTv)
        TextView mUserNameTv;
        @BindView(R.id.mobileNameTv)
        TextView mMobileNameTv;
        @BindView(R.id.userStateTv)
        TextView mUserStateTv;
        /**
         * Position recorded at bind time; the click, long-press and profile handlers use it to
         * fetch this row's user through getItem.
         */
        int boundPosition;

        @Override
        public void onBindItem(Object item, int position) {
            bindUser((User) item, position);
        }

        public NewFriendViewHolder(ViewGroup parent) {
            super(R.layout.new_friend_view_item, parent);
        }

        @Override
        public void initView() {
            // Fills the @BindView fields through the generated binding class, which has to happen
            // before bindUser touches them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void initListener() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(itemView.getContext());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(itemView.getContext());
                    // Returning true consumes the long press, so the view does not also act on it
                    // as a click after the dialog opens.
                    return true;
                }
            });
        }

        public void bindUser(final User user, int position) {
            this.boundPosition = position;
            AvatarImageLoader.loadDefaultAvatar(itemView.getContext(), mUserIconIv, user.getIcon());

            // A pending row shows a message line: the applicant's own text if present, else a
            // phone-contact hint built from the mobile name, else the default apply message; e.g.
            // blank text with a mobile name set formats that name into phone_contact_hint.
            int discoverStatus = discover.getDiscoverStatus(user);
            if (discoverStatus == Discover.STATUS_PENDING) {
                mMobileNameTv.setVisibility(View.VISIBLE);
                mUserNameTv.setText(Db4oManager.getSession().userManager.getUserShowName(user));
                if (StringUtils.isBlank(user.getTxt())) {
                    mMobileNameTv.setText(StringUtils.isBlank(user.getMobileName()) ?
                            itemView.getContext().getString(R.string.default_apply_message)
                            : String.format(itemView.getContext().getString(R.string.phone_contact_hint), user.getMobileName()));
                } else {
                    mMobileNameTv.setText(user.getTxt());
                }

                bindState(this, R.string.accept, R.color.white, R.drawable.accpet_friend_blue_bg);
                mUserStateTv.setEnabled(true);
            } else {
                mMobileNameTv.setVisibility(View.GONE);
                mUserNameTv.setText(Db4oManager.getSession().userManager.getUserShowName(user));
                // Every non-pending status gets a disabled label: the waiting status shows
                // wait_validate and any other, including ignored, shows already_add.
                bindState(this, discoverStatus == Discover.STATUS_WAITING ? R.string.wait_validate : R.string.already_add,
                        R.color.common_text_color, R.drawable.transparent_bg);
                mUserStateTv.setEnabled(false);
            }

            // The listener is replaced on each bind, and since only pending rows keep the label
            // enabled, only they react to taps.
            mUserStateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) itemView.getContext()).startProgressBar(R.string.wait_for_moment);

                    // Sends the friend request with an empty message; the first action gets the
                    // success value as a String and the second the error, and both close the
                    // progress bar opened just before.
                    RemoteSyncApi.requestFriend(user.getId(), "").subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onAccepted((String) o);
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onAcceptFailed((Throwable) o);
                        }
                    });
                }

                public void onAccepted(String s) {
                    ((BaseActivity) itemView.getContext()).closeProgressBar();
                    // On success the user becomes a local friend, the status turns to is-friend
                    // and the record is saved, so the full refresh rebinds this row as a disabled
                    // already_add label.
                    ContactsManager.addFriend(user);
                    discover.getPendingStatus().put(user.getId(), Discover.STATUS_IS_FRIEND);
                    discoverManager.update(discover);
                    notifyDataSetChanged();
                }

                public void onAcceptFailed(Throwable throwable) {
                    ((BaseActivity) itemView.getContext()).closeProgressBar();
                    ToastUtils.showToast(itemView.getContext(), R.string.common_fail);
                }
            });
        }

        /**
         * Opens the profile screen for request code 104, which needs the context to be a
         * BaseActivity; only a pending user gets mode 1, plus the apply text when it has one.
         */
        private void openProfile(final Context context) {
            final User user = getItem(boundPosition);

            int flag = discover.getPendingStatus().get(user.getId());

            Intent intent = new Intent(context, UserProfileActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("user_id", user.getId());
            if (flag == Discover.STATUS_PENDING) {
                bundle.putInt("mode", 1);

                if (!StringUtils.isBlank(user.getTxt())) {
                    bundle.putString("applyText", user.getTxt());
                }
            }

            intent.putExtras(bundle);

            ((BaseActivity) context).startActivityForResult(intent, 104);
        }

        private void showDeleteDialog(final Context context) {
            final User user = getItem(boundPosition);

            // Long-press menu with a single delete entry, titled with the user's shown name.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(Db4oManager.getSession().userManager.getUserShowName(user))
                    .setItems(new String[]{context.getResources().getString(R.string.common_delete)},

                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // A non-pending entry is removed at once; a pending request
                                    // first needs confirmation, and cancel only closes the dialog.
                                    int state = discover.getPendingStatus().get(user.getId());
                                    if (state != Discover.STATUS_PENDING) {
                                        removeRequest(user);
                                    } else {
                                        AlertDialog dialog1 = new AlertDialog.Builder(context)
                                                .setTitle(R.string.ignore_friends_title)
                                                .setMessage(R.string.ignore_friends_message)
                                                .setPositiveButton(R.string.common_igonore, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        removeRequest(user);
                                                    }
                                                })
                                                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                })
                                                .create();
                                        dialog1.show();
                                    }
                                }
                            })
                    .create();
            dialog.show();
        }
    }

    private void bindState(NewFriendViewHolder holder, int resId, int color, int backgroundId) {
        holder.mUserStateTv.setText(resId);
        holder.mUserStateTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), color));
        holder.mUserStateTv.setBackgroundResource(backgroundId);
    }

    /**
     * Drops the user from the shown items, then handles the record by status: a pending request
     * stays in the pending array but is marked ignored, while any other entry leaves the status
     * map and the array, which is rebuilt from the items still listed.
     */
    public void removeRequest(User user) {
        //删除弹出的联系人信息
        items.remove(user);

        if (discover.getPendingStatus().get(user.getId()) == Discover.STATUS_PENDING) {
            discover.getPendingStatus().put(user.getId(), Discover.STATUS_IGNORE);
        } else {
            discover.setPending(items.toArray(new User[0]));
            discover.getPendingStatus().remove(user.getId());
        }

        // Both branches save the record so the change persists, then every row rebinds.
        discoverManager.update(discover);
        notifyDataSetChanged();
    }
}
