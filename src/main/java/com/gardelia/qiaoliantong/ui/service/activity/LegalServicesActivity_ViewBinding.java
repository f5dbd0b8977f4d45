/*
 * Wires clicks on LegalServicesActivity's four rows (llLeader, llDomestic, llOverseas, llPolicy)
 * to its onViewClicked(View), each through a debouncing listener that ignores rapid repeat clicks.
 * findRequiredView throws if any id is missing from the layout. unbind removes all four listeners
 * and forgets the views.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class LegalServicesActivity_ViewBinding implements Unbinder {
    private LegalServicesActivity target;

    /**
     * The four view fields exist only so that unbind can detach the listeners; the activity itself
     * has no bound view fields.
     */
    private View llLeaderView;
    private View llDomesticView;
    private View llOverseasView;
    private View llPolicyView;

    @UiThread
    public LegalServicesActivity_ViewBinding(final LegalServicesActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.llLeader, "method 'onViewClicked'");
        llLeaderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed through, so the activity can switch on its id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llDomestic, "method 'onViewClicked'");
        llDomesticView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llOverseas, "method 'onViewClicked'");
        llOverseasView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llPolicy, "method 'onViewClicked'");
        llPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LegalServicesActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Clears each listener before dropping the view, because the listeners hold the activity.
        llLeaderView.setOnClickListener(null);
        llLeaderView = null;
        llDomesticView.setOnClickListener(null);
        llDomesticView = null;
        llOverseasView.setOnClickListener(null);
        llOverseasView = null;
        llPolicyView.setOnClickListener(null);
        llPolicyView = null;
    }
}
