/*
 * Lets the user manage the mobile number and Weixin account linked to their profile.
 * refreshBindState redraws both rows from UserThirdpartyInfoManager and the locally cached user,
 * and runs again after every successful change. Binding a mobile and unbinding Weixin happen in
 * other activities, whose results come back through onActivityResult. Weixin binding sends an auth
 * request through the Weixin SDK; it finishes when the auth broadcast reaches handleReceiver,
 * which passes the returned code to BindWeixinCmd. Each success sets RESULT_OK so the calling
 * screen knows the bindings changed.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.UserThirdpartyInfoManager;
import com.gardelia.qiaoliantong.cmd.BindWeixinCmd;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.UserThirdpartyInfo;
import com.gardelia.qiaoliantong.entity.WeixinUser;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.widget.combination.ActionKeyValueItemView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class BindAccountActivity extends BaseActivity {
    @BindView(R.id.bindWexinView)
    ActionKeyValueItemView mBindWeixinView;
    @BindView(R.id.bindMobileView)
    ActionKeyValueItemView mBindMobileView;
    /**
     * The current user, loaded from the local session. It supplies the mobile number shown and is
     * reloaded in the request 137 branch.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_bind_account);
        ButterKnife.bind(this);

        initView();
    }

    void initView() {
        setCenterTitle(R.string.bind_account, true);

        user = Db4oManager.getSession().userManager.loadMe();

        refreshBindState();
        // Registers for the auth broadcast that handleReceiver turns into a bind command.
        registerReceiver(new String[]{"com.gardelia.qiaoliantong.WEIXIN_AUTH"});
    }

    private void refreshBindState() {
        UserThirdpartyInfo userThirdpartyInfo = null;
        // Without a mobile, the Weixin row is read-only: it has no arrow, is not clickable and
        // shows only the nickname when third-party info exists. A mobile therefore has to be bound
        // before Weixin can be bound or unbound here.
        if (!UserThirdpartyInfoManager.isMeBindMobile()) {
            mBindWeixinView.setKey(getString(R.string.common_wechat));
            mBindWeixinView.setArrowIconVisibility(View.GONE);
            mBindWeixinView.setClickable(false);
            userThirdpartyInfo = UserThirdpartyInfoManager.loadMe();
            if (userThirdpartyInfo != null)
                mBindWeixinView.setValue(userThirdpartyInfo.getNickNameOfWeixin());

            mBindMobileView.setKey(getString(R.string.bind_mobile));
            mBindMobileView.setValue(getString(R.string.go_to_bind));
        } else {
            mBindMobileView.setKey(getString(R.string.change_mobile));
            mBindWeixinView.setArrowIconVisibility(View.VISIBLE);
            mBindWeixinView.setClickable(true);
            mBindMobileView.setValue(user.getMobile());
            // With a mobile bound, the Weixin row is tappable and shows either the linked nickname
            // or a prompt to bind.
            if (UserThirdpartyInfoManager.isMeBindWexin()) {
                mBindWeixinView.setKey(getString(R.string.common_wechat));
                userThirdpartyInfo = UserThirdpartyInfoManager.loadMe();
                if (userThirdpartyInfo != null)
                    mBindWeixinView.setValue(userThirdpartyInfo.getNickNameOfWeixin());
            } else {
                mBindWeixinView.setKey(getString(R.string.bind_wechat));
                mBindWeixinView.setValue(getString(R.string.go_to_bind));
            }
        }
    }

    @OnClick(R.id.bindMobileView)
    void changeMobileViewClick() {
        // bind type 4 changes the bound mobile, 5 binds a new one; 117 is the request code
        if (UserThirdpartyInfoManager.isMeBindMobile()) {
            UserThirdpartyInfoManager.startBindMobile(this, 4, 117);
        } else {
            UserThirdpartyInfoManager.startBindMobile(this, 5, 117);
        }
    }


    @OnClick(R.id.bindWexinView)
    void bindWexinViewClick() {
        if (UserThirdpartyInfoManager.isMeBindWexin()) {
            // Request 138 returns from the unbind screen; onActivityResult redraws the rows only
            // on RESULT_OK.
            startActivityForResult(new Intent(this, CancelBindWeixinActivity.class), 138);
        } else {
            UMShareAPI shareAPI = UMShareAPI.get(MyApp.appContext);
            if (shareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                // handleReceiver closes the progress bar when auth reports an error or when the
                // bind command finishes.
                startProgressBar(R.string.common_waiting);
                IWXAPI api = WXAPIFactory.createWXAPI(MyApp.appContext, AppConfig.weixinAppId);
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state is the class's simple name. handleReceiver ignores auth results with a
                // different state, so replies meant for other screens are not treated as binds
                // here.
                req.state = BindAccountActivity.class.getSimpleName();
                api.sendReq(req);
            } else {
                ToastUtils.showToast(MyApp.appContext, R.string.bing_no_wechat_installed);
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // bind or change mobile
            case 117:
                if (resultCode == RESULT_OK) {
                    user = Db4oManager.getSession().userManager.loadMe();
                    refreshBindState();
                    setResult(RESULT_OK);
                }
                break;
            // Unlike 138, this branch reloads the user and sets RESULT_OK whatever the
            // resultCode is.
            case 137:
                user = Db4oManager.getSession().userManager.loadMe();
                refreshBindState();
                setResult(RESULT_OK);
                break;
            // returned from CancelBindWeixinActivity
            case 138:
                if (resultCode == RESULT_OK) {
                    refreshBindState();
                    setResult(RESULT_OK);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals("com.gardelia.qiaoliantong.WEIXIN_AUTH")) {
                Bundle bundle = intent.getExtras();
                String state = bundle.getString("state");
                if (state == null || !state.equals(BindAccountActivity.class.getSimpleName())) {
                    return;
                }

                // Any nonzero err_code is reported as a cancelled authorization and stops here.
                if (bundle.getInt("err_code") != 0) {
                    ToastUtils.showToast(MyApp.appContext, R.string.bing_authorization_to_cancel);
                    closeProgressBar();
                    return;
                }

                // The authorization code from the broadcast is passed to BindWeixinCmd as its last
                // argument.
                String code = bundle.getString("code");
                startProgressBar(R.string.wait_for_moment);
                new BindWeixinCmd(this, new CommandCallback<WeixinUser>() {

                    @Override
                    public void onSuccess(WeixinUser result) {
                        onBindSuccess(result);
                    }

                    private void onBindSuccess(WeixinUser result) {
                        closeProgressBar();
                        refreshBindState();
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFailure(boolean cancel, FailureReason failureReason) {
                        // On failure the rows stay unchanged and no result is set.
                        ToastUtils.showToast(MyApp.appContext, failureReason.getResponse(), R.string.common_send_fail);
                        closeProgressBar();
                    }
                }, null, code).enqueue();
            }
        }
    }

}
