package com.huawei.ambp.ability.image.imageload;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Shows an image of the {@link ImageLoader} in a view.
 */
public interface IImageCallback {

    /**
     * Shows the image to see while the image is loaded.
     */
    void showDefaultImage(View view, IImageInfo info);

    /**
     * Shows the loaded image.
     *
     * @param bitmap the image, or null when it could not be loaded
     */
    void showImage(View view, IImageInfo info, Bitmap bitmap);
}
