package com.huawei.softclient.common.download.data;

import com.huawei.softclient.common.database.Column;

/**
 * One download, kept as a row of the table DownloadItem. Fields left unset (null) are left out
 * when the item is written, so an item with a row id and a few fields set updates only those.
 *
 * <p>States: 0 ready, 1 downloading, 2 paused, 3 cancelled, 4 complete, 5 failed, 6 waiting.
 */
public class DownloadItem {

    @Column
    private Long rowId;

    @Column
    private String url;

    @Column
    private String downloadPath;

    @Column
    private String tempPath;

    @Column
    private Long downloadedSize;

    @Column
    private Long totalSize;

    @Column
    private Integer state;

    @Column
    private String foreignKey;

    @Column
    private Boolean clearItemOnComplete;

    @Column
    private DownloadType downloadType;

    /**
     * @return the row id, 0 before the item is stored
     */
    public long getRowId() {
        return rowId == null ? 0 : rowId;
    }

    /** Sets the row id. */
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * @return the URL of the file
     */
    public String getUrl() {
        return url;
    }

    /** Sets the URL of the file. */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the path the finished file is at
     */
    public String getDownloadPath() {
        return downloadPath;
    }

    /** Sets the path the finished file is at. */
    public void setDownloadPath(String path) {
        this.downloadPath = path;
    }

    /**
     * @return the path the data is written to until it is complete, or null to write it to the
     *         download path directly
     */
    public String getTempPath() {
        return tempPath;
    }

    /** Sets the path the data is written to until it is complete. */
    public void setTempPath(String path) {
        this.tempPath = path;
    }

    /**
     * @return the bytes downloaded so far, or null when unset
     */
    public Long getDownloadedSize() {
        return downloadedSize;
    }

    /** Sets the bytes downloaded so far. */
    public void setDownloadedSize(long size) {
        this.downloadedSize = size;
    }

    /**
     * @return the size of the whole file, 0 while unknown, or null when unset
     */
    public Long getTotalSize() {
        return totalSize;
    }

    /** Sets the size of the whole file. */
    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    /**
     * @return the state (see the class comment), 0 when unset
     */
    public int getState() {
        return state == null ? 0 : state;
    }

    /** Sets the state (see the class comment). */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * @return the caller's key of the item (e.g. the version of an update file)
     */
    public String getForeignKey() {
        return foreignKey;
    }

    /** Sets the caller's key of the item. */
    public void setForeignKey(String key) {
        this.foreignKey = key;
    }

    /**
     * @return whether the row is deleted once the download completes or is cancelled
     */
    public boolean isClearItemOnComplete() {
        return Boolean.TRUE.equals(clearItemOnComplete);
    }

    /** Sets whether the row is deleted once the download completes or is cancelled. */
    public void setClearItemOnComplete(boolean b) {
        this.clearItemOnComplete = b;
    }

    /**
     * @return the kind of file, or null
     */
    public DownloadType getDownloadType() {
        return downloadType;
    }

    /** Sets the kind of file. */
    public void setDownloadType(DownloadType type) {
        this.downloadType = type;
    }

    @Override
    public String toString() {
        return "DownloadItem{rowId=" + rowId + ", foreignKey=" + foreignKey + ", url=" + url + ", state=" + state
                + ", " + downloadedSize + "/" + totalSize + "}";
    }
}
