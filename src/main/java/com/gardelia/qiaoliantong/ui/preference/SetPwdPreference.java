/*
 * A badge preference that opens SetPwdActivity in mode 7. The badge is shown when the stored
 * settings' getIsShowSetPwd flag is set. A click clears the badge through BadgePreference and also
 * launches the intent.
 */
package com.gardelia.qiaoliantong.ui.preference;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.ui.me.activity.SetPwdActivity;

public class SetPwdPreference extends BadgePreference {
    public SetPwdPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initIntent();
    }

    public SetPwdPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initIntent();
    }

    public SetPwdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        initIntent();
    }

    public SetPwdPreference(Context context) {
        super(context);

        initIntent();
    }

    private void initIntent() {
        Intent intent = new Intent(getContext(), SetPwdActivity.class);
        intent.putExtra("mode", 7);
        setIntent(intent);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // The initial state is read from the settings store instead of shared preferences.
        setChecked(Db4oManager.getSession().settingManager.loadSingleton().getIsShowSetPwd());

    }

    @Override
    protected boolean shouldPersist() {
        return false;
    }
}
