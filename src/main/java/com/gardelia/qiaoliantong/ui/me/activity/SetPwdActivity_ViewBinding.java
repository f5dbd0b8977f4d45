/*
 * Wires SetPwdActivity to its layout. The two password fields and the confirm button are looked up
 * in the source view and assigned to the activity, and clicks on the button are routed to
 * confirmBtnClick. unbind clears the three fields and removes the listener, so no later click can
 * reach the activity.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class SetPwdActivity_ViewBinding implements Unbinder {
    private SetPwdActivity target;

    /**
     * Kept so that unbind can remove the click listener from the same view it was set on.
     */
    private View confirmView;

    @UiThread
    public SetPwdActivity_ViewBinding(final SetPwdActivity target, View source) {
        this.target = target;

        target.mFirstPwdEt = Utils.findRequiredViewAsType(source, R.id.firstPwdEt, "field 'mFirstPwdEt'", EditText.class);
        target.mConfirmPwdEt = Utils.findRequiredViewAsType(source, R.id.confirmPwdEt, "field 'mConfirmPwdEt'", EditText.class);
        confirmView = Utils.findRequiredView(source, R.id.confirmBtn, "field 'mConfirmBtn' and method 'confirmBtnClick'");
        target.mConfirmBtn = Utils.castView(confirmView, R.id.confirmBtn, "field 'mConfirmBtn'", Button.class);
        // DebouncingOnClickListener filters out rapid repeated clicks before calling doClick,
        // which then calls confirmBtnClick on the bound activity.
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetPwdActivity target = this.target;
        // A second unbind finds target already null and throws, so the listener is removed only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFirstPwdEt = null;
        target.mConfirmPwdEt = null;
        target.mConfirmBtn = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
