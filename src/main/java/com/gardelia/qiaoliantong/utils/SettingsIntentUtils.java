/*
 * Builds intents that open system settings screens. One opens this app's own details page,
 * addressed by a "package" URI that carries the package name; the other opens the general
 * application settings screen.
 */
package com.gardelia.qiaoliantong.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsIntentUtils {

    /**
     * This app's page in the system settings.
     */
    public static Intent getAppDetailsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    /**
     * The context is not read, because the intent names only the settings action.
     */
    public static Intent getAppSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_SETTINGS);
    }
}
