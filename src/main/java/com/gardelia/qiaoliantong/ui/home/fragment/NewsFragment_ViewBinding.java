/*
 * Binds NewsFragment's tab views from an inflated layout. The constructor looks up the pager, the
 * tab strip and the tab container by id and stores them on the fragment, and unbind releases those
 * references again. Each binding may be unbound only once.
 */
package com.gardelia.qiaoliantong.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.PagerSlidingTabStrip;

public class NewsFragment_ViewBinding implements Unbinder {
    private NewsFragment target;

    @UiThread
    public NewsFragment_ViewBinding(NewsFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing or the view has a
        // different type, so a layout change shows up as soon as the fragment binds.
        target.mVpView = Utils.findRequiredViewAsType(source, R.id.vpView, "field 'mVpView'", ViewPager.class);
        target.mStrip = Utils.findRequiredViewAsType(source, R.id.strip, "field 'mStrip'", PagerSlidingTabStrip.class);
        target.mLlHomeTabContains = Utils.findRequiredViewAsType(source, R.id.llHomeTabContains, "field 'mLlHomeTabContains'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVpView = null;
        target.mStrip = null;
        target.mLlHomeTabContains = null;
    }
}
