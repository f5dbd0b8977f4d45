/*
 * Shows one chat message's picture full screen, whether the message is a file message or an image
 * message, and offers forward, save and optionally collect actions on long press. onCreate reads
 * the message id and the collect flag from the intent; initData then loads the message, builds the
 * action list, wires tap-to-close and long-press gestures and starts loading the picture.
 * Forwarding goes through ChooseRecentChatActivity with request code 106 and ends in
 * handleForwardResult. The parsed file or image data stored by initData is read later by
 * favoriteMsg and saveToAlbum.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ChatManager;
import com.gardelia.qiaoliantong.bll.entitymanager.FavoriteManager;
import com.gardelia.qiaoliantong.bll.entitymanager.ImageOperationManager;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.bll.entitymanager.SendMsgManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.FileMsgSerializeData;
import com.gardelia.qiaoliantong.entity.ImageMsgSerializeData;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.glide.GlideImageLoader;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.io.File;

public class ImageFileViewerActivity extends BaseActivity {

    String msgId;
    /**
     * False when the intent has no extras or no such key, which leaves the collect action out.
     */
    boolean showFavoriteMenu;
    Msg msg;
    FileMsgSerializeData fileMsgData;
    ImageMsgSerializeData imageMsgData;

    @BindView(R.id.iv)
    SubsamplingScaleImageView subsamplingScaleImageView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    GestureDetector gestureDetector;
    MsgManager msgManager = new MsgManager();
    /**
     * Labels for the long-press dialog, built once in initData with either two or three entries.
     */
    CharSequence menuItems[];
    SendMsgManager sendMsgManager = new SendMsgManager();
    ChatManager chatManager = new ChatManager();
    FavoriteManager favoriteManager = new FavoriteManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_image_file_viewer);

        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            msgId = bundle.getString("msgID");
            showFavoriteMenu = bundle.getBoolean("showFavoriteMenu");
        }

        initData();
    }

    void initData() {
        msg = msgManager.loadFirst(msgId);

        if (showFavoriteMenu) {
            // With collect the order is forward, collect, save; without it, forward, save, so the
            // same action sits at different positions.
            menuItems = new CharSequence[]{getString(R.string.common_forward), getString(R.string.common_collect), getString(R.string.saved_to_the_phone)};
        } else {
            menuItems = new CharSequence[]{getString(R.string.common_forward), getString(R.string.saved_to_the_phone)};
        }

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // The dialog only appears once the image view reports it is ready.
                if (subsamplingScaleImageView.isReady()) {
                    new AlertDialog.Builder(ImageFileViewerActivity.this)
                            .setItems(menuItems, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int position) {
                                    if (position >= 0 && position < menuItems.length) {
                                        // The choice is matched by its label text, not by
                                        // position, since save is position 2 in the three-item
                                        // list but 1 in the two-item list.
                                        CharSequence selected = menuItems[position];
                                        if (selected.equals(getString(R.string.common_forward))) {
                                            forwardMsg();
                                        } else if (selected.equals(getString(R.string.saved_to_the_phone))) {
                                            saveToAlbum();
                                        } else if (selected.equals(getString(R.string.common_collect))) {
                                            favoriteMsg();
                                        }
                                    }
                                }
                            })
                            .setCancelable(true)
                            .show();
                }
            }
        });
        // A plain tap closes the viewer.
        subsamplingScaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // type 8 is a file message; everything else is treated as an image message
        if (msg.getType() == 8) {
            // Stored in the field because favoriteMsg and saveToAlbum read it later.
            fileMsgData = msgManager.parseFileMsgSerializeData(msg);
            GlideImageLoader.loadFileMessage(subsamplingScaleImageView, mProgressBar, fileMsgData);
        } else {
            // Stored for saveToAlbum; the picture is loaded from its local path as a file URI.
            imageMsgData = msgManager.parseImageMsgSerializeData(msg);
            GlideImageLoader.loadUri(subsamplingScaleImageView, mProgressBar, Uri.fromFile(new File(imageMsgData.getPath())));
        }

        // Every touch is passed to the gesture detector so long presses are recognised; its return
        // value decides whether the touch counts as handled.
        subsamplingScaleImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 106 matches the code used by forwardMsg; results with other codes go only to the
        // superclass.
        if (requestCode == 106) {
            handleForwardResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing unless the chooser returned RESULT_OK. The target chat id comes from the
     * "other" extra; a copy of the message is built for that chat with the current user, sent,
     * added to the chat, and then a toast confirms it.
     */
    void handleForwardResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String chatID = data.getStringExtra("other");
            Msg newMsg = msgManager.buildMsgFromOldMsg(msg, Db4oManager.getSession().userManager.loadMe(), chatID);
            sendMsgManager.sendMsg(newMsg);
            chatManager.addNewMsg(newMsg);
            ToastUtils.showToast(MyApp.context, R.string.common_sent);
        }
    }

    public void forwardMsg() {
        Intent intent = new Intent(this, ChooseRecentChatActivity.class);
        startActivityForResult(intent, 106);
    }

    /**
     * Either asks the user to upload first or hands the message to FavoriteManager; messages of
     * any other type than 8 go straight through.
     */
    public void favoriteMsg() {
        // fileMsgData is read only for type-8 messages, the only ones where it is set.
        if (msg.getType() == 8 && fileMsgData.getFiledownload() == null) {
            ToastUtils.showToast(MyApp.context, getString(R.string.please_upload_pictures_first));
        } else {
            favoriteManager.favoriteMsg(msg);
        }
    }

    public void saveToAlbum() {
        // Uses the download value for file messages and the local path for image messages, with
        // the same type-8 test as initData.
        ImageOperationManager.saveImageToAlbum(this, msg.getType() == 8 ? fileMsgData.getFiledownload() : imageMsgData.getPath());
    }

}
