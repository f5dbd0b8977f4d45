/*
 * Shows two status icons on its row, each chosen from UserThirdpartyInfoManager: one for whether a
 * mobile number is bound and one for isMeBindWexin. Both states are read on every bind, so refresh
 * re-binds the row after either one changes.
 */
package com.gardelia.qiaoliantong.ui.preference;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.UserThirdpartyInfoManager;

public class BindAccountPreference extends Preference {
    public BindAccountPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BindAccountPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BindAccountPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindAccountPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Both ids must exist in this preference's layout, because the results are used without a
        // null check.
        ImageView ivBindMobile = (ImageView) holder.findViewById(R.id.ivBindMobileStatus);
        ImageView ivBindWechat = (ImageView) holder.findViewById(R.id.ivBindWechatStatus);

        ivBindMobile.setImageResource(UserThirdpartyInfoManager.isMeBindMobile() ? R.drawable.mobile : R.drawable.ic_mobile_unbind);
        ivBindWechat.setImageResource(UserThirdpartyInfoManager.isMeBindWexin() ? R.drawable.ic_wechat : R.drawable.ic_wechat_unbind);
    }

    public void refresh() {
        // notifyChanged makes the list re-bind this row, which re-reads both binding states.
        notifyChanged();
    }
}
