/*
 * Hosts the settings screen with a centred title and lets preferences that implement DialogHandler
 * open their own dialogs when the preference fragment asks this activity to show one.
 */
package com.gardelia.qiaoliantong.ui.preference.activity;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.preference.dialog.DialogHandler;

public class PreferenceActivity extends BaseActivity implements PreferenceFragmentCompat.OnPreferenceDisplayDialogCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        setCenterTitle(R.string.me_setting_title, true);
    }

    @Override
    public boolean onPreferenceDisplayDialog(PreferenceFragmentCompat caller, Preference pref) {
        // Returning false leaves the dialog of any other preference to the fragment's default
        // handling.
        if (pref instanceof DialogHandler) {
            ((DialogHandler) pref).onDisplayDialog(caller);
            return true;
        }
        return false;
    }
}
