/*
 * Collects a new password twice and sends it, together with the mobile number and verification
 * code from the starting intent, through RegisterCmd. onCreate reads mode, mobile and code from
 * the extras, strips spaces from the mobile number and labels the button according to mode. A
 * click runs validateInput, which also stores the entered text in the password fields that the
 * command uses; the command is enqueued only after validation passes. On success the screen
 * returns the unmodified mobile number with RESULT_OK and closes.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.cmd.RegisterCmd;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

/**
 * 设置/重置密码
 */
public class SetPasswordActivity extends BaseActivity {
    Button nextButton;
    EditText passwordEt, confirmPasswordEt;
    String password, confirmPassword;
    /**
     * Read from the "mode" extra: 0 labels the button as the next step, and any other value labels
     * it as complete.
     */
    int mode;
    /**
     * The mobile extra with every space removed, for example "138 0000 0000" becomes
     * "13800000000". This form is sent in the command, while the raw mobile is what is returned on
     * success.
     */
    String trimmedMobile;
    String mobile;
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password_activity);
        Bundle bundle = getIntent().getExtras();
        mode = bundle.getInt("mode");
        mobile = bundle.getString("mobile");
        code = bundle.getString("code");
        nextButton = findViewById(R.id.nextStepBt);
        passwordEt = findViewById(R.id.pwEt);
        confirmPasswordEt = findViewById(R.id.confirmPwEt);
        trimmedMobile = mobile.replace(" ", "");
        setCenterTitle(R.string.set_password_title, true);
        updateButtonText();
        setupListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 116 whose code is RESULT_OK or 1 is passed on unchanged to
        // this activity's own caller, and the screen closes; any other result leaves the screen
        // open.
        if (requestCode == 116
                && (resultCode == RESULT_OK || resultCode == 1)) {
            setResult(resultCode); // 将状态码继续返回
            finish();
        }
    }

    private void updateButtonText() {
        nextButton.setText(getString(mode == 0 ? R.string.next_step : R.string.complete));
    }

    private void setupListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    startProgressBar(R.string.updating);
                    // The command's constructor arguments after the callback are, in order, null,
                    // the space-free mobile number, the password stored by validateInput and the
                    // verification code.
                    RegisterCmd cmd = new RegisterCmd(SetPasswordActivity.this, new CommandCallback<Void>() {
                        @Override
                        public void onSuccess(Void responseData) {
                            ToastUtils.showToast(SetPasswordActivity.this, R.string.reset_pw_success);
                            Intent intent = new Intent();
                            intent.putExtra("mobile", mobile);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFailure(boolean cancelled, FailureReason reason) {
                            closeProgressBar();
                            // On failure the progress bar is closed and the screen stays open, so
                            // the user can try again with the same inputs.
                            ToastUtils.showToast(MyApp.instance, reason.getResponse(), R.string.reset_pw_fail);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, null, trimmedMobile, password, code);
                    cmd.enqueue();
                }
            }
        });

    }

    private boolean validateInput() {
        password = passwordEt.getText().toString();
        confirmPassword = confirmPasswordEt.getText().toString();
        // The checks run in order: blank password, blank confirmation, then mismatch. The first
        // failing check focuses a field, shows a toast and returns, so each click shows only one
        // message; a blank field shows its own hint text as that message.
        if (StringUtils.isBlank(password)) {
            passwordEt.requestFocus();
            ToastUtils.showToast(this, passwordEt.getHint().toString());
            return false;
        }
        if(StringUtils.isBlank(confirmPassword)) {
            confirmPasswordEt.requestFocus();
            ToastUtils.showToast(this, confirmPasswordEt.getHint().toString());
            return false;
        }
        // The comparison is exact and nothing is trimmed, so "abc" and "abc " pass the blank
        // checks but do not match.
        if (!password.equals(confirmPassword)) {
            passwordEt.requestFocus();
            ToastUtils.showToast(this, R.string.two_passwords_do_not_match);
            return false;
        }
        return true;
    }
}
