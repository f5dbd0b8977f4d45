/*
 * Shows one meeting news item that carries a file. It loads the item by the id in the "actNewsId"
 * extra, shows the file name and a type icon, and then either finds the file already in the
 * qlt/share/file folder on external storage or starts downloading it there. The download callbacks
 * and the stop, continue, open and share buttons all go through setDownloadState, which picks the
 * visible panel. localPath is set on both routes that reach state 0, and the open and share
 * handlers read it. The newsId given to the download chain is given again when stopping and in
 * onDestroy.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActNewsManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.MeetingActNews;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.FileTypeUtils;
import com.gardelia.qiaoliantong.utils.FileUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class DynamicsFilePreviewActivity extends BaseActivity {
    @BindView(R.id.previewFileTypeIv)
    ImageView mPreviewFileTypeIv;
    @BindView(R.id.priviewFileNameTv)
    TextView mPriviewFileNameTv;
    @BindView(R.id.fileDownloadContainer)
    LinearLayout mFileDownloadContainer;
    @BindView(R.id.fileDownloadPb)
    ProgressBar mFileDownloadPb;
    @BindView(R.id.fileDownloadStopIv)
    ImageView mFileDownloadStopIv;
    @BindView(R.id.fileDownloadProgressTv)
    TextView mFileDownloadProgressTv;
    @BindView(R.id.fileDownloadContinueBtn)
    Button mFileDownloadContinueBtn;
    @BindView(R.id.previewFileOpenContainer)
    LinearLayout mPreviewFileOpenContainer;
    @BindView(R.id.fileDownloadOpenBtn)
    Button mFileDownloadOpenBtn;
    @BindView(R.id.overdueContainer)
    LinearLayout mOverdueContainer;
    @BindView(R.id.typeNameContainer)
    LinearLayout mTypeNameContainer;
    @BindView(R.id.fileDownloadShareBtn)
    Button mFileDownloadShareBtn;

    String newsId;
    MeetingActNewsManager newsManager;
    MeetingActNews news;
    User currentUser;
    File downloadDir;
    String localPath;
    /**
     * Total size used in the progress text. It is taken from the first cover size when the
     * download begins, so it stays 0 until then.
     */
    long fileSize;
    /**
     * Holds the last value passed to setDownloadState.
     */
    int downloadState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_dynamics_file_preview);
        ButterKnife.bind(this);
        Bundle extras=getIntent().getExtras();
        // Without extras, newsId stays null and is still passed to loadFirst.
        if(extras!=null){
            newsId=extras.getString("actNewsId");
        }
        initViews();
    }

    void initViews(){
        setCenterTitle(R.string.file_preview,true);
        // loadFile must run before showFileTypeIcon, because both read news and only loadFile
        // assigns it.
        loadFile();
        showFileTypeIcon();
        bindListeners();
    }

    void loadFile(){
        newsManager=new MeetingActNewsManager();
        news=newsManager.loadFirst(newsId);
        currentUser=Db4oManager.getSession().userManager.loadMe();
        // mkdirs also creates any missing parent folders. Its result is not checked.
        downloadDir =new File(Environment.getExternalStorageDirectory()+ File.separator+"qlt/share/file");
        if(!downloadDir.exists()){
            downloadDir.mkdirs();
        }

        // Only the last path part of the title is used as the local name, so a title of
        // "docs/plan.pdf" is looked up as plan.pdf.
        File destFile = new File(downloadDir, localFileName(news.getTitle()));
        if(destFile.exists()){
            //已存在则无需下载
            localPath = destFile.getAbsolutePath();
            // The file is already here, so there is no download and the screen goes straight to
            // the open panel.
            setDownloadState(0);
        }else{
            startDownload();
        }
    }

    void showFileTypeIcon(){
        mPriviewFileNameTv.setText(news.getTitle());
        // The extension is the text after the last dot, so "plan.v2.pdf" gives "pdf". A title with
        // no dot gives an empty extension.
        int indexOf = news.getTitle().lastIndexOf('.');
        String extension = "";
        if(indexOf != -1){
            extension = news.getTitle().substring(indexOf+1);
        }
        int fileTypeCode= FileTypeUtils.getFileTypeCode(extension);
        // Each code from FileTypeUtils picks one icon. Any code not listed falls back to the
        // unknown-file icon.
        switch (fileTypeCode){
            case 6:
                mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_txt);
                break;
            case 3:
                mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_excel);
                break;
            case 1:
                mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_pdf);
                break;
            case 4:
                mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_ppt);
                break;
            case 2:
                mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_word);
                break;
            default:
                mPreviewFileTypeIv.setImageResource(R.drawable.msg_file_unknow);
                break;
        }
    }

    private String localFileName(String title){
        // getName drops any folder parts of the title. A null title gives an empty name.
        return title == null ? "" : new File(title).getName();
    }

    private void startDownload(){
        String title=localFileName(news.getTitle());
        File existedCoverFile=new File(downloadDir.getAbsolutePath(), title);
        // If a file with this name is already in the folder, the current time in milliseconds is
        // put in front of the name, so with a time of 1234 "plan.pdf" becomes "1234plan.pdf" and
        // the existing file is left alone.
        if (existedCoverFile.exists()){
            String fileName_new=System.currentTimeMillis()+title;
            title=fileName_new;
        }
        // Only the first cover URL is used as the download address.
        String url = news.getCoverURLs()[0];

        try {
            // The newsId passed here as an Object is the same value that the stop handler and
            // onDestroy pass to cancelTag, so those calls must keep using it. The folder and the
            // possibly prefixed title go to the FileCallBack subclass below.
            com.zhy.http.okhttp.OkHttpUtils.get().url(url).tag(newsId).build().readTimeOut(1000*60).writeTimeOut(1000*60).connTimeOut(1000*60)
                    .execute(new com.zhy.http.okhttp.callback.FileCallBack(downloadDir.getAbsolutePath(), title){
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            setDownloadState(3);
                            fileSize=news.getCoverSizes()[0];
                            mFileDownloadProgressTv.setText(String.format(getResources().getString(R.string.share_file_download_progress), FileUtils.formatFileSize(0), FileUtils.formatFileSize(fileSize)));
                        }

                        @Override
                        public void inProgress(float progress) {
                            // progress is scaled by 100 for the bar, and the text shows progress
                            // times fileSize. For example, 0.25 with a fileSize of 4000 gives a
                            // bar value of 25 and 1000 bytes shown.
                            int progressValue = (int)(progress * 100);
                            mFileDownloadPb.setProgress(progressValue);
                            mFileDownloadProgressTv.setText(String.format(getResources().getString(R.string.share_file_download_progress), FileUtils.formatFileSize((long)(progress*fileSize)), FileUtils.formatFileSize(fileSize)));
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            setDownloadState(1);
                        }

                        @Override
                        public void onResponse(File response) {
                            // Stores where the file was written, so open and share use the real
                            // name, including any time prefix.
                            localPath = response.getAbsolutePath();
                            setDownloadState(0);
                            ToastUtils.showToast(MyApp.appContext,String.format(getResources().getString(R.string.share_file_download_success_tip),response.getAbsoluteFile()));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            setDownloadState(1);
        }

    }

    void bindListeners(){
        mFileDownloadOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                // Opens the local file with ACTION_VIEW. The MIME type comes from the extension of
                // the title, not of the stored name.
                Uri uri=Uri.fromFile(new File(localPath));
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(news.getTitle()));
                intent.setDataAndType(uri, type);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        mFileDownloadShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(localPath)));
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(news.getTitle()));
                // If the MIME lookup gives a blank type, the share falls back to "text/plain".
                intent.setType(StringUtils.isBlank(type) ? "text/plain" : type);
                startActivity(intent);
            }
        });
        mFileDownloadStopIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same newsId as the download chain, then shows the continue button and a
                // cancel toast.
                com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(newsId);
                setDownloadState(1);
                ToastUtils.showToast(MyApp.appContext, R.string.share_file_download_cancel);
            }
        });
        mFileDownloadContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts again from the beginning. If a file with the title's name is in the
                // folder, the new copy gets a time prefix.
                startDownload();
            }
        });
    }

    /**
     * 设置文件下载状态
     * @param state 0 已下载, 1 待继续下载, 2 已过期, 3 下载中
     */
    void setDownloadState(int state){
        // Every case sets all five views, so only one state's panel shows at a time. A value
        // outside 0 to 3 is stored but changes no view.
        this.downloadState = state;
        switch (state){
            case 0:
                /*文件已下载，可以打开*/
                mFileDownloadContainer.setVisibility(View.GONE);
                mFileDownloadContinueBtn.setVisibility(View.GONE);
                mPreviewFileOpenContainer.setVisibility(View.VISIBLE);
                mOverdueContainer.setVisibility(View.GONE);
                mTypeNameContainer.setVisibility(View.VISIBLE);
                break;
            case 1:
                /*文件未完成下载，需要继续下载*/
                mFileDownloadContainer.setVisibility(View.GONE);
                mFileDownloadContinueBtn.setVisibility(View.VISIBLE);
                mPreviewFileOpenContainer.setVisibility(View.GONE);
                mOverdueContainer.setVisibility(View.GONE);
                mTypeNameContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                /*文件已过期，无法下载*/
                mFileDownloadContainer.setVisibility(View.GONE);
                mFileDownloadContinueBtn.setVisibility(View.GONE);
                mPreviewFileOpenContainer.setVisibility(View.GONE);
                mOverdueContainer.setVisibility(View.VISIBLE);
                mTypeNameContainer.setVisibility(View.GONE);
                break;
            case 3:
                /*文件正在下载*/
                mFileDownloadContainer.setVisibility(View.VISIBLE);
                mFileDownloadContinueBtn.setVisibility(View.GONE);
                mPreviewFileOpenContainer.setVisibility(View.GONE);
                mOverdueContainer.setVisibility(View.GONE);
                mTypeNameContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen makes the same call with newsId that the stop button makes.
        com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(newsId);
    }
}
