/*
 * Shows short toasts and skips empty messages; when no context is given it falls back to the SDK's
 * application context.
 */
package com.gardelia.nuts.util;

import android.content.Context;
import android.widget.Toast;

import com.gardelia.nuts.NutsSdk;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        if (CheckUtils.isEmptyString(message)) {
            return;
        }
        Context targetContext = CheckUtils.isEmpty(context) ? NutsSdk.appContext : context;
        Toast.makeText(targetContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context,int resourceId){
        // The string is always resolved through NutsSdk.appContext, even when a context is passed.
        showToast(context,NutsSdk.appContext.getString(resourceId));
    }
}
