/*
 * Shows one file message from a chat: its name, a type icon, and one of four panels (open and
 * share, a continue button, an expired notice, or download progress). onCreate reads the message
 * id, and loadFileState loads the Msg and its parsed FileMsgSerializeData. If the local path is
 * missing, it takes one from a FileShare record, then either picks a view state or starts a
 * download into shareDir. setViewState is the only place that switches the panels and records
 * viewState, which the options menu reads to decide whether the favorite item shows. When a
 * download completes, the local path is written back into the message and saved, so later visits
 * open the file directly.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.gardelia.qiaoliantong.bll.entitymanager.FavoriteManager;
import com.gardelia.qiaoliantong.bll.entitymanager.FileShareManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.SendMsgManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.FileMsgSerializeData;
import com.gardelia.qiaoliantong.entity.FileShare;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.FileTypeUtils;
import com.gardelia.qiaoliantong.utils.FileUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class FilePreviewActivity extends BaseActivity {

    /**
     * Read from the "msgID" extra in onCreate. It keys the message and FileShare lookups, and it
     * is also the value given to the request chain in startDownload and to the OkHttpUtils call in
     * the stop and destroy handlers.
     */
    String msgId;

    Msg currentMsg;

    User currentUser;

    /**
     * Parsed from currentMsg. Changes reach storage only after they are written back with
     * setFileMsgSerializeData and saved with msgManager.update, as loadFileState and the download
     * callback do.
     */
    FileMsgSerializeData fileMsgData;

    MsgManager msgManager = new MsgManager();
    FileShareManager fileShareManager = new FileShareManager();

    SendMsgManager sendMsgManager = new SendMsgManager();
    ChatManager chatManager = new ChatManager();

    /**
     * Assigned in onCreateOptionsMenu from the first submenu entry, and made visible by the
     * download callback once the file is on disk.
     */
    MenuItem favoriteMenuItem;

    /**
     * 预览文件类型图标
     */
    @BindView(R.id.previewFileTypeIv)
    ImageView mPreviewFileTypeIv;

    /**
     * 预览文件文件名
     */
    @BindView(R.id.priviewFileNameTv)
    TextView mPriviewFileNameTv;

    /**
     * 文件下载容器
     */
    @BindView(R.id.fileDownloadContainer)
    LinearLayout mFileDownloadContainer;

    /**
     * 下载进度条
     */
    @BindView(R.id.fileDownloadPb)
    ProgressBar mFileDownloadPb;

    /**
     * 停止下载按钮
     */
    @BindView(R.id.fileDownloadStopIv)
    ImageView mFileDownloadStopIv;

    /**
     * 下载进度文字内容
     */
    @BindView(R.id.fileDownloadProgressTv)
    TextView mFileDownloadProgressTv;
    /**
     * 下载中继续下载按钮
     */
    @BindView(R.id.fileDownloadContinueBtn)
    Button mFileDownloadContinueBtn;

    /**
     * 打开容器
     */
    @BindView(R.id.previewFileOpenContainer)
    LinearLayout mPreviewFileOpenContainer;

    /**
     * 用其他应用打开按钮
     */
    @BindView(R.id.fileDownloadOpenBtn)
    Button mFileDownloadOpenBtn;

    /**
     * 过期容器
     */
    @BindView(R.id.overdueContainer)
    LinearLayout mOverdueContainer;

    /**
     * 文件类型容器
     */
    @BindView(R.id.typeNameContainer)
    LinearLayout mTypeNameContainer;

    /**
     * 分享按钮
     */
    @BindView(R.id.fileDownloadShareBtn)
    Button mFileDownloadShareBtn;

    /**
     * Directory under external storage that downloads are written into. loadFileState creates it
     * when it does not exist, and startDownload needs it already set.
     */
    File shareDir;

    /**
     * Last value passed to setViewState. onCreateOptionsMenu shows the favorite entry only when it
     * is 0.
     */
    int viewState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_file_preview);
        ButterKnife.bind(this);
        // Extras can be absent, in which case msgId stays null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            msgId = b.getString("msgID");
        }
        initViews();
    }

    void initViews() {
        setCenterTitle(R.string.file_preview, true);
        // loadFileState must run before showFileInfo, because it sets currentMsg and fileMsgData,
        // which showFileInfo reads.
        loadFileState();
        showFileInfo();
        setClickListeners();
    }

    /**
     * 加载文件状态
     */
    void loadFileState() {
        currentMsg = msgManager.loadFirst(msgId);
        currentUser = Db4oManager.getSession().userManager.loadMe();
        fileMsgData = msgManager.parseFileMsgSerializeData(currentMsg);
        // When the message records no local path, the path is taken from a FileShare row stored
        // under the same msgId. It is copied into the message and saved, so this lookup is not
        // needed on the next visit.
        if (fileMsgData.getLocalPath() == null) {
            FileShare fileShare = fileShareManager.loadFirst("msgId", msgId);
            if (fileShare != null && fileShare.getFilePath() != null) {
                fileMsgData.setLocalPath(fileShare.getFilePath());
                msgManager.setFileMsgSerializeData(currentMsg, fileMsgData);
                msgManager.update(currentMsg);
            }
        }

        // Built before the state decision below because startDownload, which that decision can
        // call, writes into it.
        shareDir = new File(Environment.getExternalStorageDirectory() + File.separator + "qlt/share/file");
        if(!shareDir.exists()){
            shareDir.mkdirs();
        }

        // A size of 0 always gives state 2. For a file the current user sent, an existing local
        // file gives state 0 and anything else gives state 2, so no download is offered. For a
        // received file, an existing local file gives state 0; otherwise the download starts at
        // once. Example: a received file whose saved path no longer exists goes straight to
        // startDownload.
        if (fileMsgData.getFileSize() == 0) {
            setViewState(2);
        } else {
            if (currentMsg.getFromUser().getId() == Db4oManager.getSession().userManager.getMeUid()) {
                if (fileMsgData.getLocalPath() != null) {
                    if (new File(fileMsgData.getLocalPath()).exists()) {
                        setViewState(0);
                    } else {
                        setViewState(2);
                    }
                } else {
                    setViewState(2);
                }

            } else {
                if (fileMsgData.getLocalPath() != null && new File(fileMsgData.getLocalPath()).exists()) {
                    setViewState(0);
                } else {
                    startDownload();
                }
            }
        }
    }

    /**
     * 显示文件信息
     */
    void showFileInfo() {
        // The name comes from fileMsgData, while the type code below is read from a fresh parse of
        // currentMsg.
        mPriviewFileNameTv.setText(fileMsgData.getFileName());
        FileMsgSerializeData msgSerializeData = msgManager.parseFileMsgSerializeData(currentMsg);
        // Type codes 3, 4, 2, 1 and 6 each pick a fixed preview drawable. Any other code, such as
        // 5, falls back to FileTypeUtils, which is given the file name.
        if (msgSerializeData.getFileType() == 3) {
            mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_preview_excel);
        } else if (msgSerializeData.getFileType() == 4) {
            mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_preview_ppt);
        } else if (msgSerializeData.getFileType() == 2) {
            mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_preview_word);
        } else if (msgSerializeData.getFileType() == 1) {
            mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_preview_pdf);
        } else if (msgSerializeData.getFileType() == 6) {
            mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_preview_txt);
        } else {
            mPreviewFileTypeIv.setImageResource(FileTypeUtils.getFileIconRes(fileMsgData.getFileName()));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_preview_menu, menu);
        // Each lookup is null-checked. The favorite entry is visible only if viewState is 0 when
        // the menu is built, so it stays hidden while a download is pending until the success
        // callback reveals it.
        MenuItem item = menu.getItem(0);
        if (item != null && item.hasSubMenu()) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                favoriteMenuItem = subMenu.getItem(0);
                if (favoriteMenuItem != null) {
                    if (viewState == 0) {
                        favoriteMenuItem.setVisible(true);
                    } else {
                        favoriteMenuItem.setVisible(false);
                    }
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection is reported as handled by returning true, including ids not matched
        // here.
        switch (item.getItemId()) {
            case R.id.retweetMenu: {
                retweetMsg();
                break;
            }
            case R.id.favoriteMenu: {
                favoriteMsg2();
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes msgId to the same OkHttpUtils call the stop button makes. msgId is also the value
        // handed to the request chain in startDownload.
        OkHttpUtils.getInstance().cancelTag(msgId);
    }

    void setClickListeners() {

        // Opens the local file in another app through ACTION_VIEW, using a file Uri and a MIME
        // type looked up from the name's extension. Any exception, such as no app handling the
        // intent, is printed and otherwise ignored.
        mFileDownloadOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri data = Uri.fromFile(new File(fileMsgData.getLocalPath()));
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(fileMsgData.getFileName()));
                    intent.setDataAndType(data, type);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Sends the local file as EXTRA_STREAM through ACTION_SEND. When MimeTypeMap has no type
        // for the extension and returns null or blank, text/plain is used instead.
        mFileDownloadShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri data = Uri.fromFile(new File(fileMsgData.getLocalPath()));
                intent.putExtra(Intent.EXTRA_STREAM, data);
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(fileMsgData.getFileName()));
                if (StringUtils.isBlank(type))
                    type = "text/plain";
                intent.setType(type);
                startActivity(intent);
            }
        });

        // After passing msgId to the same OkHttpUtils call used in onDestroy, it moves to state 1
        // so the continue button appears, then shows a toast.
        mFileDownloadStopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OkHttpUtils.getInstance().cancelTag(msgId);
                setViewState(1);
                ToastUtils.showToast(MyApp.appContext, R.string.share_file_download_cancel);
            }
        });
        // Builds a new request through startDownload rather than resuming the earlier one.
        mFileDownloadContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }

    private void startDownload() {
        // getName keeps only the last path segment, so a stored name such as docs/report.pdf is
        // saved as report.pdf.
        String fileName = new File(fileMsgData.getFileName()).getName();
        final File downloadTo = new File(shareDir.getAbsolutePath(), fileName);
        // An existing file with the same name in shareDir is not overwritten. The new one gets the
        // current time in milliseconds prepended, e.g. 1234567890123report.pdf.
        if (downloadTo.exists()) {
            fileName = System.currentTimeMillis() + fileName;
        }
        // The remote address comes from the message data, not from the FileShare record.
        String filePath = fileMsgData.getFiledownload();
        try {
            OkHttpUtils.get()
                    .url(filePath)
                    .tag(msgId)
                    .build()
                    .readTimeOut(60 * 1000)
                    .writeTimeOut(60 * 1000)
                    .connTimeOut(60 * 1000)
                    .execute(new FileCallBack(shareDir.getAbsolutePath(), fileName) {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            // State 3 shows the progress panel. The text starts at zero out of the
                            // total size recorded in the message.
                            setViewState(3);
                            mFileDownloadProgressTv.setText(
                                    String.format(getResources().getString(R.string.share_file_download_progress),
                                            FileUtils.formatFileSize(0),
                                            FileUtils.formatFileSize(fileMsgData.getFileSize())));
                        }

                        @Override
                        public void inProgress(float v) {
                            // v is used as a fraction: 0.37 sets the bar to 37 and shows 0.37
                            // times the recorded size, e.g. 740000 of 2000000 bytes before
                            // formatting.
                            mFileDownloadPb.setProgress((int) (v * 100));

                            mFileDownloadProgressTv.setText(
                                    String.format(getResources().getString(R.string.share_file_download_progress),
                                            FileUtils.formatFileSize((long) (v * fileMsgData.getFileSize())),
                                            FileUtils.formatFileSize(fileMsgData.getFileSize())));
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            // Any error reported here switches to state 1, which offers the
                            // continue button.
                            setViewState(1);
                        }

                        @Override
                        public void onResponse(File file) {
                            // The absolute path is saved into the message and persisted, so the
                            // next loadFileState finds the file and goes straight to state 0.
                            fileMsgData.setLocalPath(file.getAbsolutePath());

                            msgManager.setFileMsgSerializeData(currentMsg, fileMsgData);
                            msgManager.update(currentMsg);

                            setViewState(0);

                            // Reveals the favorite entry without rebuilding the menu, since
                            // viewState was not 0 when the menu was built.
                            favoriteMenuItem.setVisible(true);

                            ToastUtils.showToast(MyApp.appContext, String.format(FilePreviewActivity.this.getResources().getString(R.string.share_file_download_success_tip), file.getAbsoluteFile()));
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request are printed, and the view
            // moves to state 1, which offers the continue button.
            e.printStackTrace();
            setViewState(1);
        }
    }

    /**
     * 设置视图状态
     *
     * @param state 0 表示下载完成，1 表示下载中断，2 表示文件已过期，3 表示正在下载中
     */
    void setViewState(int state) {
        // Stored before the switch, so viewState holds the value even for numbers outside 0 to 3,
        // which change no views.
        this.viewState = state;
        // Every case sets all five views, so the result never depends on the previous state.
        switch (state) {
            case 0:
                mFileDownloadContainer.setVisibility(View.GONE);
                mFileDownloadContinueBtn.setVisibility(View.GONE);
                mPreviewFileOpenContainer.setVisibility(View.VISIBLE);
                mOverdueContainer.setVisibility(View.GONE);
                mTypeNameContainer.setVisibility(View.VISIBLE);
                break;
            case 1:
                mFileDownloadContainer.setVisibility(View.GONE);
                mFileDownloadContinueBtn.setVisibility(View.VISIBLE);
                mPreviewFileOpenContainer.setVisibility(View.GONE);
                mOverdueContainer.setVisibility(View.GONE);
                mTypeNameContainer.setVisibility(View.VISIBLE);
                break;
            // The only case that hides the type name container and leaves just the overdue
            // container showing.
            case 2:
                mFileDownloadContainer.setVisibility(View.GONE);
                mFileDownloadContinueBtn.setVisibility(View.GONE);
                mPreviewFileOpenContainer.setVisibility(View.GONE);
                mOverdueContainer.setVisibility(View.VISIBLE);
                mTypeNameContainer.setVisibility(View.GONE);
                break;
            case 3:
                mFileDownloadContainer.setVisibility(View.VISIBLE);
                mFileDownloadContinueBtn.setVisibility(View.GONE);
                mPreviewFileOpenContainer.setVisibility(View.GONE);
                mOverdueContainer.setVisibility(View.GONE);
                mTypeNameContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Request code 106 brings the chosen chat back through onActivityResult to handleChooseResult.
     */
    protected void retweetMsg() {
        Intent intent = new Intent(this, ChooseRecentChatActivity.class);
        startActivityForResult(intent, 106);
    }

    /**
     * 收藏 消息
     */
    protected void favoriteMsg2() {
        // Favoriting needs a remote download address. Without one, a toast asks for an upload and
        // FavoriteManager is not called.
        if (fileMsgData.getFiledownload() == null) {
            ToastUtils.showToast(MyApp.appContext, getString(R.string.please_upload_files));
            return;
        }
        new FavoriteManager().favoriteMsg(currentMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go only to the superclass.
        if (requestCode == 106) {
            handleChooseResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理返回结果 ，发送一条同样的消息到聊天列表
     */
    void handleChooseResult(int resultCode, Intent data) {
        // The picker returns the target chat id in the "other" extra. A new message is built from
        // the current one with the logged-in user, added to that chat, then sent, followed by a
        // sent toast. Nothing happens on a non-OK result or when currentMsg is null.
        if (resultCode == Activity.RESULT_OK) {
            String chatId = data.getStringExtra("other");
            if (currentMsg != null) {
                Msg newMessage = msgManager.buildMsgFromOldMsg(currentMsg, Db4oManager.getSession().userManager.loadMe(), chatId);
                this.chatManager.addNewMsg(newMessage);
                this.sendMsgManager.sendMsg(newMessage);
                ToastUtils.showToast(this, R.string.common_sent);
            }
        }
    }
}
