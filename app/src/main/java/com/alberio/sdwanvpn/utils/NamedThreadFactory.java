/*
 * Creates threads named SecureLink_<name>-1, -2 and so on, with a separate counter for each
 * factory. Each thread goes into the security manager's thread group if there is one, and
 * otherwise into the creating thread's group. Each thread is also forced to non-daemon and normal
 * priority, because a new thread otherwise inherits these settings from its creator.
 */
package com.alberio.sdwanvpn.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadGroup threadGroup;
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    private final String namePrefix;

    public NamedThreadFactory(String name) {
        SecurityManager securityManager = System.getSecurityManager();
        threadGroup = securityManager != null ?
                securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = "SecureLink_" + name + "-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // A stack size of 0 asks for the platform default.
        Thread thread = new Thread(
                threadGroup,
                runnable,
                namePrefix + threadCounter.getAndIncrement(),
                0
        );
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }
}
