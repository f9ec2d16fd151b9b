/*
 * Loads bitmaps for views in the background and draws them once ready, through one shared
 * instance. displayImage draws a cached bitmap at once, or shows the default image and queues an
 * ImageRequest. flushRequests then starts one ImageLoadTask per request while fewer than
 * mMaxThreadCount are active, and requests for the same URL share one load through urlMap.
 * onPostExecute, on the UI thread, draws only when the view still maps to the same info in
 * imageViews. It then frees a slot and starts more queued requests.
 */
package com.huawei.tep.component.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static ImageLoader instance = new ImageLoader();

    /**
     * Latest info requested for each view that is still waiting, with weak keys so dropped views
     * can be collected. A result is drawn only when the view still maps to an equal info.
     */
    private Map<View, IImageInfo> imageViews = new WeakHashMap<View, IImageInfo>();

    private Queue<ImageRequest> mRequests = new LinkedList<ImageRequest>();

    private int mMaxThreadCount = 5;

    /**
     * Changed only in onPreExecute and onPostExecute, which AsyncTask runs on the UI thread.
     */
    private int mActiveThreadCount = 0;

    /**
     * Maps a URL to all requests waiting on the one load in progress for it; it is touched from
     * background threads, so every access holds its lock.
     */
    private Map<String, List<ImageRequest>> urlMap = new HashMap<String, List<ImageRequest>>();

    // null when AsyncTask.executeOnExecutor is not available
    private Method executorMethod = null;

    private Executor mExecutor = null;

    private ImageLoader() {
        try {
            // executeOnExecutor is looked up by reflection so the code also runs where it is
            // absent, falling back to plain execute.
            executorMethod = AsyncTask.class.getMethod("executeOnExecutor", Executor.class, Object[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (executorMethod != null) {
            Log.i(TAG, "Using AsyncTask.executeOnExecutor");
        } else {
            Log.i(TAG, "Using AsyncTask.execut");
        }
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Set max background thread count.
     */
    public void setMaxThreadCount(int count) {
        // Values outside 1 to 50 are ignored, e.g. 0 leaves the count at 5. A pool already created
        // by getExecutor keeps the size it had.
        if (count < 1 || count > 50) {
            return;
        }
        mMaxThreadCount = count;
    }

    public void displayImage(View view, IImageInfo info) {
        displayImage(view, info, false);
    }

    public void displayImage(View view, IImageInfo info, boolean fromCacheOnly) {
        // Dropping the old mapping first means a pending load for a reused view will not draw into
        // it, even when this call ends with a cache hit.
        imageViews.remove(view);
        Bitmap b = info.readFromCache();
        if (b != null) {
            drawBitmap(view, info, b);
        } else {
            info.getCallback().showDefaultImage(view, info);
            if (!fromCacheOnly) {
                imageViews.put(view, info);
                enqueueRequest(new ImageRequest(view, info));
            }
        }
    }
    
    /**
     * Clears only requests not yet started; running tasks still finish and draw. The thread check
     * fails only when Java assertions are enabled.
     */
    public void cancelRequest() {
        assertUiThread();
        mRequests.clear();
    }

    /**
     * Enqueue task.
     */
    private void enqueueRequest(ImageRequest request) {
        mRequests.add(request);

        flushRequests();
    }

    /**
     * Start queued requests while there are free threads.
     */
    private void flushRequests() {
        // onPreExecute runs synchronously inside execute, so mActiveThreadCount rises before the
        // next test and the loop stops once all slots are taken.
        while (mActiveThreadCount < mMaxThreadCount && !mRequests.isEmpty()) {
            ImageRequest request = mRequests.remove();
            if (executorMethod == null) {
                new ImageLoadTask().execute(request);
            } else {
                ImageLoadTask task = new ImageLoadTask();
                try {
                    // If the reflective call fails, the exception is printed and the request is
                    // dropped without taking a slot.
                    executorMethod.invoke(task, getExecutor(), new ImageRequest[] {request});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void drawBitmap(View view, IImageInfo info, Bitmap bitmap) {
        info.getCallback().showImage(view, info, bitmap);
    }

    private boolean isViewReused(View view, IImageInfo info) {
        if (view == null) {
            // A view cleared from its weak reference counts as reused, so nothing is drawn.
            return true;
        }
        IImageInfo oldInfo = imageViews.get(view);
        if (oldInfo == null || !oldInfo.equals(info)) {
            return true;
        }
        return false;
    }

    private Executor getExecutor() {
        if (mExecutor == null) {
            ThreadFactory mThreadFactory = new ThreadFactory() {
                private final AtomicInteger mCount = new AtomicInteger(1);

                public Thread newThread(Runnable r) {
                    return new Thread(r, "Image #" + mCount.getAndIncrement());
                }
            };
            // The pool is created on first use with the thread count then in effect, and threads
            // are named "Image #1", "Image #2" and so on.
            mExecutor = Executors.newFixedThreadPool(mMaxThreadCount, mThreadFactory);
        }
        return mExecutor;
    }

    private void assertUiThread() {
        long mainId = Looper.getMainLooper().getThread().getId();
        long currId = Thread.currentThread().getId();
        if (mainId != currId) {
            assert false;
        }
    }

    /**
     * Load bitmap asynchronously.
     */
    class ImageLoadTask extends AsyncTask<ImageRequest, Void, List<ImageRequest>> {

        @Override
        protected void onPreExecute() {
            mActiveThreadCount++;
        }

        @Override
        protected List<ImageRequest> doInBackground(ImageRequest... params) {
            if (params.length > 1) {
                throw new RuntimeException("Too many request.");
            }
            ImageRequest request = params[0];
            IImageInfo info = request.imageInfo;
            String url = info.getUrl();
            List<ImageRequest> requests = new ArrayList<ImageRequest>();
            // Without a URL there is nothing to share, so the bitmap is loaded and cached for this
            // request alone.
            if (url == null) {
                request.bitmap = loadBitmap(info);
                if (request.bitmap != null) {
                    info.writeToCache(request.bitmap);
                }
                requests.add(request);
            } else {
                // Avoid request downloading multiple times when many convert views share the
                // same image url.
                synchronized (urlMap) {
                    List<ImageRequest> reqs = urlMap.get(url);
                    // Another task is already loading this URL, so this request joins its list and
                    // this task returns an empty list that draws nothing.
                    if (reqs != null) {
                        reqs.add(request);
                        return requests;
                    }
                    reqs = new ArrayList<ImageRequest>();
                    reqs.add(request);
                    urlMap.put(url, reqs);
                }
                Bitmap bitmap = loadBitmap(info);
                synchronized (urlMap) {
                    // Removing the entry under the lock closes the list, so a request for the same
                    // URL arriving later starts a fresh load.
                    requests = urlMap.remove(url);
                }
                // On failure the collected requests are still returned with null bitmaps, and
                // onPostExecute passes that null to showImage.
                if (bitmap != null) {
                    for (ImageRequest r : requests) {
                        r.imageInfo.writeToCache(bitmap);
                        r.bitmap = bitmap;
                    }
                }
            }
            return requests;
        }

        private Bitmap loadBitmap(IImageInfo info) {
            Bitmap result = null;
            try {
                result = info.loadBitmap();
            } catch (Throwable e) {
                Log.e(TAG, "Failed to load bitmap", e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<ImageRequest> requests) {

            for (ImageRequest r : requests) {
                View view = r.viewRef.get();
                if (!isViewReused(view, r.imageInfo)) {
                    drawBitmap(view, r.imageInfo, r.bitmap);
                    // Removing the mapping after drawing makes a later result for the same view
                    // count as reused, so it is not drawn again.
                    imageViews.remove(view);
                }
            }
            // Every task, including one that returned an empty list, frees its slot here and lets
            // the next queued request start.
            mActiveThreadCount--;

            flushRequests();
        }

    }

    private class ImageRequest {
        /**
         * Weak, so a queued or running request does not keep the view alive.
         */
        WeakReference<View> viewRef;

        IImageInfo imageInfo;

        Bitmap bitmap;

        public ImageRequest(View view, IImageInfo info) {
            this(view, info, null);
        }

        public ImageRequest(View view, IImageInfo info, Bitmap bitmap) {
            viewRef = new WeakReference<View>(view);
            this.imageInfo = info;
            this.bitmap = bitmap;
        }

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer(64);
            buf.append('{');
            buf.append(imageInfo.getImageID());
            buf.append(", ");
            buf.append(viewRef.get());
            buf.append('}');
            return buf.toString();
        }
    }

}
