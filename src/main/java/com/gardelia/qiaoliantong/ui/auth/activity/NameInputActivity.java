/*
 * Final step of SMS sign-up: collects a display name and registers with the mobile number and
 * country code passed in through the extras. The confirm button is clickable only while the name
 * has non-blank text. A successful registration first sets the show-set-password flag on the
 * stored Setting and then runs a friends sync. Only when the sync succeeds is the session recorded
 * through LoginManager and RESULT_OK returned to the caller. A failure at either stage dismisses
 * the shared spinner and shows a toast, leaving the user on this screen.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.cmd.RegisterBySmsCmd;
import com.gardelia.qiaoliantong.cmd.FriendsSyncTask;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Setting;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

public class NameInputActivity extends BaseActivity
{
    @BindView(R.id.nameEt)
    EditText mNameEt;
    @BindView(R.id.confirmBtn)
    Button mConfirmBtn;

    /**
     * Shared by every callback; each finishing path dismisses it and sets it to null so it is not
     * dismissed twice.
     */
    ProgressDialog progressDialog;
    /**
     * Raw number from the extras. formattedMobile is the same text with spaces removed, so "123
     * 4567" becomes "1234567", and registration and login use that form.
     */
    String mobile;
    String formattedMobile;
    String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_name_input);
        ButterKnife.bind(this);
        initView();
    }

    void initView()
    {
        setCenterTitle(R.string.name_input_title, true);
        loadExtras();
        bindNameWatcher();
    }

    void loadExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            mobile = bundle.getString("mobile");
            formattedMobile = mobile.replace(" ", "");
            countryCode = bundle.getString("country_code");
        }
        // Starts unclickable until the watcher sees a non-blank name.
        mConfirmBtn.setClickable(false);
    }

    void bindNameWatcher()
    {
        mNameEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The trimmed length decides, so a name of only spaces keeps the button gray and
                // unclickable.
                if (s != null && s.toString().trim().length() > 0)
                {
                    mConfirmBtn.setClickable(true);
                    mConfirmBtn.setBackgroundResource(R.drawable.common_blue_bt_round_bg);
                }
                else
                {
                    mConfirmBtn.setClickable(false);
                    mConfirmBtn.setBackgroundResource(R.drawable.common_gray_bt_round_bg);
                }
            }
        });
    }

    @OnClick(R.id.confirmBtn)
    void confirmClick()
    {
        // No further checks happen here, because the watcher only lets the button be clicked with
        // a non-blank name.
        KeyboardUtils.hideKeyboard(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.logging));
        progressDialog.show();
        // Not cancelable, so only the callbacks below close the spinner.
        progressDialog.setCancelable(false);
        RegisterBySmsCmd registerBySmsCmd = new RegisterBySmsCmd(this, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                User user = (User) data;
                onRegisterSuccess(user);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure(boolean isTimeout, FailureReason reason) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                // Uses the application context and passes both the server response and the generic
                // login_fail text to the toast helper.
                ToastUtils.showToast(MyApp.appContext, reason.getResponse(), R.string.login_fail);
            }

            public void onRegisterSuccess(final User user) {
                // Loads the single Setting record, or makes a new one if none is stored, then sets
                // the show-set-password flag and saves it. This runs before the sync, so the flag
                // stays set even if the sync later fails.
                Setting setting = Db4oManager.getSession().settingManager.loadSingleton();
                if (ValidationUtils.isEmptyObject(setting)) {
                    setting = new Setting();
                }
                setting.setIsShowSetPwd(true);
                Db4oManager.getSession().settingManager.createOrUpdateSingleton(setting);
                FriendsSyncTask syncCmd = new FriendsSyncTask(NameInputActivity.this, new FriendsSyncTask.ResultCallback() {

                    @Override
                    public void onResult(boolean result) {
                        // A failed sync counts as a failed login: no session is recorded and the
                        // screen stays open.
                        if (!result) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            ToastUtils.showToast(NameInputActivity.this, R.string.login_fail);

                            return;
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // Records the session with the space-stripped number and the country code,
                        // only after the sync succeeded.
                        LoginManager.login(user, formattedMobile, countryCode, user.getIcon());

                        Intent intent = new Intent();
                        // Returns RESULT_OK with an empty intent, then closes this screen.
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                });
                syncCmd.start();
            }
        }, null, formattedMobile, countryCode, mNameEt.getText().toString());
        // The name is passed exactly as typed, not trimmed, even though only its trimmed length
        // enabled the button.
        registerBySmsCmd.enqueue();
    }
}
