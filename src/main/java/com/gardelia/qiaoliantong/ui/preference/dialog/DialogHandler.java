/*
 * Lets a preference show its own dialog for the requesting fragment.
 */
package com.gardelia.qiaoliantong.ui.preference.dialog;

import android.support.v7.preference.PreferenceFragmentCompat;

public interface DialogHandler {

    void onDisplayDialog(PreferenceFragmentCompat caller);

}
