/*
 * Connects InvestorDetailActivity's fields to the views in its inflated layout, and routes clicks
 * on btInvestor to onViewClicked through a debouncing listener that ignores rapid repeat clicks.
 * findRequiredViewAsType and findRequiredView throw when an id is missing or has the wrong type,
 * so the layout must keep these ids. unbind clears every field and the listener it set.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.RoundedCornersImageView;

public class InvestorDetailActivity_ViewBinding implements Unbinder {
    private InvestorDetailActivity target;

    /**
     * Kept only so that unbind can remove the click listener it installed.
     */
    private View btInvestorView;

    @UiThread
    public InvestorDetailActivity_ViewBinding(final InvestorDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mIvInvestor = Utils.findRequiredViewAsType(source, R.id.ivInvestor, "field 'mIvInvestor'", RoundedCornersImageView.class);
        target.mTvInvestor = Utils.findRequiredViewAsType(source, R.id.tvInvestor, "field 'mTvInvestor'", TextView.class);
        target.mTvInvestorDetail = Utils.findRequiredViewAsType(source, R.id.tvInvestorDetail, "field 'mTvInvestorDetail'", TextView.class);
        target.mTvInvestorDirection = Utils.findRequiredViewAsType(source, R.id.tvInvestorDirection, "field 'mTvInvestorDirection'", TextView.class);
        target.mTvInvestorProfile = Utils.findRequiredViewAsType(source, R.id.tvInvestorProfile, "field 'mTvInvestorProfile'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btInvestor, "method 'onViewClicked'");
        btInvestorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InvestorDetailActivity target = this.target;
        // target is nulled on the first call, so a second unbind fails here instead of clearing
        // things twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields lets its views be released once the bindings are gone.
        target.mIvInvestor = null;
        target.mTvInvestor = null;
        target.mTvInvestorDetail = null;
        target.mTvInvestorDirection = null;
        target.mTvInvestorProfile = null;

        // Removes the listener, whose closure holds the activity.
        btInvestorView.setOnClickListener(null);
        btInvestorView = null;
    }
}
