/*
 * Connects PersonalPictureActivity to its layout. It looks up the icon_iv and progressBar views in
 * the source view and assigns them to the activity's fields, and unbind later clears both fields.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gardelia.qiaoliantong.R;

public class PersonalPictureActivity_ViewBinding implements Unbinder {
    private PersonalPictureActivity target;

    @UiThread
    public PersonalPictureActivity_ViewBinding(PersonalPictureActivity target, View source) {
        this.target = target;

        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'mIconIv'", SubsamplingScaleImageView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalPictureActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIconIv = null;
        target.mProgressBar = null;
    }
}
