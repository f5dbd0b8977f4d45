/*
 * Opens RegisterMobileInputActivity in mode 3 with the signed-in user's country code and local
 * number, building the intent once when the preference is created. If no user is stored, no intent
 * is set.
 */
package com.gardelia.qiaoliantong.ui.preference;

import android.content.Context;
import android.content.Intent;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.auth.activity.RegisterMobileInputActivity;
import com.gardelia.qiaoliantong.utils.StringUtils;

public class ChangePwdPreference extends Preference {
    public ChangePwdPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);


        initIntent();
    }

    public ChangePwdPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIntent();
    }

    public ChangePwdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIntent();
    }

    public ChangePwdPreference(Context context) {
        super(context);

        initIntent();
    }

    private void initIntent() {
        // The user is read only at construction, so a later change to the mobile number shows up
        // only after the preference is recreated.
        User me = Db4oManager.getSession().userManager.loadMe();

        if (me == null) {
            return;
        }

        String mobile = me.getMobile();
        String countryCode = me.getMcode();
        //去掉手机号前面的国家区号
        String phone = StringUtils.isBlank(mobile) ? "" : mobile.substring(countryCode.length());

        Intent intent = new Intent(getContext(), RegisterMobileInputActivity.class);
        intent.putExtra("mode", 3);
        intent.putExtra("country_code", countryCode);
        intent.putExtra("mobile", phone);

        setIntent(intent);
    }
}
