/*
 * Shows zoomable images in a SubsamplingScaleImageView, taken either from a plain URI or from a
 * file message that may already be stored on the device. Both paths set the zoom limits, register
 * the Glide-backed decoder classes and attach an event listener. When the view is ready, the
 * listener hides the progress bar and the optional thumbnail and may switch the view to
 * center-crop. The convenience overloads pass null for the progress bar or the thumbnail, and each
 * use of those is null-checked.
 */
package com.gardelia.qiaoliantong.glide;

import android.graphics.PointF;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.entity.FileMsgSerializeData;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.io.File;

public class GlideImageLoader {

    public static void loadUri(final SubsamplingScaleImageView view, final ProgressBar progressBar, Uri uri) {
        loadUriWithThumb(view, progressBar, uri, null);
    }

    public static void loadUriWithThumb(final SubsamplingScaleImageView view, final ProgressBar progressBar, Uri uri, final ImageView thumb) {
        view.setMaxScale(15);
        view.setDoubleTapZoomScale(5);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The listener is attached before setImage, so the callbacks for this image reach it.
        view.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                // The thumbnail acts as a placeholder and stays visible until the full image is
                // ready to draw.
                if (thumb != null) {
                    thumb.setVisibility(View.GONE);
                }

                // The fit is done here because fitToScreen does nothing unless the view reports
                // isReady.
                fitToScreen(view);
            }

            @Override
            public void onImageLoaded() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onImageLoadError(Exception e) {
                // The spinner is also hidden on a load error, so it does not keep spinning over a
                // view that never receives an image.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onPreviewReleased() {

            }

            @Override
            public void onTileLoadError(Exception e) {

            }
        });

        // The decoder classes must be set before setImage, because the view uses them to decode
        // the bitmap and its tiles.
        view.setBitmapDecoderClass(GlideFileDecoder.class);
        view.setRegionDecoderClass(GlideRegionDecoder.class);

        // Failures from setImage are logged rather than thrown, so a bad URI leaves the view empty
        // instead of crashing the caller.
        try {
            view.setImage(ImageSource.uri(uri));
        }catch(Throwable ex){
            LogUtils.error(ex.getMessage(), ex);
        }
    }

    public static void loadUriNoProgress(final SubsamplingScaleImageView view, Uri uri) {
        loadUri(view, null, uri);
    }

    public static void loadFileMessage(final SubsamplingScaleImageView view, final ProgressBar progressBar, final FileMsgSerializeData data) {
        loadFileMessageWithThumb(view, progressBar, data, null);
    }

    public static void loadFileMessageWithThumb(final SubsamplingScaleImageView view, final ProgressBar progressBar, final FileMsgSerializeData data, final ImageView thumb) {
        view.setMaxScale(15);
        view.setDoubleTapZoomScale(5);
        view.setBitmapDecoderClass(GlideFileDecoder.class);
        view.setRegionDecoderClass(GlideRegionDecoder.class);

        // With null data the view still keeps the zoom and decoder settings from above, but it
        // gets no image and no listener.
        if (data == null) {
            LogUtils.warn("bad image file");
            return;
        }

        //判断本地文件是否存在
        if (!StringUtils.isBlank(data.getLocalPath()) && new File(data.getLocalPath()).exists()) {
            Uri wholeImage = Uri.fromFile(new File(data.getLocalPath()));
            view.setImage(ImageSource.uri(wholeImage));
            view.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    if (thumb != null) {
                        thumb.setVisibility(View.GONE);
                    }

                    // The fit uses the width and height stored in the message rather than the
                    // view's own source dimensions.
                    fitToScreenForFile(view, data);
                }

                @Override
                public void onImageLoaded() {

                }

                @Override
                public void onPreviewLoadError(Exception e) {

                }

                @Override
                public void onImageLoadError(Exception e) {

                }

                @Override
                public void onTileLoadError(Exception e) {

                }

                @Override
                public void onPreviewReleased() {

                }
            });
            return;
        } else {
            // The remote branch shows the progress bar until onReady hides it.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            view.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    if (thumb != null) {
                        thumb.setVisibility(View.GONE);
                    }

                    fitToScreen(view);
                }

                @Override
                public void onImageLoaded() {

                }

                @Override
                public void onPreviewLoadError(Exception e) {

                }

                @Override
                public void onImageLoadError(Exception e) {

                }

                @Override
                public void onTileLoadError(Exception e) {

                }

                @Override
                public void onPreviewReleased() {

                }
            });
        }

        try {
            // With a DPath, the remote full image gets the message's width and height as its
            // dimensions, and the local DPath file is shown as a preview while the full image
            // loads. Without a DPath, only the remote image is loaded. Relative download paths are
            // made absolute by resolveUri.
            if (data.getDPath() != null) {
                view.setImage(ImageSource.uri(ImageUrlHelper.resolveUri(data.getFiledownload())).dimensions(data.getWidth(), data.getHeight()), ImageSource.uri(Uri.fromFile(new File(data.getDPath()))));
            } else {
                LogUtils.warn("DPath is null");
                view.setImage(ImageSource.uri(ImageUrlHelper.resolveUri(data.getFiledownload())));
            }
        }catch(Throwable ex){
            LogUtils.error(ex.getMessage(), ex);
        }
    }

    /**
     * Once the view is ready, the view's height-to-width ratio and the source image's ratio are
     * each compared with the screen's. If either is larger, the center is animated toward the
     * source origin (0,0) over 100 ms with no interruption, and minimum scale type 2 is set.
     */
    private static void fitToScreen(SubsamplingScaleImageView view) {
        if (view.isReady()) {
            if (view.getHeight() / view.getWidth() > DensityUtils.getScreenHeight(MyApp.instance) / DensityUtils.getScreenWidth(MyApp.instance)
                    || view.getSHeight() / view.getSWidth() > DensityUtils.getScreenHeight(MyApp.instance) / DensityUtils.getScreenWidth(MyApp.instance)) {
                view.animateCenter(new PointF(0, 0)).withDuration(100).withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD).withInterruptible(false).start();
                view.setMinimumScaleType(2); //SCALE_TYPE_CENTER_CROP
            }
        }
    }

    /**
     * Works like fitToScreen, but takes the image ratio only from the message's stored height and
     * width.
     */
    private static void fitToScreenForFile(SubsamplingScaleImageView view, FileMsgSerializeData data) {
        if (view.isReady()) {
            if (data.getHeight() / data.getWidth() > DensityUtils.getScreenHeight(MyApp.instance) / DensityUtils.getScreenWidth(MyApp.instance)) {
                view.animateCenter(new PointF(0, 0)).withDuration(100).withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD).withInterruptible(false).start();
                view.setMinimumScaleType(2); //SCALE_TYPE_CENTER_CROP
            }
        }
    }
}
