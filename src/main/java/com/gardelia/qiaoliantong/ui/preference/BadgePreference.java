/*
 * Shows or hides a badge view according to the checked state. A click can only clear that state,
 * never set it, so clicking acts as dismissing the badge.
 */
package com.gardelia.qiaoliantong.ui.preference;

import android.content.Context;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.view.View;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.AttrUtils;

public class BadgePreference extends TwoStatePreference {
    public BadgePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BadgePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BadgePreference(Context context, AttributeSet attrs) {
        // Passes whichever style AttrUtils picks between the app's and the platform's
        // preferenceStyle attributes, so XML inflation gets a preference style.
        this(context, attrs, AttrUtils.getAttrResOrDefault(context, R.attr.preferenceStyle, android.R.attr.preferenceStyle));
    }

    public BadgePreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Layouts without a badge id are allowed; the lookup then returns null and nothing
        // changes.
        View view = holder.findViewById(R.id.badge);
        if (view != null) {
            view.setVisibility(isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onClick() {
        // The change listener can veto the change; if it returns false, the badge stays.
        if (callChangeListener(false)) {
            setChecked(false);
        }
    }
}
