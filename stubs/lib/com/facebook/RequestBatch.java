// Stand-in for the Facebook Android SDK 3.x: the SDK talks to the Facebook sign-in service, which can't be
// had here. Its session opens as a fixed local user when the code asks for it, and Graph requests answer
// from that user.
package com.facebook;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Graph requests sent together.
 */
public class RequestBatch extends AbstractList<Request> {

    private final List<Request> requests = new ArrayList<Request>();

    private int timeout;

    /** An empty batch. */
    public RequestBatch() {
    }

    @Override
    public Request get(int i) {
        return requests.get(i);
    }

    @Override
    public int size() {
        return requests.size();
    }

    @Override
    public void add(int location, Request request) {
        requests.add(location, request);
    }

    /** Sets the time the batch may take; the local answers take none. */
    public void setTimeout(int timeoutInMilliseconds) {
        timeout = timeoutInMilliseconds;
    }

    /**
     * Sends the requests on a background thread; their callbacks run on the main thread.
     *
     * @return the running task
     */
    public RequestAsyncTask executeAsync() {
        RequestAsyncTask task = new RequestAsyncTask(new ArrayList<Request>(requests));
        task.executeOnExecutor(RequestAsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }
}
