package com.huawei.ambp.ability.utils.encode;

/**
 * Hears how far a zip has come.
 */
public interface IZipCallBack {

    /**
     * @param current the bytes zipped so far
     * @param total the bytes to zip in all
     */
    void onProgress(long current, long total);
}
