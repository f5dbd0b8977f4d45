/*
 * Binds the WebView, loading layout and no-content container of CommonWebActivity by id, and
 * unbind clears those fields again. Each lookup fails with the given field description if its view
 * is missing from the layout.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.LoadingLayout;
import com.gardelia.qiaoliantong.widget.WebViewEx;

/**
 * 通用汇页Activity
 */

public class CommonWebActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; a second unbind sees this and throws.
     */
    private CommonWebActivity target;

    @UiThread
    public CommonWebActivity_ViewBinding(CommonWebActivity target, View view) {
        this.target = target;

        target.mWeb = Utils.findRequiredViewAsType(view, R.id.web, "field 'mWeb'", WebViewEx.class);
        target.mLoadingLayout = Utils.findRequiredViewAsType(view, R.id.loadingLayout, "field 'mLoadingLayout'", LoadingLayout.class);
        target.mNoContentContainer = Utils.findRequiredViewAsType(view, R.id.noContentContainer, "field 'mNoContentContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonWebActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a repeated unbind is rejected and not run
        // again.
        this.target = null;

        target.mWeb = null;
        target.mLoadingLayout = null;
        target.mNoContentContainer = null;
    }
}
