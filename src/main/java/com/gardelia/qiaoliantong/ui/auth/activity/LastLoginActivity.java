/*
 * Shows the phone number, country code and avatar saved from the previous login and lets the user
 * sign back in with only a password. Tapping login enqueues a login command built from the joined
 * code and number plus the password. If that succeeds, a friends sync runs, and only when the sync
 * also succeeds is the session recorded through LoginManager and the user sent on. The next screen
 * is chosen by the launching intent's "login_target" extra: home, a user profile (read from the
 * local store or fetched remotely), or back to the caller with RESULT_OK. The progressDialog field
 * is shared by every callback, and each one dismisses it and sets it to null before reporting
 * failure or moving on.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.constant.PreferenceKeys;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.cmd.FriendsSyncTask;
import com.gardelia.qiaoliantong.cmd.LoginCmd;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.ui.oa.activity.OaUserProfileActivity;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.CircularImageView;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LastLoginActivity extends BaseActivity
{
    @BindView(R.id.iconIv)
    CircularImageView mIconIv;
    @BindView(R.id.mobileTv)
    TextView mMobileTv;
    @BindView(R.id.codeTv)
    TextView mCodeTv;
    @BindView(R.id.pwEt)
    EditText mPwEt;
    @BindView(R.id.pwdIv)
    ImageView mPwdIv;

    /**
     * Lives for one login attempt. Each finishing path dismisses it and sets it to null, so the
     * null checks keep two paths from dismissing it twice.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_last_login);
        ButterKnife.bind(this);
        initView();
    }

    void initView()
    {
        bindLastLoginInfo();
    }

    void bindLastLoginInfo()
    {
        // Falls back to "+86" when no country code has been stored, so the code label is never
        // left to an absent preference.
        mCodeTv.setText(PreferenceUtils.getString(this, PreferenceKeys.lastLoginCountryCode, "+86"));
        mMobileTv.setText(PreferenceUtils.getString(this, PreferenceKeys.lastLoginPhoneNumber));

        String userIcon = PreferenceUtils.getString(this, PreferenceKeys.lastLoginUserIcon);
        AvatarImageLoader.loadDefaultAvatar(this, mIconIv, userIcon);
    }

    @Override
    protected void onResume()
    {
        // Rebinding on every resume picks up last-login values that changed while another screen
        // was in front, before the base class's resume work runs.
        bindLastLoginInfo();
        super.onResume();
    }

    @OnFocusChange(R.id.pwEt)
    void onFocusChange(boolean hasFocus)
    {
        // Swaps the key icon to show whether the password field has focus.
        mPwdIv.setImageResource(hasFocus ? R.drawable.key_input : R.drawable.key_default);
    }

    @OnClick(R.id.rl_go_home)
    public void onClick()
    {
        // Skipping login goes straight to home and closes this screen, so Back does not come back
        // here.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @OnClick(R.id.loginBt)
    void loginBtClick()
    {
        // An empty password stops here, and isPasswordValid has already shown the prompt toast.
        if (!isPasswordValid())
        {
            return;
        }

        KeyboardUtils.hideKeyboard(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.logging));
        progressDialog.show();
        // Not cancelable, so Back cannot dismiss the spinner while the request runs; only the
        // callbacks below close it.
        progressDialog.setCancelable(false);

        // The login identity is the code and number joined with no separator, so "+86" and "12345"
        // give "+8612345". The password is passed exactly as typed.
        LoginCmd loginCmd = new LoginCmd(this, new CommandCallback()
        {
            @Override
            public void onSuccess(Object data)
            {
                // A successful login does not finish the flow yet: the returned User is held until
                // the friends sync reports success.
                syncFriendsThenOpen((User) data);
            }

            @Override
            public void onCancel()
            {

            }

            @Override
            public void onFailure(boolean isTimeout, FailureReason reason)
            {
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Uses the application context and passes both the server response and the generic
                // login_fail text to the toast helper.
                ToastUtils.showToast(MyApp.appContext, reason.getResponse(), R.string.login_fail);
            }

            public void syncFriendsThenOpen(final User user)
            {
                FriendsSyncTask syncCmd = new FriendsSyncTask(LastLoginActivity.this, new FriendsSyncTask.ResultCallback()
                {

                    @Override
                    public void onResult(boolean result)
                    {
                        // A failed sync counts as a failed login: no session is recorded, and the
                        // user stays on this screen with a toast.
                        if (!result)
                        {
                            if (progressDialog != null)
                            {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            ToastUtils.showToast(LastLoginActivity.this, R.string.login_fail);

                            return;
                        }
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // The session is recorded with the number and code as shown in the labels
                        // (separately, not joined), and only after the sync succeeded.
                        LoginManager.login(user, mMobileTv.getText().toString(), mCodeTv.getText().toString(), user.getIcon());

                        dispatchLoginTarget();
                    }
                });
                syncCmd.start();
            }
        }, null, String.format("%s%s", mCodeTv.getText(), mMobileTv.getText()), mPwEt.getText().toString());
        loginCmd.enqueue();
    }

    @OnTouch(R.id.bottomMask)
    public boolean onTouch()
    {
        KeyboardUtils.hideKeyboard(this);
        // Returning false leaves the touch unconsumed, so normal handling of the event goes on
        // after the keyboard is hidden.
        return false;
    }

    /**
     * Only checks that the password field is not empty, showing the common_pwd prompt when it is.
     */
    private boolean isPasswordValid()
    {
        boolean cancel = false;
        if (StringUtils.isEmpty(mPwEt.getText().toString()))
        {
            ToastUtils.showToast(this, getString(R.string.common_pwd));
            cancel = true;
        }
        if (cancel)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 134 is routed to the login-target dispatch; every result still reaches
        // the superclass afterwards.
        if (requestCode == 134)
        {
            handleResultCode(resultCode);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    void handleResultCode(int resultCode)
    {
        // Either RESULT_OK or a result code of 1 continues to the login target; any other code
        // leaves this screen as it is.
        if (resultCode == RESULT_OK || resultCode == 1)
        {
            dispatchLoginTarget();
        }
    }

    /**
     * Reads "login_target" from the launching intent. A value of 1 opens home and closes this
     * screen, 2 opens the profile for the "user_id" extra, and 3 returns RESULT_OK to the caller.
     * Any other value, including 0 for a missing extra, does nothing and this screen stays open.
     */
    private void dispatchLoginTarget()
    {
        Bundle extras = getIntent().getExtras();
        int loginTarget = extras.getInt("login_target");
        switch (loginTarget)
        {
            case 1:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            case 2:
                int userId = extras.getInt("user_id");
                loadUserAndOpenProfile(userId);
                break;
            case 3:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 加载用户信息
     *
     * @param userId
     */
    private void loadUserAndOpenProfile(int userId)
    {
        // Tries the local store first; the server is asked only when the stored user for that id
        // counts as empty to ValidationUtils.
        User user = Db4oManager.getSession().userManager.loadFirst(Integer.valueOf(userId));
        if (!ValidationUtils.isEmptyObject(user))
        {
            openUserProfile(user);
        }
        else
        {
            // Bound until DESTROY, so the subscription ends if this screen is destroyed first. The
            // result is observed on the main thread because openUserProfile starts an activity.
            RemoteSyncApi.loadUserInfo(userId).compose(this.<User>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<User>()
                    {
                        @Override
                        public void call(User user)
                        {
                            openUserProfile(user);
                        }
                    }, new Action1<Throwable>()
                    {
                        @Override
                        public void call(Throwable e)
                        {
                            // On a fetch error the user sees a toast and this screen closes
                            // anyway, because the login itself has already been recorded by this
                            // point.
                            ToastUtils.showToast(MyApp.appContext, R.string.common_fail);
                            finish();// 退出本Activiy
                            endFadeAnimation();
                        }
                    });
        }
    }

    /**
     * 打开用户信息页面
     *
     * @param user
     */
    private void openUserProfile(User user)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A user whose cat is 0 opens UserProfileActivity and any other value opens
        // OaUserProfileActivity. Both get mode 2 and the user's id.
        if (user.getCat() == 0)
        {
            intent.setClass(this, UserProfileActivity.class);
            bundle.putInt("mode", 2);
        }
        else
        {
            intent.setClass(this, OaUserProfileActivity.class);
            bundle.putInt("mode", 2);
        }

        bundle.putInt("user_id", user.getId());

        intent.putExtras(bundle);

        startActivity(intent);

        // Closing here means Back from the profile does not return to the login screen.
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back starts the home screen first; the default handling then finishes this screen.
        startActivity(new Intent(this, HomeActivity.class));
        super.onBackPressed();
    }

    @Override
    protected boolean enableSwipeBack()
    {
        return false;
    }
}
