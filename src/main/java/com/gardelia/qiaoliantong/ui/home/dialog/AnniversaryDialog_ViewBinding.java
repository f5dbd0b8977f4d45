/*
 * Connects the dialog's close view to its click handler when the binding is created, and
 * disconnects it on unbind; the binding keeps the dialog and that view until unbind clears them.
 */
package com.gardelia.qiaoliantong.ui.home.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class AnniversaryDialog_ViewBinding implements Unbinder {
    private AnniversaryDialog target;

    private View closeButton;

    @UiThread
    public AnniversaryDialog_ViewBinding(AnniversaryDialog target, View source) {
        this.target = target;

        // Throws if the layout has no close view, so the dialog's layout must contain it; the
        // debouncing listener drops rapid repeat taps before calling the handler.
        closeButton = Utils.findRequiredView(source, R.id.close, "method 'onCloseClick'");
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws, because the first one nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        closeButton.setOnClickListener(null);
        closeButton = null;

    }
}
