/*
 * Wraps a two-thread ScheduledThreadPoolExecutor from ThreadUtils behind a lazily created
 * singleton and offers fixed-rate and one-shot scheduling in milliseconds. Each scheduling method
 * rejects a null task with IllegalArgumentException and returns null once shutdown has been
 * called, so callers must handle a null result. After shutdown, queued delayed and periodic tasks
 * are dropped rather than run.
 */
package com.alberio.sdwanvpn.schedule;

import com.alberio.sdwanvpn.utils.ThreadUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    private static final String THREAD_NAME = "Sdwan-Schedual";

    private final static class TaskSchedulerHolder {
        private static final TaskScheduler INSTANCE = new TaskScheduler();
    }

    public static TaskScheduler getInstance() {
        return TaskSchedulerHolder.INSTANCE;
    }

    private final ScheduledThreadPoolExecutor executor;

    /**
     * The constructor is public, so further instances with their own pools can exist besides the
     * one from getInstance.
     */
    public TaskScheduler() {
        this.executor = ThreadUtils.newScheduledPool(THREAD_NAME, 2);
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
    }

    public ScheduledTaskHandle schedule(PeriodicTask task) {
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        if (executor.isShutdown()) {
            return null;
        }
        // At a fixed rate, a tick that overruns its period delays the next one rather than
        // overlapping it, and an exception thrown by the task cancels all later ticks. A period of
        // zero or less makes the executor throw IllegalArgumentException.
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(task, task.getInitialDelay(), task.getPeriod(), TimeUnit.MILLISECONDS);
        return new ScheduledTaskHandle(future, task);
    }

    public ScheduledTaskHandle scheduleRepeating(Runnable task, int delay) {
        if (task == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        if (executor.isShutdown()) {
            return null;
        }
        // Starts at once and uses delay as the period: with delay 1000 the task runs at 0, 1000,
        // 2000 ms and so on.
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(task, 0, delay, TimeUnit.MILLISECONDS);
        return new ScheduledTaskHandle(future, task);
    }

    public ScheduledFuture<?> scheduleOnce(Runnable runnable, long delay) {
        if (runnable == null) {
            throw new IllegalArgumentException("task can not be null");
        }
        if (executor.isShutdown()) {
            return null;
        }
        return executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets tasks already running finish, but under the policies set in the constructor it discards
     * pending delayed and periodic ones.
     */
    public void shutdown() {
        if (!executor.isShutdown()) {
            this.executor.shutdown();
        }
    }
}
