/*
 * Wraps a fixed-size thread pool: runTask hands each ITask to the pool, shutdown lets already
 * submitted tasks finish, and shutdownNow interrupts running tasks and drops queued ones.
 */
package com.huawei.tep.component.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManager {
    protected ExecutorService mExecutor = null;

    public TaskManager(int poolSize) {
        mExecutor = Executors.newFixedThreadPool(poolSize);
    }

    public TaskManager(int poolSize, final String threadPrefix) {
        ThreadFactory mThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Threads are named prefix plus a counter from 1, e.g. prefix "worker-" gives
                // worker-1, worker-2; the AtomicInteger keeps numbers unique when the pool creates
                // threads concurrently.
                return new Thread(r, threadPrefix + mCount.getAndIncrement());
            }
        };
        mExecutor = Executors.newFixedThreadPool(poolSize,mThreadFactory);
    }

    public void runTask(ITask task) {
        mExecutor.execute(task);
    }
    
    public void shutdown() {
        mExecutor.shutdown();
    }
    
    public void shutdownNow() {
        mExecutor.shutdownNow();
    }
}
