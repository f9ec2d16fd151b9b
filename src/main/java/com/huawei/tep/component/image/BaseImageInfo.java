/*
 * Describes one image by ID, URL and local file name, and loads its bitmap for callers such as
 * ImageLoader. readFromCache and writeToCache use the shared MemoryCache.DEFAULT_CACHE keyed by
 * the image ID, so an instance without an ID is never cached. loadBitmap first tries the file
 * under the directory a subclass returns from getFilePath. Otherwise it downloads from the URL,
 * saving to that file when a file name is set and keeping the image in memory when it is not.
 * equals and hashCode use the first non-null of ID, URL and file name as the identity key.
 */
package com.huawei.tep.component.image;

import android.graphics.Bitmap;

import com.huawei.ambp.ability.image.ImageUtil;
import com.huawei.tep.component.net.http.DownloadRequest;
import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.HttpRequestTask;
import com.huawei.tep.component.net.http.ImageDownloadCallback;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.task.ITask;

import java.io.File;

public abstract class BaseImageInfo extends ImageInfoAdapter {
    
    /**
     * Cache key and the first key compared by equals, so two infos with equal IDs are equal
     * whatever their URLs.
     */
    protected String mImageID;
    protected String mUrl;
    
    // null for downloading image to memory only
    protected String mFileName;
    
    // will set default downloadCallback if it is null
    protected ImageDownloadCallback mDownloadCallback;

    public void setDownloadCallback(ImageDownloadCallback downloadCallback) {
        this.mDownloadCallback = downloadCallback;
    }
    
    @Override
    public String getImageID() {
        return mImageID;
    }
    
    public void setImageID(String imageID) {
        this.mImageID = imageID;
    }
    
    @Override
    public String getUrl() {
        return mUrl;
    }
    
    public void setUrl(String url) {
        this.mUrl = url;
    }
    
    @Override
    public String getFileName() {
        return mFileName;
    }
    
    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }
    
    @Override
    public Bitmap readFromCache() {
        return (mImageID == null ? null : MemoryCache.DEFAULT_CACHE.get(mImageID));
    }
    
    @Override
	public void writeToCache(Bitmap bitmap) {
        if (mImageID != null) {
            MemoryCache.DEFAULT_CACHE.put(mImageID, bitmap);
        }
    }
    
    @Override
	public Bitmap loadBitmap() {
        // The path is built only when a file name is set. For example, getFilePath() "/sdcard/img"
        // and file "a.png" give "/sdcard/img/a.png". With no file name the image is never read
        // from or saved to disk.
        String path = getFileName() == null ? null : getFilePath() + "/" + getFileName();
        Bitmap bitmap = null;
        if (path != null) {
            bitmap = loadFromFile(path);
        }
        // A missing or unreadable file falls through to the download; with neither a file nor a
        // URL the result is null.
        if (bitmap == null && getUrl() != null) {
            bitmap = loadFromUrl(getUrl(), path);
        }
        return bitmap;
    }
    
    protected abstract String getFilePath();
    
    protected Bitmap loadFromFile(String path) {
        return ImageUtil.getBitmapFromFile(path);
    }
    
    protected Bitmap loadFromUrl(String url, String file) {
        ITask task;
        // The callback is created once and then kept, so it is bound to the file passed on the
        // first call and reused by every later call.
        if (mDownloadCallback == null) {
            mDownloadCallback = new ImageDownloadCallback(file);
        }
        if (file != null) {
            DownloadRequest request = new DownloadRequest();
            request.setRequestUrl(url);
            request.setRequestMethod("GET");
            request.setFileName(file);
            request.setSupportBreakpoint(false);
            task = new HttpDownloadTask(request, mDownloadCallback);
        } else {
            Request request = new Request();
            request.setRequestUrl(url);
            request.setRequestMethod("GET");
            task = new HttpRequestTask(request, mDownloadCallback);
        }
        // run() is invoked directly, so the request blocks the calling thread; the bitmap is then
        // read back from the callback.
        task.run();
        Bitmap bitmap = mDownloadCallback.getBitmap();
        // When no bitmap came back, the downloaded file is deleted so a later loadBitmap does not
        // pick it up from disk.
        if (bitmap == null && file != null) {
            new File(file).delete();
        }
        return bitmap;
    }
    
    @Override
	public String toString() {
        StringBuffer buf = new StringBuffer(64);
        buf.append('{');
        buf.append("ID:").append(mImageID);
        buf.append(", URL:").append(mUrl);
        buf.append(", FileName:").append(mFileName);
        buf.append('}');
        return buf.toString();
    }
    
    @Override
	public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BaseImageInfo info = (BaseImageInfo) o;
        if (mImageID != null) {
            return mImageID.equals(info.mImageID);
        }
        if (info.mImageID != null) {
            return false;
        }
        // URL is compared only when both IDs are null, and file name only when both IDs and both
        // URLs are null. If all three are null on both sides, the objects are unequal unless
        // identical.
        if (mUrl != null) {
            return mUrl.equals(info.mUrl);
        }
        if (info.mUrl != null) {
            return false;
        }
        if (mFileName != null) {
            return mFileName.equals(info.mFileName);
        }
        return false;
    }
    
    /**
     * Hashes the same key that equals matches on: ID, then URL, then file name.
     */
    @Override
    public int hashCode() {
        if (mImageID != null) {
            return mImageID.hashCode();
        }
        if (mUrl != null) {
            return mUrl.hashCode();
        }
        if (mFileName != null) {
            return mFileName.hashCode();
        }
        // Matches equals for the all-null case, where only the same instance is equal.
        return System.identityHashCode(this);
    }

}
