/*
 * Decodes the result of an image request into a Bitmap that getBitmap returns afterwards. The
 * Bitmap stays null until onResult has run.
 */
package com.huawei.tep.component.net.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.ambp.ability.image.ImageUtil;

public class ImageDownloadCallback extends SimpleHttpCallback {
    protected Bitmap mBitmap;

    protected String mPath;

    public ImageDownloadCallback(String path) {
        mPath = path;
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response){
        // A null path means the image bytes are in the response body; otherwise the image is read
        // from the file at mPath.
        if (null == mPath) {
            byte[] data = response.getBytes();
            // decodeByteArray returns null when the bytes are not a decodable image, so getBitmap
            // may return null.
            mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } else {
            mBitmap = ImageUtil.getBitmapFromFile(mPath);
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
