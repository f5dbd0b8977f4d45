/*
 * Shows a cancelable popup whose single close control dismisses it, and offers a static check that
 * tells callers whether the current wall-clock time falls inside a fixed window.
 */
package com.gardelia.qiaoliantong.ui.home.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.R;

public class AnniversaryDialog extends AppCompatDialog{
    public AnniversaryDialog(Context context) {
        super(context, R.style.ChooseCountryDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anniversary);
        ButterKnife.bind(this);
        setCancelable(true);
        // The back key still cancels the dialog, but taps outside it are ignored, so only back or
        // the close control dismiss it.
        setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.close)
    void onCloseClick(){
        this.dismiss();
    }

    public static boolean isAnniversaryPeriod() {
        long time = System.currentTimeMillis();
        // The window is half-open: the lower bound counts as inside and the upper bound does not.
        return time >= 1500825600000L && time < 1501862400000L;
    }
}
