package com.quaronia.mtn.ui.widget.imagLoader;

import android.widget.ImageView;

import com.dordatix.sdk.SDKRuntime;
import com.huawei.ambp.ability.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows the application's images (http and file URIs) in image views through the universal image
 * loader, which loads them on its own threads and keeps them in memory and, when asked, on disc.
 */
public final class ApplicationImageLoader {

    private static final String TAG = "ApplicationImageLoader";

    private static ApplicationImageLoader instance;

    private ApplicationImageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(new ImageLoaderConfiguration.Builder(SDKRuntime.getContext()).threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory().build());
            Logger.i(TAG, "image loader set up");
        }
    }

    /**
     * @return the loader, set up on first use
     */
    public static synchronized ApplicationImageLoader getInstance() {
        if (instance == null) {
            instance = new ApplicationImageLoader();
        }
        return instance;
    }

    /**
     * Shows an image, kept in memory; the default image shows while it loads, for an empty URI and
     * when it cannot be loaded. Called on the main thread.
     */
    public void displayImage(String uri, ImageView imageView, int defaultImageResId) {
        displayImage(uri, imageView, options(defaultImageResId).cacheInMemory(true));
    }

    /**
     * Shows an image as {@link #displayImage(String, ImageView, int)} does, also kept on disc.
     */
    public void displayImageWithDisc(String uri, ImageView imageView, int defaultImageResId) {
        displayImage(uri, imageView, options(defaultImageResId).cacheInMemory(true).cacheOnDisk(true));
    }

    /**
     * Shows an image with the caller's options. Called on the main thread.
     */
    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions.Builder builder) {
        getInstance();
        ImageLoader.getInstance().displayImage(uri, imageView, builder.build());
    }

    /**
     * Empties the image caches in memory and on disc.
     */
    public void clear() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        Logger.i(TAG, "image caches cleared");
    }

    private static DisplayImageOptions.Builder options(int defaultImageResId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultImageResId)
                .showImageForEmptyUri(defaultImageResId).showImageOnFail(defaultImageResId);
    }
}
