/*
 * Binds the service fragment's four view fields and four click targets from its layout, and undoes
 * all of it on unbind. The constructor looks each view up by id, throwing if any is missing, and
 * wraps each click handler in a debouncing listener. Unbind nulls the fields, detaches the
 * listeners and releases the target, so a repeated unbind fails.
 */
package com.gardelia.qiaoliantong.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.SimpleIndicatorView;
import com.gardelia.qiaoliantong.widget.loopvp.LoopViewPager;

public class EmergencyFragment_v3_ViewBinding implements Unbinder {
    private EmergencyFragment_v3 target;

    private View allianceView;
    private View orgView;
    private View policiesView;
    private View lawView;

    @UiThread
    public EmergencyFragment_v3_ViewBinding(EmergencyFragment_v3 target, View source) {
        this.target = target;

        // Each lookup also checks the view's class, so a layout whose view with this id has
        // another type fails here rather than later at use.
        target.mLvpRoasting = Utils.findRequiredViewAsType(source, R.id.lvpRoasting, "field 'mLvpRoasting'", LoopViewPager.class);
        target.mSivIndicator = Utils.findRequiredViewAsType(source, R.id.sivIndicator, "field 'mSivIndicator'", SimpleIndicatorView.class);
        target.mTlServiceTab = Utils.findRequiredViewAsType(source, R.id.tlServiceTab, "field 'mTlServiceTab'", TabLayout.class);
        target.mVpView = Utils.findRequiredViewAsType(source, R.id.vpView, "field 'mVpView'", ViewPager.class);
        // The click views are kept in fields so unbind can remove their listeners later.
        allianceView = Utils.findRequiredView(source, R.id.llAlliance, "method 'allianceContainerClick'");
        // The debouncing wrapper drops rapid repeat clicks, so a double tap starts one activity.
        allianceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.allianceContainerClick();
            }
        });
        orgView = Utils.findRequiredView(source, R.id.llOrg, "method 'orgContainerClick'");
        orgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orgContainerClick();
            }
        });
        policiesView = Utils.findRequiredView(source, R.id.llPolicies, "method 'policiesRegulationsContainerClick'");
        policiesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.policiesRegulationsContainerClick();
            }
        });
        lawView = Utils.findRequiredView(source, R.id.llLaw, "method 'lawClicked'");
        lawView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.lawClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is nulled, so its view fields can still
        // be cleared below.
        EmergencyFragment_v3 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLvpRoasting = null;
        target.mSivIndicator = null;
        target.mTlServiceTab = null;
        target.mVpView = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // point at the fragment.
        allianceView.setOnClickListener(null);
        allianceView = null;
        orgView.setOnClickListener(null);
        orgView = null;
        policiesView.setOnClickListener(null);
        policiesView = null;
        lawView.setOnClickListener(null);
        lawView = null;

    }
}
