/*
 * Shows short toasts from a string, from a string resource, or from a command response. The
 * response overload falls back to a resource string when the reply has no text.
 */
package com.gardelia.qiaoliantong.utils;

import android.content.Context;
import android.widget.Toast;

import com.gardelia.qiaoliantong.cmd.base.CommandResponse;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * Shows the server's reply text, or the fallback string when there is none.
     */
    public static void showToast(Context context, CommandResponse response, int fallbackResId) {
        // A null response, or a body that is null or only whitespace, picks the fallback; for
        // example, a body of "  " shows the text of fallbackResId.
        if (response != null && !StringUtils.isBlank(response.getBody())) {
            showToast(context, response.getBody());
        } else {
            showToast(context, fallbackResId);
        }
    }
}
