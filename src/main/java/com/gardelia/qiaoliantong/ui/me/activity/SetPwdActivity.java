/*
 * Lets the user set or change the login password by typing it twice. Each field's TextWatcher
 * updates a validity flag, and updateConfirmButton enables the confirm button only when both flags
 * are true. A click compares the two trimmed entries, then sends the confirmed value through
 * RemoteSyncApi.markPasswordSet on an io thread; the result is observed on the main thread and the
 * subscription is tied to the activity's DESTROY event. Success shows a message chosen by mode and
 * finishes with RESULT_OK, while failure clears both fields and passes the error to ErrorHandler.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.error.ErrorHandler;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设置/修改登录密码
 */

public class SetPwdActivity extends BaseActivity {

    @BindView(R.id.firstPwdEt)
    EditText mFirstPwdEt;
    @BindView(R.id.confirmPwdEt)
    EditText mConfirmPwdEt;
    @BindView(R.id.confirmBtn)
    Button mConfirmBtn;

    /**
     * Each flag is true when its field holds at least 6 characters after trimming. Both start
     * false and change only when text in their field changes.
     */
    boolean firstValid, confirmValid;

    /**
     * Filled by checkPasswordsMatch on each click; confirmPassword is the value sent to the
     * server.
     */
    String password, confirmPassword;
    /**
     * 3: 主动修改，其他：设置密码
     */
    int mode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_set_pwd);
        ButterKnife.bind(this);
        initViews();
    }

    void initViews() {
        setCenterTitle(R.string.set_pwd_title, true);
        readMode();
        bindListeners();
    }

    /**
     * 读取从上一界面以何种模式进入，进而决定将要进行的操作
     */
    void readMode() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, mode keeps its default of 0, which leads to the set-password success
            // message.
            mode = bundle.getInt("mode");
        }
    }

    /**
     * 绑定输入框正文改变监听
     */
    void bindListeners() {
        mFirstPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "  12345 " trims to 5 characters and is invalid, while "123456" is
                // valid; s is checked for null before it is read.
                firstValid = s != null && s.toString().trim().length() >= 6;

                updateConfirmButton();
            }
        });

        mConfirmPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmValid = s != null && s.toString().trim().length() >= 6;

                updateConfirmButton();
            }
        });
    }

    /**
     * 更新【确认】按钮是否可点的状态
     */
    void updateConfirmButton() {
        // Both fields must qualify. After clearPasswordFields, both watchers run again with empty
        // text, which disables the button.
        mConfirmBtn.setEnabled(firstValid && confirmValid);
    }

    @OnClick(R.id.confirmBtn)
    void confirmBtnClick() {

        if (!checkPasswordsMatch()) {
            return;
        }

        startProgressBar(R.string.common_waiting);

        // Binding to DESTROY ensures that neither callback runs after the activity has been
        // destroyed.
        RemoteSyncApi.markPasswordSet(confirmPassword)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        closeProgressBar();
                        // A mode of 3 shows the change-password message; any other value shows the
                        // set-password message.
                        ToastUtils.showToast(SetPwdActivity.this, (3 == mode ? R.string.change_pwd_success : R.string.set_pwd_success));

                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        closeProgressBar();
                        // Both fields are emptied after a failed request, so the user must enter
                        // the password twice again.
                        clearPasswordFields();
                        ErrorHandler.handleError(SetPwdActivity.this, throwable);
                    }
                });

    }

    private void clearPasswordFields() {
        mFirstPwdEt.setText("");
        mConfirmPwdEt.setText("");
    }

    /**
     * 比对两个密码输入是否一致
     *
     * @return true：通过检测， false：未通过检测
     */
    private boolean checkPasswordsMatch() {
        // Both values are trimmed before comparing, so " abc123" and "abc123" count as equal and
        // the trimmed value is sent. The 6-character check above also counts the trimmed text.
        password = mFirstPwdEt.getText().toString().trim();
        confirmPassword = mConfirmPwdEt.getText().toString().trim();
        if (!password.equals(confirmPassword)) {
            mFirstPwdEt.requestFocus();
            ToastUtils.showToast(this, R.string.two_passwords_do_not_match);
            return false;
        } else {
            return true;
        }
    }
}
