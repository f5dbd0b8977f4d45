/*
 * Wires LastLoginActivity to its layout. The constructor looks up each view by id, stores it in
 * the activity's fields, and attaches listeners that forward focus, click and touch events to the
 * activity's handler methods. It keeps its own references to the four views that have listeners,
 * so unbind can detach them later. unbind clears the activity's fields and those listeners; a
 * second call throws IllegalStateException because target is already null.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.CircularImageView;

public class LastLoginActivity_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, and a null value marks the bindings as already released.
     */
    private LastLoginActivity target;

    /**
     * Held only so unbind can remove the listener from each of these views.
     */
    private View pwEtView;
    private View goHomeView;
    private View loginBtView;
    private View bottomMaskView;

    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public LastLoginActivity_ViewBinding(final LastLoginActivity target, View source)
    {
        this.target = target;

        View view;
        // The quoted descriptions name the field or method in the error raised when a required
        // view is missing or has the wrong type.
        target.mIconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'mIconIv'", CircularImageView.class);
        target.mMobileTv = Utils.findRequiredViewAsType(source, R.id.mobileTv, "field 'mMobileTv'", TextView.class);
        target.mCodeTv = Utils.findRequiredViewAsType(source, R.id.codeTv, "field 'mCodeTv'", TextView.class);
        // pwEt is looked up once and serves both the field and the focus handler, so the cast to
        // EditText is a separate step.
        view = Utils.findRequiredView(source, R.id.pwEt, "field 'mPwEt' and method 'onFocusChange'");
        target.mPwEt = Utils.castView(view, R.id.pwEt, "field 'mPwEt'", EditText.class);
        pwEtView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                target.onFocusChange(hasFocus);
            }
        });
        target.mPwdIv = Utils.findRequiredViewAsType(source, R.id.pwdIv, "field 'mPwdIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_go_home, "method 'onClick'");
        goHomeView = view;
        // Debouncing listeners ignore a click that comes right after another, which keeps a double
        // tap from running the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.loginBt, "method 'loginBtClick'");
        loginBtView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.loginBtClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bottomMask, "method 'onTouch'");
        bottomMaskView = view;
        // Passes back the activity's return value, which is false, so the touch is not consumed.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return target.onTouch();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // A local copy lets the activity's fields be cleared after this.target has been set to
        // null.
        LastLoginActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIconIv = null;
        target.mMobileTv = null;
        target.mCodeTv = null;
        target.mPwEt = null;
        target.mPwdIv = null;

        // Removing each listener drops the anonymous class's reference to the activity.
        pwEtView.setOnFocusChangeListener(null);
        pwEtView = null;
        goHomeView.setOnClickListener(null);
        goHomeView = null;
        loginBtView.setOnClickListener(null);
        loginBtView = null;
        bottomMaskView.setOnTouchListener(null);
        bottomMaskView = null;
    }
}
