/*
 * Shows the update prompt for the app version passed in the "info" extra and closes itself once
 * the user decides. onCreate reads the ApkVersionInfo before building the VersionUpdateDialog,
 * because both the dialog and its confirm handler use it. Confirm opens the version's URL with
 * ACTION_VIEW and finishes; cancel or Back only finish.
 */
package com.gardelia.qiaoliantong.ui.version.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.version.dialog.VersionUpdateDialog;
import com.gardelia.qiaoliantong.ui.version.entity.ApkVersionInfo;

public class ApkVersionUpdateActivity extends BaseActivity {

    private ApkVersionInfo versionInfo;
    private VersionUpdateDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadVersionInfo();
        showUpdateDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity if the activity is
        // destroyed while the prompt is still up.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private void loadVersionInfo() {
        Intent intent = getIntent();
        versionInfo = (ApkVersionInfo) intent.getSerializableExtra("info");
    }

    private void showUpdateDialog() {

        dialog = new VersionUpdateDialog(this, new VersionUpdateDialog.UpdateListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(versionInfo.getUrl()));
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }
        }, versionInfo);
        // The listener's own parameter is also named dialog, so the field and the activity are
        // reached through ApkVersionUpdateActivity.this. Returning true consumes Back, so the
        // dialog's default cancel does not also run.
        dialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            ApkVersionUpdateActivity.this.dialog.dismiss();
                            ApkVersionUpdateActivity.this.finish();
                            return true;
                        }
                        return false;
                    }
                }
        );
        // Touches outside are ignored, so the prompt closes only through the buttons or Back, and
        // each of those also finishes the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
