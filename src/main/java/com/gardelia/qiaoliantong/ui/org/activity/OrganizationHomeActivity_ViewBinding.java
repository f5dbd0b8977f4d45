/*
 * Binds the organization home screen's views into an OrganizationHomeActivity and routes its
 * clickable rows to that activity's single onViewClicked handler. The constructor looks up every
 * view in the source hierarchy, assigns it to the activity's fields, and attaches debounced click
 * listeners to five of them. It keeps its own references to those five views. That lets unbind
 * detach the listeners later, even for the one view the activity has no field for. The object is
 * built once per activity, and unbind may be called exactly once after that.
 */
package com.gardelia.qiaoliantong.ui.org.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.CircularImageView;

public class OrganizationHomeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses a null value here to detect a second
     * call.
     */
    private OrganizationHomeActivity target;

    /**
     * These five references exist only so unbind can remove the click listeners it installed; they
     * are not exposed to the activity.
     */
    private View organizationIntroduceLView;
    private View organizationAddressLLView;
    private View organizationLinkLLView;
    private View organizationEmailLLView;
    private View organizationInfoRView;

    /**
     * Every lookup is required: ButterKnife's Utils fails if an id is absent from source or the
     * view has the wrong class, and the quoted description is what that error names. All listeners
     * capture target, so the activity stays reachable from its views until unbind clears them.
     */
    @UiThread
    public OrganizationHomeActivity_ViewBinding(final OrganizationHomeActivity target, View source) {
        this.target = target;

        View view;
        target.mOrganizationHeadPortraitIV = Utils.findRequiredViewAsType(source, R.id.organizationHeadPortraitIV, "field 'mOrganizationHeadPortraitIV'", CircularImageView.class);
        target.mOrganizationNameTV = Utils.findRequiredViewAsType(source, R.id.organizationNameTV, "field 'mOrganizationNameTV'", TextView.class);
        target.mOrganizationTitleTV = Utils.findRequiredViewAsType(source, R.id.organizationTitleTV, "field 'mOrganizationTitleTV'", TextView.class);
        target.mOrganizationYearTV = Utils.findRequiredViewAsType(source, R.id.organizationYearTV, "field 'mOrganizationYearTV'", TextView.class);
        target.mOrganizationIntroduceTV = Utils.findRequiredViewAsType(source, R.id.organizationIntroduceTV, "field 'mOrganizationIntroduceTV'", TextView.class);
        target.mIntroduceIV = Utils.findRequiredViewAsType(source, R.id.introduceIV, "field 'mIntroduceIV'", ImageView.class);
        // A plain lookup followed by castView is used here because the same view is needed both as
        // a typed field and as a listener owner kept in organizationIntroduceLView.
        view = Utils.findRequiredView(source, R.id.organizationIntroduceL, "field 'mOrganizationIntroduceL' and method 'onViewClicked'");
        target.mOrganizationIntroduceL = Utils.castView(view, R.id.organizationIntroduceL, "field 'mOrganizationIntroduceL'", LinearLayout.class);
        organizationIntroduceLView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier click is still
        // being handled, so rapid double taps reach onViewClicked once. All five listeners pass
        // the clicked view along, and the activity tells them apart by its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mOrganizationAddressTV = Utils.findRequiredViewAsType(source, R.id.organizationAddressTV, "field 'mOrganizationAddressTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.organizationAddressLL, "field 'mOrganizationAddressLL' and method 'onViewClicked'");
        target.mOrganizationAddressLL = Utils.castView(view, R.id.organizationAddressLL, "field 'mOrganizationAddressLL'", LinearLayout.class);
        organizationAddressLLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mOrganizationLinkTV = Utils.findRequiredViewAsType(source, R.id.organizationLinkTV, "field 'mOrganizationLinkTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.organizationLinkLL, "field 'mOrganizationLinkLL' and method 'onViewClicked'");
        target.mOrganizationLinkLL = Utils.castView(view, R.id.organizationLinkLL, "field 'mOrganizationLinkLL'", LinearLayout.class);
        organizationLinkLLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mOrganizationEmailTV = Utils.findRequiredViewAsType(source, R.id.organizationEmailTV, "field 'mOrganizationEmailTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.organizationEmailLL, "field 'mOrganizationEmailLL' and method 'onViewClicked'");
        target.mOrganizationEmailLL = Utils.castView(view, R.id.organizationEmailLL, "field 'mOrganizationEmailLL'", LinearLayout.class);
        organizationEmailLLView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mOrganizationDataLL = Utils.findRequiredViewAsType(source, R.id.organizationDataLL, "field 'mOrganizationDataLL'", LinearLayout.class);
        target.mInfoMoreIv = Utils.findRequiredViewAsType(source, R.id.infoMoreIv, "field 'mInfoMoreIv'", ImageView.class);
        target.mOrganizationInfoItemL = Utils.findRequiredViewAsType(source, R.id.organizationInfoItemL, "field 'mOrganizationInfoItemL'", LinearLayout.class);
        target.mOrganizationInfoL = Utils.findRequiredViewAsType(source, R.id.organizationInfoL, "field 'mOrganizationInfoL'", LinearLayout.class);
        // This row gets a click listener but no activity field, so organizationInfoRView is the
        // only reference to it.
        view = Utils.findRequiredView(source, R.id.organizationInfoR, "method 'onViewClicked'");
        organizationInfoRView = view;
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
        OrganizationHomeActivity target = this.target;
        // A second unbind call fails here instead of clearing fields that may belong to a later
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before touching the fields marks this binding as spent even if a later
        // line throws.
        this.target = null;

        target.mOrganizationHeadPortraitIV = null;
        target.mOrganizationNameTV = null;
        target.mOrganizationTitleTV = null;
        target.mOrganizationYearTV = null;
        target.mOrganizationIntroduceTV = null;
        target.mIntroduceIV = null;
        target.mOrganizationIntroduceL = null;
        target.mOrganizationAddressTV = null;
        target.mOrganizationAddressLL = null;
        target.mOrganizationLinkTV = null;
        target.mOrganizationLinkLL = null;
        target.mOrganizationEmailTV = null;
        target.mOrganizationEmailLL = null;
        target.mOrganizationDataLL = null;
        target.mInfoMoreIv = null;
        target.mOrganizationInfoItemL = null;
        target.mOrganizationInfoL = null;

        // Removing the listeners matters beyond nulling the fields: each anonymous listener holds
        // target, so a view outliving the activity would otherwise keep it alive.
        organizationIntroduceLView.setOnClickListener(null);
        organizationIntroduceLView = null;
        organizationAddressLLView.setOnClickListener(null);
        organizationAddressLLView = null;
        organizationLinkLLView.setOnClickListener(null);
        organizationLinkLLView = null;
        organizationEmailLLView.setOnClickListener(null);
        organizationEmailLLView = null;
        organizationInfoRView.setOnClickListener(null);
        organizationInfoRView = null;
    }
}
