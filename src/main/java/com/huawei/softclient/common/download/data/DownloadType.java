package com.huawei.softclient.common.download.data;

/**
 * The kind of file a download item fetches. It is kept with the item and passed through unchanged;
 * the client starts only downloads of no particular kind (left null), so it names no kind yet.
 */
public enum DownloadType {
}
