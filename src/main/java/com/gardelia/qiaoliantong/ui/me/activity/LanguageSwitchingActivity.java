/*
 * Lets the user choose between simplified and traditional Chinese and applies the choice app-wide.
 * initLanguage reads the saved choice, or when there is none derives one from the device locale,
 * and marks that row. Row clicks update selectedLanguage and enable the complete menu item only
 * when it differs from originalLanguage. Selecting a menu item saves the choice, applies it
 * through LocaleHelper, and returns to HomeActivity.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.constant.PreferenceKeys;
import com.gardelia.qiaoliantong.language.LocaleHelper;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.home.activity.HomeActivity;
import com.gardelia.qiaoliantong.utils.PreferenceUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.util.Locale;

/**
 * 语言设置
 */

public class LanguageSwitchingActivity extends BaseActivity {

    @BindView(R.id.simplifiedIv)
    ImageView mSimplifiedIv;
    @BindView(R.id.traditionalIv)
    ImageView mTraditionalIv;
    @BindView(R.id.simplifiedTv)
    TextView mSimplifiedTv;
    @BindView(R.id.traditionalTv)
    TextView mTraditionalTv;
    @BindView(R.id.simplifiedRl)
    RelativeLayout mSimplifiedRl;
    @BindView(R.id.traditionalRl)
    RelativeLayout mTraditionalRl;
    /**
     * Taken in onCreateOptionsMenu; row clicks toggle its enabled state.
     */
    private MenuItem completeMenuItem;
    private int selectedLanguage = -1; // -1 表示没有选择， 1 表示选的是繁体替， 0 表示选的是简体
    /**
     * Fixed after initLanguage and compared against selectedLanguage to decide whether there is a
     * change to confirm.
     */
    private int originalLanguage = -1; // -1 表示没有选择， 1 表示选的是繁体替， 0 表示选的是简体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_switching);
        ButterKnife.bind(this);
        initLanguage();
    }

    /**
     * 获取系统语言或应用语言,并进行识别
     */
    private void initLanguage() {
        setCenterTitle(R.string.language, true);
        // Saved values are "traditional" or "simplified". Any other non-blank value leaves both
        // fields at -1 and no row marked.
        String language = PreferenceUtils.getString(this, PreferenceKeys.languageSwitching);
        if (!StringUtils.isBlank(language)) {
            if (language.equals("traditional")) {
                selectedLanguage = 1;
                originalLanguage = 1;
                mTraditionalIv.setVisibility(View.VISIBLE);
                mTraditionalTv.setTextColor(getResources().getColor(R.color.info_phone_color));
            } else if (language.equals("simplified")) {
                selectedLanguage = 0;
                originalLanguage = 0;
                mSimplifiedIv.setVisibility(View.VISIBLE);
                mSimplifiedTv.setTextColor(getResources().getColor(R.color.info_phone_color));
            }
        } else {
            // With nothing saved, only a default locale equal to Locale.CHINA (zh_CN) counts as
            // simplified. Every other locale, for example zh_TW or en_US, starts as traditional.
            if (Locale.getDefault().toString().equals(Locale.CHINA.toString())) {
                selectedLanguage = 0;
                originalLanguage = 0;
                mSimplifiedIv.setVisibility(View.VISIBLE);
                mSimplifiedTv.setTextColor(getResources().getColor(R.color.info_phone_color));
            } else {
                selectedLanguage = 1;
                originalLanguage = 1;
                mTraditionalIv.setVisibility(View.VISIBLE);
                mTraditionalTv.setTextColor(getResources().getColor(R.color.info_phone_color));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.language_switch_menu, menu);
        completeMenuItem = menu.findItem(R.id.completeMenu);
        // Disabled at first, because the selection still equals the original language.
        completeMenuItem.setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (selectedLanguage == 0) {
            PreferenceUtils.putString(this, PreferenceKeys.languageSwitching, "simplified");
        } else if (selectedLanguage == 1) {
            PreferenceUtils.putString(this, PreferenceKeys.languageSwitching, "traditional");
        }
        LocaleHelper.applyLocale();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return true;
    }

    @OnClick({R.id.simplifiedRl, R.id.traditionalRl})
    void onLanguageClick(View v) {
        switch (v.getId()) {
            case R.id.simplifiedRl:
                selectedLanguage = 0;
                completeMenuItem.setEnabled(originalLanguage != selectedLanguage);
                mTraditionalIv.setVisibility(View.GONE);
                mTraditionalTv.setTextColor(getResources().getColor(R.color.common_title_color));
                mSimplifiedIv.setVisibility(View.VISIBLE);
                mSimplifiedTv.setTextColor(getResources().getColor(R.color.info_phone_color));
                break;
            case R.id.traditionalRl:
                selectedLanguage = 1;
                completeMenuItem.setEnabled(originalLanguage != selectedLanguage);
                mTraditionalIv.setVisibility(View.VISIBLE);
                mTraditionalTv.setTextColor(getResources().getColor(R.color.info_phone_color));
                mSimplifiedIv.setVisibility(View.GONE);
                mSimplifiedTv.setTextColor(getResources().getColor(R.color.common_title_color));
                break;
            default:
                break;
        }
    }
}
