/*
 * Shows one saved file message, named by the "msgID" extra, and lets the user open, share, forward
 * or delete it, downloading the file into external storage when no local copy exists. onCreate
 * binds the views, then loadData resolves the Msg and its parsed file data, backfills the local
 * path from a FileShare record, and either picks the first view state or starts downloadFile.
 * updateViewState uses a state number from 0 to 3 to choose which panel is visible, and keeps that
 * number in fileState for the options menu. The download callbacks write the new local path back
 * into the stored Msg. onActivityResult forwards the file to a chat chosen on another screen.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.FileShareManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.SendMsgManager;
import com.gardelia.qiaoliantong.entity.FileMsgSerializeData;
import com.gardelia.qiaoliantong.entity.FileShare;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;
import com.gardelia.qiaoliantong.utils.FileTypeUtils;
import com.gardelia.qiaoliantong.utils.FileUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class FavoriteFilePreviewActivity extends BaseActivity {

    @BindView(R.id.previewFileTypeIv)
    ImageView mPreviewFileTypeIv;
    @BindView(R.id.priviewFileNameTv)
    TextView mPriviewFileNameTv;
    @BindView(R.id.fileDownloadContainer)
    LinearLayout mFileDownloadContainer;
    @BindView(R.id.fileDownloadPb)
    ProgressBar mFileDownloadPb;
    @BindView(R.id.fileDownloadProgressTv)
    TextView mFileDownloadProgressTv;
    @BindView(R.id.fileDownloadContinueBtn)
    Button mFileDownloadContinueBtn;
    @BindView(R.id.previewFileOpenContainer)
    LinearLayout mPreviewFileOpenContainer;
    @BindView(R.id.fileDownloadOpenBtn)
    Button mFileDownloadOpenBtn;
    @BindView(R.id.fileDownloadMessageTv)
    TextView mFileDownloadMessageTv;
    @BindView(R.id.fileDownloadShareBtn)
    Button mFileDownloadShareBtn;

    // 其中 0 -- 可 打开/转发文件的状态；1 -- 可点击下载以继续；2 -- 无法打开/转发文件；3 -- 下载中
    int fileState; // 记录当前
    /**
     * Read from the "msgID" extra; stays null when the intent carries no extras.
     */
    String msgId;
    Msg msg;

    /**
     * Parsed file data of msg. Its local path changes after a backfill or a download and is then
     * written back with setFileMsgSerializeData and update, so msg and fileMsg stay in step.
     */
    FileMsgSerializeData fileMsg;
    /**
     * Target folder for downloads, created in loadData before any download can start.
     */
    File downloadDir;
    MsgManager msgManager = new MsgManager();
    FileShareManager fileShareManager = new FileShareManager();
    SendMsgManager sendMsgManager = new SendMsgManager();
    ChatManager chatManager = new ChatManager();
    User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_favorite_file_preview);
        ButterKnife.bind(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            msgId = bundle.getString("msgID");
        }
        initView();
    }

    /**
     * The order matters: loadData fills msg and fileMsg, which showFileInfo reads. Because
     * loadData may already call updateViewState, ButterKnife.bind in onCreate must run before
     * this.
     */
    void initView() {
        setCenterTitle(R.string.file_preview, true);
        loadData();
        showFileInfo();
        setupClickListeners();
    }

    void loadData() {
        msg = msgManager.loadFirst("id", msgId);
        currentUser = Db4oManager.getSession().userManager.loadMe();
        fileMsg = msgManager.parseFileMsgSerializeData(msg);
        // A message with no local path may still have a downloaded copy recorded on its FileShare
        // row with the same msgId. That path is copied in and persisted, so later opens skip this
        // lookup.
        if (fileMsg.getLocalPath() == null) {
            // 需要从分享列表中查找一下此文件是否在本地已下载
            FileShare fileShare = fileShareManager.loadFirst("msgId", msgId);
            if (fileShare != null) {
                if (fileShare.getFilePath() != null) {
                    fileMsg.setLocalPath(fileShare.getFilePath());
                    msgManager.setFileMsgSerializeData(msg, fileMsg);
                    msgManager.update(msg);
                }
            }
        }
        downloadDir = new File(Environment.getExternalStorageDirectory() + File.separator + "qlt/share/file");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        // Chooses the first state. Size 0 gives state 2 (cannot open or forward). An existing
        // local file gives state 0. Otherwise the file is downloaded, and this also happens when a
        // recorded path points to a deleted file.
        if (fileMsg.getFileSize() == 0) {
            updateViewState(2);
        } else {
            if (fileMsg.getLocalPath() != null && new File(fileMsg.getLocalPath()).exists()) {
                updateViewState(0);
            } else {
                downloadFile();
            }
        }
    }

    /**
     * Type codes 1–4 and 6 map to fixed icons. Any other code falls back to an icon picked from
     * the file name by FileTypeUtils.
     */
    void showFileInfo() {
        mPriviewFileNameTv.setText(fileMsg.getFileName());
        int fileType = msgManager.parseFileMsgSerializeData(msg).getFileType();
        switch (fileType) {
            case 6:
                mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_txt);
                break;
            case 1:
                mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_pdf);
                break;
            case 2:
                mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_word);
                break;
            case 3:
                mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_excel);
                break;
            case 4:
                mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_ppt);
                break;
            default:
                mPreviewFileTypeIv.setImageResource(FileTypeUtils.getFileIconRes(fileMsg.getFileName()));
                break;
        }
    }

    /**
     * Only the last path segment of the stored name is used. If that name already exists in
     * downloadDir, the current time in milliseconds is prefixed so the old file is not
     * overwritten: "report.pdf" becomes, for example, "1234report.pdf".
     */
    private void downloadFile() {
        String fileName = new File(fileMsg.getFileName()).getName();
        File file = new File(downloadDir.getAbsolutePath(), fileName);
        if (file.exists()) {
            // 文件已存在， 重命名后下载
            fileName = System.currentTimeMillis() + fileName;
        }
        String filedownload = fileMsg.getFiledownload();

        try {
            com.zhy.http.okhttp.OkHttpUtils.get().url(filedownload).tag(msgId).build()
                    .readTimeOut(60 * 1000L).writeTimeOut(60 * 1000L).connTimeOut(60 * 1000L)
                    .execute(new com.zhy.http.okhttp.callback.FileCallBack(downloadDir.getAbsolutePath(), fileName) {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            updateViewState(3);
                            mFileDownloadProgressTv.setText(String.format(getResources().getString(R.string.share_file_download_progress), FileUtils.formatFileSize(0), FileUtils.formatFileSize(fileMsg.getFileSize())));
                        }

                        @Override
                        public void inProgress(float progress) {
                            mFileDownloadPb.setProgress((int) (progress * 100));
                            mFileDownloadProgressTv.setText(String.format(getResources().getString(R.string.share_file_download_progress), FileUtils.formatFileSize((long) (progress * fileMsg.getFileSize())), FileUtils.formatFileSize(fileMsg.getFileSize())));
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            updateViewState(1);
                        }

                        @Override
                        public void onResponse(File response) {
                            fileMsg.setLocalPath(response.getAbsolutePath());
                            msgManager.setFileMsgSerializeData(msg, fileMsg);
                            msgManager.update(msg);
                            updateViewState(0);
                            ToastUtils.showToast(MyApp.appContext, String.format(getResources().getString(R.string.share_file_download_success_tip), response.getAbsoluteFile()));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            updateViewState(1);
        }
    }

    void setupClickListeners() {
        // Opens the local copy with ACTION_VIEW as a file Uri. The MIME type comes from the file
        // name's extension and may be null when the extension is unknown.
        mFileDownloadOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openFileIntent = new Intent();
                openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openFileIntent.setAction(Intent.ACTION_VIEW);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(fileMsg.getFileName()));
                openFileIntent.setDataAndType(Uri.fromFile(new File(fileMsg.getLocalPath())), mimeType);
                try {
                    startActivity(openFileIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Shares the local copy as a stream. When no MIME type is found for the extension, it
        // falls back to "text/plain".
        mFileDownloadShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri fileUri = Uri.fromFile(new File(fileMsg.getLocalPath()));
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(fileMsg.getFileName()));
                shareIntent.setType(StringUtils.isBlank(mimeType) ? "text/plain" : mimeType);
                startActivity(shareIntent);
            }
        });
        mFileDownloadContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadFile();
            }
        });
    }

    /**
     * Each state 0–3 shows exactly one of four widgets: 0 the open panel, 1 the continue button, 2
     * the message text, 3 the download progress panel. Any other value only sets fileState and
     * leaves visibility unchanged.
     */
    void updateViewState(int state) {
        this.fileState = state;
        switch (state) {
            case 0: // 已下载文件控件显示
                mFileDownloadContainer.setVisibility(View.GONE);
                mFileDownloadContinueBtn.setVisibility(View.GONE);
                mPreviewFileOpenContainer.setVisibility(View.VISIBLE);
                mFileDownloadMessageTv.setVisibility(View.GONE);
                break;
            case 1: // 未下载文件控件显示
                mFileDownloadContainer.setVisibility(View.GONE);
                mFileDownloadContinueBtn.setVisibility(View.VISIBLE);
                mPreviewFileOpenContainer.setVisibility(View.GONE);
                mFileDownloadMessageTv.setVisibility(View.GONE);
                break;
            case 2:
                mFileDownloadContainer.setVisibility(View.GONE);
                mFileDownloadContinueBtn.setVisibility(View.GONE);
                mPreviewFileOpenContainer.setVisibility(View.GONE);
                mFileDownloadMessageTv.setVisibility(View.VISIBLE);
                break;
            case 3:
                mFileDownloadContainer.setVisibility(View.VISIBLE);
                mFileDownloadContinueBtn.setVisibility(View.GONE);
                mPreviewFileOpenContainer.setVisibility(View.GONE);
                mFileDownloadMessageTv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Hides the first item of the first menu entry's submenu when the file cannot be used (state
     * 2), and shows it otherwise. The check reads fileState as set in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.favorite_file_preview, menu);
        MenuItem menuItem = menu.getItem(0);
        if (menuItem != null) {
            if (menuItem.hasSubMenu()) {
                SubMenu subMenu = menuItem.getSubMenu();
                if (subMenu != null) {
                    MenuItem subMenuItem = subMenu.getItem(0);
                    if (subMenuItem != null) {
                        if (fileState == 2) {
                            subMenuItem.setVisible(false);
                        } else {
                            subMenuItem.setVisible(true);
                        }
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.deleteMenu:
                showDeleteDialog();
                break;
            case R.id.shareFriendMenu:
                startChooseChat();
                break;
        }

        return true;
    }

    /**
     * Request code 106 is matched in onActivityResult to route the result to handleShareResult.
     */
    protected void startChooseChat() {
        Intent intent = new Intent(this, ChooseRecentChatActivity.class);
        startActivityForResult(intent, 106);
    }

    /**
     * On confirm, broadcasts "android.intent.action.REFRESH" carrying this msgId, then closes the
     * screen. Cancel only dismisses the dialog.
     */
    protected void showDeleteDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.confirm_delete)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(msgId);

                        Intent intent = new Intent("android.intent.action.REFRESH");
                        intent.putExtra("id", msgId);
                        LocalBroadcastManager.getInstance(FavoriteFilePreviewActivity.this).sendBroadcast(intent);

                        finish();
                    }
                }).create();

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 106) {
            handleShareResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The chosen chat arrives in the "other" extra. A copy of msg addressed to it is built for the
     * current user, sent, and added to the chat list. Results other than RESULT_OK do nothing.
     */
    void handleShareResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("other");
            if (msg != null) {
                Msg forwardMsg = msgManager.buildMsgFromOldMsg(msg, Db4oManager.getSession().userManager.loadMe(), result);
                sendMsgManager.sendFileMsg(forwardMsg);
                chatManager.addNewMsg(forwardMsg);
                ToastUtils.showToast(this, R.string.common_sent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(msgId);
    }
}
