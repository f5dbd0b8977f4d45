/*
 * Collects an enrollment form for one activity, identified by the "other" intent extra, and posts
 * it to the server. The signed-in user's mobile and email prefill the form. Text watchers and the
 * gender radio group re-run updateSubmitButton, so the form can be sent only with a well-formed
 * phone, a non-blank name, company, position and email, and a chosen gender. Submitting, back
 * press, swipe-back and the toolbar arrow all go through showConfirmDialog, whose positive button
 * sends the form, opens ParticipantsConfirmActivity or finishes. A server status of 1 returns
 * RESULT_OK with that status under "actSignUp".
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.AttendeeDetail;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.base.activity.swipeback.SwipeBackGestureDetector;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EnrollmentActivity extends BaseActivity implements SwipeBackGestureDetector.SwipeListener {

    /**
     * Gender code sent to the server: -1 until a radio button is checked, then 0 for the male
     * button and 1 for the female one. updateSubmitButton and isFormEmpty both treat -1 as
     * unanswered.
     */
    private int gender = -1;

    @BindView(R.id.signUpNameEt)
    EditText mSignUpNameEt;
    @BindView(R.id.signUpPhoneNumLl)
    LinearLayout mSignUpPhoneNumLl;
    @BindView(R.id.signUpPhoneNumEt)
    EditText mSignUpPhoneNumEt;
    @BindView(R.id.signUpCompanyEt)
    EditText mSignUpCompanyEt;
    @BindView(R.id.signUpPositionEt)
    EditText mSignUpPositionEt;
    @BindView(R.id.signUpMaleRb)
    RadioButton mSignUpMaleRb;
    @BindView(R.id.signUpFemaleRb)
    RadioButton mSignUpFemaleRb;
    @BindView(R.id.signUpSexRg)
    RadioGroup mSignUpSexRg;
    @BindView(R.id.signUpEmailEt)
    EditText mSignUpEmailEt;
    @BindView(R.id.signUpLeaveEt)
    EditText mSignUpLeaveEt;
    @BindView(R.id.signUpSubmitBt)
    Button mSignUpSubmitBt;
    @BindView(R.id.signUpNameLl)
    LinearLayout mSignUpNameLl;
    @BindView(R.id.signUpCompanyLl)
    LinearLayout mSignUpCompanyLl;
    @BindView(R.id.signUpPositionLl)
    LinearLayout mSignUpPositionLl;
    @BindView(R.id.signUpEmailLl)
    LinearLayout mSignUpEmailLl;
    @BindView(R.id.signUpLeaveLl)
    LinearLayout mSignUpLeaveLl;
    /**
     * Loaded when the instance is constructed, before onCreate, and used only to prefill phone and
     * email.
     */
    User user = Db4oManager.getSession().userManager.loadMe();
    /**
     * Activity id read from the "other" extra in initData. It is the target of the enrollment
     * request and is passed on as "actId" to ParticipantsConfirmActivity.
     */
    private String actId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrollment);
        // Views must be bound before initData and bindListeners touch them.
        ButterKnife.bind(this);
        // initData runs before the watchers are attached, so prefilling phone and email does not
        // call updateSubmitButton. The submit button's first state therefore comes from the
        // layout.
        initData();
        bindListeners();
    }

    private void initData() {
        setCenterTitle(R.string.to_sign_up, true);
        actId = getIntent().getExtras().getString("other");
        // A stored mobile of 11 characters without +86 counts as format 1 and gets the prefix when
        // the form is submitted.
        mSignUpPhoneNumEt.setText(user.getMobile());
        if (!StringUtils.isBlank(user.getEmail())) {
            mSignUpEmailEt.setText(user.getEmail());
        }
        // Routes swipe-back gestures to onSwipe, and from there to confirmExit.
        mSwipeBackHelper.setSwipeListener(this);
    }

    /**
     * Sends every field as a string, with gender as its code, e.g. "1" for female. The request
     * runs on the IO scheduler and its results arrive on the main thread. The subscription is tied
     * to DESTROY, and doAfterTerminate closes the progress bar on success and on error alike.
     */
    private void submitEnrollment() {
        Map<String, String> map = new HashMap<>();
        map.put("name", mSignUpNameEt.getText().toString());
        // Format 1 is a bare 11-character number, so 12345678901 is sent as +8612345678901. A
        // format-0 number already contains +86 and is sent unchanged.
        if (getPhoneFormat() == 1) {
            map.put("mobile", "+86" + mSignUpPhoneNumEt.getText().toString());
        } else {
            map.put("mobile", mSignUpPhoneNumEt.getText().toString());
        }
        map.put("org", mSignUpCompanyEt.getText().toString());
        map.put("job", mSignUpPositionEt.getText().toString());
        map.put("email", mSignUpEmailEt.getText().toString());
        map.put("gender", String.valueOf(gender));
        map.put("remark", mSignUpLeaveEt.getText().toString());
        startProgressBar(R.string.common_waiting);
        RemoteSyncApi.loadAttendeeDetail(actId, map)
                .compose(this.<AttendeeDetail>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        closeProgressBar();
                    }
                })
                .subscribe(new Action1<AttendeeDetail>() {
                    @Override
                    public void call(AttendeeDetail entity) {
                        // Status 1 means the enrollment was accepted. The status goes back to the
                        // caller as "actSignUp" with RESULT_OK before the activity finishes.
                        if (entity.getStatus() == 1) {
                            ToastUtils.showToast(EnrollmentActivity.this, R.string.receipt_submit_success);
                            Intent intent = new Intent();
                            intent.putExtra("actSignUp", entity.getStatus());
                            setResult(RESULT_OK, intent);
                            finishActivity(true);
                        } else if (entity.getStatus() == 0) {
                            // showConfirmDialog recognises this exact title and opens
                            // ParticipantsConfirmActivity instead of submitting again.
                            showConfirmDialog(getResources().getString(R.string.enroll_you_have_been_participants), getResources().getString(R.string.act_detail_fill_receipt), "知道了", true);
                        } else {
                            // Any other status, and any error in the callback below, only shows
                            // the failure toast and leaves the form open for another try.
                            ToastUtils.showToast(EnrollmentActivity.this, R.string.receipt_submit_fail);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showToast(EnrollmentActivity.this, R.string.receipt_submit_fail);
                    }
                });
    }

    private void bindListeners() {
        mSignUpSubmitBt.setOnClickListener(v -> {
            // Email is validated only here, not in updateSubmitButton. A non-blank but invalid
            // email still enables the button and is stopped by this toast.
            if (!StringUtils.isEmail(mSignUpEmailEt.getText().toString())) {
                ToastUtils.showToast(this, R.string.illegal_email_tip);
                return;
            }
            // The positive button of this dialog calls submitEnrollment, because submitAction is
            // true and the title is not the participants title.
            showConfirmDialog(getResources().getString(R.string.enroll_confirm_to_submit) + "?", getResources().getString(R.string.enroll_confirm_to_submit), getResources().getString(R.string.enroll_think_again), true);
        });
        // The toolbar arrow goes through the same discard check as back press and swipe.
        mToolbar.setNavigationOnClickListener(v -> {
            confirmExit();
        });
        bindSexRadioGroup();
        bindFocusStyle(mSignUpNameLl, mSignUpNameEt);
        bindFocusStyle(mSignUpCompanyLl, mSignUpCompanyEt);
        bindFocusStyle(mSignUpPhoneNumLl, mSignUpPhoneNumEt);
        bindFocusStyle(mSignUpPositionLl, mSignUpPositionEt);
        bindFocusStyle(mSignUpEmailLl, mSignUpEmailEt);
        bindFocusStyle(mSignUpLeaveLl, mSignUpLeaveEt);
        // The remark field gets no watcher because the button does not depend on it. Phone is
        // watched because its format gates the button.
        addTextWatcher(mSignUpNameEt);
        addTextWatcher(mSignUpCompanyEt);
        addTextWatcher(mSignUpPositionEt);
        addTextWatcher(mSignUpEmailEt);
        addTextWatcher(mSignUpPhoneNumEt);
    }

    /**
     * The remark field uses its own focused drawable and every other field shares the company one.
     * Any field that loses focus goes back to the plain input-box background.
     */
    private void bindFocusStyle(LinearLayout linearLayout, EditText editText) {
        editText.setOnFocusChangeListener(((v, hasFocus) -> {
            if (hasFocus) {
                if (!editText.equals(mSignUpLeaveEt)) {
                    linearLayout.setBackgroundResource(R.drawable.sign_up_company_bg);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.sign_up_leave_bg);
                }
            } else {
                linearLayout.setBackgroundResource(R.drawable.sign_up_input_box_bg);
            }
        }));
    }

    private void addTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so the button tracks the form as it is typed.
                updateSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void bindSexRadioGroup() {
        mSignUpSexRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == mSignUpMaleRb.getId()) {
                gender = 0;
            } else if (checkedId == mSignUpFemaleRb.getId()) {
                gender = 1;
            }
            // A checked id that matches neither button leaves gender as it was.
            updateSubmitButton();
        });
    }

    /**
     * Enabled only when no blocking condition holds; remark is not checked. Example: a valid phone
     * and four filled text fields with gender still -1 keep the button disabled, and checking
     * female sets gender to 1 and enables it.
     */
    private void updateSubmitButton() {
        mSignUpSubmitBt.setEnabled(!(
                getPhoneFormat() == 2
                        || StringUtils.isBlank(mSignUpNameEt.getText().toString())
                        || StringUtils.isBlank(mSignUpCompanyEt.getText().toString())
                        || StringUtils.isBlank(mSignUpPositionEt.getText().toString())
                        || StringUtils.isBlank(mSignUpEmailEt.getText().toString())
                        || gender == -1));
    }

    /**
     * True only when all seven inputs, including phone and remark, are blank and no gender is
     * chosen. Because phone is prefilled from the user's mobile, the form counts as non-empty
     * until that field is cleared.
     */
    private boolean isFormEmpty() {
        return StringUtils.isBlank(mSignUpLeaveEt.getText().toString())
                && StringUtils.isBlank(mSignUpPhoneNumEt.getText().toString())
                && StringUtils.isBlank(mSignUpNameEt.getText().toString())
                && StringUtils.isBlank(mSignUpCompanyEt.getText().toString())
                && StringUtils.isBlank(mSignUpPositionEt.getText().toString())
                && StringUtils.isBlank(mSignUpEmailEt.getText().toString())
                && gender == -1;
    }

    /*
    * 判断格式
    * */
    private int getPhoneFormat() {
        // Returns 0 when the text contains +86 anywhere and is 14 characters long, such as
        // +8612345678901. Returns 1 when +86 is absent and the length is 11, and 2 otherwise,
        // which disables the submit button. Every character counts toward the length, spaces
        // included.
        if (mSignUpPhoneNumEt.getText().toString().contains("+86") && mSignUpPhoneNumEt.getText().length() == 14) {
            return 0;
        } else if (!mSignUpPhoneNumEt.getText().toString().contains("+86") && mSignUpPhoneNumEt.getText().length() == 11) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Shared by back press, toolbar navigation and swipe. An empty form closes at once; otherwise
     * the discard dialog, with submitAction false, finishes on its positive button.
     */
    public void confirmExit() {
        if (isFormEmpty()) {
            finishActivity(true);
        } else {
            showConfirmDialog(getResources().getString(R.string.enroll_content_will_lost), getResources().getString(R.string.enroll_confirm), getResources().getString(R.string.enroll_cancel), false);
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it, and the negative one only
     * dismisses. With submitAction true, a title equal to the "already participants" string opens
     * ParticipantsConfirmActivity with actId, and any other title submits the form. With
     * submitAction false the positive button finishes the activity.
     */
    private void showConfirmDialog(String title, String positiveText, String negativeText, boolean submitAction) {
        new AlertDialog.Builder(EnrollmentActivity.this).setTitle(title)
                .setCancelable(false).setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (submitAction) {
                            if (title.equals(getResources().getString(R.string.enroll_you_have_been_participants))) {
                                Intent intent = new Intent(EnrollmentActivity.this, ParticipantsConfirmActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("actId", actId);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                submitEnrollment();
                            }
                        } else {
                            finishActivity(true);
                        }
                    }
                })
                .setNegativeButton(negativeText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    @Override
    public void onSwipe() {
        // Called through the swipe-back helper registered in initData, so a swipe gets the same
        // discard check as back press.
        confirmExit();
    }
}
