package com.alberio.sdwanvpn.schedule;

import java.util.concurrent.ScheduledFuture;

/**
 * Pairs a scheduled future with the task it runs, so callers can cancel the schedule and still
 * reach the original Runnable.
 */
public class ScheduledTaskHandle {

    private final ScheduledFuture<?> future;
    private final Runnable task;

    public ScheduledTaskHandle(ScheduledFuture<?> future, Runnable task) {
        this.future = future;
        this.task = task;
    }

    /**
     * Passing true interrupts a run already in progress; returns false if the future had already
     * completed or been cancelled.
     */
    public boolean cancel() {
        return future.cancel(true);
    }

    public Runnable getTask() {
        return task;
    }

    public boolean isCancelled() {
        return future.isCancelled();
    }

    public boolean isDone() {
        return future.isDone();
    }
}
