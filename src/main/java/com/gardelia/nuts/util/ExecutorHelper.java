/*
 * Supplies executors for the SDK: a background thread pool for network work, and an executor that
 * runs tasks on the Android main thread. A single eagerly built instance is shared through
 * getInstance.
 */
package com.gardelia.nuts.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorHelper {

    private final static ExecutorHelper INSTANCE = new ExecutorHelper();

    private ExecutorHelper() {
    }

    public static ExecutorHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a separate cached pool, so a caller should keep and reuse the executor it
     * gets back.
     */
    public Executor newNetworkExecutor() {
        return Executors.newCachedThreadPool(new CustomizedThreadFactory("nuts-http-executor"));
    }

    private static class CustomizedThreadFactory implements ThreadFactory {

        private final String name;

        public CustomizedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            // The wrapper sets background priority from inside the new thread, because
            // setThreadPriority applies to the thread that calls it.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            };
            // Every thread gets the same name, so thread names do not tell pool threads apart.
            return new Thread(r, name);
        }
    }

    public Executor newMainThreadExecutor() {
        return new MainThreadExecutor();
    }

    private static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post always queues the task, even when called from the main thread, so the task runs
            // on a later loop pass.
            handler.post(command);
        }
    }
}
