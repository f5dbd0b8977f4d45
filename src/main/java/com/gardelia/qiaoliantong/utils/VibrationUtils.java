/*
 * Vibrates the device for 200 milliseconds, using the application-wide context so that no activity
 * is needed.
 */
package com.gardelia.qiaoliantong.utils;

import android.content.Context;
import android.os.Vibrator;

import com.gardelia.qiaoliantong.MyApp;

public class VibrationUtils {

    public static void vibrate() {
        Vibrator vibrator = (Vibrator) MyApp.context.getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService may return null, and then nothing happens.
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }
}
