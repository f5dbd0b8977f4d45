/*
 * Binds ViewTextFavoriteActivity's textTv view from the source view into its mTextTv field, and
 * unbind clears that field again.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class ViewTextFavoriteActivity_ViewBinding implements Unbinder {
    private ViewTextFavoriteActivity target;

    @UiThread
    public ViewTextFavoriteActivity_ViewBinding(ViewTextFavoriteActivity target, View source) {
        this.target = target;

        target.mTextTv = Utils.findRequiredViewAsType(source, R.id.textTv, "field 'mTextTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ViewTextFavoriteActivity target = this.target;
        // The first unbind sets target to null, so a second call throws instead of clearing the
        // field again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextTv = null;
    }
}
