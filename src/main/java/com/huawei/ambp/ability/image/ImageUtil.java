package com.huawei.ambp.ability.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.ambp.ability.log.Logger;

import java.io.File;

/**
 * Small image helpers: sizes in pixels and bitmaps from bytes or files.
 */
public final class ImageUtil {

    private static final String TAG = "ImageUtil";

    private ImageUtil() {
    }

    /**
     * @return the pixels of a size in density-independent pixels on this screen, rounded
     */
    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return the bitmap the bytes encode, or null when there are none or they are no image
     */
    public static Bitmap bytes2Bitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * @return the bitmap of an image file, or null when the file is missing or no image
     */
    public static Bitmap getBitmapFromFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Logger.w(TAG, "not an image: " + path);
        }
        return bitmap;
    }
}
