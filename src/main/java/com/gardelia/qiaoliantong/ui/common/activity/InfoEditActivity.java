/*
 * Lets the user edit one text value, picked by the integer edit_type extra, and hands it back to
 * the caller. onCreate reads the extras. initViews then sets the title, hint, length limit and
 * keyboard for that type and loads the trimmed old value. The OK menu item drives submit, which
 * checks the text against the old value, the empty rule and the email rule. It then saves through
 * a command (group name, memo, job title), through a profile update, or, with notUpdateServer, not
 * at all. Every successful path returns the text under "updated_value" with RESULT_OK.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.cmd.AddMemoCommand;
import com.gardelia.qiaoliantong.cmd.RenameGroupCmd;
import com.gardelia.qiaoliantong.cmd.UpdateJobTitleCmd;
import com.gardelia.qiaoliantong.cmd.base.CommandCallback;
import com.gardelia.qiaoliantong.cmd.base.FailureReason;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InfoEditActivity extends BaseActivity {

    /**
     * Filled in onCreate by ButterKnife.bind and null before that.
     */
    @BindView(R.id.infoEt)
    EditText mInfoEt;

    /**
     * Old value from the extras; initViews trims it and turns null into an empty string so
     * validateInput can compare against it.
     */
    String originValue;
    /**
     * Chooses the title, hint, length limit, keyboard and save path, and is 0 when the extra is
     * absent. Types 6, 4 and 11 save through commands; types 0 to 3, 5, 7 and 8 save through the
     * profile update.
     */
    int editType;
    /**
     * Id passed to the group, memo and job-title commands. The memo path parses it as an int, so a
     * non-numeric id there throws NumberFormatException.
     */
    String targetId;
    /**
     * Toast text shown when banEmpty rejects blank input; an "emptyTip" extra replaces the default
     * string.
     */
    String emptyTip;

    /**
     * When true, submit rejects blank text before any other check.
     */
    boolean banEmpty = false;

    /**
     * When true, no progress bar is shown and the profile-field types return the value without a
     * server call.
     */
    boolean notUpdateServer = false;

    /**
     * Set by setupFilters and read by initViews to keep the cursor inside the shortened text.
     */
    private int maxLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_info_edit);
        ButterKnife.bind(this);
        emptyTip = getString(R.string.common_not_empty);
        // Without extras every field keeps its default, so editType is 0 and initViews later turns
        // originValue into an empty string.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            originValue = bundle.getString("infoOriginValue");
            targetId = bundle.getString("id");
            emptyTip = bundle.getString("emptyTip", emptyTip);
            editType = bundle.getInt("edit_type");

            banEmpty = bundle.getBoolean("banEmpty");

            notUpdateServer = bundle.getBoolean("notUpdateServer");
        }

        initViews();
    }

    void initViews() {
        setCenterTitle(getTitleText(), true);

        // Memo uses its own hint resource here instead of going through getHintText.
        if (editType != 4) {
            mInfoEt.setHint(getHintText());
        } else {
            mInfoEt.setHint(R.string.input_hint_memo);
        }

        if (originValue != null) {
            originValue = originValue.trim();
        } else {
            originValue = "";
        }

        // Filters must be installed before setText, because a length filter also cuts text set
        // from code. For example, a 50-character name with type 0 (limit 40) shows only its first
        // 40 characters.
        setupFilters();
        setupInputType();

        mInfoEt.setText(originValue);

        // The cursor goes to the end of the shown text. With the 50-character name above it lands
        // at 40, since position 50 would be past the end.
        if (originValue.length() > maxLength) {
            mInfoEt.setSelection(maxLength);
        } else {
            mInfoEt.setSelection(originValue.length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ok_opt_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.okMenu) {
            submit();
        }

        // Every item is reported as handled, so only the OK item has any effect and no item
        // reaches the base class.
        return true;
    }

    /**
     * Maps editType to the screen title; unknown types get an empty title.
     */
    private String getTitleText() {
        switch (editType) {
            case 0:
                return getString(R.string.input_name);
            case 1:
                return getString(R.string.input_org);
            case 2:
                return getString(R.string.input_pos);
            case 3:
                return getString(R.string.input_autograph);
            case 4:
                return getString(R.string.input_memo);
            case 5:
                return getString(R.string.input_nick);
            case 6:
                return getString(R.string.input_chat_name);
            case 7:
                return getString(R.string.input_email);
            case 8:
                return getString(R.string.input_com_name);
            case 9:
                return getString(R.string.input_com_notice);
            case 10:
                return getString(R.string.input_com_desc);
            case 11:
                return getString(R.string.input_title);
            default:
                return "";
        }
    }

    /**
     * Maps editType to the input hint; unknown types get an empty hint.
     */
    private String getHintText() {
        switch (editType) {
            case 0:
                return getString(R.string.setting_name_tip);
            case 1:
                return getString(R.string.input_org_tip);
            case 2:
                return getString(R.string.setting_pos_tip);
            case 3:
                return getString(R.string.input_autograph_tip);
            case 4:
                return getString(R.string.input_hint_memo);
            case 5:
                return getString(R.string.setting_nick_tip);
            case 6:
                return getString(R.string.input_chat_name_tip);
            case 7:
                return getString(R.string.illegal_email_tip);
            case 8:
                return getString(R.string.com_name_empty_tip);
            case 9:
                return getString(R.string.input_com_notice_tip);
            case 10:
                return getString(R.string.com_desc_empty_tip);
            case 11:
                return getString(R.string.setting_pos_tip);
            default:
                return "";
        }
    }

    /**
     * Picks the character limit for editType and installs it as the only input filter, replacing
     * any filter set in the layout. Types 9, 10 and unknown types fall through to the default of
     * 100.
     */
    private void setupFilters() {
        switch (editType) {
            case 0:
                maxLength = 40;
                break;
            case 1:
                maxLength = 100;
                break;
            case 2:
                maxLength = 100;
                break;
            case 3:
                maxLength = 30;
                break;
            case 4:
                maxLength = 40;
                break;
            case 5:
                maxLength = 40;
                break;
            case 6:
                maxLength = 15;
                break;
            case 7:
                maxLength = 255;
                break;
            case 8:
                maxLength = 25;
                break;
            case 11:
                maxLength = 100;
                break;
            default:
                maxLength = 100;
                break;
        }

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        mInfoEt.setFilters(filters);
    }

    /**
     * Only the email type changes the input type, so the keyboard offers an email variation; other
     * types keep the layout's setting.
     */
    private void setupInputType() {
        if (editType == 7) {
            mInfoEt.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    /**
     * Returns "noChange" when the trimmed text equals the trimmed old value, "empty" when the
     * trimmed text is empty, and an empty string otherwise. For example, old value "Bob" and input
     * "Bob  " give "noChange".
     */
    private String validateInput() {
        String inputExtra = mInfoEt.getText().toString().trim();
        // 判断内容是否改变
        if (inputExtra.equals(originValue)) {
            return "noChange";
        }

        if (inputExtra.isEmpty()) {
            return "empty";
        }

        return "";
    }

    private void submit() {
        // Runs before validateInput, so blank input gets emptyTip even when the old value was also
        // empty and would otherwise count as unchanged.
        if (StringUtils.isBlank(mInfoEt.getText().toString()) && banEmpty) {
            ToastUtils.showToast(InfoEditActivity.this, emptyTip);
            return;
        }

        String state = validateInput();

        // 填写内容与之前一样
        if (state.equals("noChange")) {
            // An unchanged value closes the screen without setting a result, so the caller
            // receives no "updated_value".
            finishActivity(true);
            return;
        }

        if (!state.equals("") && !state.equals("empty")) {
            ToastUtils.showToast(this, R.string.not_valid);
        } else {
            // 用 " " 来占位表示内容为空的情况
            final String value = state.equals("empty") ? " " : mInfoEt.getText().toString().trim();

            // Only a value that StringUtils does not treat as blank is checked as an email
            // address.
            if (editType == 7 && !StringUtils.isBlank(value) && !StringUtils.isEmail(value)) {
                ToastUtils.showToast(this, R.string.illegal_email_tip);
                return;
            }

            // Each server path below closes this bar in both its success and failure callbacks.
            if (!notUpdateServer) {
                startProgressBar(R.string.updating);
            }

            // 群组改名
            if (editType == 6) {
                // The command receives this activity, the callback, null, the group id and the new
                // name, and runs on enqueue(). On success it returns the value and finishes the
                // screen.
                new RenameGroupCmd(this, new CommandCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        onUpdated(data);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFailure(boolean status, FailureReason reason) {
                        closeProgressBar();
                        ToastUtils.showToast(InfoEditActivity.this, R.string.common_update_fail);

                    }

                    public void onUpdated(String id) {
                        closeProgressBar();
                        Intent intent = new Intent();
                        intent.putExtra("updated_value", value);
                        setResult(Activity.RESULT_OK, intent);
                        finishActivity(true);
                    }
                }, null, targetId, value).enqueue();
            } else if (editType == 4) { // 更新备注
                // Same result handling as the rename, but targetId is parsed to an Integer for
                // this command.
                new AddMemoCommand(this, new CommandCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        onUpdated(data);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFailure(boolean status, FailureReason reason) {
                        closeProgressBar();
                        ToastUtils.showToast(InfoEditActivity.this, R.string.common_update_fail);
                    }

                    public void onUpdated(Void v) {
                        closeProgressBar();
                        Intent intent = new Intent();
                        intent.putExtra("updated_value", value);
                        setResult(Activity.RESULT_OK, intent);
                        finishActivity(true);
                    }
                }, null, new Integer(targetId), value).enqueue();
            } else if (editType == 11){ // 更新头衔
                // Same pattern for the job title, with targetId passed as a string.
                new UpdateJobTitleCmd(this, new CommandCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        onUpdated(data);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFailure(boolean status, FailureReason reason) {
                        closeProgressBar();
                        ToastUtils.showToast(InfoEditActivity.this, R.string.common_update_fail);
                    }

                    public void onUpdated(Void v) {
                        closeProgressBar();
                        Intent intent = new Intent();
                        intent.putExtra("updated_value", value);
                        setResult(Activity.RESULT_OK, intent);
                        finishActivity(true);
                    }
                }, null, targetId, value).enqueue();
            } else if (editType == 0
                    || editType == 1
                    || editType == 2
                    || editType == 3
                    || editType == 5
                    || editType == 7 || editType == 8) {
                LogUtils.debug("update desc");

                // Returns the value to the caller without contacting the server; no progress bar
                // was started on this path.
                if (notUpdateServer) {
                    Intent intent = new Intent();
                    intent.putExtra("updated_value", value);
                    setResult(Activity.RESULT_OK, intent);
                    finishActivity(true);
                    return;
                }

                // A name may not be cleared: blank input stops here with a toast and closes the
                // progress bar opened above.
                if (editType == 0) {
                    String nameNew = mInfoEt.getText().toString().trim();
                    if (nameNew.equals("")) {
                        closeProgressBar();
                        ToastUtils.showToast(InfoEditActivity.this, getString(R.string.name_cannot_be_empty));
                        return;
                    }
                }


                // Only the field that matches editType is set on the builder before it goes to
                // updateProfile.
                User.ProfileBuilder builder = new User.ProfileBuilder();
                switch (editType) {
                    case 0:
                        builder.name(value);
                        break;
                    case 1:
                        builder.org(value);
                        break;
                    case 2:
                        builder.title(value);
                        break;
                    case 3:
                        builder.desc(value);
                        break;
                    case 5:
                        builder.nick(value);
                        break;
                    case 7:
                        builder.email(value);
                        break;
                    case 8:
                        break;
                }

                // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed,
                // so neither callback runs on a destroyed screen. The request runs on the io
                // scheduler and the callbacks on the main thread, because they touch views.
                RemoteSyncApi.updateProfile(builder).<User>compose(this.<User>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<User>() {
                            @Override
                            public void call(User user) {
                                onProfileUpdated(user);
                            }

                            public void onProfileUpdated(User user) {
                                closeProgressBar();
                                Intent intent = new Intent();
                                intent.putExtra("updated_value", value);
                                setResult(Activity.RESULT_OK, intent);
                                finishActivity(true);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onProfileUpdateFailed(throwable);
                            }

                            // A failure leaves the screen open with the user's text still in
                            // place, so they can try again.
                            public void onProfileUpdateFailed(Throwable throwable) {
                                closeProgressBar();
                                ToastUtils.showToast(InfoEditActivity.this, R.string.common_update_fail);
                            }
                        });
            }
        }
    }
}
