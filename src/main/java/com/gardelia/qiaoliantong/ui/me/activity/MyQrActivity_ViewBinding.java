/*
 * Connects the QR screen's five views (cover, round avatar, name, QR image, job) to the matching
 * fields of `MyQrActivity`, failing at lookup if the layout lacks any id. `unbind` nulls those
 * fields and may be called only once.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.CircularImageView;

public class MyQrActivity_ViewBinding implements Unbinder {
    private MyQrActivity target;

    @UiThread
    public MyQrActivity_ViewBinding(MyQrActivity target, View source) {
        this.target = target;

        target.mCoverIv = Utils.findRequiredViewAsType(source, R.id.coverIv, "field 'mCoverIv'", ImageView.class);
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'mIconIv'", CircularImageView.class);
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'mNameTv'", TextView.class);
        target.mQrIv = Utils.findRequiredViewAsType(source, R.id.qrIv, "field 'mQrIv'", ImageView.class);
        target.mJobTv = Utils.findRequiredViewAsType(source, R.id.jobTv, "field 'mJobTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyQrActivity target = this.target;
        // A second `unbind` finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released even while the activity object is still
        // referenced.
        target.mCoverIv = null;
        target.mIconIv = null;
        target.mNameTv = null;
        target.mQrIv = null;
        target.mJobTv = null;
    }
}
