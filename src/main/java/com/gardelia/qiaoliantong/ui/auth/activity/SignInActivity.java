/*
 * Signs a user in by mobile number and password, or by WeChat authorization, and then completes
 * the login in the way the launching intent asks for. Both ways run a command that returns a User
 * and then a FriendsSyncTask; only a successful sync calls LoginManager.login and onLoginSuccess.
 * WeChat sign-in is split in two: weixinLoginClick sends the request, and the reply arrives later
 * as a broadcast handled in handleReceiver. Country choice, code login and registration run as
 * child activities whose results return through onActivityResult.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTouch;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.CountryCode;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.cmd.FriendsSyncTask;
import com.gardelia.qiaoliantong.cmd.LoginCmd;
import com.gardelia.qiaoliantong.cmd.WeixinAuthCmd;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.constant.PreferenceKeys;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.startup.AppInitializer;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.activity.ChooseCountryActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.ui.oa.activity.OaUserProfileActivity;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.qiaoliantong.widget.ResizeLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SignInActivity extends BaseActivity {
    @BindView(R.id.rlTopContainer)
    View mRlTopContainer;
    @BindView(R.id.tvCodeSign)
    TextView mTvCodeSign;
    @BindView(R.id.loginContainer)
    LinearLayout mLoginContainer;
    @BindView(R.id.mobileEt)
    EditText mMobileEt;
    @BindView(R.id.pwEt)
    EditText mPwEt;
    @BindView(R.id.loginBt)
    Button mLoginBt;
    @BindView(R.id.bottomKeyBoard)
    View mBottomKeyBoard;
    @BindView(R.id.llBottomContainer)
    View mLlBottomContainer;
    @BindView(R.id.resizeContainer)
    ResizeLayout mResizeContainer;
    @BindView(R.id.regionCodeTv)
    TextView mRegionCodeTv;
    @BindView(R.id.mobileIv)
    ImageView mMobileIv;
    @BindView(R.id.mobileCodeIv)
    ImageView mMobileCodeIv;

    /**
     * Lower bound for the mBottomKeyBoard height in adjustBottomKeyboard; it is only ever 0 in
     * this class, so any non-negative height is used as given.
     */
    private int minBottomHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_sign_in);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Registers for the WeChat auth broadcast that handleReceiver handles; the region code comes
     * from the last login's saved preference, or "+86" if there is none. mMobileCodeIv starts
     * disabled until pwEt gains focus.
     */
    void initViews() {
        registerReceiver(new String[]{"com.gardelia.qiaoliantong.WEIXIN_AUTH"});
        mMobileCodeIv.setEnabled(false);
        mRegionCodeTv.setText(PreferenceUtils.getString(this, PreferenceKeys.lastLoginCountryCode, "+86"));
        mResizeContainer.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onResizeOther(int i) {

            }

            // A positive value hides the top and bottom containers and sizes mBottomKeyBoard to
            // it; a zero or negative value only resizes it, clamped to minBottomHeight.
            @Override
            public void onNoResize(int i) {
                adjustBottomKeyboard(i);
                if (i > 0) {
                    mRlTopContainer.setVisibility(View.GONE);
                    mLlBottomContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResizeFromEnd(int i) {
                // Reverses onNoResize: both containers shown again and the spacer shrunk back to
                // minBottomHeight.
                mRlTopContainer.setVisibility(View.VISIBLE);
                mLlBottomContainer.setVisibility(View.VISIBLE);
                adjustBottomKeyboard(minBottomHeight);
            }
        });
    }

    /**
     * Clamps the height from below, so with minBottomHeight 0 a height of 300 stays 300 and -20
     * becomes 0. The new params are applied in a post, so they take effect after the current
     * callback returns.
     */
    private void adjustBottomKeyboard(int height) {
        final ViewGroup.LayoutParams layoutParams = mBottomKeyBoard.getLayoutParams();
        if (height < minBottomHeight) {
            layoutParams.height = minBottomHeight;
        } else {
            layoutParams.height = height;
        }
        mBottomKeyBoard.post(new Runnable() {
            @Override
            public void run() {
                mBottomKeyBoard.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Each field's icon is enabled only while that field has focus; pwEt drives mMobileCodeIv, not
     * a separate password icon.
     */
    @OnFocusChange({R.id.mobileEt, R.id.pwEt})
    void onFocusChanged(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.mobileEt:
                mMobileIv.setEnabled(hasFocus);
                break;
            case R.id.pwEt:
                mMobileCodeIv.setEnabled(hasFocus);
                break;
        }
    }

    @OnClick(R.id.loginBt)
    void loginBtClick() {
        // Empty input stops here with a toast, before the keyboard is hidden or the progress bar
        // is shown.
        if (!validateInput()) return;
        KeyboardUtils.hideKeyboard(this);
        startProgressBar(getString(R.string.logging));
        // The account passed to LoginCmd is the region code followed by the mobile, so "+86" and
        // "13800000000" become "+8613800000000". The progress bar opened above is closed on
        // failure or when the friend sync reports back.
        new LoginCmd(this, new CommandCallback() {
            @Override
            public void onSuccess(Object response) {
                onLoginUser((User) response);
            }

            @Override
            public void onFailure(boolean isFromBackground, FailureReason reason) {
                closeProgressBar();
                ToastUtils.showToast(MyApp.instance, reason.getResponse(), R.string.login_fail);
            }

            @Override
            public void onCancel() {

            }

            // LoginManager.login gets the mobile field text and the region code text as separate
            // values, not the joined string sent to LoginCmd.
            public void onLoginUser(final User user) {
                new FriendsSyncTask(SignInActivity.this, new FriendsSyncTask.ResultCallback() {

                    @Override
                    public void onResult(boolean isSync) {
                        if (!isSync) {//同步好友数据失败了就不能进去主界面
                            closeProgressBar();
                            ToastUtils.showToast(SignInActivity.this, R.string.login_fail);
                        } else {
                            closeProgressBar();
                            LoginManager.login(user, mMobileEt.getText().toString(), mRegionCodeTv.getText().toString(), user.getIcon());
                            onLoginSuccess();
                        }
                    }
                }).start();
            }
        }, null, String.format("%s%s", mRegionCodeTv.getText(), mMobileEt.getText()), mPwEt.getText().toString()).enqueue();
    }

    /**
     * 点击软键盘以下的区域取消软键盘
     */
    @OnTouch(R.id.bottomMask)
    public boolean bottomMaskClick(View v, MotionEvent event) {
        KeyboardUtils.hideKeyboard(this);
        // Returning false leaves the touch unconsumed, so it still reaches other handlers after
        // the keyboard is hidden.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen resets the layout to its keyboard-hidden state. If
        // ConfigManager reports auto-login, the screen closes instead.
        KeyboardUtils.hideKeyboard(this);
        mRlTopContainer.setVisibility(View.VISIBLE);
        mLlBottomContainer.setVisibility(View.VISIBLE);
        adjustBottomKeyboard(minBottomHeight);
        if (ConfigManager.getInstance().checkIsAutoLogin()) {
            finish();
        }
    }

    @OnClick(R.id.regionCodeTv)
    void countryCodeTvClick() {
        // Request code 115 routes the chosen country to onCountryChosen.
        startActivityForResult(new Intent(this, ChooseCountryActivity.class), 115);
    }

    @OnClick(R.id.tvCodeSign)
    void codeLoginTvClick() {
        // Opens RegisterMobileInputActivity with mode 2 and the current country code and mobile
        // filled in; its result comes back under request code 134.
        Intent intent = new Intent(this, RegisterMobileInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 2);
        bundle.putString("country_code", mRegionCodeTv.getText().toString());
        bundle.putString("mobile", mMobileEt.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, 134);
    }

    @OnClick(R.id.registerTv)
    void registerTvClick() {
        // Same activity with mode 0 and nothing filled in; the result comes back under request
        // code 116.
        Intent intent = new Intent(this, RegisterMobileInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 0);
        intent.putExtras(bundle);
        startActivityForResult(intent, 116);
    }

    @OnClick(R.id.weixinLoginIv)
    void weixinLoginClick() {
        // handleReceiver acts only on the auth reply whose state is this class's simple name.
        IWXAPI api = WXAPIFactory.createWXAPI(MyApp.appContext, AppConfig.weixinAppId);
        // The state is set to "SignInActivity", the only state handleReceiver accepts. If sendReq
        // returns false, a toast is shown and nothing else happens.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = SignInActivity.class.getSimpleName();
        if (!api.sendReq(req)) ToastUtils.showToast(MyApp.appContext, R.string.bing_no_wechat_installed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored after the BaseActivity handling above.
        switch (requestCode) {
            case 115:
                onCountryChosen(resultCode, data);
                break;
            case 116:
                onRegisterResult(resultCode, data);
                break;
            case 134:
                onCodeLoginResult(resultCode, data);
                break;
        }
    }

    void onCountryChosen(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A cancelled result or a missing extra leaves the shown region code unchanged.
            CountryCode countryCode = (CountryCode) data.getSerializableExtra("country_code");
            if (countryCode != null)
                showCountryCode(countryCode);
        }
    }

    void onRegisterResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            onLoginSuccess();
        }
    }

    void onCodeLoginResult(int resultCode, Intent data) {
        // Both RESULT_OK and a result code of 1 count as a finished login.
        if (resultCode == RESULT_OK || resultCode == 1) {
            onLoginSuccess();
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        // Any other action, or a WeChat reply with a different or missing state, is ignored.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.gardelia.qiaoliantong.WEIXIN_AUTH")) {
            Bundle bundle = intent.getExtras();
            String state = bundle.getString("state");
            if (state != null && state.equals(SignInActivity.class.getSimpleName())) {
                // A non-zero err_code ends the flow with a cancel toast and closes any progress
                // bar; no command is sent.
                if (bundle.getInt("err_code") != 0) {
                    closeProgressBar();
                    ToastUtils.showToast(MyApp.instance, getString(R.string.bing_authorization_to_cancel));
                    return;
                }
                // The authorization code from the reply is the only login input passed to
                // WeixinAuthCmd.
                final String code = bundle.getString("code");
                KeyboardUtils.hideKeyboard(this);
                startProgressBar(getString(R.string.logging));
                new WeixinAuthCmd(this, new CommandCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        onLoginUser((User) response);
                    }

                    @Override
                    public void onFailure(boolean isFromBackground, FailureReason reason) {
                        closeProgressBar();
                        ToastUtils.showToast(MyApp.instance, reason.getResponse(), R.string.login_fail);
                    }

                    @Override
                    public void onCancel() {

                    }

                    public void onLoginUser(final User user) {
                        new FriendsSyncTask(SignInActivity.this, new FriendsSyncTask.ResultCallback() {

                            @Override
                            public void onResult(boolean isSync) {
                                // The sync can finish after the screen has begun closing; in that
                                // case the result is dropped and the user is not logged in.
                                if (isFinishing()) return;
                                if (!isSync) {//同步好友数据失败了就不能进去主界面
                                    closeProgressBar();
                                    ToastUtils.showToast(SignInActivity.this, R.string.login_fail);
                                } else {
                                    closeProgressBar();
                                    // The mobile is stored without its country code: removing the
                                    // mcode from 8613800000000 with mcode 86 leaves 13800000000;
                                    // only a leading mcode is removed.
                                    String mobile = user.getMobile().startsWith(user.getMcode()) ? user.getMobile().substring(user.getMcode().length()) : user.getMobile();
                                    // The stripped mobile is saved as the last login number and
                                    // passed to LoginManager with the user's own mcode, not the
                                    // region code shown on screen.
                                    PreferenceUtils.putString(SignInActivity.this, PreferenceKeys.lastLoginPhoneNumber, mobile);
                                    LoginManager.login(user, mobile, user.getMcode(), user.getIcon());
                                    onLoginSuccess();
                                }
                            }
                        }).start();
                    }
                }, null, code).enqueue();
            }
        }
    }

    /**
     * The mobile is checked before the password, so at most one toast appears per call; an empty
     * mobile shows the field's hint text.
     */
    private boolean validateInput() {
        if (StringUtils.isEmpty(mMobileEt.getText().toString())) {
            ToastUtils.showToast(this, mMobileEt.getHint().toString());
            return false;
        }
        if (StringUtils.isEmpty(mPwEt.getText().toString())) {
            ToastUtils.showToast(this, getString(R.string.common_pwd));
            return false;
        }
        return true;
    }

    private void showCountryCode(CountryCode countryCode) {
        mRegionCodeTv.setText(String.format("%s", countryCode.getCode()));
    }

    private void onLoginSuccess() {
        // The app is reset and then initialized again for the user who just logged in, before any
        // navigation.
        AppInitializer.reset();
        AppInitializer.init();
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt gives 0 for a missing key, which matches no case, so only the broadcast
        // below runs.
        int loginTarget = bundle.getInt("login_target");
        switch (loginTarget) {
            case 3:
            case 6:
            case 9:
            case 14:
            case 15:
            case 16:
                // These targets return RESULT_OK with no data to the caller and close this screen.
                finishWithResult(null);
                break;
            case 1:
                // HomeActivity is started, but this screen is not finished here.
                Intent toHome = new Intent(this, HomeActivity.class);
                startActivity(toHome);
                break;
            case 2:
                // The profile to open comes from the "user_id" extra of the intent that launched
                // this screen.
                int userId = bundle.getInt("user_id");
                loadUserAndOpen(userId);
                break;
        }
        // The broadcast is sent for every target, and in case 2 it goes out before a remote user
        // load has finished.
        sendBroadcast(new Intent("com.gardelia.qiaoliantong.CHANGE_USER_REFRESH"));
    }

    /**
     * 将结果返回并结束当前activity
     */
    private void finishWithResult(Intent data) {
        // A null data intent sets RESULT_OK with no result intent at all.
        if (data == null) setResult(RESULT_OK);
        else setResult(RESULT_OK, data);

        finish();
        startSlideAnimation();
    }

    /**
     * 加载某个用户并打开该用户的会员详情界面
     *
     * @param userId 要加载的用户id
     */
    private void loadUserAndOpen(final int userId) {
        // The local store is checked first; the network is used only when it yields nothing by
        // ValidationUtils.isEmptyObject.
        User user = Db4oManager.getSession().userManager.loadFirst(userId);
        if (!ValidationUtils.isEmptyObject(user)) {
            openUserProfile(user);
        } else {
            // The request is bound until DESTROY, so neither callback runs after the activity is
            // destroyed. Results are delivered on the main thread, where openUserProfile starts an
            // activity.
            RemoteSyncApi.loadUserInfo(userId)
                    .compose(SignInActivity.this.<User>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<User>() {
                        @Override
                        public void call(User user) {
                            onUser(user);
                        }

                        public void onUser(User user) {
                            openUserProfile(user);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onError(throwable);
                        }

                        public void onError(Throwable error) {
                            // On a failed load the user is told and this screen closes with a
                            // fade; no profile is opened.
                            ToastUtils.showToast(MyApp.instance, R.string.common_fail);
                            SignInActivity.this.finish();
                            SignInActivity.this.endFadeAnimation();
                        }
                    });

        }
    }

    private void openUserProfile(User user) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A cat of 0 opens UserProfileActivity and any other value opens OaUserProfileActivity;
        // both get mode 2 and the user's id.
        if (user.getCat() == 0) {
            intent.setClass(this, UserProfileActivity.class);
            bundle.putInt("mode", 2);
        } else {
            intent.setClass(this, OaUserProfileActivity.class);
            bundle.putInt("mode", 2);
        }
        bundle.putInt("user_id", user.getId());
        intent.putExtras(bundle);
        startActivity(intent);
        // This screen finishes right after starting the profile, so back from the profile does not
        // return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // HomeActivity is started first when login_target is 1, and then the normal back handling
        // closes this screen.
        goHomeIfTargeted();
        super.onBackPressed();
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @OnClick(R.id.ivSignBack)
    public void onViewClicked() {
        // Same home check as the back key, then this screen closes via finishActivity.
        goHomeIfTargeted();
        finishActivity(false);
    }

    private void goHomeIfTargeted() {
        Bundle bundle = getIntent().getExtras();
        // With no extras nothing is started; only login_target 1 opens HomeActivity, matching case
        // 1 of onLoginSuccess.
        if (bundle != null) {
            int mode = bundle.getInt("login_target");
            if (mode == 1) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
        }

    }
}
