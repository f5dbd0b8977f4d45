/*
 * Runs work either on a shared worker pool or on the main thread, through a handler bound to the
 * main looper.
 */
package com.gardelia.qiaoliantong.utils;

import android.os.Handler;
import android.os.Looper;

import com.gardelia.qiaoliantong.async.ThreadPools;

public class ThreadUtils2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        ThreadPools.getWorkerPool().execute(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // When the caller is already on the main thread, the runnable runs at once rather than
        // being queued behind pending messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
