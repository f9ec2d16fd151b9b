package com.huawei.tep.component.image;

import android.graphics.Bitmap;

/**
 * One image that the {@link ImageLoader} shows: where it comes from, its cache and how it is shown.
 */
public interface IImageInfo {

    /**
     * @return the image's id
     */
    String getImageID();

    /**
     * @return the image's URL, or null; images of one URL are loaded once for all their views
     */
    String getUrl();

    /**
     * @return the name of the image's local file, or null
     */
    String getFileName();

    /**
     * @return the image from the cache, or null
     */
    Bitmap readFromCache();

    /**
     * Puts the loaded image in the cache.
     */
    void writeToCache(Bitmap bitmap);

    /**
     * Loads the image; called on a background thread.
     *
     * @return the image, or null when it could not be loaded
     */
    Bitmap loadBitmap();

    /**
     * @return what shows the image in a view
     */
    IImageCallback getCallback();
}
