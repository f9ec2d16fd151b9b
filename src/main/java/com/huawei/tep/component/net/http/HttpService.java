/*
 * Runs HTTP requests on three separate thread pools, one each for common, download and upload
 * requests, and lets callers cancel, pause, resume or time out a task by its id. getInstance
 * creates a single shared instance on first use, with pool sizes taken from HttpConfig, and the
 * constructor starts a WatchDog thread alongside the pools. Each pool's HttpTaskManager keeps
 * submitted tasks with their futures until they end, parks paused tasks in a queue, and resubmits
 * them on resume. Cancel and timeout replace the task's callback with a wrapper that forwards
 * little more than start and finish, so output from the interrupted run does not reach the caller.
 */
package com.huawei.tep.component.net.http;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Future;

class HttpService {
    private static final String TAG = "HttpService";
    private HttpTaskManager httpTaskManager;
    private HttpTaskManager downloadTaskManager;
    private HttpTaskManager uploadTaskManager;
    private WatchDog watchDog;
    private static HttpService sInstance = null;

    HttpService(int maxHttpNum, int maxDownloadNum, int maxUploadNum) {
        httpTaskManager = new HttpTaskManager(maxHttpNum, "HTTP #");
        downloadTaskManager = new HttpTaskManager(maxDownloadNum, "Download #");
        uploadTaskManager = new HttpTaskManager(maxUploadNum, "Upload #");

        // The timeout is integer-divided before being handed to the watchdog; for example 30000
        // becomes 30, and 1500 becomes 1 because the remainder is dropped.
        watchDog = new WatchDog(this, HttpConfig.sProcessReportTimeout / 1000);
        watchDog.start();
    }

    /**
     * Synchronized so that concurrent first calls build only one service. After shutdownNow clears
     * sInstance, the next call builds fresh pools and starts a new WatchDog.
     */
    public synchronized static HttpService getInstance() {
        if (null == sInstance) {
            sInstance =
                    new HttpService(HttpConfig.getCommonHttpThreadNum(), HttpConfig
                            .getDownloadThreadNum(), HttpConfig.getUploadThreadNum());
        }

        return sInstance;
    }

    WatchDog getWatchDog() {
        return watchDog;
    }

    /**
     * Picks the pool by request type. A type matching none of the three cases is dropped without
     * being run or reported. The task must be an HttpRequestTask, because runTask casts it.
     */
    void addTask(IHttpClient.RequestType type, ITask task) {
        switch (type) {
            case COMMON :
                httpTaskManager.runTask(task);
                break;
            case UPLOAD :
                uploadTaskManager.runTask(task);
                break;
            case DOWNLOAD :
                downloadTaskManager.runTask(task);
                break;
            default :
                break;
        }
    }

    /**
     * sInstance is cleared first so that a later getInstance builds a new service. Each pool is
     * shut down inside its own try, so a failure in one still lets the others and the watchdog
     * interrupt go ahead.
     */
    public void shutdownNow() {
        sInstance = null;
        try {
            httpTaskManager.shutdownNow();
        } catch (Throwable t) {
            Logger.i(TAG, "Failed to showdown http-task-manager", t);
        }
        try {
            downloadTaskManager.shutdownNow();
        } catch (Throwable t) {
            Logger.i(TAG, "Failed to showdown download-task-manager", t);
        }
        try {
            uploadTaskManager.shutdownNow();
        } catch (Throwable t) {
            Logger.i(TAG, "Failed to showdown upload-task-manager", t);
        }

        watchDog.interrupt();
    }

    /**
     * The id does not say which pool owns the task, so every pool is asked. A pool without the id
     * only scans its paused queue and otherwise does nothing.
     */
    public void cancelTask(int taskID) {
        httpTaskManager.cancelTask(taskID);
        downloadTaskManager.cancelTask(taskID);
        uploadTaskManager.cancelTask(taskID);
    }

    /**
     * Only the download and upload pools are asked, so a common task with this id keeps running.
     */
    public void cancelTimeoutTask(int taskID) {
        downloadTaskManager.cancelTimeoutTask(taskID);
        uploadTaskManager.cancelTimeoutTask(taskID);
    }

    /**
     * Fans out to every pool like cancelTask; only a pool that still has the id in taskMap acts on
     * it.
     */
    public void pauseTask(int taskID) {
        httpTaskManager.pauseTask(taskID);
        downloadTaskManager.pauseTask(taskID);
        uploadTaskManager.pauseTask(taskID);
    }

    public void resumeTask(int taskID) {
        httpTaskManager.resumeTask(taskID);
        downloadTaskManager.resumeTask(taskID);
        uploadTaskManager.resumeTask(taskID);
    }

    /**
     * taskMap holds submitted tasks with their futures until they end. pausedTasks holds tasks
     * whose run ended in the PAUSE state, or that were paused before starting, waiting for
     * resumeTask.
     */
    class HttpTaskManager extends TaskManager {
        /**
         * Keyed by task id, so submitting a second task with the same id replaces the first entry
         * and its future.
         */
        @SuppressLint("UseSparseArrays")
        private Map<Integer, Pair<HttpRequestTask, Future<?>>> taskMap =
                new HashMap<Integer, Pair<HttpRequestTask, Future<?>>>();

        /**
         * Lookups by id scan the queue linearly and act on the first match only.
         */
        private Queue<HttpRequestTask> pausedTasks = new LinkedList<HttpRequestTask>();

        /**
         * Holds ids whose worker has got past the paused check. pauseTask uses it to decide
         * whether to queue the task itself or to leave that to the worker once its run returns.
         */
        private Set<Integer> startedTasks = new HashSet<Integer>();

        public HttpTaskManager(int poolSize) {
            super(poolSize);
        }

        public HttpTaskManager(int poolSize, String threadPrefix) {
            super(poolSize, threadPrefix);
        }

        @Override
        public synchronized void runTask(ITask task) {
            // Any ITask that is not an HttpRequestTask fails here with a ClassCastException.
            final HttpRequestTask httpTask = (HttpRequestTask) task;
            Future<?> future = mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // The paused check and the switch to RUNNING happen under the manager lock, so
                    // pauseTask cannot slip in between them.
                    synchronized (HttpTaskManager.this) {
                        // A task paused before it started is already in the paused queue.
                        if (pausedTasks.contains(httpTask)) {
                            return;
                        }
                        startedTasks.add(httpTask.getId());
                        httpTask.setState(ITask.State.RUNNING);
                    }
                    try {
                        // Anything thrown by the request is printed and swallowed, so the
                        // bookkeeping below still runs.
                        httpTask.run();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    // The entry is removed before the task may be re-queued, so a paused task sits
                    // in pausedTasks and never in taskMap at the same time.
                    removeTask(httpTask.getId());
                    // A started task goes to the paused queue only after its run has returned. A
                    // resumeTask call made right after pauseTask may therefore not find it yet.
                    synchronized (HttpTaskManager.this) {
                        if (httpTask.getState() == ITask.State.PAUSE) {
                            pausedTasks.add(httpTask);
                        }
                    }
                }
            });

            // runTask holds the lock until this put is done. The worker needs the same lock before
            // it runs or calls removeTask, so the entry always exists before the worker can remove
            // it.
            taskMap.put(task.getId(), new Pair<HttpRequestTask, Future<?>>(httpTask, future));
        }

        /**
         * Cancelling a task that started but has not finished leaves its id in startedTasks until
         * its worker calls removeTask.
         */
        public synchronized void cancelTask(int taskID) {
            Pair<HttpRequestTask, Future<?>> pair = taskMap.get(taskID);
            if (null == pair) {// 不在运行中，则从暂停队列中移除
                Iterator<HttpRequestTask> iter = pausedTasks.iterator();
                while (iter.hasNext()) {
                    ITask task = iter.next();
                    if (task.getId() == taskID) {
                        iter.remove();
                        break;
                    }
                }
            } else {
                pair.first.setState(ITask.State.CANCEL);
                // The caller's callback is wrapped, so the caller gets a single cancel notice and
                // the finish, and never results, progress or errors from the interrupted run.
                CanceldCallback callback = new CanceldCallback(pair.first.getCallback());
                pair.first.setCallback(new HttpCallbackLogWrapper("CanceldCallback",callback));

                // cancel(true) interrupts a running worker and keeps a queued one from starting.
                // The logged result is false if the future had already completed or been
                // cancelled.
                boolean ret = pair.second.cancel(true);
                Logger.i(TAG, "Cancel " + taskID + " ret = " + ret);
                taskMap.remove(taskID);
            }
        }

        /**
         * Only tasks still in taskMap are affected; a task sitting in the paused queue is left
         * alone.
         */
        public synchronized void cancelTimeoutTask(int taskID) {
            Pair<HttpRequestTask, Future<?>> pair = taskMap.get(taskID);
            if (null != pair) {
                pair.first.setState(ITask.State.TIMEOUT);
                final HttpRequestTask task = pair.first;
                // The original callback is captured before wrapping, so the timeout error below
                // goes straight to the caller and not through TimeoutCanceldCallback, which drops
                // errors.
                final IHttpCallback callback = pair.first.getCallback();
                task.setCallback(new HttpCallbackLogWrapper("CanceldCallback", new TimeoutCanceldCallback(callback)));

                boolean ret = pair.second.cancel(true);
                Logger.i(TAG, "Cancel timeout " + taskID + " ret = " + ret);
                taskMap.remove(taskID);

                // The error is delivered on a new thread, so the caller's onError runs outside the
                // manager lock, and its order against the wrapped onFinish is not fixed.
                new Thread() {
                    public void run() {
                        callback.onError(task.getHttpRequest(), new SocketTimeoutException("Canceled for timeout"));
                    };
                }.start();
            }
        }

        /**
         * Example: task 7, still waiting in the executor, is cancelled before it starts and queued
         * here at once. Task 8, already running, is interrupted and is queued by its own worker
         * once run returns with state PAUSE.
         */
        public synchronized void pauseTask(int taskID) {
            Pair<HttpRequestTask, Future<?>> pair = taskMap.get(taskID);
            if (null != pair) {
                pair.first.setState(ITask.State.PAUSE);
                pair.second.cancel(true);
                taskMap.remove(taskID);
                if (!startedTasks.contains(taskID)) {
                    pausedTasks.add(pair.first);
                }
            }
        }

        /**
         * Re-entering runTask from here is allowed because Java monitors are reentrant. The task
         * gets a new future and a new taskMap entry.
         */
        public synchronized void resumeTask(int taskID) {
            Iterator<HttpRequestTask> iter = pausedTasks.iterator();
            while (iter.hasNext()) {
                ITask task = iter.next();
                if (task.getId() == taskID) {
                    iter.remove();
                    task.setState(ITask.State.RUNNING);
                    runTask(task);
                    break;
                }
            }
        }

        /**
         * Synchronized on the same manager as runTask, so the worker cannot remove an entry before
         * runTask has stored it.
         */
        private synchronized void removeTask(int taskID) {
            taskMap.remove(taskID);
            startedTasks.remove(taskID);
        }

    }

    /**
     * Wraps the caller's callback after a cancel. Only onStart, onCancel and onFinish are
     * forwarded; progress, response, result, error and pause events are dropped.
     */
    class CanceldCallback implements IHttpCallback {
        static final String TAG = "CanceldCallback";

        private IHttpCallback mWrappedCallback;

        /**
         * Records whether onCancel has reached the wrapped callback, so onFinish can add one if
         * the run ended without it.
         */
        private boolean mCallOnCancel = false;

        public CanceldCallback(IHttpCallback callback) {
            mWrappedCallback = callback;
        }

        @Override
        public void onStart(IHttpRequest request) {
            mWrappedCallback.onStart(request);
        }

        @Override
        public void onProcess(IHttpRequest request, long totalLen, long currLen) {
        }

        @Override
        public void onResponseCode(IHttpRequest request, IResponse response)
                throws UnsupportedHttpCodeException {
        }

        @Override
        public void onResult(IHttpRequest request, IResponse response) {
        }
        
        public void onError(IHttpRequest request, Throwable throwable) {
        }

        /**
         * Example: if the interrupted run only calls onFinish, the caller sees onCancel and then
         * onFinish. If the run called onCancel first, only onFinish follows.
         */
        @Override
        public void onFinish(IHttpRequest request) {
            if (!mCallOnCancel) {
                onCancel(request);
            }
            mWrappedCallback.onFinish(request);
        }

        @Override
        public void onPause(IHttpRequest request) {
        }

        @Override
        public void onCancel(IHttpRequest request) {
            mCallOnCancel = true;
            mWrappedCallback.onCancel(request);
        }

        @Override
        public boolean onResponseHeader(IHttpRequest request, IResponse response)
                throws InterruptedException {
            // Returns true without consulting the wrapped callback.
            return true;
        }
    }

    /**
     * Used after a timeout. Only onStart and onFinish reach the caller, since cancelTimeoutTask
     * sends the timeout error itself, and a cancel is never forwarded.
     */
    class TimeoutCanceldCallback implements IHttpCallback {
        static final String TAG = "CanceldCallback";

        private IHttpCallback mWrappedCallback;

        public TimeoutCanceldCallback(IHttpCallback callback) {
            mWrappedCallback = callback;
        }

        @Override
        public void onStart(IHttpRequest request) {
            mWrappedCallback.onStart(request);
        }

        @Override
        public void onProcess(IHttpRequest request, long totalLen, long currLen) {
        }

        @Override
        public void onResponseCode(IHttpRequest request, IResponse response)
                throws UnsupportedHttpCodeException {
        }

        @Override
        public void onResult(IHttpRequest request, IResponse response) {
        }
        
        public void onError(IHttpRequest request, Throwable throwable) {
        }

        @Override
        public void onFinish(IHttpRequest request) {
            mWrappedCallback.onFinish(request);
        }

        @Override
        public void onPause(IHttpRequest request) {
        }

        @Override
        public void onCancel(IHttpRequest request) {
        }

        @Override
        public boolean onResponseHeader(IHttpRequest request, IResponse response)
                throws InterruptedException {
            return true;
        }
    }
}
