/*
 * Connects a RegisterMobileInputActivity's views to its fields and sends their click, focus and
 * text events to its methods, and undoes all of it in unbind. The constructor finds each required
 * view by id, casts it into the target's field and attaches listeners. The binding keeps its own
 * reference to each view that got a listener, and to both text watchers, so unbind can detach
 * exactly those. unbind may run only once after the constructor, because a second call throws.
 */
package com.gardelia.qiaoliantong.ui.auth.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;

public class RegisterMobileInputActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here is how unbind knows the bindings are
   * already gone.
   */
  private RegisterMobileInputActivity target;

  /**
   * Views are kept here only when a listener was attached to them, so unbind can remove it;
   * mTvDesc and the two image views get no listener and are not kept.
   */
  private View tvNoCode;

  private View tvCountryCode;

  /**
   * The same watcher instance has to be passed to removeTextChangedListener in unbind, so it is
   * held rather than created inline.
   */
  private TextWatcher mobileEtTextWatcher;

  private View mobileEt;

  private View btnSendCode;

  private TextWatcher mobileCodeEtTextWatcher;

  private View mobileCodeEt;

  private View btnNextNodeView;

  @UiThread
  public RegisterMobileInputActivity_ViewBinding(final RegisterMobileInputActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field and method bound to this id and becomes part of the
    // exception message if the layout has no such view.
    view = Utils.findRequiredView(source, R.id.noCodeTv, "field 'mNoCodeTv' and method 'noCodeTvClick'");
    target.mNoCodeTv = Utils.castView(view, R.id.noCodeTv, "field 'mNoCodeTv'", TextView.class);
    tvNoCode = view;
    // ButterKnife's debouncing listener drops clicks that come right after one already handled, so
    // a quick double tap calls noCodeTvClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noCodeTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.countryCodeTv,
        "field 'mCountryCodeTv' and method 'regionCodeTvClick'");
    target.mCountryCodeTv = Utils.castView(view, R.id.countryCodeTv, "field 'mCountryCodeTv'", TextView.class);
    tvCountryCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.regionCodeTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mobileEt,
        "field 'mMobileEt', method 'onFocus', and method 'changeBtnSendCodeAttr'");
    target.mMobileEt = Utils.castView(view, R.id.mobileEt, "field 'mMobileEt'", EditText.class);
    mobileEt = view;
    // Both EditTexts report focus to the same target.onFocus, so the target tells them apart by
    // the view passed as the first argument.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocus(p0, p1);
      }
    });
    // Only onTextChanged forwards; every edit of the mobile field calls changeBtnSendCodeAttr, and
    // the other two callbacks are empty.
    mobileEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.changeBtnSendCodeAttr();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
    };
    ((TextView) view).addTextChangedListener(mobileEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.sendCodeBtn,
        "field 'mSendCodeBtn' and method 'sendCodeBtnClick'");
    target.mSendCodeBtn = Utils.castView(view, R.id.sendCodeBtn, "field 'mSendCodeBtn'", Button.class);
    btnSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCodeBtnClick();
      }
    });
    // mTvDesc, mMobileIv and mMobileCodeIv are only looked up and cast, with no listener, so
    // unbind just nulls their fields.
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'mTvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mobileCodeEt,
        "field 'mMobileCodeEt', method 'onFocus', and method 'changeBtnSendCodeAttr'");
    target.mMobileCodeEt = Utils.castView(view, R.id.mobileCodeEt, "field 'mMobileCodeEt'", EditText.class);
    mobileCodeEt = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocus(p0, p1);
      }
    });
    // The code field uses its own watcher but calls the same changeBtnSendCodeAttr, so an edit in
    // either field re-checks the target's button state.
    mobileCodeEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.changeBtnSendCodeAttr();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
    };
    ((TextView) view).addTextChangedListener(mobileCodeEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'mConfirmBtn' and method 'confirmBtnClick'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'mConfirmBtn'", Button.class);
    btnNextNodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmBtnClick();
      }
    });
    target.mMobileIv = Utils.findRequiredViewAsType(source, R.id.mobileIv, "field 'mMobileIv'", ImageView.class);
    target.mMobileCodeIv = Utils.findRequiredViewAsType(source, R.id.mobileCodeIv, "field 'mMobileCodeIv'",
        ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterMobileInputActivity target = this.target;
    // Copy to a local first, then null the field, so a second unbind finds null and throws instead
    // of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's view fields are cleared before the listeners are removed; the views themselves
    // are still reachable through this binding's own references.
    target.mNoCodeTv = null;
    target.mCountryCodeTv = null;
    target.mMobileEt = null;
    target.mSendCodeBtn = null;
    target.mTvDesc = null;
    target.mMobileCodeEt = null;
    target.mConfirmBtn = null;
    target.mMobileIv = null;
    target.mMobileCodeIv = null;

    // With the listeners set to null, the views can no longer call into the target after unbind.
    tvNoCode.setOnClickListener(null);
    tvNoCode = null;
    tvCountryCode.setOnClickListener(null);
    tvCountryCode = null;
    // Focus listener and text watcher are both detached; the watcher is removed by the same
    // instance that was added.
    mobileEt.setOnFocusChangeListener(null);
    ((TextView) mobileEt).removeTextChangedListener(mobileEtTextWatcher);
    mobileEtTextWatcher = null;
    mobileEt = null;
    btnSendCode.setOnClickListener(null);
    btnSendCode = null;
    mobileCodeEt.setOnFocusChangeListener(null);
    ((TextView) mobileCodeEt).removeTextChangedListener(mobileCodeEtTextWatcher);
    mobileCodeEtTextWatcher = null;
    mobileCodeEt = null;
    btnNextNodeView.setOnClickListener(null);
    btnNextNodeView = null;
  }
}
