/*
 * Logs the user out, first showing a dialog when the launching intent carries a message under
 * "info". With no message the redirect happens at once in onCreate; with one it waits for the OK
 * button, and the dialog cannot be cancelled. The redirect targets LastLoginActivity when
 * LoginManager reports a stored mobile login and SignInActivity otherwise, always with
 * login_target 1.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;

public class LogoutTipActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String errorInfo = null;

        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                errorInfo = bundle.getString("info", null);
            }
        }

        // A missing intent, missing extras or missing "info" all lead to the immediate redirect
        // with no dialog.
        if (errorInfo == null)
        {
            logoutAndRedirect();
        }
        else
        {
            new AlertDialog.Builder(this).setTitle(R.string.logout)
                    .setMessage(errorInfo).setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                    logoutAndRedirect();
                }
            }).setCancelable(false).show();
        }
    }

    private void logoutAndRedirect()
    {
        clearHttpData();
        // 跳转到登录首页
        Intent linkIntent = new Intent();
        // CLEAR_TOP closes any activities above the target if the target is already in the task.
        linkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (LoginManager.isMobileHasLogined(this))
        {
            linkIntent.setClass(this, LastLoginActivity.class);
        }
        else
        {
            linkIntent.setClass(this, SignInActivity.class);
        }
        Bundle bundle = new Bundle();
        // login_target 1 makes a later successful login in LastLoginActivity open home.
        bundle.putInt("login_target", 1);
        linkIntent.putExtras(bundle);
        startActivity(linkIntent);

        finish();
        // Zero for both animations makes this screen disappear with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected boolean enableSwipeBack()
    {
        return false;
    }
}
