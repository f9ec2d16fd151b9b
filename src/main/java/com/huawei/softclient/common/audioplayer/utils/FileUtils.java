package com.huawei.softclient.common.audioplayer.utils;

import android.os.Environment;

import java.io.File;

/**
 * File checks of the audio player.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * @param path a file path, may be null
     * @return true when the path names an existing file
     */
    public static boolean isFileExist(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }

    /**
     * @return true when the external storage is mounted for reading and writing
     */
    public static boolean checkSDCardavailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
