/*
 * Shows the linked Weixin account's nickname and avatar, and lets the user unlink it after
 * confirming in a dialog. Confirming shows a progress bar and runs UnbindWeixinCmd. On success the
 * screen closes with RESULT_OK, which BindAccountActivity's request 138 branch uses to redraw its
 * rows. On failure a toast appears and the screen stays open.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.UserThirdpartyInfoManager;
import com.gardelia.qiaoliantong.cmd.UnbindWeixinCmd;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.entity.UserThirdpartyInfo;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

public class CancelBindWeixinActivity extends BaseActivity {
    @BindView(R.id.ivIcon)
    ImageView mIvIcon;
    @BindView(R.id.tvName)
    TextView mTvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_cancel_bind_weixin);
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        setCenterTitle(R.string.cancel_bind_wechat_title, true);
        // Expects a linked account record. The nickname is shown as it is, and the avatar is
        // loaded only when its URL is not blank.
        UserThirdpartyInfo userThirdpartyInfo = UserThirdpartyInfoManager.loadMe();
        mTvName.setText(userThirdpartyInfo.getNickNameOfWeixin());
        if (!StringUtils.isBlank(userThirdpartyInfo.getHeadimgurl()))
            AvatarImageLoader.avatarRequestDefault(this).load(new ImageUrlHelper(userThirdpartyInfo.getHeadimgurl(), false)).into(mIvIcon);
    }

    @OnClick(R.id.cancelBt)
    void cancelBind() {
        // The title is the cancel-bind string with a question mark appended.
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.cancel_bind_wechat) + "?")
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startProgressBar(R.string.wait_for_moment);
                        new UnbindWeixinCmd(CancelBindWeixinActivity.this, new CommandCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                onUnbindSuccess(result);
                            }

                            private void onUnbindSuccess(String result) {
                                closeProgressBar();
                                // RESULT_OK is set before finish, so the caller's request 138
                                // branch sees it and refreshes.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onFailure(boolean cancel, FailureReason failureReason) {
                                // Failure shows a generic message whatever failureReason holds,
                                // and leaves the result unset, so the caller does not refresh.
                                ToastUtils.showToast(MyApp.appContext, R.string.common_fail);
                                closeProgressBar();
                            }
                        }, null).enqueue();
                    }
                }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

            // The negative button only dismisses the dialog; setCancelable(true) also lets the
            // back key dismiss it.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setCancelable(true).show();
    }

}
