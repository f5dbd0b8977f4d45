/*
 * Pages through chat image messages full screen, building each page from the message at its
 * position. Each page loads a low-resolution preview into a plain image view and the full image
 * into a zoomable view, reading image message data for type 2 and file message data otherwise. The
 * zoomable view's click listener finishes the hosting activity. A long press, once the image is
 * ready, opens a menu whose choices start a recent-chat picker or go to the confirm callback.
 * Messages can be added at either end, and because every page reports POSITION_NONE, a data-set
 * change rebuilds all pages.
 */
package com.gardelia.qiaoliantong.ui.chat.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.MsgManager;
import com.gardelia.qiaoliantong.entity.FileMsgSerializeData;
import com.gardelia.qiaoliantong.entity.ImageMsgSerializeData;
import com.gardelia.qiaoliantong.entity.Msg;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.GlideImageLoader;
import com.gardelia.qiaoliantong.selection.ConfirmCallback;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.chat.activity.ChooseRecentChatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * view pager adapter for chat image preview
 */
public class ImagePreviewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Msg> msgs = new ArrayList<>();
    /**
     * Receives the menu's second and third choices: index 1 calls onCancel and index 2 calls
     * onConfirm.
     */
    private ConfirmCallback confirmCallback;
    /**
     * Not read by the pages: each page creates its own detector, and its touch listener uses that one.
     */
    private GestureDetector gestureDetector;
    /**
     * Target size used for the preview image loads.
     */
    private int width;
    private int height;

    /**
     * Parses each message's serialized payload into image or file data.
     */
    private MsgManager msgManager = new MsgManager();

    public ImagePreviewPagerAdapter(Context context, ConfirmCallback confirmCallback, int swidth, int sheight) {
        this.context = context;
        this.confirmCallback = confirmCallback;
        width = swidth;
        height = sheight;
    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem hands back the page view itself as the key object, so this cast holds.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = createPageView(position);
        container.addView(pageView);
        return pageView;
    }

    private View createPageView(int position) {
        // Inflated without a parent; instantiateItem adds it to the container.
        View view = LayoutInflater.from(context).inflate(R.layout.qlt_adapter_item_chat_image, null);
        final SubsamplingScaleImageView imageView = view.findViewById(R.id.iv);
        ImageView previewImageView = view.findViewById(R.id.previewIv);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);


        Msg msg = msgs.get(position);


        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // No menu appears until the zoomable view has loaded an image.
                if (!imageView.isReady()) {
                    return;
                }
                new android.support.v7.app.AlertDialog.Builder(context).setItems(R.array.common_image_context_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                BaseActivity activity = (BaseActivity) context;
                                // Request code 106 tags the picker result for the hosting
                                // activity, and the context must be a BaseActivity.
                                activity.startActivityForResult(new Intent(activity, ChooseRecentChatActivity.class), 106);
                                break;
                            case 1:
                                confirmCallback.onCancel();
                                break;
                            case 2:
                                confirmCallback.onConfirm();
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) context).finish();
            }
        });

        // Type 2 messages are read as image messages with a local path; any other type is read as
        // a file message.
        if (msg.getType() == 2) {
            progressBar.setVisibility(View.GONE);
            ImageMsgSerializeData msgExtraData = msgManager.parseImageMsgSerializeData(msg);

            Uri uri = Uri.fromFile(new File(msgExtraData.getPath()));
            GlideImageLoader.loadUriWithThumb(imageView, progressBar, uri, previewImageView);
            // The preview is cropped to the size given at construction and cached on disk in both
            // original and transformed form.
            Glide.with(context).load(msgExtraData.getPath())
                    .centerCrop().override(width, height).dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(previewImageView);
        } else {
            FileMsgSerializeData fileMsgData = msgManager.parseFileMsgSerializeData(msg);
            GlideImageLoader.loadFileMessageWithThumb(imageView, progressBar, fileMsgData, previewImageView);
            AvatarImageLoader.loadLocalImage(context, previewImageView, width, height, fileMsgData);
        }
        previewImageView.setVisibility(View.VISIBLE);

        // Touches on the zoomable view go to this page's own detector, so long presses reach the
        // menu.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged every page counts as gone, so prepending leaves no stale
        // pages; all of them are recreated at their new positions.
        return POSITION_NONE;
    }

    /**
     * adds the given messages at the beginning
     *
     * @param msgs messages to add
     */
    public void prependMsgs(List<Msg> msgs) {
        // Inserted at index 0 in the given order; no notifyDataSetChanged is issued here.
        this.msgs.addAll(0, msgs);
    }

    /**
     * adds the given messages at the end
     *
     * @param msgs messages to add
     */
    public void appendMsgs(List<Msg> msgs) {
        this.msgs.addAll(msgs);
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public Msg getMsg(int position) {
        return msgs.get(position);
    }
}
