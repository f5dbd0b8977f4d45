/*
 * A full-screen pager for browsing the images of a chat with one other party, starting at a given
 * message and growing at either end by pulling. onCreate reads the extras: message ids, start
 * index, time bounds and image size. setupViewPager loads those messages and installs the adapter,
 * and each pull fetches up to five older or newer image messages and moves a bound. The adapter's
 * callback saves the shown image to the album or adds it to favorites. A result for request 106
 * forwards the shown message to the chosen recipient.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.selection.ConfirmCallback;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.adapter.ImagePreviewPagerAdapter;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatImageViewActivity extends BaseActivity {
    @BindView(R.id.imageVp)
    PullToRefreshViewPager mImageVp;

    MsgManager msgManager = new MsgManager();
    SendMsgManager sendMsgManager = new SendMsgManager();
    ChatManager chatManager = new ChatManager();
    String otherId;

    FavoriteManager favoriteManager = new FavoriteManager();
    ImagePreviewPagerAdapter adapter;

    /**
     * These bounds feed the paging queries; pull-down moves beginSt and pull-up moves endCt, each
     * to the getSt of the edge message returned.
     */
    long beginSt;
    long endSt;
    long beginCt;
    long endCt;

    int imageWidth;
    int imageHeight;
    int index;

    ArrayList<String> imageIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_chat_image_view);
        ButterKnife.bind(this);

        // Values missing from the bundle read as zero.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            otherId = bd.getString("other");
            imageIds = bd.getStringArrayList("imageIdList");
            index = bd.getInt("index");
            beginSt = bd.getLong("begin_st");
            endSt = bd.getLong("end_st");
            beginCt = bd.getLong("begin_ct");
            endCt = bd.getLong("end_ct");
            imageWidth = bd.getInt("image_width");
            imageHeight = bd.getInt("image_height");
        }

        initViews();
    }

    void initViews() {
        setupViewPager();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Only request code 106 with RESULT_OK is handled; data carries the recipient id under
        // "other".
        if (requestCode == 106) {
            if (resultCode == RESULT_OK) {
                final String other = data.getStringExtra("other");
                Msg msg = adapter.getMsg(mImageVp
                  .getRefreshableView().getCurrentItem());
                // Type 2 messages are sent again as new image messages built from a bitmap that
                // Glide reloads from the stored path. Other types are copied with
                // buildMsgFromOldMsg and sent at once.
                if (msg.getType() == 2) {
                    startProgressBar(R.string.forword);
                    ImageMsgSerializeData imageMsgSerializeData = msgManager.parseImageMsgSerializeData(msg);
                    Glide.with(this).load(imageMsgSerializeData.getPath())
                      .asBitmap().into(new SimpleTarget<Bitmap>() {

                        // Runs when Glide delivers the bitmap; sends, records the message in the
                        // chat, then closes the progress bar opened above.
                        public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transitionFactory) {
                            Msg msg = msgManager.buildMsgFromSendImage(bitmap,
                              Db4oManager.getSession().userManager.loadMe(), other);
                            sendMsgManager.sendCommonMsg(msg);
                            chatManager.addNewMsg(msg);
                            closeProgressBar();
                            ToastUtils.showToast(MyApp.context, R.string.common_sent);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource,
                                                    GlideAnimation<? super Bitmap> transition) {
                            onBitmapReady(resource, transition);
                        }

                        @Override
                        public void onLoadFailed(Exception ex, Drawable placeholder) {
                            // On a failed load the progress bar is closed and a failure toast
                            // shown, so the screen is not left blocked.
                            closeProgressBar();
                            ToastUtils.showToast(MyApp.context, R.string.common_fail);
                            super.onLoadFailed(ex, placeholder);
                        }
                    });
                } else {
                    Msg msgBase = msgManager.buildMsgFromOldMsg(msg,
                      Db4oManager.getSession().userManager.loadMe(), other);
                    sendMsgManager.sendMsg(msgBase);
                    ToastUtils.showToast(MyApp.context, R.string.common_sent);
                    chatManager.addNewMsg(msgBase);
                }
            }
        }

        // Runs for every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupViewPager() {
        mImageVp = findViewById(R.id.imageVp);
        // onConfirm saves the image at the current pager position and onCancel adds that message
        // to favorites.
        adapter = new ImagePreviewPagerAdapter(ChatImageViewActivity.this, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                saveCurrentImage();
            }

            @Override
            public void onCancel() {
                favoriteManager.favoriteMsg(adapter.getMsg(mImageVp
                  .getRefreshableView().getCurrentItem()));
            }
        }, imageWidth, imageHeight);

        List<Msg> msgList = new ArrayList<>();
        // Messages are loaded in imageIds order, so adapter positions match that list and index
        // selects the tapped image.
        for (String msgid : imageIds) {
            Msg msg = msgManager.loadFirst(msgid);
            msgList.add(msg);
        }

        adapter.appendMsgs(msgList);
        mImageVp.getRefreshableView().setAdapter(adapter);
        mImageVp.getRefreshableView().setCurrentItem(index, false);
        mImageVp
          .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {

              @Override
              public void onPullDownToRefresh(
                PullToRefreshBase<ViewPager> refreshView) {
                  // Example: with 10 pages and 5 older messages found, newCount is 15 and
                  // currentItem is 15 - 10 - 1 = 4, the last prepended item, just before the
                  // previously first image.
                  int oldCount = adapter.getCount();
                  int newCount = 0;

                  try {
                      List<Msg> msgList = msgManager
                        .findOldImageMsgList(otherId, beginSt, beginCt, 5);
                      if (!msgList.isEmpty()) {
                          newCount = oldCount + msgList.size();
                          // The first element's st becomes the bound for the next pull-down.
                          beginSt = msgList.get(0).getSt();
                          adapter.prependMsgs(msgList);
                      }
                  } catch (Exception ex) {
                      LogUtils.error(ex.getMessage(), ex);
                  } finally {
                      // newCount stays 0 when nothing is found or the query throws, leaving the
                      // position as it was. The finally block always ends the pull indicator.
                      if (newCount != 0) {
                          int currentItem = newCount - oldCount - 1;
                          if (currentItem >= 0) {
                              adapter.notifyDataSetChanged();
                              mImageVp.getRefreshableView().setCurrentItem(currentItem,
                                false);
                          }
                      }
                      mImageVp.onRefreshComplete();
                  }
              }

              @Override
              public void onPullUpToRefresh(
                PullToRefreshBase<ViewPager> refreshView) {
                  int oldCount = adapter.getCount();
                  int newCount = 0;

                  try {
                      List<Msg> msgList = msgManager.findNewImageMsgList(otherId,
                        endCt, endSt, 5);
                      if (!msgList.isEmpty()) {
                          // Example: 10 pages plus 3 newer messages selects position 10, the first
                          // appended image.
                          newCount = oldCount + msgList.size();
                          endCt = msgList.get(msgList.size() - 1).getSt();
                          adapter.appendMsgs(msgList);
                      }
                  } catch (Exception ex) {
                      LogUtils.error(ex.getMessage(), ex);
                  } finally {
                      if (newCount != 0) {
                          adapter.notifyDataSetChanged();
                          mImageVp.getRefreshableView()
                            .setCurrentItem(oldCount, false);
                      }
                      mImageVp.onRefreshComplete();
                  }
              }
          });
    }

    /**
     * URL choice: type 2 uses the parsed image path. Other types prefer the download reference,
     * resolved through ImageUrlHelper, then the local path. With neither, a toast asks for an
     * upload and nothing is saved.
     */
    private void saveCurrentImage() {
        Msg msg = adapter.getMsg(mImageVp.getRefreshableView().getCurrentItem());
        String url;
        if (msg.getType() == 2) {
            ImageMsgSerializeData d = msgManager.parseImageMsgSerializeData(msg);
            url = d.getPath();
        } else {
            FileMsgSerializeData d = msgManager.parseFileMsgSerializeData(msg);
            if (d.getFiledownload() != null || d.getLocalPath() != null) {
                if (d.getFiledownload() != null) {
                    url = ImageUrlHelper.resolveUrl(d.getFiledownload());
                } else {
                    url = d.getLocalPath();
                }
            } else {
                ToastUtils.showToast(MyApp.context, R.string.please_upload_pictures_first);
                return;
            }
        }

        ImageOperationManager.saveImageToAlbum(this, url);
    }
}
