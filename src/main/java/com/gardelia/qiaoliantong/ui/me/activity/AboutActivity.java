/*
 * Shows the About screen: support text rendered from HTML, the installed version name and a
 * version badge. The badge compares the version code stored under "pref_version_code" with the
 * installed one. When they differ, it is styled as an update prompt that forces a version check on
 * tap; otherwise it reads as up to date.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.version.checker.ApkVersionChecker;
import com.gardelia.qiaoliantong.utils.PackageUtils;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.supportTv)
    TextView mSupportTv;
    @BindView(R.id.aboutAppTv)
    TextView mAboutAppTv;
    @BindView(R.id.newVersionTv)
    TextView mNewVersionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        ButterKnife.bind(this);
        setCenterTitle(R.string.about_mvoice, true);
        updateVersionInfo();
    }

    private void updateVersionInfo() {

        mSupportTv.setText(Html.fromHtml(getString(R.string.support_text)));
        // Both codes are turned into strings so they can be compared with equals. A missing
        // preference becomes "0".
        String mOldVersion = PreferenceUtils.getPreferences().getInt("pref_version_code", 0) + "";

        mAboutAppTv.setText(String.format(getResources().getString(R.string.about_version), PackageUtils.getVersionName()));
        String mCurrentVersion = PackageUtils.getVersionCode() + "";
        // Example: a stored code of 0, or a stored 12 with 12 installed, shows the up-to-date
        // badge. A stored 13 with 12 installed shows the update prompt.
        if ("0".equals(mOldVersion)
                || mOldVersion.equals(mCurrentVersion)) {
            mNewVersionTv.setText(R.string.is_new_version);
            mNewVersionTv.setBackgroundResource(R.drawable.last_version_border);
            mNewVersionTv.setTextColor(ContextCompat.getColor(this, R.color.light_88_gray_color));
        } else {
            mNewVersionTv.setText(R.string.update_to_new_version);
            mNewVersionTv.setBackgroundResource(R.drawable.blue_border);
            mNewVersionTv.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
            // The click listener is attached only in the update case, so tapping the up-to-date
            // badge does nothing.
            mNewVersionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApkVersionChecker.checkVersionForced(AboutActivity.this);
                }
            });
        }
    }

}
