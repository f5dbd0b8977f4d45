/*
 * Runs the phone-number-plus-SMS-code screen for several flows chosen by the integer "mode" extra:
 * registration, code login, password reset, changing the number and binding a number. A send tap
 * confirms the number in a dialog and runs a mode-specific server check, then sends the SMS
 * through SmsVerificationCode, which starts a resend countdown on the send button. A confirm tap
 * verifies the typed code with the same SmsVerificationCode object, then hands off by mode: it
 * opens a follow-up screen, logs in, changes the number or binds it. Several fields are shared
 * across the callbacks: the mobile number, the countryCode field and text view, and codeState.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.gardelia.nuts.Callback2;
import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.CountryCode;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.cmd.BindMobileCommand;
import com.gardelia.qiaoliantong.cmd.FriendsSyncTask;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.constant.PreferenceKeys;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.BindMobileResult;
import com.gardelia.qiaoliantong.entity.CodeLogin;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.error.ErrorHandler;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.activity.ChooseCountryActivity;
import com.gardelia.qiaoliantong.ui.me.activity.SetPwdActivity;
import com.gardelia.qiaoliantong.utils.BuildInfo;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.PackageUtils;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.gardelia.qiaoliantong.utils.RxUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;
import com.gardelia.sms.Captcha;
import com.gardelia.sms.SmsCallback;
import com.gardelia.sms.SmsVerificationCode;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.net.URLEncoder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Every network and SMS callback here ends by closing the progress bar that the starting tap
 * opened, so any new branch must close it as well.
 */
public class RegisterMobileInputActivity extends BaseActivity {
    @BindView(R.id.mobileIv)
    ImageView mMobileIv;
    @BindView(R.id.mobileEt)
    EditText mMobileEt;
    @BindView(R.id.countryCodeTv)
    TextView mCountryCodeTv;
    @BindView(R.id.mobileCodeEt)
    EditText mMobileCodeEt;
    @BindView(R.id.mobileCodeIv)
    ImageView mMobileCodeIv;
    @BindView(R.id.noCodeTv)
    TextView mNoCodeTv;
    @BindView(R.id.sendCodeBtn)
    Button mSendCodeBtn;
    @BindView(R.id.confirmBtn)
    Button mConfirmBtn;
    @BindView(R.id.tvDesc)
    TextView mTvDesc;
    /**
     * Taken from the country code view's background after the animation drawable is set in
     * initInputs, and run again each time a country is picked.
     */
    AnimationDrawable countryCodeAnim;
    /**
     * Created lazily by prepareSmsCode and reused for both sending and verifying, so the verify
     * call sees the state left by the last send.
     */
    private SmsVerificationCode smsVerificationCode;

    /**
     * Seconds shown on the send button while a resend is blocked. It is reset to 59 by
     * resetCountdown and decremented once per second by countdownRunnable.
     */
    int countdown = 59;
    int resendPhase = 1;
    /**
     * Created while the activity is constructed on the main thread, so the posted countdown ticks
     * run on the UI thread and may touch views directly.
     */
    Handler handler = new Handler();
    /**
     * Runs once per second after startCountdown. With a start of 59, the first tick shows "58s"
     * and a later tick shows "0s" and reveals the no-code link. The tick after that drops to -1,
     * puts the button back to state 0 and stops rescheduling, so the button is blocked for about a
     * minute.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown -= 1;
            // The negative branch returns before postDelayed, which ends the repeating post;
            // onDestroy also removes it.
            if (countdown < 0) {
                // update state
                updateSendButton(0, 0);
                return;
            } else if(countdown == 0){
                // update state
                mNoCodeTv.setVisibility(View.VISIBLE);
                // Reaching zero still falls through to show "0s" and reschedule once more. The
                // button is only re-enabled on the following tick.
                resendPhase = 2;
            }
            // State 1 means a countdown is running, which keeps the send button disabled through
            // updateSendButton.
            int newState = 1;

            // update state
            updateSendButton(newState, countdown);

            // reschedule
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * 0 means the send button may be used and 1 means a countdown is running.
     * changeBtnSendCodeAttr reads it so that typing cannot re-enable the button mid-countdown.
     */
    int codeState;
    // 0 注册, 2 验证码登录, 3 忘记密码, 4 更换手机号, 5 绑定手机号
    int mode;
    /**
     * Kept in step with mCountryCodeTv by initInputs and onCountrySelected. The login, bind and
     * change calls use this field, while the check and SMS calls read the view's text.
     */
    String countryCode;
    String mobile;
    /**
     * Confirm stays disabled until send has been tapped at least once, even when a code is already
     * typed.
     */
    boolean codeRequested;

    /**
     * The layout must be bound before setupUi, because setupUi reads and writes the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_register_mobile_input);
        ButterKnife.bind(this);
        setupUi();
    }

    /**
     * initInputs must run first, because it loads mode from the intent, and updateButtons and the
     * title choice both depend on mode.
     */
    private void setupUi(){
        initInputs();
        updateButtons();
        String title = getString(R.string.verify_the_mobile_phone);
        if(mode == 5){
            title = getString(R.string.bind_mobile);
        }
        setCenterTitle(title,true);
    }

    /**
     * The description text is only shown in mode 5. The confirm label switches to the login text
     * only in mode 2.
     */
    private void updateButtons() {
        mTvDesc.setVisibility(mode == 5 ? View.VISIBLE : View.INVISIBLE);
        mConfirmBtn.setText(mode == 2 ? R.string.login_bt_text : R.string.common_ok);
    }

    /**
     * Reads mode, country code and mobile from the intent extras. When there are no extras, mode
     * stays 0 and both strings stay null.
     */
    private void initInputs() {
        Bundle bundle = getIntent().getExtras();
        if(null != bundle){
            mode = bundle.getInt("mode");
            countryCode = bundle.getString("country_code");
            mobile = bundle.getString("mobile");
        }

        codeRequested = false;
        mMobileEt.setText(mobile);
        // A blank or missing country code falls back to "+86", so the view and the field never
        // start empty.
        if(StringUtils.isBlank(countryCode)){
            countryCode = "+86";
        }
        mCountryCodeTv.setText(countryCode);

        // Uses the same six-character minimum as changeBtnSendCodeAttr. A prefilled number such as
        // "138001" (6 chars) enables send at once.
        mSendCodeBtn.setEnabled(mMobileEt.getText().length() >= 6);

        // Replacing the background with the animation resource is what makes getBackground return
        // an AnimationDrawable for the cast below.
        mCountryCodeTv.setBackgroundResource(R.drawable.country_code_anim);
        countryCodeAnim = (AnimationDrawable) mCountryCodeTv.getBackground();

        // In mode 3 the number and country code come from the caller and are locked, so the code
        // is sent to the number that was passed in.
        if(mode == 3){
            mCountryCodeTv.setEnabled(false);
            mCountryCodeTv.setTextColor(ContextCompat.getColor(RegisterMobileInputActivity.this,R.color.common_text_color));
            mMobileEt.setTextColor(ContextCompat.getColor(RegisterMobileInputActivity.this,R.color.common_text_color));
            mMobileEt.setEnabled(false);
            mMobileEt.setFocusable(false);
            mMobileCodeEt.setFocusable(true);
        } else {
            mCountryCodeTv.setEnabled(true);
            mCountryCodeTv.setTextColor(ContextCompat.getColor(RegisterMobileInputActivity.this,R.color.common_title_color));
            mMobileEt.setTextColor(ContextCompat.getColor(RegisterMobileInputActivity.this,R.color.common_title_color));
            mMobileEt.setEnabled(true);
            mMobileEt.setFocusable(true);
        }
        // Puts the cursor after any prefilled number. An empty field gives position 0.
        mMobileEt.setSelection(mMobileEt.getText().toString().length());
    }

    /**
     * Runs on every edit of either field. Send needs a number of at least six characters and no
     * running countdown. Confirm also needs a non-blank code and a prior send tap.
     */
    @OnTextChanged({R.id.mobileEt, R.id.mobileCodeEt})
    void changeBtnSendCodeAttr() {
        String mobile = mMobileEt.getText().toString();
        String mobileCode = mMobileCodeEt.getText().toString();

        // Length is checked on the raw text, spaces included, while the send handler strips spaces
        // later.
        if(!StringUtils.isBlank(mobile) && mobile.length() >= 6) {
            mSendCodeBtn.setEnabled(codeState == 0);
            mConfirmBtn.setEnabled(!StringUtils.isBlank(mobileCode) && codeRequested);
        } else {
            mSendCodeBtn.setEnabled(false);
            mConfirmBtn.setEnabled(false);
        }
    }

    /**
     * Swaps each field's icon between focused and default artwork. No other state is touched.
     */
    @OnFocusChange({R.id.mobileEt, R.id.mobileCodeEt})
    public void onFocus(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.mobileEt:
                mMobileIv.setImageResource(hasFocus ? R.drawable.mobile_input : R.drawable.mobile_default);
                break;
            case R.id.mobileCodeEt:
                mMobileCodeIv.setImageResource(hasFocus ? R.drawable.phone_number_input : R.drawable.phone_number_default);
                break;
            default:
                break;
        }
    }

    /**
     * Spaces are stripped before use. A number that becomes blank shows the field's hint as a
     * toast and sends nothing. Otherwise the stripped number is stored in this.mobile and must be
     * confirmed in a dialog that cannot be dismissed by tapping outside or by back.
     */
    @OnClick(R.id.sendCodeBtn)
    void sendCodeBtnClick() {
        // Set before validation, so a tap with a blank number still counts as requested for the
        // confirm-button rule.
        codeRequested = true;
        mNoCodeTv.setVisibility(View.GONE);
        final String mobile = StringUtils.removeSpaces(mMobileEt.getText().toString());
        if(StringUtils.isBlank(mobile)) {
            ToastUtils.showToast(RegisterMobileInputActivity.this, mMobileEt.getHint().toString());
        } else {
            this.mobile = mobile;
            // The message shows the country code without spaces followed by the number, e.g. "+86"
            // and "13800000000" give "+8613800000000".
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.confirm_phone_dialog_title)
                    .setMessage(getString(R.string.confirm_phone_dialog_message) + String.format("%s%s", StringUtils.removeSpaces(mCountryCodeTv.getText().toString()), mobile))
                    .setPositiveButton(R.string.change_mobile_success_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startProgressBar(R.string.common_sending);
                            // Modes 0, 2 and 4 check first whether the number is registered, mode
                            // 5 goes through verifyMobile, and the remaining modes send the SMS
                            // directly.
                            if (mode == 0
                                    || mode == 2
                                    || mode == 4) {
                                // 1. 检测手机号是否注册过
                                checkMobileExists();
                            } else if(mode == 5){
                                verifyMobile();
                            } else {
                                // 2. 发送短信验证码
                                sendSmsCode();
                            }
                        }
                    }).setNegativeButton(R.string.common_cancel, null).show();
            // Only the dialog buttons can close it, so the progress bar is never started without a
            // choice being made.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
        }
    }

    /**
     * Used only in mode 5. Any successful reply, whatever its text, moves on to sending the SMS. A
     * failure closes the progress bar and shows the error with the HTTP error message.
     */
    private void verifyMobile() {
        String mobilePhoneNumber = mobile;
        // The subscription is bound to DESTROY, so no callback arrives after the activity is gone.
        // The work runs on the IO scheduler and the result comes back on the main thread, where
        // the views are touched.
        RemoteSyncApi.requestPasswordReset(mobilePhoneNumber, mCountryCodeTv.getText().toString())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleSuccess(s);
                    }

                    public void handleSuccess(String tips){
                        sendSmsCode();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleFailure(throwable);
                    }

                    // Only the failure path closes the progress bar here, because the success path
                    // hands it on to sendSmsCode, which closes it in its own callbacks.
                    public void handleFailure(Throwable throwable){
                        closeProgressBar();
                        ErrorHandler.showError(RegisterMobileInputActivity.this, throwable, null, ErrorHandler.httpErrorMessage);
                    }
                });
    }

    /**
     * The reply text is read differently by mode. In modes 0 and 4 an empty reply lets the SMS go
     * out, and any other text is shown as a toast. In mode 2 a non-empty reply lets the SMS go
     * out, and an empty one shows the user-not-exist message.
     */
    private void checkMobileExists() {
        RemoteSyncApi.requestCode(mobile, mCountryCodeTv.getText().toString())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleSuccess(s);
                    }

                    public void handleSuccess(String tips){
                        // The progress bar is shown again before branching. Each branch either
                        // closes it or passes it on to sendSmsCode.
                        startProgressBar(R.string.common_sending);
                        if (mode == 0
                                || mode == 4) {
                            if (ValidationUtils.isEmptyString(tips)) {
                                // 2. 发送短信验证码
                                sendSmsCode();
                            } else {
                                closeProgressBar();
                                ToastUtils.showToast(RegisterMobileInputActivity.this, tips);
                            }
                        } else {
                            if(!ValidationUtils.isEmptyString(tips)) {
                                sendSmsCode();
                            } else {
                                closeProgressBar();
                                ToastUtils.showToast(RegisterMobileInputActivity.this, getString(R.string.user_not_exist));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleFailure(throwable);
                    }

                    // Errors go through ErrorHandler.handleError, whereas verifyMobile uses
                    // showError with an explicit message.
                    public void handleFailure(Throwable throwable){
                        closeProgressBar();
                        ErrorHandler.handleError(RegisterMobileInputActivity.this, throwable);
                    }
                });
    }

    /**
     * On success it closes the progress bar, starts the 59-second countdown and moves focus to the
     * code field. When the SMS service asks for a graphic captcha, it opens GraphVerifyActivity
     * with request code 145, which onActivityResult handles.
     */
    private void sendSmsCode(){
        prepareSmsCode();

        smsVerificationCode.sendCode(new SmsCallback() {
            @Override
            public void onSuccess() {

                closeProgressBar();
                RegisterMobileInputActivity.this.startCountdown();
                mMobileCodeEt.requestFocus();
            }

            @Override
            public void onFailure(Captcha captcha, boolean needvarifyCode, int errcode, Throwable thrown) {
                closeProgressBar();
                // The captcha branch does not start the countdown. That happens only when the
                // captcha screen returns RESULT_OK.
                if (needvarifyCode)
                {
                    mMobileCodeEt.requestFocus();
                    Intent intent = new Intent(RegisterMobileInputActivity.this, GraphVerifyActivity.class);
                    intent.putExtra("captcha", captcha);
                    RegisterMobileInputActivity.this.startActivityForResult(intent, 145);

                }
                else {
                    ToastUtils.showToast(RegisterMobileInputActivity.this, R.string.common_send_fail);
                }
            }
        });
    }

    /**
     * Reads the template and both numbers from the current views each time, so a number or country
     * changed after the first send is used on the next send or verify.
     */
    private void prepareSmsCode()
    {
        // The first call builds the object with template, phone code and mobile. Later calls
        // update the same object instead of replacing it.
        if (ValidationUtils.isEmptyObject(smsVerificationCode))
            smsVerificationCode = new SmsVerificationCode(getSmsCodeType(), StringUtils.removeSpaces(mCountryCodeTv.getText().toString()),StringUtils. removeSpaces(mMobileEt.getText().toString()));
        else
        {
            smsVerificationCode.setTmpl(getSmsCodeType());
            smsVerificationCode.setMobile(StringUtils.removeSpaces(mMobileEt.getText().toString()));
            smsVerificationCode.setPhoneCode(StringUtils.removeSpaces(mCountryCodeTv.getText().toString()));
        }
    }



    /**
     * Maps the mode to an AppConfig template code. Modes 4 and 5 share one template, and any other
     * mode, such as 1, returns 0.
     */
    private int getSmsCodeType() {
        int smsCodeType = 0;
        switch (mode) {
            case 0:
                smsCodeType = AppConfig.defaultRequestCode;
                break;
            case 2:
                smsCodeType = AppConfig.secondRequestCode;
                break;
            case 3:
                smsCodeType = AppConfig.thirdRequestCode;
                break;
            case 4:
            case 5:
                smsCodeType = AppConfig.fourthRequestCode;
                break;
        }

        return smsCodeType;
    }

    /**
     * The keyboard is hidden and the waiting spinner is shown before verification, and
     * verifySmsCode closes it in both outcomes.
     */
    @OnClick(R.id.confirmBtn)
    void confirmBtnClick() {
        KeyboardUtils.hideKeyboard(this);
        startProgressBar(R.string.common_waiting);
        verifySmsCode();
    }

    private void verifySmsCode() {
        prepareSmsCode();
        // Spaces are stripped from the typed code before it is checked.
        smsVerificationCode.verifyCode(StringUtils.removeSpaces(mMobileCodeEt.getText().toString()), new Callback2() {
            @Override
            public void onComplete() {
                closeProgressBar();
                // Only a verified code reaches these follow-up steps, chosen by the same mode
                // values used when sending. A mode outside 0 and 2 to 5 just closes the spinner.
                switch (mode){
                    case 0:
                        openNameInput();
                        break;
                    case 2:
                        loginWithCode();
                        break;
                    case 3:
                        openSetPassword();
                        break;
                    case 4:
                        changeMobile();
                        break;
                    case 5:
                        bindMobile();
                        break;
                }

            }

            // Every verify failure shows the same wrong-code toast, whatever the error code.
            @Override
            public void onFailure(int i, Throwable thrown) {
                closeProgressBar();
                ToastUtils.showToast(RegisterMobileInputActivity.this, R.string.val_code_error);
            }
        });
    }

    /**
     * The picked country comes back through onActivityResult with request code 115.
     */
    @OnClick(R.id.countryCodeTv)
    void regionCodeTvClick() {
        Intent intent = new Intent(this, ChooseCountryActivity.class);
        startActivityForResult(intent, 115);
    }

    /**
     * Reports a missing SMS to the server after confirmation. The report carries the country code,
     * number, OS version with brand and manufacturer, app version and the message template with an
     * empty argument.
     */
    @OnClick(R.id.noCodeTv)
    void noCodeTvClick() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.send_exception_title)
                .setMessage(String.format(getString(R.string.send_have_no_reg_code), String.format("%s%s", countryCode, mobile).replace(" ","")))
                .setPositiveButton(R.string.common_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both values start empty, so a failure while reading or encoding build
                        // info still sends the report with blank fields.
                        String osVersion = "";
                        String packgeVersion = "";
                        try{
                            // Brand and manufacturer are URL-encoded as UTF-8 and joined to the OS
                            // version with commas, e.g. "10,Brand,Maker".
                            osVersion = BuildInfo.getOsVersion() + "," + URLEncoder.encode(BuildInfo.getBrand(), "UTF-8") + "," + URLEncoder.encode(BuildInfo.getManufacturer(), "UTF-8");
                            packgeVersion =  URLEncoder.encode(PackageUtils.getVersionName(), "UTF-8");
                        } catch (Throwable ex)
                        {
                            LogUtils.error("fail to get model and version");
                        }

                        // This uses the countryCode field rather than the view text. Errors are
                        // passed to RxUtils.ERROR_ACTION, so no failure toast is shown here.
                        RemoteSyncApi.submitFormData(countryCode,mobile, osVersion,packgeVersion, String.format(getString(R.string.send_have_no_reg_code), ""))
                                .compose(RegisterMobileInputActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        handleSuccess(s);
                                    }

                                    public void handleSuccess(String tips){
                                        ToastUtils.showToast(RegisterMobileInputActivity.this,R.string.send_success);
                                    }

                                },RxUtils.ERROR_ACTION);
                        // The link is hidden right away, without waiting for the server reply. It
                        // reappears only when a later countdown reaches zero.
                        KeyboardUtils.hideKeyboard(RegisterMobileInputActivity.this);
                        mNoCodeTv.setVisibility(View.GONE);
                    }
                }).setNegativeButton(R.string.common_cancel, null).show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    /**
     * The state is stored before the button is enabled and labelled, so the send button and
     * changeBtnSendCodeAttr agree. State 0 shows the send label and state 1 shows the seconds,
     * e.g. 42 becomes "42s". Other states change only the enabled flag.
     */
    private void updateSendButton(int newState, int countdown){
        codeState = newState;
        mSendCodeBtn.setEnabled(codeState == 0);
        switch (codeState){
            case 0:
                mSendCodeBtn.setText(R.string.send_code);
                break;
            case 1:
                mSendCodeBtn.setText(String.format("%1$ds", countdown));
                break;
        }
    }



    private void resetCountdown(){
        countdown = 59;
    }

    /**
     * Removing pending callbacks first keeps two tick chains from running at once when the
     * countdown restarts, for example after a captcha return.
     */
    private void startCountdown() {
        handler.removeCallbacks(countdownRunnable);
        resetCountdown();
        updateSendButton(1, countdown);
        // The first decrement happens one second later, so the button shows "59s" for the first
        // second.
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * 打开注册名称输入页
     */
    private void openNameInput() {
        // The result of this screen comes back with request code 116 and is passed on to this
        // activity's caller.
        Intent intent = new Intent(this, NameInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putString("country_code", countryCode);
        intent.putExtras(bundle);
        startActivityForResult(intent, 116);
    }

    /**
     * 自动登录
     */
    private void loginWithCode() {
        startProgressBar(R.string.logging);
        // Logs in using the countryCode field and the number saved at send time, not what is in
        // the field now.
        RemoteSyncApi.loginWithCode(mobile, countryCode).compose(this.<CodeLogin>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CodeLogin>() {
                    @Override
                    public void call(CodeLogin codeLogin) {
                        handleLogin(codeLogin);
                    }

                    public void handleLogin(final CodeLogin codeLogin) {
                        // Only a non-null reply with code 1 counts as success. Any other reply
                        // shows the reply's error text, or login_fail for no reply, and closes the screen.
                        if(!ValidationUtils.isEmptyObject(codeLogin) && codeLogin.getCode() == 1){
                            // Friends are synced before the session is set up. A failed sync shows
                            // the login-failure toast and keeps the screen open.
                            new FriendsSyncTask(RegisterMobileInputActivity.this, new FriendsSyncTask.ResultCallback() {
                                @Override
                                public void onResult(boolean tag) {
                                    if(!tag){
                                        closeProgressBar();
                                        ToastUtils.showToast(RegisterMobileInputActivity.this, R.string.login_fail);
                                    } else {
                                        User user = codeLogin.getUser();
                                        // Login uses the country code view text and the user's
                                        // icon, then RESULT_OK tells the caller that login
                                        // finished.
                                        LoginManager.login(user, mobile, mCountryCodeTv.getText().toString(), user.getIcon());
                                        setResult(Activity.RESULT_OK);
                                        closeProgressBar();
                                        finish();
                                    }
                                }
                            }).start();
                        } else{
                            closeProgressBar();
                            ToastUtils.showToast(MyApp.appContext, codeLogin != null ? codeLogin.getErr() : getString(R.string.login_fail));
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleFailure(throwable);
                    }

                    public void handleFailure(Throwable throwable){
                        closeProgressBar();
                        ErrorHandler.handleError(RegisterMobileInputActivity.this, throwable);
                    }
                });
    }

    /**
     * 设置符合要求的密码
     */
    private void openSetPassword() {
        // Always opens the password screen with mode 3. Its result arrives with request code 135
        // and is forwarded to the caller.
        Intent intent = new Intent(this, SetPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 3);
        intent.putExtras(bundle);
        startActivityForResult(intent, 135);
    }

    private void changeMobile() {
        // Runs the command with the saved number and countryCode field. Success shows a dialog
        // that cannot be cancelled. Failure shows the server response, or the change-failed text,
        // and closes the screen.
        new BindMobileCommand(this, new CommandCallback<User>() {
            @Override
            public void onSuccess(User commandResult) {
                showChangeSuccess(commandResult);
            }

            @Override
            public void onFailure(boolean needRetry, FailureReason reason) {
                closeProgressBar();
                ToastUtils.showToast(RegisterMobileInputActivity.this, reason.getResponse(),
                        R.string.change_mobile_fail);
                finish();
            }

            @Override
            public void onCancel() {

            }

            // Only the OK button in this dialog returns the new number to the caller as the
            // "mobile" extra with RESULT_OK.
            public void showChangeSuccess(User object) {
                closeProgressBar();

                new AlertDialog.Builder(RegisterMobileInputActivity.this)
                        .setTitle(R.string.change_mobile_success_title)
                        .setMessage(getResources().getString(R.string.change_mobile_success_content, countryCode, mobile))
                        .setPositiveButton(R.string.change_mobile_success_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The field text is written as-is, so any spaces the user typed
                                // are stored with the number.
                                PreferenceUtils.putString(RegisterMobileInputActivity.this, PreferenceKeys.lastLoginPhoneNumber, "" + mMobileEt.getText());
                                PreferenceUtils.putString(RegisterMobileInputActivity.this, PreferenceKeys.lastLoginCountryCode, "" + mCountryCodeTv.getText());
                                KeyboardUtils.hideKeyboard(RegisterMobileInputActivity.this);

                                Intent intent = new Intent();
                                intent.putExtra("mobile", mobile);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }, null, mobile, countryCode).enqueue();
    }

    /**
     * On any successful reply, the country code and number are stored as the last login values.
     * When the reply says to switch and includes a user, the app logs in again as that user.
     * Otherwise it returns RESULT_OK. Any error closes the screen after showing it.
     */
    private void bindMobile() {
        RemoteSyncApi.bindMobile(mobile, countryCode).compose(this.<BindMobileResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BindMobileResult>() {
                    @Override
                    public void call(BindMobileResult bindMobileResult) {
                        handleBindResult(bindMobileResult);
                    }

                    public void handleBindResult(final BindMobileResult bindMobileResult){
                        PreferenceUtils.putString(RegisterMobileInputActivity.this, PreferenceKeys.lastLoginCountryCode, "" + mCountryCodeTv.getText());
                        PreferenceUtils.putString(RegisterMobileInputActivity.this, PreferenceKeys.lastLoginPhoneNumber, mobile);
                        // Both checks must pass before the icon is stored and the re-login starts.
                        // A switch flag with a null user takes the plain RESULT_OK path.
                        if (bindMobileResult.isSwitch() && bindMobileResult.getUser() != null) {
                            PreferenceUtils.putString(RegisterMobileInputActivity.this, PreferenceKeys.lastLoginUserIcon, bindMobileResult.getUser().getIcon());
                            closeProgressBar();
                            initDataAndLogin(bindMobileResult.getUser());
                        } else {
                            closeProgressBar();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleFailure(throwable);
                    }

                    public void handleFailure(Throwable throwable){
                        closeProgressBar();
                        ErrorHandler.handleError(RegisterMobileInputActivity.this, throwable);
                        finish();
                    }
                });
    }

    /**
     * The user record is written before friends sync starts. A failed sync offers two choices: the
     * log-back-in screen, or a retry that runs this method again with the same user, so repeated
     * failures can loop with no limit.
     */
    private void initDataAndLogin(final User user) {
        startProgressBar(getString(R.string.is_to_obtain_data));

        Db4oManager.getSession().userManager.createOrUpdate(user, true);
        new FriendsSyncTask(this, new FriendsSyncTask.ResultCallback() {
            @Override
            public void onResult(boolean tag) {
                // The failure dialog and the bind-failed toast are both shown, and the activity
                // stays open until a button is chosen.
                if(!tag){
                    closeProgressBar();
                    new AlertDialog.Builder(RegisterMobileInputActivity.this)
                            .setTitle(getString(R.string.initialize_the_data_failed))
                            .setPositiveButton(getString(R.string.log_back_in), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 返回到登录
                                    LoginManager.startLogoutTipActivity(null);
                                }
                            })
                            .setNegativeButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    initDataAndLogin(user);
                                }
                            })
                            .setCancelable(false)
                            .show();
                    ToastUtils.showToast(RegisterMobileInputActivity.this, R.string.bind_mobile_fail);
                } else {
                    // 绑定手机号后重新登录
                    closeProgressBar();
                    LoginManager.login(user, mobile, mCountryCodeTv.getText()+"", user.getIcon());
                    // After the new session is set, this broadcast is sent, and RESULT_FIRST_USER
                    // tells the caller that the account changed rather than a plain bind.
                    sendBroadcast(new Intent("com.gardelia.qiaoliantong.RESTART_ACTIVITY"));
                    setResult(RESULT_FIRST_USER);
                    finish();
                }
            }
        }).start();
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled country picker, follow-up screen or
     * captcha leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 115:
                    onCountrySelected(data);
                    break;
                case 116:
                case 135:
                    // A result from the name-input or set-password screen is passed on with its
                    // data, and this screen then closes.
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                case 145: //图像验证码返回
                    // A successful captcha return is treated as a sent code: focus moves to the
                    // code field and the countdown starts without sending again here.
                    mMobileCodeEt.requestFocus();
                    startCountdown();
                    break;
            }
        }
    }

    /**
     * A null or empty selection changes nothing. Otherwise it updates both the countryCode field
     * and the view, and plays the animation.
     */
    void onCountrySelected(Intent data) {
        CountryCode countryCode = (CountryCode) data.getSerializableExtra("country_code");
        if (!ValidationUtils.isEmptyObject(countryCode)) {
            this.countryCode = countryCode.getCode();
            // Running the animation drawable gives visible feedback that the code changed. The
            // text itself is set on the next line.
            countryCodeAnim.run();
            mCountryCodeTv.setText(String.format("%s", this.countryCode));
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
