/*
 * Full-screen, title-less dialog that shows a version's name and description, displays an icon
 * when not on Wi-Fi, and hands both button taps to an UpdateListener. The constructor sets up the
 * window, while onCreate, which runs when the dialog is first shown, inflates the layout and binds
 * the views. The dialog never dismisses itself, so the listener has to.
 */
package com.gardelia.qiaoliantong.ui.version.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.version.entity.ApkVersionInfo;
import com.gardelia.qiaoliantong.utils.DrawableUtils;
import com.gardelia.qiaoliantong.utils.NetworkUtils;

/**
 * Dialog prompting the user to update the app.
 */

public class VersionUpdateDialog extends Dialog {

    UpdateListener listener;
    Context context;

    TextView contentView;
    TextView versionNameView;
    ImageView wifiIcon;

    ApkVersionInfo versionInfo;

    public VersionUpdateDialog(Context context, UpdateListener listener, ApkVersionInfo versionInfo) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.versionInfo = versionInfo;

        // requestWindowFeature must run before a content view is set, which is why it sits in the
        // constructor ahead of onCreate's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(DrawableUtils.getBackgroundDrawable());
        // MATCH_PARENT on both axes makes the dialog window cover the whole screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.DialogNoAnimation;
        getWindow().setAttributes(params);
    }

    public interface UpdateListener {
        void onConfirm();

        void onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_version_update_dialog);
        initViews();
        bindButtons();
    }

    private void initViews() {
        wifiIcon = findViewById(R.id.versionUpdateWifiIV);
        contentView = findViewById(R.id.versionUpdateContentTV);
        versionNameView = findViewById(R.id.versionNameTv);
        // The icon is visible only when NetworkUtils reports no Wi-Fi connection.
        if (NetworkUtils.isWifiConnected(context)) {
            wifiIcon.setVisibility(View.GONE);
        } else {
            wifiIcon.setVisibility(View.VISIBLE);
        }

        // With no versionInfo, both text views keep whatever text the layout gives them; otherwise
        // each line joins a string resource with the version's name or description.
        if (versionInfo != null) {
            String versionString = context.getString(R.string.latest_version) + versionInfo.getVersionname();
            versionNameView.setText(versionString);
            String content = context.getString(R.string.update_the_content) + "\n" + versionInfo.getDescription();
            contentView.setText(content);
        }
    }

    private void bindButtons() {
        findViewById(R.id.versionUpdateOkBT).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onConfirm();
                    }
                }
        );
        findViewById(R.id.versionUpdateCancelBT).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCancel();
                    }
                }
        );
    }

}
