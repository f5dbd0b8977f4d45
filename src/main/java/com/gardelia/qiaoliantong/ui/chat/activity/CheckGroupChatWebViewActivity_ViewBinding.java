/*
 * Binds CheckGroupChatWebViewActivity's WebView field to the required R.id.webView view, and
 * clears that field again on unbind.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class CheckGroupChatWebViewActivity_ViewBinding implements Unbinder {
  private CheckGroupChatWebViewActivity target;

  @UiThread
  public CheckGroupChatWebViewActivity_ViewBinding(CheckGroupChatWebViewActivity target,
      View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebViewEx.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckGroupChatWebViewActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
