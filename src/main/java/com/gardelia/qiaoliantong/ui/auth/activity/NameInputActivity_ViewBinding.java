/*
 * Binds NameInputActivity's confirm button and name field from the layout and forwards debounced
 * clicks on the button to confirmClick. unbind clears both fields and the click listener, and it
 * throws IllegalStateException if the bindings were already cleared.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class NameInputActivity_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind; a null value marks the bindings as released.
     */
    private NameInputActivity target;

    /**
     * Held only so unbind can remove the click listener.
     */
    private View confirmBtnView;

    @UiThread
    public NameInputActivity_ViewBinding(final NameInputActivity target, View source)
    {
        this.target = target;

        View view;
        // One lookup serves both the mConfirmBtn field and the confirmClick handler, so the cast
        // to Button is a separate step.
        view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'mConfirmBtn' and method 'confirmClick'");
        target.mConfirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'mConfirmBtn'", Button.class);
        confirmBtnView = view;
        // The debouncing listener ignores a click that comes right after another, so a quick
        // double tap does not register twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.confirmClick();
            }
        });
        target.mNameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'mNameEt'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // A local copy lets the fields be cleared after this.target has been set to null.
        NameInputActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mConfirmBtn = null;
        target.mNameEt = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
