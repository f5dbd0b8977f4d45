/*
 * Shows the profile of an OA account user. onCreate reads mode, user id and forceFollowed from the
 * intent extras. refreshViews then loads the locally stored User and fills the avatar, name,
 * description and customer-service phone row. Unless forceFollowed is set, it also fetches the
 * profile from the server, and that callback overwrites the phone row and description. The phone
 * row opens a call dialog, and the avatar opens an icon screen. The options menu picks a recent
 * chat that receives this user's card. The later MsgWrapper event for that message then decides
 * the success or failure toast.
 */
package com.gardelia.qiaoliantong.ui.oa.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.SendMsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.UserManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.event.MsgWrapper;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileIconActivity;
import com.gardelia.qiaoliantong.utils.PackageUtils;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.CircularImageView;
import com.gardelia.qiaoliantong.widget.combination.ActionKeyValueItemView2;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class OaUserProfileActivity extends BaseActivity {
    /**
     * A value of 2 makes the introduction and phone rows non-clickable in refreshViews.
     */
    int mode;
    int userId;
    /**
     * When true, the user counts as a friend without consulting ContactsManager, and loadUserData
     * skips its server fetch.
     */
    boolean forceFollowed;

    boolean isFriend;

    /**
     * Set from local storage in loadUserData. bindUserInfo, the click handlers and the share
     * dialog all dereference it.
     */
    User user;

    /**
     * The number shown in the call dialog and dialed. It is set first from the local user and
     * replaced by the server copy when that arrives.
     */
    String customerServiceLine;

    UserManager userManager = new UserManager();
    ChatManager chatManager = new ChatManager();
    MsgManager msgManager = new MsgManager();
    SendMsgManager sendMsgManager = new SendMsgManager();

    @BindView(R.id.iconIv)
    CircularImageView mIconIv;
    @BindView(R.id.nameTv)
    TextView mNameTv;
    @BindView(R.id.introductionTv)
    TextView mIntroductionTv;
    @BindView(R.id.phoneNumberItemView)
    ActionKeyValueItemView2 mPhoneNumberItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_oa_user_profile);
        ButterKnife.bind(this);

        // Without extras, mode and userId stay 0 and forceFollowed stays false, so user id 0 is
        // looked up.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mode = bundle.getInt("mode");
            userId = bundle.getInt("user_id");
            forceFollowed = bundle.getBoolean("forceFollowed");
        }

        refreshViews();
    }

    void refreshViews() {
        // The generic title is set first so that bindUserInfo can replace it with the user's name
        // for friends. loadUserData must run before bindUserInfo, which reads user and isFriend.
        setCenterTitle(R.string.user_profile_title, true);

        loadUserData();
        bindUserInfo();

        // ButterKnife.bind already attached click listeners, which make these views clickable.
        // Turning clickable off here, after binding, stops touch clicks on both rows.
        if (mode == 2) {
            mIntroductionTv.setClickable(false);
            mPhoneNumberItemView.setClickable(false);
        }

        // The avatar only opens the icon screen when an icon path exists.
        if (StringUtils.isBlank(user.getIcon())) {
            mIconIv.setClickable(false);
        } else {
            mIconIv.setClickable(true);
        }
    }

    @OnClick(R.id.phoneNumberItemView)
    void phoneNumberItemViewClick() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(customerServiceLine)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials directly and needs CALL_PHONE. Without it no call
                        // starts, and a toast explains why.
                        if (PackageUtils.hasPermission(Manifest.permission.CALL_PHONE)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + customerServiceLine));
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(MyApp.appContext, getString(R.string.call_failed_no_permissions));
                        }
                    }
                })
                .create();
        alertDialog.show();
    }

    @OnClick(R.id.iconIv)
    void viewOaUserIcon() {
        Intent intent = new Intent(MyApp.appContext, UserProfileIconActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("icon", user.getIcon());
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.oa_user_profile_opt_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Request code 106 routes the chat picker's result back through onActivityResult. Every
        // menu item reports as handled, including unmatched ones.
        if (item.getItemId() == R.id.recommentUserMenu) {
            startActivityForResult(new Intent(this, ChooseRecentChatActivity.class).putExtra("isConfirm", false), 106);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's code is handled here. showShareDialog itself ignores any result other
        // than RESULT_OK, such as a cancelled pick.
        if (requestCode == 106) {
            showShareDialog(resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The last user-card message sent from this screen. onEventMainThread compares incoming
     * message events against it.
     */
    Msg shareMsg;

    void showShareDialog(int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            ChatManager manager = new ChatManager();
            // The chosen chat's id serves twice: it loads the chat for its title and becomes the
            // card's recipient.
            final String otherId = data.getStringExtra("other");
            String title = getString(R.string.recommend_oa_title);
            // Both names are wrapped in double quotes before filling the template, so a name X
            // appears as "X".
            String userName = "\"" + user.getName() + "\"";
            String chatName = "\"" + ChatManager.getChatTitle(manager.loadFirst(otherId), false) + "\"";
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(String.format(getString(R.string.recommend_oa_message), userName, chatName))
                    .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The card carries the user's id, display name and icon, with the
                            // current user as sender and otherId as target. It is sent, then also
                            // recorded through ChatManager.addNewMsg.
                            shareMsg = msgManager.buildMsgFromUserCard(user.getId(), Db4oManager.getSession().userManager.getUserShowName(user), user.getIcon(), Db4oManager.getSession().userManager.loadMe(), otherId);
                            sendMsgManager.sendCommonMsg(shareMsg);
                            chatManager.addNewMsg(shareMsg);
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();

            alertDialog.show();
        }

    }

    void loadUserData() {
        user = userManager.loadFirst(userId);
        // forceFollowed returns before both the contacts check and the fetch, so the views keep
        // the locally stored data.
        if (forceFollowed) {
            isFriend = true;
            return;
        }

        isFriend = ContactsManager.isFriend(userId);

        //服務器獲取用戶資料
        RemoteSyncApi
                .loadUserInfo(userId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<User>() {
                               @Override
                               public void call(User loadedUser) {
                                   onUserLoaded(loadedUser);
                               }

                               void onUserLoaded(User loadedUser) {
                                   closeProgressBar();

                                   customerServiceLine = loadedUser.getCustomerServiceLine();
                                   // This applies the same show-or-hide rule as bindUserInfo to
                                   // the server copy. A blank server number hides the row even if
                                   // a local number was shown.
                                   if (StringUtils.isBlank(loadedUser.getCustomerServiceLine())) {
                                       mPhoneNumberItemView.setVisibility(View.GONE);
                                   } else {
                                       mPhoneNumberItemView.setValue(loadedUser.getCustomerServiceLine());
                                       mPhoneNumberItemView.setValueGravity(Gravity.RIGHT);
                                       mPhoneNumberItemView.setVisibility(View.VISIBLE);
                                   }

                                   mIntroductionTv.setText(loadedUser.getDesc());
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onUserLoadError(throwable);
                            }

                            // On failure the progress bar closes and the locally bound data stays
                            // on screen.
                            void onUserLoadError(Throwable e) {
                                closeProgressBar();
                            }
                        });

    }

    void bindUserInfo() {
        AvatarImageLoader.loadOaIcon(this, mIconIv, user.getIcon());
        mNameTv.setText(Db4oManager.getSession().userManager.getUserShowName(user));

        customerServiceLine = user.getCustomerServiceLine();
        if (StringUtils.isBlank(user.getCustomerServiceLine())) {
            mPhoneNumberItemView.setVisibility(View.GONE);
        } else {
            mPhoneNumberItemView.setValue(user.getCustomerServiceLine());
            mPhoneNumberItemView.setValueGravity(Gravity.RIGHT);
            mPhoneNumberItemView.setVisibility(View.VISIBLE);
        }

        mIntroductionTv.setText(user.getDesc());

        // For a friend, the title switches from the generic profile title to the user's display
        // name.
        if (isFriend) {
            setCenterTitle(Db4oManager.getSession().userManager.getUserShowName(user),true);

            // Without forceFollowed, this is a second fetch of the same user beside the one in
            // loadUserData. Its result is handed to the RxUtils subscriber, not to this screen's
            // views.
            refreshUserInfo();
        }
    }

    private void refreshUserInfo() {
        RemoteSyncApi
                .loadUserInfo(userId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RxUtils.createErrorSubscriber());
    }

    /**
     * Runs on the main thread for message status events. Only the card sent from showShareDialog
     * is considered. STATUS_SEND_DONE shows the success toast, and any other status shows the
     * failure toast.
     */
    public void onEventMainThread(MsgWrapper msgWrapper) {
        if (shareMsg != null && shareMsg.equals(msgWrapper.getMsg())) {
            if (msgWrapper.getMsg().getStatus() == Msg.STATUS_SEND_DONE) {
                ToastUtils.showToast(MyApp.appContext, R.string.send_success);
            } else {
                ToastUtils.showToast(MyApp.appContext, R.string.send_fail);
            }
        }
    }

}
