package com.alberio.sdwanvpn.schedule;

/**
 * Base for tasks passed to TaskScheduler.schedule, which reads getInitialDelay and getPeriod in
 * milliseconds once at scheduling time and then calls run, and so execute, on every tick.
 */
public abstract class PeriodicTask implements Runnable {
    protected abstract long getInitialDelay();

    protected abstract long getPeriod();

    protected abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
