/*
 * A process-wide scheduled thread pool behind a lazily created singleton; execute submits tasks to
 * run at once.
 */
package com.galdalor.sdk.common.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {

    public static volatile ExecutorManager instance;
    /**
     * Read only when a pool is created, so changing it after the first getInstance does not affect
     * the existing pool.
     */
    public static int poolSize = 4;
    public ScheduledExecutorService executor;

    public ExecutorManager() {
        executor = Executors.newScheduledThreadPool(poolSize);
    }

    public static ExecutorManager getInstance() {
        if (instance == null) {
            // The volatile field plus this second null check inside the lock give one instance
            // when threads race on first use.
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }

        return instance;
    }

    public void execute(Runnable runnable) {

        if (executor == null) {
            executor = Executors.newScheduledThreadPool(poolSize);
        }

        executor.schedule(runnable, 0, TimeUnit.SECONDS);
    }

    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }
}
