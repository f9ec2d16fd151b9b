/*
 * Passes integer-coded messages with an optional payload to a subclass's handleMsg, either
 * directly on the caller's thread or queued in order on one background thread; shutting down
 * discards pending messages until the next async call creates a new pool.
 */
package com.huawei.softclient.common.audioplayer.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public abstract class INotify {

    /** 线程池 */
    ExecutorService mThreadPool = Executors.newFixedThreadPool(1);

    private final Object mHandleLock = new Object();

    public INotify() { }

    public final void notify(int what, Object extra) {
        handleMsg(what, extra);
    }

    public synchronized void notifyAsync(final int what, final Object extra) {
        if(mThreadPool.isShutdown())
            mThreadPool = Executors.newSingleThreadExecutor();
        try {
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (mHandleLock) {
                        handleMsg(what, extra);
                    }
                }
            });
        } catch(RejectedExecutionException e) {
            LogUtils.error("INotify notifyAsync", e);
        }
    }

    public void removeCallbacksAndMessages() {
        LogUtils.debug("INotify removeCallbacksAndMessages");
        forceShutdown();
    }

    public synchronized void forceShutdown() {
        try {
            // shutdownNow drops queued tasks and interrupts a running handler.
            mThreadPool.shutdownNow();
        }
        catch (Exception e) {
            LogUtils.error(getClass().getSimpleName(), e);
        }
    }

    protected abstract void handleMsg(int what, Object extra);
}
