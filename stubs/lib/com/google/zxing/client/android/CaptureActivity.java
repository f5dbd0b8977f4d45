// Stand-in for the ZXing Android app's CaptureActivity (no registry here serves it): there is no
// camera here, so the decoded text comes in the intent's "SCAN_RESULT" extra. Started for a
// result it returns the text in the same extra; otherwise it shows it on the app's scan result
// screen ("scan_result"). Without text it closes as cancelled.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String SCAN_RESULT = "SCAN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(SCAN_RESULT);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
        } else {
            startActivity(new Intent().setClassName(this, "com.gardelia.qiaoliantong.ui.common.activity.ScanResultActivity")
                    .putExtra("scan_result", text));
        }
        finish();
    }
}
