/*
 * Links a DrawerMenuItem's annotated fields to its child views and releases them again. The
 * constructor looks up each view by id in source and stores it in the matching field. unbind nulls
 * those fields and can run only once per binding.
 */
package com.gardelia.qiaoliantong.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class DrawerMenuItem_ViewBinding implements Unbinder {
    private DrawerMenuItem target;

    @UiThread
    public DrawerMenuItem_ViewBinding(DrawerMenuItem target, View source) {
        this.target = target;

        // The required lookups fail when a view id is missing. The string names the field for that
        // error message.
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'mIconIv'", ImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
        target.mUpdate = Utils.findRequiredView(source, R.id.update, "field 'mUpdate'");
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DrawerMenuItem target = this.target;
        // The target is cleared before the fields, so a second unbind call is detected here and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIconIv = null;
        target.mTitleTv = null;
        target.mUpdate = null;
        target.mDivider = null;
    }
}
