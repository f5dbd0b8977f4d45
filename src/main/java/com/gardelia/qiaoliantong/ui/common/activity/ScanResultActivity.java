/*
 * Shows the text passed in the "scan_result" extra under a fixed title; the intent must carry
 * extras, because getExtras() is used without a null check.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;

public class ScanResultActivity extends BaseActivity {
    String scanResult;

    TextView scanResultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_result_activity);
        scanResult = getIntent().getExtras().getString("scan_result");
        scanResultView = findViewById(R.id.scanResultTv);

        setCenterTitle(R.string.scan_result_title, true);

        scanResultView.setText(scanResult);
    }
}
