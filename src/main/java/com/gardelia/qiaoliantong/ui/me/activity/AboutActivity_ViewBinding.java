/*
 * Binds AboutActivity's three text views by id from the given root view and clears them on unbind.
 * A lookup throws if a view is missing or has the wrong type, and a second unbind throws because
 * the target is already null.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        target.mSupportTv = Utils.findRequiredViewAsType(source, R.id.supportTv, "field 'mSupportTv'", TextView.class);
        target.mAboutAppTv = Utils.findRequiredViewAsType(source, R.id.aboutAppTv, "field 'mAboutAppTv'", TextView.class);
        target.mNewVersionTv = Utils.findRequiredViewAsType(source, R.id.newVersionTv, "field 'mNewVersionTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes a repeated unbind fail at once instead of
        // nulling the fields twice.
        this.target = null;

        target.mSupportTv = null;
        target.mAboutAppTv = null;
        target.mNewVersionTv = null;
    }
}
