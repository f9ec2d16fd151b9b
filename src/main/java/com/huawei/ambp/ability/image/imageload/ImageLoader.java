/*
 * A singleton that loads bitmaps for views in the background, caps how many tasks run at once and
 * merges requests that share a URL. displayImage draws a cached bitmap or the default image,
 * records the view's latest IImageInfo in a weak map and queues a request. flushRequests then
 * starts an ImageLoadTask for each queued request while the active count is under the cap. Each
 * task loads through IImageInfo.loadBitmap, and onPostExecute draws only for views whose recorded
 * info still equals the request's, then frees a slot and flushes again. Only urlMap, which
 * background threads touch, is locked.
 */
package com.huawei.ambp.ability.image.imageload;

import android.graphics.Bitmap;
import android.os.AsyncTask;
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
   * Keys are weak, so collected views drop out. Each value is the info last requested for that
   * view, which isViewReused checks against.
   */
  private Map<View, IImageInfo> imageViews =
      new WeakHashMap<View, IImageInfo>();
  private Queue<ImageRequest> mRequests =
      new LinkedList<ImageLoader.ImageRequest>();

  /**
   * Caps the number of tasks started at once, and also sets the pool size when the executor is
   * first created.
   */
  private int mMaxThreadCount = 5;
  /**
   * Incremented in onPreExecute and decremented in onPostExecute, which AsyncTask runs on the UI
   * thread.
   */
  private int mActiveThreadCount = 0;

  /**
   * Maps each URL to the requests waiting on the one load in progress for it. An entry exists only
   * while that load runs.
   */
  private Map<String, List<ImageRequest>> urlMap =
      new HashMap<String, List<ImageRequest>>();

  /**
   * Found by reflection. If the lookup throws, it stays null and flushRequests falls back to plain
   * execute.
   */
  private Method executorMethod = null;
  private Executor mExecutor = null;

  public static ImageLoader getInstance() {
    return instance;
  }

  private ImageLoader() {
    try {
      executorMethod = AsyncTask.class.getMethod("executeOnExecutor",
          Executor.class, Object.class);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (executorMethod != null) {
      Log.i(TAG, "Using AsyncTask.executeOnExecutor");
    } else {
      Log.i(TAG, "Using AsyncTask.execut");
    }
  }

  public void setMaxThreadCount(int maxThreadCount) {
    // Values outside 1..50 are ignored. The pool is sized only once, so a change after the first
    // executor use does not resize it.
    if (maxThreadCount >= 1 && maxThreadCount <= 50) {
      mMaxThreadCount = maxThreadCount;
    }
  }

  public void displayImage(View view, IImageInfo imageInfo) {
    displayImage(view, imageInfo, false);
  }

  public void displayImage(View view, IImageInfo imageInfo, boolean scrollOn) {
    // Drops any pending mapping first, so an older in-flight request for this view finds no match
    // and will not overwrite the new image.
    imageViews.remove(view);

    Bitmap bitmap = imageInfo.readFromCache();
    if (bitmap != null) {
      drawBitmap(view, imageInfo, bitmap);
    } else {
      // 显示默认图片
      imageInfo.getCallback().showDefaultImage(view, imageInfo);
      // While scrolling, only the default image is shown: nothing is recorded or queued, so
      // loading waits for a later call with scrollOn false.
      if (!scrollOn) {
        imageViews.put(view, imageInfo);
        enqueueRequest(new ImageRequest(view, imageInfo));
      }
    }
  }

  private void enqueueRequest(ImageRequest request) {
    mRequests.add(request);
    flushRequests();
  }

  private void flushRequests() {
    // For example, with a cap of 5, 3 active tasks and 4 queued requests, 2 tasks start here and 2
    // requests wait until a task finishes.
    while (mActiveThreadCount < mMaxThreadCount && !mRequests.isEmpty()) {
      ImageRequest request = mRequests.remove();
      if (executorMethod == null) {
        new ImageLoadTask().execute(request);
      } else {
        ImageLoadTask task = new ImageLoadTask();
        try {
          executorMethod.invoke(task, getExecutor(), request);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void drawBitmap(View view, IImageInfo imageInfo, Bitmap bitmap) {
    imageInfo.getCallback().showImage(view, imageInfo, bitmap);
  }

  /**
   * Returns true when the view was collected, is no longer mapped, or is mapped to info that is
   * not equal to this request's.
   */
  private boolean isViewReused(View view, IImageInfo imageInfo) {
    if (view == null) {
      return true;
    }

    IImageInfo curInfo = imageViews.get(view);
    if (curInfo == null || !curInfo.equals(imageInfo)) {
      return true;
    }

    return false;
  }

  private Executor getExecutor() {
    if (mExecutor == null) {
      ThreadFactory mThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
          return new Thread(r, "Image #" + mCount.getAndIncrement());
        }
      };

      // Threads are named "Image #1", "Image #2" and so on through the factory's counter.
      mExecutor = Executors.newFixedThreadPool(mMaxThreadCount, mThreadFactory);
    }

    return mExecutor;
  }

  class ImageLoadTask extends AsyncTask<ImageRequest, Void, List<ImageRequest>> {

    @Override
    protected void onPreExecute() {
      mActiveThreadCount++;
    }

    @Override
    protected List<ImageRequest> doInBackground(ImageRequest[] params) {
      // flushRequests passes exactly one request per task.
      if (params.length > 1) {
        throw new RuntimeException("Too many request.");
      }

      ImageRequest imageRequest = params[0];
      IImageInfo imageInfo = imageRequest.imageInfo;

      String url = imageInfo.getUrl();
      List<ImageRequest> result = new ArrayList<ImageLoader.ImageRequest>();
      // Without a URL there is nothing to merge on, so each request loads and caches on its own.
      if (url == null) {
        imageRequest.bitmap = loadBitmap(imageInfo);
        if (imageRequest.bitmap != null) {
          imageInfo.writeToCache(imageRequest.bitmap);
        }

        result.add(imageRequest);
      } else {
        List<ImageRequest> list;
        synchronized (urlMap) {
          list = urlMap.get(url);
          // Another task is already loading this URL, so this request joins its list. The empty
          // result makes this task draw nothing, but it still frees its slot.
          if (list != null) {
            list.add(imageRequest);
            return result;
          }

          list = new ArrayList<ImageRequest>();
          list.add(imageRequest);
          urlMap.put(url, list);
        }

        // Loaded outside the lock so other requests can join the list meanwhile.
        Bitmap bitmap = loadBitmap(imageInfo);

        synchronized (urlMap) {
          // Removed under the lock, so a request arriving after this point starts a fresh load
          // instead of joining a finished list.
          list = urlMap.remove(url);
        }

        // On failure the requests keep a null bitmap but are still returned, so showImage is
        // called with null. On success each request's own info writes to its cache.
        if (bitmap != null) {
          for (ImageRequest request : list) {
            request.imageInfo.writeToCache(bitmap);
            request.bitmap = bitmap;
          }
        }

        result.addAll(list);
      }

      return result;
    }

    /**
     * Catches any Throwable, out-of-memory included, and turns it into a null result.
     */
    private Bitmap loadBitmap(IImageInfo imageInfo) {
      Bitmap bitmap = null;
      try {
        bitmap = imageInfo.loadBitmap();
      } catch (Throwable t) {
        Log.e(TAG, "Failed to load bitmap", t);
      }

      return bitmap;
    }

    @Override
    protected void onPostExecute(List<ImageRequest> result) {
      for (ImageRequest request : result) {
        // The weak reference may already be cleared, in which case isViewReused treats the view as
        // reused.
        View view = request.viewRef.get();
        if (!isViewReused(view, request.imageInfo)) {
          drawBitmap(view, request.imageInfo, request.bitmap);
          // After drawing, the view no longer has a pending request.
          imageViews.remove(view);
        }
      }

      // The slot is freed only after drawing, and then the queue resumes.
      mActiveThreadCount--;
      flushRequests();
    }

  }

  /**
   * Holds the view weakly so queued requests do not keep views alive. The bitmap field is filled
   * in by the background step.
   */
  private class ImageRequest {
    private WeakReference<View> viewRef;
    private IImageInfo imageInfo;
    private Bitmap bitmap;

    public ImageRequest(View view, IImageInfo imageInfo) {
      this(view, imageInfo, null);
    }

    public ImageRequest(View view, IImageInfo imageInfo, Bitmap bitmap) {
      viewRef = new WeakReference<View>(view);
      this.imageInfo = imageInfo;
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
