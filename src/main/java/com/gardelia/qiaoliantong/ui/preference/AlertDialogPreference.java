/*
 * Base for preferences that ask the user to confirm in a dialog and act only on a positive answer.
 * onDisplayDialog shows an AlertDialogFragment keyed by this preference's key and targeted at the
 * hosting PreferenceFragmentCompat. When the dialog closes positively, the fragment looks the
 * preference up again and calls onDialogConfirmed, passing itself so subclasses can reach its
 * activity.
 */
package com.gardelia.qiaoliantong.ui.preference;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.AttributeSet;

import com.gardelia.qiaoliantong.ui.preference.dialog.DialogHandler;

public abstract class AlertDialogPreference extends DialogPreference implements DialogHandler {
    public AlertDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AlertDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AlertDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlertDialogPreference(Context context) {
        super(context);
    }

    /**
     * Called only after a positive close, and given the dialog fragment rather than the preference
     * screen.
     */
    protected abstract void onDialogConfirmed(Fragment fragment);

    @Override
    public void onDisplayDialog(PreferenceFragmentCompat preferenceFragment) {
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(getKey());
        // PreferenceDialogFragmentCompat finds its preference through the target fragment and the
        // key argument, so both must be set before show is called.
        fragment.setTargetFragment(preferenceFragment, 0);
        fragment.show(preferenceFragment.getFragmentManager(), getKey());
    }

    public static class AlertDialogFragment extends PreferenceDialogFragmentCompat {
        public static AlertDialogFragment newInstance(String key) {
            AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ARG_KEY, key);
            alertDialogFragment.setArguments(bundle);

            return alertDialogFragment;
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            // Cancel, the negative button and dismissal all arrive as false and do nothing.
            if (!positiveResult) {
                return;
            }

            ((AlertDialogPreference) getPreference()).onDialogConfirmed(this);
        }
    }
}
