/*
 * Shared and factory-made executors whose threads are named through NamedThreadFactory.
 * executeCommonTask queues work on a fixed pair of threads, so at most two common tasks run at
 * once and the rest wait in an unbounded queue. executeCacheTask hands each task to an idle thread
 * or starts a new one.
 */
package com.alberio.sdwanvpn.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils {
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 2;

    private static final ExecutorService commonTaskExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAX_POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
            new NamedThreadFactory("CommonTask-Thread"));

    /**
     * Zero core threads with a SynchronousQueue: idle threads end after five seconds, and the
     * thread count has no upper limit.
     */
    private static final ExecutorService cacheTaskExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            5, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            new NamedThreadFactory("CacheTask-Thread"));

    public static ScheduledThreadPoolExecutor newScheduledPool(String threadName, int corePoolSize) {
        return new ScheduledThreadPoolExecutor(corePoolSize, new NamedThreadFactory(threadName));
    }

    public static ExecutorService newSingleThreadExecutor(String threadName) {
        NamedThreadFactory threadFactory = new NamedThreadFactory(threadName);
        // One worker and an unbounded queue run tasks in submission order. AbortPolicy throws
        // RejectedExecutionException once the executor is shut down.
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), threadFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    public static void executeCacheTask(Runnable runnable) {
        cacheTaskExecutor.execute(runnable);
    }

    public static void executeCommonTask(Runnable runnable) {
        commonTaskExecutor.execute(runnable);
    }
}
