/*
 * Builds pages for an image viewer pager whose items are plain strings used directly as URLs. Each
 * page shows a zoomable SubsamplingScaleImageView loaded through GlideImageLoader with a progress
 * bar. When a target size is set, a smaller preview image is also loaded into a separate
 * ImageView. When long press is enabled, clicks go to the adapter and a GestureDetector on the
 * zoomable view watches for long presses.
 */
package com.gardelia.qiaoliantong.ui.common.adapter;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.glide.AvatarImageLoader;
import com.gardelia.qiaoliantong.glide.GlideImageLoader;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.ui.viewer.adapter.ImagePagerAdapter;
import com.gardelia.qiaoliantong.utils.StringUtils;

public class ImagePreviewPagerAdapter extends ImagePagerAdapter<String> {
    private int targetWidth;
    private int targetHeight;
    /**
     * When this is non-blank, long presses are ignored, so only pages opened without a source path
     * offer the long-press action.
     */
    private String sourcePath;
    private boolean longPressEnabled;
    public ImagePreviewPagerAdapter(Activity activity) {
        super(activity);
    }

    public ImagePreviewPagerAdapter(Activity activity,String sourcePath) {
        this(activity);
        this.sourcePath = sourcePath;
    }

    @Override
    public String getUrl(String path) {
        return path;
    }

    @Override
    public View createPage(int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_adapter_image_pager, null);
        final SubsamplingScaleImageView imageView = view.findViewById(R.id.iv);
        ImageView previewIv = view.findViewById(R.id.previewIv);
        ProgressBar loadingView = view.findViewById(R.id.progressBar);
        // The flag is read when a page is created, so setLongPressEnabled must be called before
        // pages are instantiated to affect them.
        if (longPressEnabled) {
            //隐藏区域长按事件
            final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    // The long-press action runs only after the image has finished loading
                    // (isReady) and only when no source path was given.
                    if (imageView.isReady() && StringUtils.isBlank(sourcePath)) {
                        ImagePreviewPagerAdapter.this.onLongClick(imageView);
                    }
                }
            });
            imageView.setOnClickListener(this);
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }
        // Both dimensions must be nonzero. Otherwise nothing is loaded into the preview ImageView
        // and its visibility is left as the layout sets it.
        if (targetWidth != 0 && targetHeight != 0) {
            previewIv.setVisibility(View.VISIBLE);
            AvatarImageLoader.avatarRequestForActivityDefault(getActivity())
                    .override(targetWidth, targetHeight)
                    .load(new ImageUrlHelper(getItemUrl(position)))
                    .into(previewIv);
        }
        GlideImageLoader.loadUriWithThumb(imageView, loadingView, ImageUrlHelper.resolveUri(getItemUrl(position)), previewIv);
        return view;
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }
}
