/*
 * Connects a SignInActivity to the views in its layout. The constructor looks up each view by id,
 * stores the ones the activity reads into its fields, and attaches focus, click and touch
 * listeners that forward to the activity's handler methods. Views that carry a listener are also
 * kept in this object's own fields so that unbind can detach those listeners later. The activity
 * passes itself and its root view to the constructor and may call unbind once; after that its
 * bound fields are null.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.ResizeLayout;

public class SignInActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to tell that the bindings are
     * already cleared.
     */
    private SignInActivity target;
    /**
     * Each listener-carrying view is held here, including views the activity has no field for, so
     * that unbind can remove its listener.
     */
    private View viewMobileEt;
    private View viewPwEt;
    private View viewRegionCodeTv;
    private View viewLoginBt;
    private View viewTvCodeSign;
    private View viewRegisterTv;
    private View viewIvSignBack;
    private View viewBottomMask;
    private View viewWeixinLoginIv;

    /**
     * Each Utils lookup throws if the id is missing from source or the view has the wrong class;
     * the quoted text names the field and method for that error. The lint suppression covers the
     * touch listener on bottomMask, which is set without any performClick call.
     */
    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public SignInActivity_ViewBinding(final SignInActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.mobileEt, "field 'mMobileEt' and method 'onFocusChanged'");
        target.mMobileEt = Utils.castView(view, R.id.mobileEt, "field 'mMobileEt'", EditText.class);
        this.viewMobileEt = view;
        // Both text fields send focus changes to one handler; the View argument tells it which
        // field changed.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChanged(v, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.pwEt, "field 'mPwEt' and method 'onFocusChanged'");
        target.mPwEt = Utils.castView(view, R.id.pwEt, "field 'mPwEt'", EditText.class);
        this.viewPwEt = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChanged(v, hasFocus);
            }
        });
        // Views with no listener are looked up and cast in one step and are not kept here, since
        // unbind only needs to clear the activity's field for them.
        target.mMobileIv = Utils.findRequiredViewAsType(source, R.id.mobileIv, "field 'mMobileIv'", ImageView.class);
        target.mMobileCodeIv = Utils.findRequiredViewAsType(source, R.id.mobileCodeIv, "field 'mMobileCodeIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.regionCodeTv, "field 'mRegionCodeTv' and method 'countryCodeTvClick'");
        target.mRegionCodeTv = Utils.castView(view, R.id.regionCodeTv, "field 'mRegionCodeTv'", TextView.class);
        this.viewRegionCodeTv = view;
        // DebouncingOnClickListener filters rapid repeated clicks before doClick runs, so a quick
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.countryCodeTvClick();
            }
        });
        target.mBottomKeyBoard = Utils.findRequiredView(source, R.id.bottomKeyBoard, "field 'mBottomKeyBoard'");
        target.mResizeContainer = Utils.findRequiredViewAsType(source, R.id.resizeContainer, "field 'mResizeContainer'", ResizeLayout.class);
        target.mRlTopContainer = Utils.findRequiredView(source, R.id.rlTopContainer, "field 'mRlTopContainer'");
        target.mLlBottomContainer = Utils.findRequiredView(source, R.id.llBottomContainer, "field 'mLlBottomContainer'");
        target.mLoginContainer = Utils.findRequiredViewAsType(source, R.id.loginContainer, "field 'mLoginContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.loginBt, "field 'mLoginBt' and method 'loginBtClick'");
        target.mLoginBt = Utils.castView(view, R.id.loginBt, "field 'mLoginBt'", Button.class);
        this.viewLoginBt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.loginBtClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCodeSign, "field 'mTvCodeSign' and method 'codeLoginTvClick'");
        target.mTvCodeSign = Utils.castView(view, R.id.tvCodeSign, "field 'mTvCodeSign'", TextView.class);
        this.viewTvCodeSign = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.codeLoginTvClick();
            }
        });
        // Only the handler is bound for this view and the three after it; the activity has no
        // field for them.
        view = Utils.findRequiredView(source, R.id.registerTv, "method 'registerTvClick'");
        this.viewRegisterTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.registerTvClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSignBack, "method 'onViewClicked'");
        this.viewIvSignBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.bottomMask, "method 'bottomMaskClick'");
        this.viewBottomMask = view;
        // The handler's boolean is returned unchanged, so when bottomMaskClick returns true the
        // touch event counts as consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.bottomMaskClick(v, event);
            }
        });
        view = Utils.findRequiredView(source, R.id.weixinLoginIv, "method 'weixinLoginClick'");
        this.viewWeixinLoginIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.weixinLoginClick();
            }
        });
    }

    /**
     * A second call throws IllegalStateException, because target was already set to null by the
     * first.
     */
    @Override
    @CallSuper
    public void unbind() {
        SignInActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields lets the released views be collected while the activity
        // itself still lives.
        target.mMobileEt = null;
        target.mPwEt = null;
        target.mMobileIv = null;
        target.mMobileCodeIv = null;
        target.mRegionCodeTv = null;
        target.mBottomKeyBoard = null;
        target.mResizeContainer = null;
        target.mRlTopContainer = null;
        target.mLlBottomContainer = null;
        target.mLoginContainer = null;
        target.mLoginBt = null;
        target.mTvCodeSign = null;

        // Removing each listener drops the anonymous listener objects, which hold a reference to
        // the activity, from views that may outlive it.
        viewMobileEt.setOnFocusChangeListener(null);
        viewMobileEt = null;
        viewPwEt.setOnFocusChangeListener(null);
        viewPwEt = null;
        viewRegionCodeTv.setOnClickListener(null);
        viewRegionCodeTv = null;
        viewLoginBt.setOnClickListener(null);
        viewLoginBt = null;
        viewTvCodeSign.setOnClickListener(null);
        viewTvCodeSign = null;
        viewRegisterTv.setOnClickListener(null);
        viewRegisterTv = null;
        viewIvSignBack.setOnClickListener(null);
        viewIvSignBack = null;
        viewBottomMask.setOnTouchListener(null);
        viewBottomMask = null;
        viewWeixinLoginIv.setOnClickListener(null);
        viewWeixinLoginIv = null;
    }
}
