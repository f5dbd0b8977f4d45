/*
 * Connects the activity's annotated view fields to views found under source and routes clicks on
 * the download view to onClickDownload through a debouncing listener. Each lookup uses the
 * required variants, which fail when the id is absent or the view is of the wrong type. unbind
 * clears every bound field and the click listener and may run only once per binding.
 */
package com.gardelia.qiaoliantong.ui.viewer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.viewer.widget.NewsInfoLayout;
import com.gardelia.qiaoliantong.widget.FullInsetsFrameLayout;
import com.gardelia.qiaoliantong.widget.StatusBarHeightView;

public class ImageNewsViewerActivity_ViewBinding implements Unbinder {
    private ImageNewsViewerActivity target;

    /**
     * Held so that unbind can remove the click listener it set.
     */
    private View downloadView;

    @UiThread
    public ImageNewsViewerActivity_ViewBinding(final ImageNewsViewerActivity target, View source) {
        this.target = target;

        target.mActivityLayout = Utils.findRequiredViewAsType(source, R.id.activityLayout, "field 'mActivityLayout'", FullInsetsFrameLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.imagePager, "field 'mViewPager'", ViewPager.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mNewsInfoContent = Utils.findRequiredViewAsType(source, R.id.newsContent, "field 'mNewsInfoContent'", NewsInfoLayout.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", TextView.class);
        target.mControlBar = Utils.findRequiredViewAsType(source, R.id.controlBar, "field 'mControlBar'", FrameLayout.class);
        // The download view serves both a field and a click handler, so it is found once, then
        // cast and stored separately.
        View view = Utils.findRequiredView(source, R.id.download, "field 'mDownload' and method 'onClickDownload'");
        target.mDownload = Utils.castView(view, R.id.download, "field 'mDownload'", ImageView.class);
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDownload();
            }
        });
        target.mStatusBarHeightView = Utils.findRequiredViewAsType(source, R.id.statusBar, "field 'mStatusBarHeightView'", StatusBarHeightView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageNewsViewerActivity target = this.target;
        // A null target means unbind already ran; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActivityLayout = null;
        target.mViewPager = null;
        target.mToolbar = null;
        target.mNewsInfoContent = null;
        target.mIndicator = null;
        target.mControlBar = null;
        target.mDownload = null;
        target.mStatusBarHeightView = null;

        // Clearing the listener drops the view's reference to the activity through the click
        // callback.
        downloadView.setOnClickListener(null);
        downloadView = null;
    }
}
