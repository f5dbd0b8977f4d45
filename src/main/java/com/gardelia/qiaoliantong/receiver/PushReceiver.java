package com.gardelia.qiaoliantong.receiver;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The push notifications' side of logout: removes every notification the app has shown.
 */
public class PushReceiver {

    public static void cancelNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
