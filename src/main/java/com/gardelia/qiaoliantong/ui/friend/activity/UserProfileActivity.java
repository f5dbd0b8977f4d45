/*
 * Shows one user's profile and the actions that can be taken on them, driven by the "user_id",
 * "mode" and "applyText" intent extras. loadUserData puts the locally cached user in the shared
 * user field, then asks the server for a fresh copy; each answer redraws the page through
 * refreshViews (content), updateVisibility (rows and buttons) and updateMenuVisibility (toolbar
 * items). Mode 1 turns the page into a friend-request check with accept and ignore buttons, while
 * other modes offer chat, add-friend, memo editing, recommending and deleting. The memo editor and
 * recent-chat chooser report back through onActivityResult with request codes 124 and 106. The
 * onEventMainThread handlers react to TextHolder and MsgWrapper events by reloading, or by
 * toasting the result of a recommended card.
 */
package com.gardelia.qiaoliantong.ui.friend.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ContactsManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MemoInfoManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.Discover;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.event.MsgWrapper;
import com.gardelia.qiaoliantong.event.TextHolder;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChatActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.ui.common.activity.InfoEditActivity;
import com.gardelia.qiaoliantong.ui.friend.view.JobsView;
import com.gardelia.qiaoliantong.utils.PackageUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 用户详情Activity
 * 此页显示某个用户的属性信息，可以发起聊天，好友申请验证
 * 此页还包含了好友删除功能
 */
public class UserProfileActivity extends BaseActivity {

    /**
     * All bound views are null until ButterKnife.bind runs in onCreate, so nothing may touch them
     * before that call.
     */
    @BindView(R.id.timelineUserNameTv)
    TextView mNameTv;
    @BindView(R.id.nickTv)
    TextView mNickTv;
    @BindView(R.id.timelineIconIv)
    ImageView mIconIv;
    @BindView(R.id.descriptionTv)
    TextView mDescriptionTv;
    @BindView(R.id.contentContainer)
    LinearLayout mContentContainer;
    @BindView(R.id.applyTextTv)
    TextView mApplyTextTv;
    @BindView(R.id.applyActionContainer)
    View mApplyActionContainer;
    @BindView(R.id.addFriendBtn)
    Button mAddFriendBtn;
    @BindView(R.id.sendMsgBtn)
    Button mSendMsgBtn;
    @BindView(R.id.orgJobContainer)
    JobsView mOrgJobContainer;///任职信息

    @BindView(R.id.outOrgTitleTv)
    TextView mOutOrgTitleTv;
    @BindView(R.id.llOutOrg)
    LinearLayout mLlOutOrg;
    @BindView(R.id.emailItemView)
    View mEmailItemView;///email显示
    @BindView(R.id.mobileItemView)
    View mMobileItemView;///手机显示
    @BindView(R.id.memoItemView)
    View mMemoItemView;

    /**
     * Null until loadUserData finds a cached copy or the server answers; the refresh methods
     * dereference it without checks, so they may only run once it is set.
     */
    User user;
    /**
     * Stays 0 when the intent has no extras, and Bundle.getInt also yields 0 for a missing key; it
     * drives the cache lookup, the remote calls, memo lookups and the friend checks in the menu.
     */
    int userId;
    /**
     * Only the value 1 is ever tested; every other value, including the default 0, gives the
     * normal profile view.
     */
    int mode;///为1时是好友申请验证模式
    String applyText;
    /**
     * Holds the last card message sent from handleRecommendResult, so the MsgWrapper handler can
     * toast only for that message.
     */
    Msg sentMsg;

    ///菜单
    MenuItem recommendUserMenuItem;
    /**
     * Null until onCreateOptionsMenu runs; updateMenuVisibility returns early while any of the
     * three items is missing.
     */
    MenuItem deleteFriendMenuItem;
    MenuItem moreMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks the ids up in the
        // inflated views.
        setContentView(R.layout.qlt_activity_user_profile);

        ButterKnife.bind(this);

        // The extras are read before initView because loadUserData needs userId.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            applyText = bundle.getString("applyText");
            mode = bundle.getInt("mode");
            userId = bundle.getInt("user_id");
        }
        initView();
    }

    void initView() {
        setCenterTitle(R.string.user_profile_title, true);
        //加载用户数据
        loadUserData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so the cached user set by loadUserData is first drawn
        // here; when no cached user exists, the page stays blank until the server answers.
        // Redrawing on every resume also picks up memo and friendship changes made in other
        // screens.
        if (user == null) {
            return;
        }
        ///刷新UI
        refreshViews();
        //更新item的可视化状态
        updateVisibility();
        //更新可操作按钮的可视化状态
        updateMenuVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu may be created before or after the server answer, so both paths call
        // updateMenuVisibility and each one draws whichever state is current.
        getMenuInflater().inflate(R.menu.user_profile_opt_menu, menu);
        recommendUserMenuItem = menu.findItem(R.id.recommentUserMenu);
        deleteFriendMenuItem = menu.findItem(R.id.deleteFriendMenu);
        moreMenuItem = menu.findItem(R.id.moreMenu);
        // More stays hidden until updateMenuVisibility has a user to judge it by.
        moreMenuItem.setVisible(false);
        updateMenuVisibility();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 加载用户数据
     */
    void loadUserData() {
        //从数据库中读取
        User cachedUser = Db4oManager.getSession().userManager.loadFirst(userId);
        // The cached copy is only stored here; the remote answer below replaces it when it
        // arrives.
        user = cachedUser;
        //从服务器获取最新用户数据
        RemoteSyncApi.loadUserInfo(userId)
                .compose(this.<User>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        closeProgressBar();
                    }
                })
                .subscribe(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        handleUser(user);
                    }

                    // The fresh user replaces the cached one. updateVisibility runs after
                    // refreshViews, so when the profile is the user's own, the memo and mobile
                    // rows that updateActionButtons hides stay hidden even though
                    // refreshContactItemViews may have shown the mobile row.
                    void handleUser(User u) {
                        user = u;
                        refreshViews();
                        //更新item的可视化状态
                        updateVisibility();
                        //更新可操作按钮的可视化状态
                        updateMenuVisibility();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // On a failed request the cached copy, if any, is redrawn; without one there
                    // is nothing to show. The menu is not updated on this path.
                    void handleError(Throwable throwable) {
                        //本地没有缓存的用户时无数据可显示
                        if (user == null) {
                            return;
                        }
                        refreshViews();
                        updateVisibility();
                    }
                });
    }

    /**
     * 刷新UI
     */
    private void refreshViews() {
        refreshNameView();
        AvatarImageLoader.loadDefaultAvatarForActivity(this, mIconIv, user.getIcon());
        // The apply text is filled only in verification mode, and an empty text falls back to the
        // default message; whether it is shown is decided in updateVisibility.
        if (mode == 1) {
            mApplyTextTv.setText(StringUtils.isEmpty(applyText) ? getString(R.string.default_apply_message) : applyText);
        }
        // A blank description hides the row instead of leaving an empty line.
        mDescriptionTv.setVisibility(StringUtils.isBlank(user.getDesc()) ? View.GONE : View.VISIBLE);
        mDescriptionTv.setText(user.getDesc());

        refreshOrgInfoView();

        refreshContactItemViews();
    }

    /**
     * 刷新昵称区
     */
    void refreshNameView() {
        // A memo takes priority. With a memo, the large name shows the memo and the second line
        // shows the nick, or the real name when the nick is blank. For example, memo "A" with a
        // blank nick and the name "B" shows "A" above the name-format string filled with "B".
        // Without a memo, the display name from userManager is used and the second line is hidden.
        String memo = MemoInfoManager.getMemo(userId);
        if (StringUtils.isBlank(memo)) {///若没有备注
            mNameTv.setText(Db4oManager.getSession().userManager.getUserShowName(user));
            mNickTv.setVisibility(View.GONE);
        } else {
            mNickTv.setVisibility(View.VISIBLE);
            mNameTv.setText(MemoInfoManager.getMemo(userId));
            if (!StringUtils.isBlank(user.getNick())) {
                mNickTv.setText(String.format(getResources().getString(R.string.me_setting_nick_value), user.getNick()));
            } else {
                mNickTv.setText(String.format(getResources().getString(R.string.me_setting_name1_value), user.getName()));
            }
        }
    }

    /**
     * 刷新联系信息
     */
    private void refreshContactItemViews() {
        ///备注
        bindItemView(mMemoItemView,
                R.drawable.information_detail_note,
                R.string.setting_memo_title,
                MemoInfoManager.getMemo(userId),
                true, false, false);
        // Privacy 0 hides both mobile and email. Any other value shows each row only when its
        // value is non-empty, and the mobile row is bound even while it is hidden.
        if (user.getPrivacy() == 0) {
            mMobileItemView.setVisibility(View.GONE);
            mEmailItemView.setVisibility(View.GONE);
        } else {///显示区
            ///手机号
            mMobileItemView.setVisibility(ValidationUtils.isEmptyString(user.getMobile()) ? View.GONE : View.VISIBLE);
            bindItemView(mMobileItemView,
                    R.drawable.information_detail_phonenum,
                    R.string.setting_phonenumber_title,
                    user.getMobile(),
                    false, true, false);
            ///邮箱
            if (StringUtils.isBlank(user.getEmail())) {
                mEmailItemView.setVisibility(View.GONE);
            } else {///若存在邮箱
                mEmailItemView.setVisibility(View.VISIBLE);
                bindItemView(mEmailItemView,
                        R.drawable.information_detail_email,
                        R.string.setting_email_title,
                        user.getEmail(),
                        false, false, true);
            }
        }
    }

    /**
     * parentView is an item layout that must contain arrowIv, iconIv, titleTv and valueTv.
     * showArrow toggles the arrow, isMobile picks the phone text color, and isEmail lets the value
     * wrap over any number of lines while other values are cut to one line. Callers pass at most
     * one of isMobile and isEmail as true.
     */
    private void bindItemView(View parentView, @DrawableRes int iconResId, @StringRes int titleResId, String value, boolean showArrow, boolean isMobile, boolean isEmail) {
        View arrowIv = parentView.findViewById(R.id.arrowIv);
        if (showArrow) {
            arrowIv.setVisibility(View.VISIBLE);
        } else {
            arrowIv.setVisibility(View.GONE);
        }
        ImageView iconIv = parentView.findViewById(R.id.iconIv);
        iconIv.setImageResource(iconResId);
        TextView titleTv = parentView.findViewById(R.id.titleTv);
        TextView valueTv = parentView.findViewById(R.id.valueTv);
        valueTv.setTextColor(ContextCompat.getColor(this, isMobile ? R.color.info_phone_color : R.color.common_text_color));
        valueTv.setMaxLines(isEmail ? Integer.MAX_VALUE : 1);
        valueTv.setText(value);
        titleTv.setText(titleResId);
    }

    /**
     * 刷新组织信息区
     * 刷新任职信息区或外部联系人
     */
    void refreshOrgInfoView() {
        // Any tp other than 2 shows the job list. For tp 2 the outside-organization line is used
        // instead, and it is hidden only when org and title are both blank.
        if (user.getTp() != 2) {
            mOrgJobContainer.setVisibility(View.VISIBLE);
            mOrgJobContainer.setJobs(user.getUserJobs());
            mLlOutOrg.setVisibility(View.GONE);
        } else {
            if (StringUtils.isBlank(user.getOrg()) && StringUtils.isBlank(user.getTitle())) {
                mLlOutOrg.setVisibility(View.GONE);
            } else {
                // Org and title are joined with two spaces, so a blank title still shows, for
                // example, "X  " for org "X".
                mOutOrgTitleTv.setText(String.format("%s  %s", user.getOrg() == null ? "" : user.getOrg(), user.getTitle() == null ? "" : user.getTitle()));
                mLlOutOrg.setVisibility(View.VISIBLE);
            }
            mOrgJobContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 更新组件控件的可视化状态
     */
    private void updateVisibility() {
        ///好友验证模式
        mApplyTextTv.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        ///若是好友或自己
        mContentContainer.setVisibility(ContactsManager.isFriend(user.getId()) ||
                user.getId() == Db4oManager.getSession().userManager.getMeUid() ?
                View.VISIBLE : View.GONE);
        updateActionButtons();
    }

    /**
     * 更新操作按钮的可视化状态
     */
    private void updateActionButtons() {
        // In verification mode the accept and ignore container replaces both buttons, whatever the
        // friendship state.
        if (this.mode == 1) {
            mAddFriendBtn.setVisibility(View.GONE);
            mSendMsgBtn.setVisibility(View.GONE);
            mApplyActionContainer.setVisibility(View.VISIBLE);
        } else {
            mApplyActionContainer.setVisibility(View.GONE);
            // The friend check comes first, so a user that counts as a friend never reaches the
            // self branch.
            if (ContactsManager.isFriend(user.getId())) {///若用户为好友
                mAddFriendBtn.setVisibility(View.GONE);
                mSendMsgBtn.setVisibility(View.VISIBLE);
            } else if (user.getId() == Db4oManager.getSession().userManager.getMeUid()) {///若为自己
                mAddFriendBtn.setVisibility(View.GONE);
                mMemoItemView.setVisibility(View.GONE);
                mMobileItemView.setVisibility(View.GONE);
                mSendMsgBtn.setVisibility(View.GONE);
            } else {///若不是自己，且不是好友
                mAddFriendBtn.setVisibility(View.VISIBLE);
                // For a stranger, Send Message is offered only when both the logged-in user and
                // this user have tp 0; otherwise only Add Friend shows.
                mSendMsgBtn.setVisibility(Db4oManager.getSession().userManager.loadMe().getTp() == 0 && user.getTp() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void updateMenuVisibility() {
        // This is called from onResume and from the load callbacks, which can come before
        // onCreateOptionsMenu has created the items, so it returns until all three exist and a
        // user is loaded.
        if (ValidationUtils.isEmptyObject(moreMenuItem) || ValidationUtils.isEmptyObject(deleteFriendMenuItem) || ValidationUtils.isEmptyObject(recommendUserMenuItem)) {
            return;
        }
        if (user == null) {
            return;
        }
        // More is hidden on the user's own profile. Otherwise it shows for friends, or for users
        // whose tp is not 2, which is the same rule recommend uses; delete shows only for friends.
        moreMenuItem.setVisible(user.getId() != Db4oManager.getSession().userManager.getMeUid() && (ContactsManager.isFriend(userId) || user.getTp() != 2));
        deleteFriendMenuItem.setVisible(ContactsManager.isFriend(userId));
        recommendUserMenuItem.setVisible(ContactsManager.isFriend(userId) || user.getTp() != 2);
    }

    /**
     * 发送消息按钮点击
     */
    @OnClick(R.id.sendMsgBtn)
    void sendMessageBtClick() {
        Intent intent = new Intent(this, ChatActivity.class);
        // ChatActivity receives the peer id as a String under "other".
        intent.putExtra("other", String.valueOf(user.getId()));
        startActivity(intent);
    }

    /**
     * 添加好友按钮点击
     */
    @OnClick(R.id.addFriendBtn)
    void addFriendBtClick() {
        Intent intent = new Intent(this, FriendVerificationActivity.class);
        Bundle bundle = new Bundle();
        // FriendVerificationActivity receives the id as an int under "user_id".
        bundle.putInt("user_id", userId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 同意申请按钮点击
     */
    @OnClick(R.id.acceptApplyBt)
    void acceptApplyBtClick() {
        // The progress bar stays up until the request ends either way. On success the user is
        // added to the local contacts and the page closes; on failure a toast appears and the page
        // stays open.
        startProgressBar(R.string.wait_for_moment);
        RemoteSyncApi.requestFriend(userId, "")
                .compose(this.<String>applyCompose())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        closeProgressBar();
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleResult(s);
                    }

                    void handleResult(String s) {
                        ContactsManager.addFriend(user);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    void handleError(Throwable throwable) {
                        ToastUtils.showToast(UserProfileActivity.this, R.string.common_fail);
                    }
                });
    }

    /**
     * 忽略申请按钮点击
     */
    @OnClick(R.id.ignoreApplyBt)
    void ignoreApplyBtClick() {
        // Ignoring asks for confirmation first; the cancel listener does nothing, so that button
        // only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.ignore_friends_title)
                .setMessage(R.string.ignore_friends_message)
                .setPositiveButton(R.string.common_igonore, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ///设置为忽略申请状态
                        Discover discover = Db4oManager.getSession().discoverManager.loadSingleton();
                        // The pending status for this user id is set to 2 in the stored Discover
                        // singleton and saved. When no Discover exists, the result is still sent
                        // back.
                        if (discover != null) {
                            discover.getPendingStatus().put(user.getId(), Discover.STATUS_IGNORE);
                            Db4oManager.getSession().discoverManager.update(discover);
                        }
                        ///向调用Activity返回这种状态的变化
                        Intent intent = new Intent();
                        // RESULT_OK with the user id under "id" lets the calling screen update its
                        // own list.
                        intent.putExtra("id", user.getId());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * 电话item点击,启动电话拨打功能,并处理权限
     */
    @OnClick(R.id.mobileItemView)
    void mobileItemViewClick() {
        ///列表选项
        String[] items = {String.format(getString(R.string.user_profile_call), user.getMobile())};
        // The dialog has exactly one item, so index 0 is the call action.
        new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {///若点击的是第0项,则执行拨打电话操作
                            // ACTION_CALL dials right away and needs CALL_PHONE. Without that
                            // permission only a toast appears, and the permission is not requested
                            // here.
                            if (PackageUtils.hasPermission(Manifest.permission.CALL_PHONE)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + user.getMobile()));
                                startActivity(intent);
                            } else {
                                ToastUtils.showToast(MyApp.appContext, getString(R.string.call_failed_no_permissions));
                            }
                        }
                    }
                }).create().show();
    }

    /**
     * 邮箱item点击:复制电子邮箱地址到粘贴板
     */
    @OnClick(R.id.emailItemView)
    void emailItemViewClick() {
        // The address is copied as plain text and the user is told with a toast.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("", user.getEmail());
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showToast(MyApp.appContext, R.string.copy_to_clipboard);
    }

    /**
     * 备注item点击,启动备注编辑界面
     */
    @OnClick(R.id.memoItemView)
    void memoItemClick() {
        String memoValue = MemoInfoManager.getMemo(userId);
        Intent intent = new Intent(this, InfoEditActivity.class);
        Bundle bundle = new Bundle();
        // A blank memo is sent to the editor as an empty string. Edit type 4 and request code 124
        // bring the result back to onActivityResult, which refreshes the name area.
        bundle.putString("infoOriginValue", StringUtils.isBlank(memoValue) ? "" : memoValue);
        bundle.putString("id", String.valueOf(userId));
        bundle.putInt("edit_type", 4);
        intent.putExtras(bundle);
        startActivityForResult(intent, 124);
        startUpDownAnimation();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method returns true for every item, including ones no case handles.
        switch (item.getItemId()) {
            case R.id.deleteFriendMenu:
                showDeleteFriendDialog();
                break;
            case R.id.recommentUserMenu:
                openRecentChatChooser();
                break;
        }
        return true;
    }

    /**
     * 跳转至选择最近聊天页面,用于推荐该用户
     */
    void openRecentChatChooser() {
        // isConfirm is false, and request code 106 routes the chosen chat to
        // handleRecommendResult.
        Intent intent = new Intent(this, ChooseRecentChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isConfirm", false);
        intent.putExtras(bundle);
        startActivityForResult(intent, 106);
    }

    void showDeleteFriendDialog() {
        // Deletion happens on the server only after confirmation. On success RESULT_OK goes back
        // to the caller and the page closes; on failure a toast appears and the page stays.
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_delete_friend_title)
                .setMessage(R.string.confirm_delete_friend_message)
                .setPositiveButton(R.string.common_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ///网络请求删除好友
                        startProgressBar(R.string.wait_for_moment);
                        RemoteSyncApi.deleteFriend(userId)
                                .compose(UserProfileActivity.this.<Void>applyCompose())
                                .doAfterTerminate(new Action0() {
                                    @Override
                                    public void call() {
                                        closeProgressBar();
                                    }
                                })
                                .subscribe(new Action1<Void>() {
                                    @Override
                                    public void call(Void aVoid) {
                                        handleDeleted(aVoid);
                                    }

                                    void handleDeleted(Void aVoid) {
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        handleError(throwable);
                                    }

                                    void handleError(Throwable throwable) {
                                        ToastUtils.showToast(UserProfileActivity.this, R.string.delete_friend_fail);
                                    }
                                });
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so an abandoned memo edit or chat choice
        // changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 106:
                handleRecommendResult(data);
                break;
            // Only the name area is redrawn here. The memo row picks up the new value in onResume,
            // which runs after onActivityResult.
            case 124:
                refreshNameView();
                break;
        }
    }

    /**
     * data must carry the chosen chat id under "other". The user's display name and the chat title
     * are wrapped in quotes for the confirmation text.
     */
    void handleRecommendResult(Intent data) {
        ///获取聊天对象
        ChatManager chatManager = new ChatManager();
        final String other = data.getStringExtra("other");
        ///对话框里的显示标题
        String title = getString(R.string.recommend_to_friend);
        //获取用户名字
        String userName = "\"" + Db4oManager.getSession().userManager.getUserShowName(user) + "\"";
        String chatTitle = "\"" + ChatManager.getChatTitle(chatManager.loadFirst(other), false) + "\"";
        ///构建消息对话框,并提示是否确认发送消息
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(String.format(getString(R.string.recommend_oa_message), userName, chatTitle))
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    // Confirming builds a card message with this user's id, display name and icon,
                    // sent by the logged-in user to the chosen chat. The message is sent and added
                    // to its chat, and it is kept in sentMsg so the MsgWrapper handler can report
                    // how sending went.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ///构建包含该用户id、名字、头像的名片消息
                        sentMsg = Db4oManager.getSession().msgManager.buildMsgFromUserCard(user.getId(),
                                Db4oManager.getSession().userManager.getUserShowName(user), user.getIcon(),
                                Db4oManager.getSession().userManager.loadMe(), other);
                        ///进行实际的消息发送
                        Db4oManager.getSession().sendMsgManager.sendCommonMsg(sentMsg);
                        ///将发送的消息加入Chat对象中
                        Db4oManager.getSession().chatManager.addNewMsg(sentMsg);
                    }
                }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    /**
     * A TextHolder event redraws the row and menu state, then loads the user again from cache and
     * server.
     */
    public void onEventMainThread(TextHolder holder) {
        ///更新item的可视化状态
        if (user != null) {
            updateVisibility();
        }
        ///更新可操作按钮的可视化状态
        updateMenuVisibility();
        ///重新加载数据
        loadUserData();
    }

    /**
     * 发送消息是否成功的提示
     */
    public void onEventMainThread(MsgWrapper wrapper) {
        // Only updates about the last recommended message produce a toast; status 2 counts as
        // success and any other status as failure.
        if (sentMsg != null && sentMsg.equals(wrapper.getMsg())) {
            ToastUtils.showToast(MyApp.appContext, wrapper.getMsg().getStatus() == Msg.STATUS_SEND_DONE ? R.string.send_success : R.string.send_fail);
        }
    }

    /**
     * 处理点击事件
     */
    @OnClick({R.id.timelineIconIv, R.id.nickTv})
    public void doClick(View view) {
        // Tapping the nick line lifts its line limit. Tapping the avatar opens the full-size
        // viewer with the icon passed under "icon".
        switch (view.getId()) {
            case R.id.nickTv:
                mNickTv.setMaxLines(Integer.MAX_VALUE);
                break;
            case R.id.timelineIconIv:
                ///跳转至大图审查界面
                Intent intent = new Intent(MyApp.appContext, UserProfileIconActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("icon", user.getIcon());
                intent.putExtras(bundle);
                // The intent is built with the application context and carries
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

}
