/*
 * Connects the language-switching screen's layout to its activity: the constructor looks up the
 * simplified and traditional text, icon and row views in `source` and assigns them to the target's
 * fields. It also routes taps on both rows to the same `target.onLanguageClick`. `unbind` reverses
 * all of this, so it must run only once after construction.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class LanguageSwitchingActivity_ViewBinding implements Unbinder {
    /**
     * Held until `unbind`; null afterwards marks the bindings as cleared, so a second `unbind`
     * call throws.
     */
    private LanguageSwitchingActivity target;

    /**
     * The clickable rows are kept here as well as on the target so `unbind` can still detach their
     * listeners after it has nulled the target's fields.
     */
    private View simplifiedRlView;
    private View traditionalRlView;

    @UiThread
    public LanguageSwitchingActivity_ViewBinding(LanguageSwitchingActivity target, View source) {
        this.target = target;

        View view;
        target.mSimplifiedTv = Utils.findRequiredViewAsType(source, R.id.simplifiedTv, "field 'mSimplifiedTv'", TextView.class);
        target.mSimplifiedIv = Utils.findRequiredViewAsType(source, R.id.simplifiedIv, "field 'mSimplifiedIv'", ImageView.class);
        // Each required lookup fails with an exception naming the field if the layout lacks the
        // id, instead of leaving a null field behind.
        view = Utils.findRequiredView(source, R.id.simplifiedRl, "field 'mSimplifiedRl' and method 'onLanguageClick'");
        target.mSimplifiedRl = (RelativeLayout) Utils.castView(view, R.id.simplifiedRl, "field 'mSimplifiedRl'", RelativeLayout.class);
        simplifiedRlView = view;
        // The debouncing listener drops rapid repeat taps, so one burst of taps calls
        // `onLanguageClick` once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLanguageClick(v);
            }
        });
        target.mTraditionalTv = Utils.findRequiredViewAsType(source, R.id.traditionalTv, "field 'mTraditionalTv'", TextView.class);
        target.mTraditionalIv = Utils.findRequiredViewAsType(source, R.id.traditionalIv, "field 'mTraditionalIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.traditionalRl, "field 'mTraditionalRl' and method 'onLanguageClick'");
        target.mTraditionalRl = (RelativeLayout) Utils.castView(view, R.id.traditionalRl, "field 'mTraditionalRl'", RelativeLayout.class);
        traditionalRlView = view;
        // Same handler as the simplified row; `onLanguageClick` must tell the two rows apart by
        // the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLanguageClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageSwitchingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later `unbind` hits the check above.
        this.target = null;

        target.mSimplifiedTv = null;
        target.mSimplifiedIv = null;
        target.mSimplifiedRl = null;
        target.mTraditionalTv = null;
        target.mTraditionalIv = null;
        target.mTraditionalRl = null;

        // Removing the listeners drops the anonymous listeners' references to the target activity
        // held by the row views.
        simplifiedRlView.setOnClickListener(null);
        simplifiedRlView = null;
        traditionalRlView.setOnClickListener(null);
        traditionalRlView = null;
    }
}
