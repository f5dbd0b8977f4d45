/*
 * Collects a feedback form with a type, title, description, contact, optional pictures and an
 * optional crash log, then submits it. On create it finds views, wires listeners and fetches
 * feedback types from FeedbackService. Each type becomes a selectable tag, with the first one
 * preselected. Submitting validates the fields and then runs a chain. Pictures are compressed and
 * uploaded one at a time, and their returned keys are collected in pictureUrls. Next the crash log
 * is uploaded if the box is ticked. Finally doSubmit sends a FeedbackUpload, opens ReplayActivity,
 * and on return moves to HistoryActivity and closes.
 */
package com.gardelia.fb.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.gardelia.fb.CrashHandler;
import com.gardelia.fb.R;
import com.gardelia.fb.http.FeedBackHttpCallback;
import com.gardelia.fb.image.ImageCompressor;
import com.gardelia.fb.image.NetworkUtils;
import com.gardelia.fb.model.FeedbackType;
import com.gardelia.fb.model.FeedbackUpload;
import com.gardelia.fb.model.UploadKey;
import com.gardelia.fb.service.FeedbackService;
import com.gardelia.fb.ui.base.BaseActivity;
import com.gardelia.fb.ui.replay.PhotoGridAdapter;
import com.gardelia.nuts.net.http.HttpException2;
import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.Logger;
import com.gardelia.nuts.util.ToastUtils;
import com.gardelia.qiaoliantong.widget.GridViewEx;
import com.gardelia.qiaoliantong.widget.LoadingLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedBackActivity extends BaseActivity {
    /**
     * 用来保存所有问题反馈类型
     */
    private ArrayList<FeedbackType> typeList = new ArrayList<>();
    private EditText titleEdit;
    /**
     * Like description and contact, this is a snapshot taken when submit is clicked. doSubmit and
     * the ReplayActivity intent read it later, so edits made after the click do not change the
     * submission.
     */
    private String title;

    private EditText descriptionEdit;
    private String description;

    private EditText contactEdit;
    private String contact;

    private TextView submitView;

    private GridViewEx photoGrid;

    private TextView historyView;

    private ImageView backView;

    private CheckBox crashLogCheckBox;

    private FlexboxLayout typeLayout;

    /**
     * The tag view currently selected. Its tag holds the FeedbackType whose selected flag doSubmit
     * reads.
     */
    private View selectedTypeView;
    private LoadingLayout loadingLayout;

    private PhotoGridAdapter photoAdapter;
    /**
     * Keys returned by successful picture uploads. Cleared at the start of every submit.
     */
    private ArrayList<String> pictureUrls = new ArrayList<>();
    /**
     * Mirrors the crash-log check box and decides whether the chain goes through uploadCrashLog.
     */
    private boolean uploadCrashLogChecked;
    /**
     * Set only after a crash log upload returns a parsable key. Until then it is null, and
     * doSubmit passes it on unchanged.
     */
    private String uploadedFileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardelia_fb_activity_feedback);
        initViews();
    }

    private void initViews() {
        // Must come first, because every later step dereferences the view fields.
        findViews();
        initAdapter();
        bindListeners();
        loadFeedbackTypes();
    }

    private void findViews() {
        titleEdit = findViewById(R.id.gardelia_fb_title_et);
        descriptionEdit = findViewById(R.id.gardelia_fb_description_et);
        contactEdit = findViewById(R.id.gardelia_fb_contact_method_et);
        submitView = findViewById(R.id.gardelia_fb_submit_tv);
        photoGrid = findViewById(R.id.gardelia_fb_photos_gv);
        historyView = findViewById(R.id.gardelia_fb_history_tv);
        backView = findViewById(R.id.gardelia_fb_back_iv);
        crashLogCheckBox = findViewById(R.id.gardelia_fb_choose_upload_crash_log);
        typeLayout = findViewById(R.id.gardelia_fb_type_fbl);
        loadingLayout = findViewById(R.id.gardelia_fb_loading_layout);
    }

    private void initAdapter() {
        photoAdapter = new PhotoGridAdapter(this);
        photoGrid.setAdapter(photoAdapter);
    }

    /**
     * 加载问题反馈类型
     * 将加载到的数据填充到相应的view中
     */
    private void loadFeedbackTypes() {
        // The loading state is replaced by content or error in the callback. The retry button
        // calls this method again.
        loadingLayout.showLoading();
        FeedbackService.getInstance().fetchFeedbackTypes(new FeedBackHttpCallback() {
            @Override
            public void onMessage(String s) {
                // Replaces the whole list. An empty or unparsable result throws; HttpCallback
                // routes that to onResult, which shows the error state.
                typeList = FeedbackType.parseList(s);
                if (CheckUtils.isEmptyList(typeList))
                    throw new NullPointerException("typeList must not be null ");
                for (int i = 0; i < typeList.size(); i++) {
                    FeedbackType type = typeList.get(i);
                    // The index is passed so that addTypeView can preselect the first type.
                    addTypeView(type, i);
                }
                loadingLayout.showContent();
            }

            @Override
            public void onResult(HttpException2 exception) {
                Logger.error("onFailure: " + exception.getValue());
                loadingLayout.showError();
            }
        });
    }


    /**
     * 给视图添加文本视图，并且把数据放到tag中用于提交数据
     *
     * @param type  类型
     * @param index 下标
     */
    private void addTypeView(FeedbackType type, int index) {
        // Inflated against typeLayout so its layout params apply, with attachToRoot false, then
        // added explicitly on the next line.
        View typeItem = LayoutInflater.from(this).inflate(R.layout.gardelia_fb_activity_feedback_type, typeLayout, false);
        TextView typeText = typeItem.findViewById(R.id.gardelia_fb_type_tv);
        typeLayout.addView(typeItem);
        // The tag links the view to its FeedbackType, so a click can flip the view's and the
        // model's selected state together.
        typeText.setTag(type);
        // Preselecting the first type means doSubmit finds a type id whenever types have loaded.
        if (index == 0) {
            selectedTypeView = typeText;
            type.setSelected(true);
        }
        typeText.setText(type.getName());
        typeText.setSelected(type.isSelected());
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps a single selection by clearing the old view and its type before marking
                // the new one. Clicking the already-selected tag just selects it again.
                if (selectedTypeView != null) {
                    selectedTypeView.setSelected(false);
                    FeedbackType oldType = (FeedbackType) selectedTypeView.getTag();
                    oldType.setSelected(false);
                }
                selectedTypeView = v;
                v.setSelected(true);
                FeedbackType newType = (FeedbackType) selectedTypeView.getTag();
                newType.setSelected(true);
            }
        });
    }

    private void bindListeners() {
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the description at three lines by removing one character and resetting the
                // text whenever an edit makes it longer.
                if (descriptionEdit.getLineCount() > 3) {
                    String st = s.toString();
                    int startIndex = descriptionEdit.getSelectionStart();
                    int lastIndex = descriptionEdit.getSelectionEnd();
                    // With a collapsed cursor inside the text, the character before the cursor is
                    // removed, usually the one just typed. Example: "abcd" with the cursor at 3
                    // becomes "abd". Otherwise the last character is dropped.
                    if (startIndex == lastIndex && startIndex < st.length() && startIndex >= 1) {
                        st = st.substring(0, startIndex - 1) + st.substring(startIndex);
                    } else {
                        st = st.substring(0, s.length() - 1);
                    }
                    descriptionEdit.setText(st);
                    // setText moves the cursor, so it is put back at the end of the text.
                    descriptionEdit.setSelection(descriptionEdit.getText().length());
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedBackActivity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's last cell acts as the add-picture button. The picked path comes back
                // through onActivityResult under request code 10001.
                if (position == photoAdapter.getCount() - 1) {
                    startActivityForResult(new Intent(FeedBackActivity.this, ImagePickActivity.class), 10001);
                } else {
                    // Any other cell previews all chosen pictures, using the grid position
                    // directly as the start index.
                    ArrayList<String> list = photoAdapter.getPictures();
                    Intent intent = new Intent(FeedBackActivity.this, ViewPhotoActivity.class);
                    intent.putStringArrayListExtra("pictureList", list);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });

        crashLogCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uploadCrashLogChecked = isChecked;
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title = titleEdit.getText().toString();
                description = descriptionEdit.getText().toString();
                contact = contactEdit.getText().toString();
                if (CheckUtils.isEmptyString(title)) {
                    // An empty title shows the field's own hint text as the toast message.
                    ToastUtils.showToast(FeedBackActivity.this, titleEdit.getHint().toString());
                    return;
                }

                // The description needs at least 5 characters, so "abcd" is rejected.
                if (CheckUtils.isEmptyString(description) || description.length() < 5) {
                    ToastUtils.showToast(FeedBackActivity.this, R.string.gardelia_fb_please_input_description);
                    return;
                }

                if (CheckUtils.isEmptyString(contact) || CheckUtils.isEmptyString(contactEdit.getText().toString())) {
                    ToastUtils.showToast(FeedBackActivity.this, R.string.gardelia_fb_please_input_contact_method);
                    return;
                }
                submit();
            }
        });

        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFeedbackTypes();
            }
        });

        // Hides the keyboard on any touch of the scroll view. Returning false lets the scroll view
        // still handle the touch.
        findViewById(R.id.gardelia_fb_sv).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
    }

    private void submit() {
        // Every exit path must dismiss this dialog: the network check below, showSubmitFailure, or
        // a successful doSubmit.
        showLoadingDialog(R.string.gardelia_fb_common_wait);
        // Resets per-submit state so a retry starts with no collected keys and no counted uploads.
        pictureUrls.clear();
        uploadedFileUrl = null;
        completedUploads = 0;
        if (!NetworkUtils.isNetworkAvailable()) {
            dismissLoadingDialog();
            ToastUtils.showToast(FeedBackActivity.this, R.string.gardelia_fb_please_check_the_network_connection);
            return;
        }
        final ArrayList<String> pictures = photoAdapter.getPictures();
        // Three routes: nothing to upload goes straight to doSubmit, only a crash log goes to
        // uploadCrashLog, and pictures are uploaded first with the crash log or submit following.
        if (!uploadCrashLogChecked && pictures.size() == 0) {
            doSubmit();
        } else if (uploadCrashLogChecked && pictures.size() == 0) {
            uploadCrashLog();
        } else {
            // A single-thread executor runs the compress-and-upload tasks one at a time in list
            // order. A new executor is created for each submit.
            ExecutorService pool = Executors.newSingleThreadExecutor();
            for (int i = 0; i < pictures.size(); i++) {
                final int index = i;
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        byte[] buf = ImageCompressor.compressFile(pictures.get(index), 2 * 1024 * 1024, 15 * 1024 * 1024);
                        FeedbackService.getInstance().uploadBytes(pictures.get(index), buf, new FeedBackHttpCallback() {
                            @Override
                            public void onMessage(String s) {
                                // Successes and failures are both counted, so whichever callback
                                // answers last decides what happens next.
                                completedUploads++;
                                UploadKey uploadKey = UploadKey.parse(s);
                                if (!CheckUtils.isEmpty(uploadKey)) {
                                    pictureUrls.add(uploadKey.getKey());
                                }
                                // Nothing proceeds until every picture has answered.
                                if (completedUploads != pictures.size())
                                    return;
                                // Every picture must have produced a key. Example: 3 pictures with
                                // one unparsable response leave 2 keys, so the submit fails even
                                // though no request errored.
                                if (pictureUrls.size() == pictures.size()) {
                                    if (uploadCrashLogChecked) {
                                        uploadCrashLog();
                                    } else {
                                        doSubmit();
                                    }
                                } else {
                                    showSubmitFailure();
                                }
                            }

                            @Override
                            public void onResult(HttpException2 exception) {
                                completedUploads++;
                                // 最后一张图片上传失败时结束提交
                                if (completedUploads == pictures.size()) {
                                    showSubmitFailure();
                                }
                            }
                        });
                    }
                });
            }
            pool.shutdown();
        }
    }

    /**
     * Counts answered picture uploads for the current submit. Reset in submit.
     */
    private int completedUploads;

    /**
     * Collects the crash logs in doInBackground, then uploads the file from onPostExecute. Either
     * outcome ends in doSubmit or showSubmitFailure.
     */
    private void uploadCrashLog() {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                // With no log file, the feedback is submitted without one.
                if (CheckUtils.isEmpty(file)) {
                    doSubmit();
                    return;
                }
                FeedbackService.getInstance().uploadFile(file, new FeedBackHttpCallback() {
                    @Override
                    public void onMessage(String s) {
                        UploadKey uploadKey = UploadKey.parse(s);
                        if (CheckUtils.isEmpty(uploadKey)) {
                            // A response without a parsable key fails the whole submission.
                            showSubmitFailure();
                            return;
                        }
                        // The key is stored before doSubmit so it goes into the FeedbackUpload.
                        // The local file is deleted only after this path.
                        uploadedFileUrl = uploadKey.getKey();
                        doSubmit();
                        file.delete();
                    }

                    @Override
                    public void onResult(HttpException2 exception) {
                        // A failed log upload does not block the feedback, which is still sent
                        // without the log.
                        doSubmit();
                    }
                });
            }

            @Override
            protected File doInBackground(Void... params) {
                File file = CrashHandler.getInstance().collectCrashLogs();
                return file;
            }
        }.execute();
    }

    private void showSubmitFailure() {
        dismissLoadingDialog();
        ToastUtils.showToast(FeedBackActivity.this, R.string.gardelia_fb_submit_fail);
    }

    private void doSubmit() {
        // The id of the last selected type wins. The id is an empty string when no type is
        // selected, e.g. when types never loaded.
        String type = "";
        for (FeedbackType feedbackType : typeList) {
            if (feedbackType.isSelected()) type = feedbackType.getId();
        }
        // Picture keys are passed in the order their upload callbacks arrived.
        FeedbackUpload feedbackUpload = new FeedbackUpload(title, description, type, contact, uploadedFileUrl, pictureUrls.toArray(new String[pictureUrls.size()]));

        feedbackUpload.upload(new FeedBackHttpCallback() {
            @Override
            public void onMessage(String s) {
                dismissLoadingDialog();
                Intent intent = new Intent(FeedBackActivity.this, ReplayActivity.class);
                FeedbackUpload fbModel = FeedbackUpload.parse(s);
                // A response that does not parse throws, so ReplayActivity is never opened without
                // a feedback id.
                if(CheckUtils.isEmpty(fbModel))throw new NullPointerException("feedback must not be null");
                intent.putExtra("fid", fbModel.getId());
                intent.putExtra("replayTitle", title);
                // Request code 10002 makes the return from ReplayActivity, whatever its result,
                // open the history and finish this screen.
                startActivityForResult(intent, 10002);
            }

            @Override
            public void onResult(HttpException2 exception) {
                showSubmitFailure();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                // A cancelled pick is ignored. Otherwise the "path" extra is added to the grid as
                // a new picture.
                if (resultCode != RESULT_OK) return;
                String filePath = data.getStringExtra("path");
                photoAdapter.addPicture(filePath);
                break;
            case 10002:
                // Runs for any result code, so leaving the reply screen always lands on the
                // history list.
                startActivity(new Intent(FeedBackActivity.this, HistoryActivity.class));
                finish();
                break;
        }
    }
}
