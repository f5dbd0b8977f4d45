/*
 * Binds OrgActivity's mListView to the R.id.list RecyclerView, throwing if that view is missing or
 * has the wrong type, and unbind clears the field again.
 */
package com.gardelia.qiaoliantong.ui.service.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class OrgActivity_ViewBinding implements Unbinder {
    private OrgActivity target;

    @UiThread
    public OrgActivity_ViewBinding(OrgActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrgActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
