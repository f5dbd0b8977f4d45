/*
 * Creates four fixed-size executors once, when the class loads, and hands the same instances to
 * every caller. The worker pool runs up to 20 tasks at once, while the upload and sync pools each
 * use a single thread.
 */
package com.gardelia.qiaoliantong.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用来提供线程池实例
 */
public class ThreadPools {

    private static ExecutorService workerPool;

    private static ExecutorService loaderPool;

    private static ExecutorService uploadPool;

    private static ExecutorService syncPool;

    static {
        workerPool = Executors.newFixedThreadPool(20);
        // A fixed pool of one thread runs its tasks one at a time, in the order they were
        // submitted, so work on each of these pools never overlaps.
        loaderPool = Executors.newFixedThreadPool(1);
        uploadPool = Executors.newFixedThreadPool(1);
        syncPool = Executors.newFixedThreadPool(1);
    }

    /**
     * 通用线程池
     */
    public static ExecutorService getWorkerPool() {
        return workerPool;
    }

    /**
     * 上传线程池
     */
    public static ExecutorService getUploadPool(){
        return uploadPool;
    }

    public static ExecutorService getSyncPool() {
        return syncPool;
    }
}
