/*
 * Lets the user answer an activity receipt as attending or absent before moving on. initViews
 * reads the activity id and two flags from the intent. A first receipt starts with nothing chosen
 * and the next button disabled, while a later one pre-selects the earlier answer. Choosing attend
 * and pressing next opens ReceiptActivity for request 141; choosing absent asks for confirmation
 * and then submits a receipt directly. Either path ends by setting RESULT_OK with an intent for
 * ActivitiesDetailsActivity and finishing.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActManager;
import com.gardelia.qiaoliantong.cmd.SubmitReceiptCmd;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.entity.Receipt;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.ToastUtils;

public class ParticipantsConfirmActivity extends BaseActivity {

    //region 变量定义
    @BindView(R.id.confirmParticipants)
    RadioButton mConfirmParticipants;
    @BindView(R.id.absentParticipants)
    RadioButton mAbsentParticipants;
    @BindView(R.id.btnNext)
    Button mBtnNext;

    private String actId;
    /**
     * True when the last choice was attend; it decides which branch the next button takes.
     */
    private boolean confirmed;
    /**
     * Flipped by each click on its radio button; used with absentChecked to decide whether next
     * starts enabled.
     */
    private boolean attendChecked;
    private boolean absentChecked;
    private boolean isAttend;
    private boolean isFirstReceipt;
    private Receipt receipt;
    private MeetingAct meetingAct;

    //endregion

    //region 系统方法重写

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participants_confirm);
        ButterKnife.bind(this);
        initViews();
    }


    //endregion

    //region 方法定义

    /**
     * 初始化视图
     */
    private void initViews() {
        setCenterTitle(R.string.receipt_title, true);

        actId = getIntent().getStringExtra("actId");
        meetingAct = new MeetingActManager().loadFirst(actId);

        // A missing IsFirstReceipt counts as a first receipt, and a missing IsAttend counts as not
        // attending.
        isFirstReceipt = getIntent().getBooleanExtra("IsFirstReceipt", true);
        isAttend = getIntent().getBooleanExtra("IsAttend", false);
        if (isFirstReceipt) {//是否第一次回执
            attendChecked = false;
            absentChecked = false;
            mConfirmParticipants.setChecked(false);
            mAbsentParticipants.setChecked(false);
        } else {
            confirmed = isAttend;
            mConfirmParticipants.setChecked(isAttend);
            mAbsentParticipants.setChecked(!isAttend);
            attendChecked = isAttend;
            absentChecked = !isAttend;
        }
        // Equivalent to attendChecked || absentChecked: disabled on a first receipt, enabled when
        // an earlier answer is pre-selected.
        updateNextButton(!(!attendChecked && !absentChecked));//更新下一步的可用性
    }

    /**
     * 更新下一步的按钮
     *
     * @param enable
     */
    private void updateNextButton(boolean enable) {
        // Disabling only stops clicks and greys the button; the colors and background follow the
        // same flag.
        mBtnNext.setClickable(enable);
        mBtnNext.setTextColor(enable ? Color.parseColor("#FFFFFF") : Color.parseColor("#AFAFAF"));
        mBtnNext.setBackgroundResource(enable ? R.drawable.button_radius_bg_selector : R.drawable.rounded_corners_bg);
    }
    //endregion

    //region 控件监听重写

    @OnClick({R.id.absentParticipants, R.id.btnNext, R.id.confirmParticipants})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmParticipants:
                // Attend sets confirmed and flips attendChecked, so a second click on it flips
                // attendChecked back while confirmed stays true.
                confirmed = true;
                attendChecked = !attendChecked;
                break;
            case R.id.absentParticipants:
                confirmed = false;
                absentChecked = !absentChecked;
                break;
            case R.id.btnNext:
                // Attend goes to the detailed receipt form; its RESULT_OK comes back in
                // onActivityResult under request 141.
                if (confirmed) {
                    Intent intent = new Intent(ParticipantsConfirmActivity.this, ReceiptActivity.class);
                    intent.putExtra("actId", actId);
                    intent.putExtra("IsFirstReceipt", isFirstReceipt);
                    startActivityForResult(intent, 141);
                } else {
                    // Absent skips the form and asks the user to confirm before submitting.
                    String tip = getResources().getString(R.string.enroll_unable_to_attend);
                    String think = getResources().getString(R.string.enroll_think_again);
                    String enroll_confirm = getResources().getString(R.string.enroll_confirm);
                    showConfirmDialog(enroll_confirm, tip, think);
                }
        }
        // Runs after every click, so the next button becomes enabled as soon as any option or the
        // button itself is tapped.
        updateNextButton(true);
    }

    /**
     * 显示确认信息
     *
     * @param positiveString
     * @param message
     * @param negativeString
     */
    private void showConfirmDialog(String positiveString, String message, String negativeString) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ParticipantsConfirmActivity.this);
        final Dialog noticeDialog = alertDialog.create();
        alertDialog.setTitle(message).setPositiveButton(positiveString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Submits a new empty Receipt for this activity. On success the screen reports
                // back and closes; on failure only a toast is shown and the screen stays open.
                receipt = new Receipt();
                new SubmitReceiptCmd(ParticipantsConfirmActivity.this, new CommandCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        final Receipt receipt = (Receipt) result;
                        onSubmitted(receipt);
                    }

                    @Override
                    public void onFailure(boolean retryable, FailureReason reason) {
                        ToastUtils.showToast(ParticipantsConfirmActivity.this, R.string.receipt_submit_fail);
                    }

                    public void onSubmitted(final Receipt receipt) {
                        // Skips the toast and the result when the activity is already finishing by
                        // the time the command completes.
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(ParticipantsConfirmActivity.this, R.string.receipt_submit_success);
                        Intent intent = new Intent(ParticipantsConfirmActivity.this, ActivitiesDetailsActivity.class);
                        intent.putExtra("actId", actId);
                        setResult(RESULT_OK, intent);
                        ParticipantsConfirmActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                }, null, actId, receipt, meetingAct).enqueue();
            }
        }).setNegativeButton(negativeString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).setCancelable(true).show();
        noticeDialog.dismiss();
    }
    //endregion

    //region 回调方法重写
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A completed receipt form also ends this step, passing RESULT_OK back to the caller.
        if (resultCode == RESULT_OK && requestCode == 141) {
            Intent intent = new Intent(this, ActivitiesDetailsActivity.class);
            setResult(RESULT_OK, intent);//结束回执流程
            finish();
        }

    }
    //endregion
}
