/*
 * Lets an attendee fill in and submit a receipt for one meeting activity: whether they want to be
 * met on arrival and seen off on departure, with a date, a flight-or-train choice and a number for
 * each, plus a free remark. The activity id comes from the "actId" intent extra. init resets the
 * form, attaches the listeners and then loads the stored activity, whose receipt setting decides
 * which sections show and which dates can be picked, and whose saved receipt, if any, prefills the
 * form. Every checkbox, date, text and checkbox-driven change re-runs validateForm, whose result
 * drives the submit button. Submitting asks for confirmation, builds a Receipt and hands it to
 * SubmitReceiptCmd, closing with RESULT_OK on success.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActManager;
import com.gardelia.qiaoliantong.chatui.util.TextUtil;
import com.gardelia.qiaoliantong.cmd.SubmitReceiptCmd;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.entity.AttendeeDetail;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.MeetingActReceiptSetting;
import com.gardelia.qiaoliantong.entity.Receipt;
import com.gardelia.qiaoliantong.entity.ReceiptMeetStation;
import com.gardelia.qiaoliantong.entity.ReceiptSendStation;
import com.gardelia.qiaoliantong.entity.SettingMeetStation;
import com.gardelia.qiaoliantong.entity.SettingSendStation;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.meeting.adapter.DateAdapter;
import com.gardelia.qiaoliantong.utils.DateUtils;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.KeyboardUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Form state lives mostly in the bound views; the fields below hold the offered dates, the chosen
 * index into them and the chosen traffic code for each direction.
 */
public class ReceiptActivity extends BaseActivity {
    @BindView(R.id.llNeedSend)
    LinearLayout mLlNeedSend;
    @BindView(R.id.cbNeedWelCome)
    CheckBox mCbNeedWelCome;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tvCutOffDateTime)
    TextView mTvCutOffDateTime;
    @BindView(R.id.arriveDate)
    TextView mArriveDate;
    @BindView(R.id.rbArriveFlight)
    RadioButton mRbArriveFlight;
    @BindView(R.id.rbArriveTrain)
    RadioButton mRbArriveTrain;
    @BindView(R.id.rgComeTraffic)
    RadioGroup mRgComeTraffic;
    @BindView(R.id.etArriveNum)
    EditText mEtArriveNum;
    @BindView(R.id.welSpacing)
    TextView mWelSpacing;
    @BindView(R.id.llWelcome)
    LinearLayout mLlWelcome;
    @BindView(R.id.leaveDate)
    TextView mLeaveDate;
    @BindView(R.id.rbLeaveFlight)
    RadioButton mRbLeaveFlight;
    @BindView(R.id.rbLeaveTrain)
    RadioButton mRbLeaveTrain;
    @BindView(R.id.rgLeaveTraffic)
    RadioGroup mRgLeaveTraffic;
    @BindView(R.id.etLeaveNum)
    EditText mEtLeaveNum;
    @BindView(R.id.sendSpacing)
    TextView mSendSpacing;
    @BindView(R.id.llSend)
    LinearLayout mLlSend;
    @BindView(R.id.cbNeedSend)
    CheckBox mCbNeedSend;
    @BindView(R.id.receiptEtMessages)
    EditText mEtRemark;
    @BindView(R.id.llNeedWel)
    LinearLayout mLlNeedWel;
    @BindView(R.id.llRemark)
    LinearLayout mLlRemark;
    @BindView(R.id.btnSubmit)
    Button mBtnSubmit;


    //    可选日期的显示文字
    ArrayList<String> arriveDateLabels;
    /**
     * A label list is built only when its station is enabled and stays null otherwise; label i is
     * always the formatted form of raw day i, so a picker position indexes both.
     */
    ArrayList<String> leaveDateLabels;
    /**
     * Raw day strings from the station setting, parsed with the yyyy-MM-dd pattern; buildReceipt
     * sends these raw values, never the labels.
     */
    private String[] arriveDays;
    private String[] leaveDays;
    /**
     * 0 means the flight option and 1 the train option, set by the radio listener or by a
     * prefilled receipt and sent unchanged as the station's traffic.
     */
    private int arriveTraffic = 0; // 第一行单选按钮（机场）项默认选项
    private int leaveTraffic = 0;
    /**
     * Stays 0 until the picker or a matching prefilled day sets it, so it is only meaningful once
     * the date text is non-blank, which validation demands before submit.
     */
    private int arriveDayIndex;  //选择的日期时间
    private int leaveDayIndex;
    /**
     * Used both to look up the stored activity and to tag every object buildReceipt creates.
     */
    private String actId;
    private MeetingAct meetingAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        // Views must be bound before init touches any of them.
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * 初始化数据
     */
    private void init() {
        actId = getIntent().getStringExtra("actId");
        initTitle();
        // resetForm runs before bindEvents so its default checks fire no listeners; loadMeetingAct
        // runs after, so its prefill does fire them and re-runs validation.
        resetForm();
        bindEvents();
        loadMeetingAct();
    }


    /**
     * 设置标题
     */
    private void initTitle() {

        setCenterTitle(R.string.receipt_title, true);
    }

    /**
     * Puts the form in its blank state: submit disabled, no dates, the flight option in both rows
     * and both boxes ticked.
     */
    private void resetForm() {

        //默认提交不可用
        setSubmitEnabled(false);
        //        给文本框设置空文字
        mArriveDate.setText(""); // 第一行信息配置文字
        mLeaveDate.setText(""); // 第二行信息配置文字


        //        设置默认
        mRbArriveFlight.setChecked(true);
        mRbLeaveFlight.setChecked(true);


        //        复选框默认选中
        mCbNeedWelCome.setChecked(true);
        mCbNeedSend.setChecked(true);
    }

    private void loadMeetingAct() {
        // When nothing is stored for actId this is null and bindMeetingAct closes the screen.
        meetingAct = new MeetingActManager().loadFirst(actId);
        bindMeetingAct(meetingAct);
    }

    /**
     * Fills the form from the locally stored activity. If nothing is stored for actId, there are
     * no dates to offer and no settings to build a receipt from, so the screen closes.
     */
    private void bindMeetingAct(MeetingAct meetingAct) {
        if (meetingAct == null) {
            finish();
            return;
        }
        MeetingActReceiptSetting receiptSetting = meetingAct.getReceiptSetting();
        // Shows the receipt deadline as dotted date, weekday, hour and minute and the "as of"
        // text, separated by tabs.
        mTvCutOffDateTime.setText(formatReceiptTime(receiptSetting.getReceiptEndTime()));

        SettingMeetStation meetStation = receiptSetting.getMeetStation();
        SettingSendStation sendStation = receiptSetting.getSendStation();

        // A disabled station leaves its day and label arrays null and hides its whole section, so
        // neither picker nor validation uses them.
        if (meetStation.getEnabled()) {
            arriveDays = meetStation.getTs();
            arriveDateLabels = toDateLabels(arriveDays);
            mLlNeedWel.setVisibility(View.VISIBLE);
        } else {
            mLlNeedWel.setVisibility(View.GONE);
        }

        if (sendStation.getEnabled()) {
            leaveDays = sendStation.getTs();
            leaveDateLabels = toDateLabels(leaveDays);
            mLlNeedSend.setVisibility(View.VISIBLE);
        } else {
            mLlNeedSend.setVisibility(View.GONE);
        }
        // With both sections hidden there is nothing to validate, so submit is enabled at once and
        // the remark block takes the listed paddings.
        if (mLlNeedWel.getVisibility() == View.GONE && mLlNeedSend.getVisibility() == View.GONE) {
            int paddingLeft = (int) getResources().getDimension(R.dimen.common_left_margin);
            int paddingTop = (int) getResources().getDimension(R.dimen.zero_padding);
            int paddingRight = (int) getResources().getDimension(R.dimen.common_left_margin);
            int paddingBottom = (int) getResources().getDimension(R.dimen.information_top_space);
            mLlRemark.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            setSubmitEnabled(true); // 表单验证状态

        }
        // With only the send section shown, that section's own padding is removed.
        if (mLlNeedWel.getVisibility() == View.GONE && mLlNeedSend.getVisibility() == View.VISIBLE) {
            mLlNeedSend.setPadding(0, 0, 0, 0);
        }

        AttendeeDetail attendeeDetail = meetingAct.getAttendeeDetail();
        // No attendee detail leaves the defaults from resetForm, with submit still disabled unless
        // both sections are hidden.
        if (attendeeDetail == null) return;
        Receipt receipt = attendeeDetail.getReceipt();
        if (receipt != null) {
            // A saved receipt with attend true prefills the form; one with attend false only
            // re-runs validation over the defaults.
            if (receipt.getAttend()) {
                ReceiptMeetStation rMeetStation = receipt.getMeetStation();
                ReceiptSendStation rSendStation = receipt.getSendStation();
                if (rMeetStation != null) {
                    if (meetStation.getEnabled()) {
                        if (rMeetStation.getNeed()) {
                            mLlWelcome.setVisibility(View.VISIBLE);
                            mCbNeedWelCome.setChecked(true);

                            // The stored day is formatted the same way as the labels and looked up
                            // among them. For example, if it equals the third offered date, its
                            // label is at index 2, arriveDayIndex becomes 2 and a resubmit sends
                            // arriveDays[2]; a day no longer offered leaves the date blank, which
                            // keeps submit off while the box is ticked.
                            if (arriveDateLabels.contains(formatDateString(rMeetStation.getDay()))) {
                                mArriveDate.setText(formatDateString(rMeetStation.getDay()));
                                arriveDayIndex = arriveDateLabels.indexOf(formatDateString(rMeetStation.getDay()));
                            } else {
                                mArriveDate.setText("");
                            }
                            arriveTraffic = rMeetStation.getTraffic();
                            // A code other than 0 or 1 leaves the radio on resetForm's flight
                            // option while arriveTraffic keeps the stored code.
                            if (arriveTraffic == 0) {
                                mRbArriveFlight.setChecked(true);
                            } else if (arriveTraffic == 1) {
                                mRbArriveTrain.setChecked(true);
                            }
                            // setText fires the text watcher, so validation re-runs here and
                            // enables submit once every required field is present.
                            mEtArriveNum.setText(rMeetStation.getInfo());
                        } else {
                            mLlWelcome.setVisibility(View.GONE);
                            // The box was ticked by resetForm, so unticking it fires its listener,
                            // which also hides the spacer and re-validates.
                            mCbNeedWelCome.setChecked(false);
                        }
                    }
                } else {
                    // No stored meet station: the box is unticked, and that change fires the
                    // listener, which hides the welcome block again.
                    mLlWelcome.setVisibility(View.VISIBLE);
                    mCbNeedWelCome.setChecked(false);
                }
                if (rSendStation != null) {
                    if (sendStation.getEnabled()) {
                        if (rSendStation.getNeed()) {
                            mLlSend.setVisibility(View.VISIBLE);
                            mCbNeedSend.setChecked(true);
                            if (leaveDateLabels.contains(formatDateString(rSendStation.getDay()))) {
                                mLeaveDate.setText(formatDateString(rSendStation.getDay()));
                                leaveDayIndex = leaveDateLabels.indexOf(formatDateString(rSendStation.getDay()));
                            } else {
                                mLeaveDate.setText("");
                            }
                            leaveTraffic = rSendStation.getTraffic();
                            if (leaveTraffic == 0) {
                                mRbLeaveFlight.setChecked(true);
                            } else if (leaveTraffic == 1) {
                                mRbLeaveTrain.setChecked(true);
                            }
                            mEtLeaveNum.setText(rSendStation.getInfo());
                        } else {
                            mLlSend.setVisibility(View.GONE);
                            mCbNeedSend.setChecked(false);

                        }
                    } else {
                        // A disabled send station hides the whole send section.
                        mLlNeedSend.setVisibility(View.GONE);
                    }
                } else {
                    mLlSend.setVisibility(View.VISIBLE);
                    mCbNeedSend.setChecked(false);
                }
                // Setting the remark also fires its text watcher, re-running validation with
                // everything prefilled so far.
                mEtRemark.setText(receipt.getRemark());
            } else {
                boolean fBSubmitButton = validateForm();
                setSubmitEnabled(fBSubmitButton);
            }
        }
    }

    private String formatReceiptTime(long receiptTime) {
        String string1 = DateUtils.formatDotDate(receiptTime);
        String string2 = DateUtils.formatWeekday(receiptTime);
        String string3 = DateUtils.formatHourMinute(receiptTime);
        String string4 = getResources().getString(R.string.receipt_as_of);
        return string1 + "\t" + string2 + "\t" + string3 + "\t" + string4;
    }

    /**
     * Produces one label per day in the same order; an empty array gives an empty list.
     */
    private ArrayList<String> toDateLabels(String[] days) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            labels.add(formatDateString(days[i]));
        }
        return labels;
    }

    /**
     * Turns a yyyy-MM-dd string into a Chinese-style date followed by its weekday, the form shown
     * in pickers and date fields.
     */
    private String formatDateString(String s) {
        long date = DateUtils.parseTime(s, new SimpleDateFormat("yyyy-MM-dd"));
        return DateUtils.formatChineseDate(date) + " " + DateUtils.formatWeekday(date);

    }


    /**
     * 绑定事件方法
     */
    private void bindEvents() {
//        回退按钮点击

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not stay over the exit dialog or the
                // previous screen.
                if (isKeyboardVisible) {
                    KeyboardUtils.hideKeyboard(ReceiptActivity.this);
                }
                // isFormFilled is true only when all five text fields are blank, so any typed or
                // picked value leads to the confirmation instead of closing.
                if (!isFormFilled()) {
                    showExitConfirm();
                } else {
                    ReceiptActivity.this.finish();
                }
            }
        });
//        是否需要接机复选框选中事件
        mCbNeedWelCome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the inner block and spacer change; the outer section's visibility, which
                // validateForm branches on, stays the same, while the box state now decides what
                // is required.
                mLlWelcome.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mWelSpacing.setVisibility(isChecked ? View.VISIBLE : View.GONE);


                //根据复选框选中与否，进行表单验证
                boolean fBSubmitButton = validateForm(); // 表单验证状态
                setSubmitEnabled(fBSubmitButton);
            }
        });
//        是否需要送机
        mCbNeedSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same as the welcome box, for the send block and its spacer.
                mLlSend.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mSendSpacing.setVisibility(isChecked ? View.VISIBLE : View.GONE);
//                根据复选框选中于否，进行表单验证
                boolean fBSubmitButton = validateForm(); //表单验证状态
                setSubmitEnabled(fBSubmitButton);
            }
        });


//        第一行单选列表选中事件
        bindTrafficGroup(mRgComeTraffic);
//        第二行单选列表选中事件
        bindTrafficGroup(mRgLeaveTraffic);
//        第一行编辑文本框文本变化事件
        bindTextWatcher(mEtArriveNum);
//        第二行编辑文本框文本变化事件

        bindTextWatcher(mEtLeaveNum);
//        备注信息文本框文本变化事件
        bindTextWatcher(mEtRemark);
    }

    /**
     * 绑定TextWatcher
     *
     * @param s EditText
     */
    private void bindTextWatcher(EditText s) {
        s.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit runs the full validation, which asks only for the required fields, so
                // clearing the optional remark leaves submit as the other fields decide.
                //                    则根据表单状态决定“提交”是否可用
                boolean fBSubmitButton = validateForm(); //表单验证状态
                setSubmitEnabled(fBSubmitButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Chooses the rule by the visibility of the two outer sections, which bindMeetingAct has set
     * to VISIBLE or GONE before any listener can call this. For example, welcome shown, send
     * hidden, box ticked, date picked but number blank: the last branch returns false. Branches
     * that pass also enable the button directly before returning true.
     */
    private boolean validateForm() {

        // 如果两个checkbox都为空，即都在view.gone状态中，则提交按钮直接设置为可用状态。
        if (mLlNeedWel.getVisibility() == View.GONE && mLlNeedSend.getVisibility() == View.GONE) {
            return true;
        }
        // 如果两个checkbox都出现,即都在view.visible状态中，则判断在这种状态下，提交按钮的可用状态
        else if (mLlNeedWel.getVisibility() == View.VISIBLE && mLlNeedSend.getVisibility() == View.VISIBLE) {
            // Both sections shown: each ticked box requires its date and number.
            return validateSelectedFields();

        } else if (mLlNeedWel.getVisibility() == View.GONE && mLlNeedSend.getVisibility() == View.VISIBLE) {
            if (mCbNeedSend.isChecked()) {
                if (TextUtil.isBlank(mLeaveDate.getText().toString())) return false;
                if (TextUtil.isBlank(mEtLeaveNum.getText().toString())) return false;
            }
            setSubmitEnabled(true); //所需内容已填写，提交按钮直接符合提交标准
            return true;
        } else if (mCbNeedWelCome.isChecked()) {
            if (TextUtil.isBlank(mArriveDate.getText().toString())) return false;
            if (TextUtil.isBlank(mEtArriveNum.getText().toString())) return false;
        }
        setSubmitEnabled(true); //所需内容已填写，提交按钮直接符合提交标准
        return true;

    }

    /**
     * 按复选框的选中状态检查对应的日期和车次/航班号是否已填写
     */
    private boolean validateSelectedFields() {
        // Example: welcome ticked, send unticked, arrival date and number filled gives true
        // regardless of the blank departure fields; neither box ticked also gives true.
        if (mCbNeedWelCome.isChecked() && mCbNeedSend.isChecked()) {
            if (TextUtil.isBlank(mArriveDate.getText().toString())) return false;
            if (TextUtil.isBlank(mEtArriveNum.getText().toString())) return false;
            if (TextUtil.isBlank(mLeaveDate.getText().toString())) return false;
            if (TextUtil.isBlank(mEtLeaveNum.getText().toString())) return false;
        } else if (!mCbNeedWelCome.isChecked() && mCbNeedSend.isChecked()) {

            if (TextUtil.isBlank(mLeaveDate.getText().toString())) return false;
            if (TextUtil.isBlank(mEtLeaveNum.getText().toString())) return false;

        } else if (mCbNeedWelCome.isChecked() && (!mCbNeedSend.isChecked())) {
            if (TextUtil.isBlank(mArriveDate.getText().toString())) return false;
            if (TextUtil.isBlank(mEtArriveNum.getText().toString())) return false;
        }
        return true;
    }

    /**
     * Title and message are cut from one string resource at fixed character positions, so that
     * resource must be at least 14 characters long.
     */
    private void showExitConfirm() {

        String title = getResources().getString(R.string.enroll_content_will_lost).substring(0, 5);
        String positiveText = getResources().getString(R.string.enroll_confirm);
        String negativeText = getResources().getString(R.string.enroll_cancel);
        String message = getResources().getString(R.string.enroll_content_will_lost).substring(5, 14);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();

        builder.setTitle(title);
        // 设置提示消息
        builder.setMessage(message);
        // 设置确定按钮对应的listener
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
                ReceiptActivity.this.finish();

            }
        });
        // 设置取消按钮
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        // 默认取消框可用
        builder.setCancelable(true);
        builder.show();

    }


    /**
     * @param group RadioGroup
     */
    private void bindTrafficGroup(RadioGroup group) {
        // The checked id alone tells the row and the option because all four radio ids differ; it
        // sets that row's number hint and traffic code. Validation is not re-run since the traffic
        // choice never affects it.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
//                获取选中的CheckedId
                int checkId = checkedId;
//                如果是“机场”
                if (checkId == mRbArriveFlight.getId()) {
                    mEtArriveNum.setHint(R.string.receipt_init_flight_number);
                    arriveTraffic = 0;
                } else if (checkId == mRbArriveTrain.getId()) {
                    mEtArriveNum.setHint(R.string.receipt_init_train_number);
                    arriveTraffic = 1;

                } else if (checkId == mRbLeaveFlight.getId()) {
                    mEtLeaveNum.setHint(R.string.receipt_init_flight_number);
                    leaveTraffic = 0;

                } else if (checkId == mRbLeaveTrain.getId()) {
                    mEtLeaveNum.setHint(R.string.receipt_init_train_number);
                    leaveTraffic = 1;
                }

            }
        });
    }

    /**
     * Enabled flag, text colour and background always change together so the button's look matches
     * whether it can be pressed.
     */
    private void setSubmitEnabled(boolean isSubmitEnabled) {
        mBtnSubmit.setEnabled(isSubmitEnabled);
        mBtnSubmit.setTextColor(Color.parseColor(isSubmitEnabled ? "#FFFFFF" : "#AFAFAF"));
        mBtnSubmit.setBackgroundResource(isSubmitEnabled ?
                R.drawable.button_radius_bg_selector : R.drawable.rounded_corners_bg);


    }

    /**
     * Picker type 0 fills the arrival date and type 1 the departure date; submit first asks for
     * confirmation, using the confirm text as the button and, with a question mark, as the title.
     */
    @OnClick({R.id.llSelectArriveDate, R.id.llSelectLeaveDate, R.id.btnSubmit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSelectArriveDate:

                showDatePicker(arriveDateLabels, 0);
                break;
            case R.id.llSelectLeaveDate:
                showDatePicker(leaveDateLabels, 1);
                break;
            case R.id.btnSubmit:
                String tips = getResources().getString(R.string.enroll_confirm_to_submit);
                showConfirmDialog(
                        getResources().getString(R.string.enroll_confirm_to_submit),
                        tips + "?",
                        getResources().getString(R.string.enroll_think_again)

                );
                break;
        }
    }

    /**
     * attend is always true and both station objects are always attached with actId. A station's
     * need flag is set only when that station is enabled, and its day, traffic and info only when
     * its box is also ticked. For example, picker row 2 gives arriveDayIndex 2, so the raw
     * arriveDays[2] is sent. Number and remark are trimmed.
     */
    private Receipt buildReceipt() {
        Receipt receipt = new Receipt();
        receipt.setActId(actId);
        receipt.setAttend(true);

        ReceiptMeetStation meetStation = new ReceiptMeetStation();
        meetStation.setActId(actId);

        ReceiptSendStation sendStation = new ReceiptSendStation();
        sendStation.setActId(actId);

        receipt.setMeetStation(meetStation);
        receipt.setSendStation(sendStation);

        if (meetingAct.getReceiptSetting().getMeetStation().getEnabled()) {
            meetStation.setNeed(mCbNeedWelCome.isChecked());
            if (mCbNeedWelCome.isChecked()) {
                meetStation.setDay(arriveDays[arriveDayIndex]);
                meetStation.setTraffic(arriveTraffic);
                meetStation.setInfo(mEtArriveNum.getText().toString().trim());
            }
        }

        if (meetingAct.getReceiptSetting().getSendStation().getEnabled()) {
            sendStation.setNeed(mCbNeedSend.isChecked());
            if (mCbNeedSend.isChecked()) {
                sendStation.setDay(leaveDays[leaveDayIndex]);
                sendStation.setTraffic(leaveTraffic);
                sendStation.setInfo(mEtLeaveNum.getText().toString().trim());
            }
        }

        receipt.setRemark(mEtRemark.getText().toString().trim());

        return receipt;
    }

    /**
     * Parameters are the confirm button text, the dialog title and the cancel button text;
     * cancelling does nothing.
     */
    private void showConfirmDialog(String positive, String tips, final String nagitive) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Dialog dialog = builder.create();
        builder.setTitle(tips)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is hidden before the progress overlay appears.
                        if (isKeyboardVisible) {
                            KeyboardUtils.hideKeyboard(ReceiptActivity.this);
                        }

                        // The progress overlay is closed in both the success and failure
                        // callbacks.
                        startProgressBar(R.string.common_waiting);

                        Receipt receipt = buildReceipt();

                        // The command receives actId, the built receipt and the loaded activity;
                        // enqueue starts it and the result arrives through the callback.
                        new SubmitReceiptCmd(ReceiptActivity.this, new CommandCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                // The returned data is cast to Receipt before being handled.
                                onReceiptSaved((Receipt) data);
                            }

                            @Override
                            public void onFailure(boolean isCheckLogin, FailureReason failureReason) {
                                closeProgressBar();
                                ToastUtils.showToast(ReceiptActivity.this, R.string.receipt_submit_fail);
                            }

                            @Override
                            public void onCancel() {

                            }

                            // Success closes the progress, confirms with a toast and returns
                            // RESULT_OK to the caller before finishing.
                            public void onReceiptSaved(Receipt receipt) {
                                closeProgressBar();
                                ToastUtils.showToast(ReceiptActivity.this, R.string.receipt_submit_success);
                                Intent intent = new Intent(ReceiptActivity.this, ActivitiesDetailsActivity.class);
                                setResult(RESULT_OK, intent);
                                finishActivity(true);
                            }

                        }, null, actId, receipt, meetingAct).enqueue();


                    }
                })
                .setNegativeButton(nagitive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })

                .setCancelable(true).show();
        dialog.dismiss();

    }


    /**
     * The list height fits the rows exactly for up to four dates and otherwise shows four and a
     * half rows. For example, 3 dates give 3 × 44dp = 132dp, while 6 dates give 4.5 × 44dp =
     * 198dp, converted to pixels.
     */
    private void showDatePicker(final ArrayList<String> data, final int dayType) {
//        取布局
        LinearLayout pathview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.receipt_date_dialog,
                null);

        ListView mListView = pathview.findViewById(R.id.lvDate);
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mListView.getLayoutParams();
        if (data.size() <= 4) {
            mParams.height = DensityUtils.dpToPx(this, 44.0f) * data.size();
        } else {
            mParams.height = (int) (DensityUtils.dpToPx(this, 44.0f) * 4.5);
        }
        DateAdapter adapter = new DateAdapter(this);
        mListView.setAdapter(adapter);
        adapter.updateItems(data);
//        实例化这个类叫AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //        创建一个变量dialog
        final Dialog dialog = builder.create();
//       显示dialog
        dialog.show();
//        设置透明度
        setDialogDimAmount(dialog, 0.6f);

        dialog.setContentView(pathview);

        // A pick stores the label and its position for the matching direction, re-runs validation
        // and closes the dialog.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dayType == 0) {
                    mArriveDate.setText(data.get(position));
                    arriveDayIndex = position;
                    boolean fBSubmitButton = validateForm(); //表单验证状态
                    setSubmitEnabled(fBSubmitButton);

                } else if (dayType == 1) {
                    mLeaveDate.setText(data.get(position));
                    leaveDayIndex = position;
                    boolean fBSubmitButton = validateForm(); //表单验证状态
                    setSubmitEnabled(fBSubmitButton);
                }


                dialog.dismiss();

            }
        });

    }

    /**
     * 设置对话框背景的暗度
     *
     * @param dialog
     */
    private void setDialogDimAmount(Dialog dialog, float flat) {
        // Sets how dark the screen behind the dialog becomes; the dim flag makes that amount take
        // effect.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.dimAmount = flat;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


    }

    /**
     * @return true: 所有文本框都为空，false：部分填写且部分为空
     */
    private boolean isFormFilled() {
        // Checkboxes and radio choices are not considered, only the two date labels and the three
        // text fields.
        if (TextUtil.isBlank(mArriveDate.getText().toString()) &&
                TextUtil.isBlank(mEtArriveNum.getText().toString()) &&
                TextUtil.isBlank(mLeaveDate.getText().toString()) &&
                TextUtil.isBlank(mEtLeaveNum.getText().toString()) &&
                TextUtil.isBlank(mEtRemark.getText().toString())) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back button: any filled field asks first, otherwise the screen
        // closes.
        if (!isFormFilled()) {
            showExitConfirm();
        } else {
            finishActivity(true);
        }
    }

}
