/*
 * Builds the settings screen from the preference XML, stored in the app's own shared preferences
 * file, and shows either the set-password or the change-password entry depending on the logged-in
 * user's password flag. Clicks on the set-password and bind-account entries launch each entry's
 * own intent for a result. The returned request code decides what is refreshed: the password
 * entries or the bound-account preference. A logout button bound through ButterKnife asks for
 * confirmation before logging out.
 */
package com.gardelia.qiaoliantong.ui.preference.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Setting;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.preference.BindAccountPreference;

public class SettingFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

    private Unbinder unbinder;

    private Preference setPwdPreference, changePwdPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The binding attaches the logout click and is kept so that onDestroyView can release it.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The file name must be set before the XML is inflated, so the preferences read and write
        // AppConfig.SHARED_PREFS_NAME rather than the default file.
        getPreferenceManager().setSharedPreferencesName(AppConfig.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.preference);

        bindPreferences();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void bindPreferences() {
        // findPreference returns null for a key missing from the XML, and the calls below would
        // then throw a NullPointerException; the change-password entry gets no click listener
        // here.
        changePwdPreference = findPreference("pref_change_pwd");
        setPwdPreference = findPreference("pref_set_pwd");
        setPwdPreference.setOnPreferenceClickListener(this);

        Preference bindAccountPref = findPreference("pref_bind_account");
        bindAccountPref.setOnPreferenceClickListener(this);

        updatePasswordPrefs();
    }

    private void updatePasswordPrefs() {
        User user = Db4oManager.getSession().userManager.loadMe();
        // Exactly one of the two password entries is visible: a user with the flag set sees the
        // change entry, any other user sees the set entry.
        changePwdPreference.setVisible(user.getPasswdSetting());
        setPwdPreference.setVisible(!user.getPasswdSetting());
    }

    @OnClick(R.id.logoutBt)
    void logoutBtClick() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_tip)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LoginManager.logout(null);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent;
        int requestCode;
        // Request codes: 136 = set password, 146 = bind account
        switch (preference.getKey()) {
            case "pref_set_pwd":
                requestCode = 136;
                // The set-password prompt flag is cleared in the stored Setting singleton before
                // the activity starts, so it stays cleared even if the user backs out.
                Setting setting = Db4oManager.getSession().settingManager.loadSingleton();
                setting.setIsShowSetPwd(false);
                Db4oManager.getSession().settingManager.createOrUpdateSingleton(setting);
                break;
            case "pref_bind_account":
                requestCode = 146;
                break;
            default:
                return false;
        }

        intent = preference.getIntent();
        startActivityForResult(intent, requestCode);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing; for example, a bind-account result with
        // RESULT_CANCELED leaves that preference as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 146:
                ((BindAccountPreference) findPreference("pref_bind_account")).refresh();
                break;
            case 136:
                updatePasswordPrefs();
                break;
        }
    }
}
