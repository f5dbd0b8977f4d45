/*
 * Keeps the switch widget of a two-state preference in step with the checked state, and routes
 * user toggles back through the change listener. The constructor reads summary, switch-text and
 * dependency attributes from the SwitchPreference styleable. Binding, and clicks made while
 * accessibility is on, push mChecked into a Checkable widget and refresh the summary. The shared
 * CheckedChangeListener is the only path from a SwitchButton toggle to setChecked, and it turns
 * the widget back when a listener rejects the change.
 */
package com.gardelia.qiaoliantong.ui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.AttrUtils;
import com.gardelia.qiaoliantong.widget.SwitchButton;

public class SwitchPreference extends TwoStatePreference {

    /**
     * A single instance, created in the constructor, is reattached to each SwitchButton that gets
     * synced.
     */
    private final CheckedChangeListener checkedListener;
    private CharSequence switchTextOn;
    private CharSequence switchTextOff;

    public SwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        checkedListener = new CheckedChangeListener();
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.SwitchPreference, defStyleAttr, defStyleRes);
        // Indices into the SwitchPreference styleable
        setSummaryOn(AttrUtils.getString(a, 7, 0));
        setSummaryOff(AttrUtils.getString(a, 6, 1));
        setSwitchTextOn(AttrUtils.getString(a, 9, 3));
        setSwitchTextOff(AttrUtils.getString(a, 8, 4));
        setDisableDependentsState(AttrUtils.getBoolean(a, 5, 2, false));
        a.recycle();
    }

    public SwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        // The default style comes from AttrUtils.getAttrResOrDefault, given the app's
        // switchPreferenceStyle attribute and the platform's one; the three-argument constructor
        // then passes 0 as defStyleRes.
        this(context, attrs, AttrUtils.getAttrResOrDefault(context, R.attr.switchPreferenceStyle, android.R.attr.switchPreferenceStyle));
    }

    public SwitchPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // A layout without a switch_widget view gives null here, and syncSwitchWidget then does
        // nothing because null fails both of its instanceof checks.
        final View switchWidget = holder.findViewById(android.R.id.switch_widget);
        syncSwitchWidget(switchWidget);
        syncSummaryView(holder);
    }

    public void setSwitchTextOn(CharSequence switchTextOn) {
        this.switchTextOn = switchTextOn;
        notifyChanged();
    }

    public void setSwitchTextOff(CharSequence switchTextOff) {
        this.switchTextOff = switchTextOff;
        notifyChanged();
    }

    @Override
    protected void performClick(View view) {
        super.performClick(view);
        syncAfterClick(view);
    }

    private void syncAfterClick(View view) {
        AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With accessibility off the method returns at once and leaves the widget to the normal
        // rebind; only with it on are the switch and summary under the clicked view synced
        // directly.
        if (!manager.isEnabled()) {
            return;
        }
        final View switchWidget = view.findViewById(android.R.id.switch_widget);
        syncSwitchWidget(switchWidget);
        final View summaryView = view.findViewById(android.R.id.summary);
        syncSummaryView(summaryView);
    }

    private void syncSwitchWidget(View view) {
        final boolean isBtn = view instanceof SwitchButton;
        // Detach the listener so that syncing the state does not trigger onCheckedChanged
        if (isBtn) {
            SwitchButton btn = (SwitchButton) view;
            btn.setOnCheckedChangeListener(null);
        }
        // Any Checkable receives the state, but only a SwitchButton gets the listener, so another
        // Checkable toggled by hand does not reach callChangeListener through this class.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(mChecked);
        }
        if (isBtn) {
            ((SwitchButton) view).setOnCheckedChangeListener(checkedListener);
        }
    }

    /**
     * Example: the user turns the switch on and isChecked is true; if callChangeListener returns
     * false, the widget is set back to off without a second callback and mChecked stays false.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A false from callChangeListener rejects the change, so the widget is flipped back.
            // The listener is detached during that flip so the old value is not reported again.
            if (callChangeListener(isChecked)) {
                setChecked(isChecked);
            } else {
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(this);
            }
        }
    }
}
