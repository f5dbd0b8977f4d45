/*
 * Base for feedback screens that adds a blocking progress dialog and a keyboard-hiding helper. The
 * dialog is created on first show, reused with a new message after that, and dismissed in
 * onDestroy.
 */
package com.gardelia.fb.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 反馈模块页面的基类:等待框与收起键盘
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    protected void showLoadingDialog(int messageRes) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancelable, so the back key cannot close it; only dismissLoadingDialog does.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(getString(messageRes));
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags of 0 hide the keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy runs, while the activity's window still
        // exists.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
