package com.huawei.tep.component.net.http;

import com.huawei.ambp.ability.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cancels the transfers (downloads and uploads) that report no progress for the time-out: each
 * watched request is fed when it shows progress, and the service cancels it for time-out when it
 * has not been fed for that long.
 */
class WatchDog extends Thread {

    private static final String TAG = "WatchDog";

    private final HttpService mService;

    private final long mTimeoutMillis;

    private final Map<Integer, Long> mLastFed = new HashMap<Integer, Long>();

    /**
     * @param service the service whose tasks are cancelled
     * @param timeoutSeconds the time without progress after which a transfer is cancelled
     */
    WatchDog(HttpService service, int timeoutSeconds) {
        super("HttpWatchDog");
        setDaemon(true);
        mService = service;
        mTimeoutMillis = Math.max(1, timeoutSeconds) * 1000L;
    }

    /** Starts or renews the watch of a request. */
    synchronized void feed(int requestId) {
        mLastFed.put(requestId, System.currentTimeMillis());
    }

    /** Ends the watch of a request. */
    synchronized void release(int requestId) {
        mLastFed.remove(requestId);
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                Thread.sleep(Math.min(1000L, mTimeoutMillis));
            } catch (InterruptedException e) {
                return;
            }
            for (int id : takeStalled()) {
                Logger.w(TAG, "No progress of request " + id + " for " + mTimeoutMillis + " ms");
                mService.cancelTimeoutTask(id);
            }
        }
    }

    private synchronized List<Integer> takeStalled() {
        List<Integer> stalled = new ArrayList<Integer>();
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Integer, Long>> it = mLastFed.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Long> e = it.next();
            if (now - e.getValue() > mTimeoutMillis) {
                stalled.add(e.getKey());
                it.remove();
            }
        }
        return stalled;
    }
}
