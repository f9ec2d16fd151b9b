/*
 * Coordinates file downloads whose progress is stored as rows through DownloadItemProxy, and
 * reports their progress to a per-download DownloadStateChangeListener. addItem and resumeItem
 * write a row, build an AbsDownloadRequest with this object as its callback, put the row id, item
 * and listener into the request's alpha map, add the request to requestList and send it. The HTTP
 * callbacks (onProcess, onConnError, onFinish) read those entries back, write the sizes and state
 * to the row and notify the listener. pauseItem and cancelItem find the live request by row id,
 * set the item's state and cancel the request, so onFinish can then tell a pause from a cancel.
 * Every request that is sent is first added to requestList, which pauseItem, cancelItem and
 * resumeItem search by row id.
 */
package com.huawei.softclient.common.download;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.softclient.common.download.data.DownloadItem;
import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.softclient.common.download.proxy.DownloadItemProxy;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.UnsupportedHttpCodeException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个下载管理类
 * 
 */
public class DownloadManager implements IHttpDownloadCallback {
    /**
     * 更新下载信息表中下载状态失败-下载中
     */
    public static final int UPDATE_DOWNLOAD_INFO_ERROR_FLAG = -3;

    /**
     * 清除旧文件错误
     */
    public static final int CLEAR_OLD_FILE_ERROR_FLAG = -1;

    /**
     * 插入下载表中新记录失败
     */
    public static final int INSERT_ENTITY_ERROR_FLAG = -2;

    /**
     * 参数非法
     */
    public static final int ILLEGAL_ARGUMENTS_FLAG = -4;

    /**
     * Alpha-map key for the live DownloadItem; callbacks write progress into this same object, so
     * the caller's item reflects it.
     */
    public static final String DOWNLOAD_ITEM_KEY = "item";

    private static final String LOG_TAG = "--DownloadManager--";

    /**
     * Alpha-map key for the row id; getRequestByRowId casts this entry to Long, so it must be put
     * before a request enters requestList.
     */
    private static final String ROWID_KEY = "rowId";

    private static final String LISTENER_LOG_TAG = "--DownloadStateChangeListener--";

    /**
     * Alpha-map key for the DownloadStateChangeListener, which may be null; each notification
     * checks it first.
     */
    private static final String LISTENER_KEY = "listener";

    private static final boolean RESUME_DOWNLOAD_ON_START_APP = false;

    /**
     * Shared instance created lazily by getInstance.
     */
    private static DownloadManager instance;

    /**
     * All row reads and writes go through this proxy. The DownloadItem objects passed to it act as
     * conditions or as the values to write.
     */
    private DownloadItemProxy proxy;

    private boolean resumedOnStart = false;

    /**
     * 下载任务列表
     */
    private List<AbsDownloadRequest> requestList = new ArrayList<AbsDownloadRequest>();

    /**
     * Passed to each default AbsDownloadRequest built in creatDownloadRequest.
     */
    protected Context context;

    /**
     * Each construction, including a direct new, runs handleWrongStateItems, which moves every row
     * left in state 1, 6 or 0 to state 2.
     */
    public DownloadManager(Context context) {
        this.context = context;
        this.proxy = new DownloadItemProxy();
        this.handleWrongStateItems();
    }

    /**
     * Only the first call's context is kept; the context passed to any later call is ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    /**
     * Checks only the final download path, not the temp path; an empty path counts as missing.
     */
    private static boolean isDownloadFileExists(DownloadItem item) {
        File file;
        boolean bool;
        if (StringUtil.isNullOrEmpty(item.getDownloadPath())) {
            return false;
        }
        file = new File(item.getDownloadPath());
        bool = file.exists();
        return bool;
    }

    /**
     * 添加一个下载项目<br>
     * 先删除原位置下的旧文件，再添加下载项目信息到数据库，数据库表的_ID字段为返回值
     * 
     * @param item 下载项目
     * @param listener 下载状态监听器
     * @param isDeleteOnComplete 下载完成后是否删除下载项记录
     * @param securityStrategy 下载安全策略
     * @return 下载项在数据库中对应的记录ID，即表中_ID字段，-1表示清除旧文件出错，-2表示数据库添加失败，
     *         -3表示更新下载信息失败，-4表示参数非法
     */
    public long addItem(final DownloadItem item,
            final DownloadStateChangeListener listener, boolean isDeleteOnComplete,final String securityStrategy) {
        // A null creator makes creatDownloadRequest build the default AbsDownloadRequest.
        return addItem(item,listener,isDeleteOnComplete,securityStrategy,null);
    }
    
    /**
     * 添加一个下载项目<br>
     * 先删除原位置下的旧文件，再添加下载项目信息到数据库，数据库表的_ID字段为返回值
     * 
     * @param item 下载项目
     * @param listener 下载状态监听器
     * @param isDeleteOnComplete 下载完成后是否删除下载项记录
     * @param securityStrategy 下载安全策略
     * @param requestCreater 下载请求生成器
     * @return 下载项在数据库中对应的记录ID，即表中_ID字段，-1表示清除旧文件出错，-2表示数据库添加失败，
     *         -3表示更新下载信息失败，-4表示参数非法
     */
    public long addItem(final DownloadItem item,
            final DownloadStateChangeListener listener, boolean isDeleteOnComplete,final String securityStrategy,IDownloadRequestCreater requestCreater) {

        // Checks the arguments first, so an invalid item returns -4 before any file or row is
        // touched.
        if (item == null || StringUtil.isNullOrEmpty(item.getUrl())
                || StringUtil.isNullOrEmpty(item.getDownloadPath())) {
            return ILLEGAL_ARGUMENTS_FLAG;
        }

        long rowId;

        Logger.i(LOG_TAG, "addItem:" + item.getForeignKey());

        // Old files are removed before the insert. If deletion fails, -1 is returned and no row is
        // written.
        boolean success = this.clearOldItemFile(item);
        if (!success) {
            return CLEAR_OLD_FILE_ERROR_FLAG;
        } else {
            Logger.i(LOG_TAG,
                    "delete old file success:" + item.getDownloadPath());
        }

        // The proxy returns the new row id; any value of 0 or less is treated as a failed insert
        // and gives -2.
        rowId = this.proxy.add(item);
        if (rowId <= 0) {
            return INSERT_ENTITY_ERROR_FLAG;
        } else {
            // Writes the starting values to the new row: state 6, both sizes 0, and the
            // delete-on-complete flag that onProcess and onFinish check later.
            DownloadItem condition = new DownloadItem();
            condition.setDownloadPath(item.getDownloadPath());
            condition.setTempPath(item.getTempPath());
            condition.setRowId(rowId);
            condition.setForeignKey(item.getForeignKey());
            condition.setState(6);
            condition.setDownloadedSize(0L);
            condition.setTotalSize(0L);

            condition.setClearItemOnComplete(isDeleteOnComplete);

            condition.setDownloadType(item.getDownloadType());
            /* 更新下载信息表中下载状态-下载中 */
            boolean succeed = this.proxy.update(condition);
            if (!succeed) {
                Logger.e(LOG_TAG, "更新下载信息表中下载状态失败-下载中");
                // The inserted row is left in place when this update fails.
                return UPDATE_DOWNLOAD_INFO_ERROR_FLAG;
            }

            // The caller's item is changed to match the row. Because this same object goes into
            // the request map, callbacks keep updating it.
            item.setRowId(rowId);
            item.setState(6);
            item.setDownloadedSize(0L);
            item.setTotalSize(0L);
            item.setClearItemOnComplete(isDeleteOnComplete);

            // The temp path is used when one is set, so the request writes there and onProcess
            // renames the file on completion.
            String currentPath = this.getCurrentPath(item);

                AbsDownloadRequest request = this.creatDownloadRequest(item,
                        securityStrategy, currentPath,requestCreater);

                // The start position comes from the downloaded size, which was just reset to 0, so
                // a new item always starts at byte 0.
                request.putAlphaData(ROWID_KEY, rowId);
                request.putAlphaData(DOWNLOAD_ITEM_KEY, item);
                request.putAlphaData(LISTENER_KEY, listener);
                request.setSupportBreakpoint(true);
                request.setStartPosition(item.getDownloadedSize());

                // Added before sending so that pauseItem, cancelItem and resumeItem can find it
                // through getRequestByRowId.
                requestList.add(request);
                request.sendHttpRequest();
                if (null != listener) {
                    Logger.i(LISTENER_LOG_TAG, "onWait");
                    // onWait is called after sendHttpRequest has been called.
                    listener.onWait(item);
                }

                Logger.i(LOG_TAG, "send add item request:" + item.getUrl()
                        + " rowId:" + rowId);
        }

        // Reaching here means every step succeeded, so the id is positive.
        return rowId;
    }

    
    /**
     * Shorthand for a row kept after completion and a default request.
     */
    public long addItem(final DownloadItem item,
            final DownloadStateChangeListener listener,final String securityStrategy) {
        return addItem(item,listener,false,securityStrategy);
    }
    
    /**
     * 添加一个下载项目<br>
     * 先删除原位置下的旧文件，再添加下载项目信息到数据库，数据库表的_ID字段为返回值
     * 
     * @param item 下载项目
     * @param listener 下载状态监听器
     * @param securityStrategy 下载安全策略
     * @param requestCreater 下载请求生成器
     * @return 下载项在数据库中对应的记录ID，即表中_ID字段，-1表示清除旧文件出错，-2表示数据库添加失败，
     *         -3表示更新下载信息失败，-4表示参数非法
     */
    public long addItem(final DownloadItem item,
            final DownloadStateChangeListener listener,final String securityStrategy,IDownloadRequestCreater requestCreater) {
        // Same as the five-argument form with isDeleteOnComplete false.
        return addItem(item,listener,false,securityStrategy,requestCreater);
    }
    
    /**
     * Needs a foreign key or a positive row id to find the stored row. It cancels any live
     * request, deletes the row and removes its files. Returns true whenever a row matched, even if
     * the row delete or the file delete fails.
     */
    public boolean cancelItem(final DownloadItem downloadItem) {

        boolean result = false;

        Logger.i(LOG_TAG, "cancelItem");

        String foreignKey = null;

        if (downloadItem == null) {
            Logger.e(LOG_TAG, "download item is null");
            return result;
        } else {
            foreignKey = downloadItem.getForeignKey();
            if (StringUtil.isNullOrEmpty(foreignKey)
                    && downloadItem.getRowId() <= 0) {
                Logger.e(LOG_TAG,
                        "invalid download item, foreignKey and rowId are both empty");
                return result;
            }
        }

        // The caller's item itself is the lookup condition, so whatever fields it carries take
        // part in the match.
        DownloadItem oldItem = this.proxy.get(downloadItem);
        if (oldItem == null) {
            Logger.w(LOG_TAG, "no download item matchs "
                    + downloadItem.toString());
        } else {

            AbsDownloadRequest request = this.getRequestByRowId(oldItem
                    .getRowId());

            if (request != null) {
                // The live item is marked 3 before the cancel, so if onFinish runs for this
                // request with fewer bytes than the total, it takes its state 3 branch and calls
                // listener.onCancel.
                final DownloadItem item = (DownloadItem) request
                        .getAlphaMap().get(DOWNLOAD_ITEM_KEY);
                item.setState(3);
                request.cancelRequest();
                requestList.remove(request);
            } else {
                Logger.i(LOG_TAG, "no download request matchs "
                        + downloadItem.toString());
            }

            // The caller's object may be a different instance from the live item, so it is marked
            // 3 separately.
            downloadItem.setState(3);

            DownloadItem condition = new DownloadItem();
            condition.setRowId(oldItem.getRowId());
            // The delete matches only on the stored row id; a result of 0 is logged but does not
            // change the return value.
            int state = this.proxy.delete(condition);

            if (state == 0) {
                Logger.e(LOG_TAG, "cancel download item error:" + state);
            } else {
                Logger.i(LOG_TAG, "cancel download item success:" + state);
            }
            // Files are deleted using the stored row's paths.
            this.clearOldItemFile(oldItem);
            // Set regardless of the delete count and of clearOldItemFile's result.
            result = true;
        }

        return result;
    }

    /**
     * 清除旧文件
     * 
     * @return 是否清除成功
     */
    public boolean clearOldItemFile(DownloadItem downloadItem) {
        // Returns as soon as one file is found. Example: when both the download file and the temp
        // file exist, only the download file is deleted and its delete result is returned. Returns
        // true when neither path names an existing file.
        String downloadPath = downloadItem.getDownloadPath();
        String tempPath = downloadItem.getTempPath();
        File file;
        if (!StringUtil.isNullOrEmpty(downloadPath)) {
            file = new File(downloadPath);
            if (file != null && file.exists()) {
                return file.delete();
            }
        }
        if (!StringUtil.isNullOrEmpty(tempPath)) {
            file = new File(tempPath);
            if (file != null && file.exists()) {
                return file.delete();
            }
        }
        return true;
    }

    /**
     * Gives callers direct row access outside the manager's state handling.
     */
    public DownloadItemProxy getDownloadItemProxy() {
        return this.proxy;
    }

    /**
     * An empty URL returns null without a query; otherwise the row is matched on URL alone.
     */
    public DownloadItem getItemByDownloadURL(String downloadURL) {

        if (StringUtil.isNullOrEmpty(downloadURL)) {
            return null;
        } else {
            DownloadItem condition = new DownloadItem();
            condition.setUrl(downloadURL);
            return this.proxy.get(condition);
        }
    }

    /**
     * An empty key returns null without a query; otherwise the row is matched on foreign key
     * alone.
     */
    public DownloadItem getItemByForeignKey(String foreignKey) {

        if (StringUtil.isNullOrEmpty(foreignKey)) {
            return null;
        } else {
            DownloadItem condition = new DownloadItem();
            condition.setForeignKey(foreignKey);
            return this.proxy.get(condition);
        }
    }

    /**
     * 将状态为下载中、等待、就绪的下载项统一置为暂停
     */
    public void handleWrongStateItems() {
        // One bulk update; the new value carries state 2 and the where clause selects the rows to
        // change.
        DownloadItem newValue = new DownloadItem();
        newValue.setState(2);

        // The three placeholders are bound in order to states 1, 6 and 0.
        String where = "state in(?,?,?)";
        this.proxy.update(newValue, where,
                new String[] { Integer.toString(1),
                        Integer.toString(6),
                        Integer.toString(0) });

    }

    /**
     * Only logs; cancellation is recorded by cancelItem and by onFinish.
     */
    @Override
    public void onCancel(IHttpRequest request) {
        Logger.i(LOG_TAG, "onCancel");
    }

    @Override
    public void onConnError(IHttpRequest request, int code, String message) {
        Logger.i(LOG_TAG, "onConnectError");

        // Assumes the request is an AbsDownloadRequest carrying an item; unlike onProcess, there
        // is no null check.
        DownloadItem item = (DownloadItem) ((AbsDownloadRequest) request)
                .getAlphaMap().get(DOWNLOAD_ITEM_KEY);
        final DownloadStateChangeListener listener = (DownloadStateChangeListener) ((AbsDownloadRequest) request)
                .getAlphaMap().get(LISTENER_KEY);

        // Only the size and state 5 are written; the stored total stays as it was. The item's own
        // state becomes 5 as well.
        DownloadItem updateItem = new DownloadItem();
        updateItem.setRowId(item.getRowId());
        updateItem.setDownloadedSize(item.getDownloadedSize());
        updateItem.setState(5);
        // A failed write is only logged; the in-memory state and the listener are still updated.
        boolean succeed = this.proxy.update(updateItem);
        if (!succeed) {
            Logger.e(LOG_TAG, "update download item error:state(ConnectError)");
        }

        // State 5 on the live item sends a later onFinish into its connection-error branch.
        item.setState(5);
        if (null != listener) {
            listener.onConnError(item, code, message);
        }
    }

    @Override
    public void onError(IHttpRequest request, Throwable error) {
        // Only logs; neither the row nor the listener is touched.
        Logger.e(LOG_TAG, "onError:" + request.getFullRequestUrl(), error);
    }

    @Override
    public void onFinish(IHttpRequest request) {
        Logger.i(LOG_TAG, "onFinish");

        // Handles the end of a request that stopped before its total size. Completion is handled
        // earlier in onProcess.
        DownloadItem item = (DownloadItem) ((AbsDownloadRequest) request)
                .getAlphaMap().get(DOWNLOAD_ITEM_KEY);

        // When no total is known, the method does nothing, and the request is removed from
        // requestList only inside this branch.
        if (item.getTotalSize() != null) {

            final DownloadStateChangeListener listener = (DownloadStateChangeListener) ((AbsDownloadRequest) request)
                    .getAlphaMap().get(LISTENER_KEY);

            Logger.i(LOG_TAG, "onFinish file length:"
                    + item.getDownloadedSize() + "/" + item.getTotalSize());

            // Saves the last sizes without changing the stored state.
            DownloadItem updateItem = new DownloadItem();
            updateItem.setRowId(item.getRowId());
            updateItem.setTotalSize(item.getTotalSize());
            updateItem.setDownloadedSize(item.getDownloadedSize());
            boolean succeed = this.proxy.update(updateItem);
            if (!succeed) {
                Logger.e(LOG_TAG, "update download item error:state(canceled)");
            }
            // After removal, getRequestByRowId no longer finds this row, so resumeItem may start a
            // new request for it.
            requestList.remove(request);

            // Example: 400 of 1000 bytes with state 2 leads to a row saved as 400/1000 in state 2
            // and a call to onPause. With 1000 of 1000 bytes, nothing more happens here.
            if (item.getDownloadedSize() < item.getTotalSize()) {

                Logger.e(LOG_TAG,
                        "item info:" + item.getForeignKey() + " "
                                + item.getState());
                // State 3 is what cancelItem puts on the live item.
                if (item.getState() == 3) {
                	if(item.isClearItemOnComplete()){
                		// With delete-on-complete set, the row is deleted instead of being saved
                		// in state 3; the whole item is the delete condition.
                		int rowId = this.proxy.delete(item);
                		if(rowId <= 0){
                			Logger.e(LOG_TAG,"delete download item error:"+item.toString());
                		}
                	}
                	else{
                		DownloadItem downloadItem = new DownloadItem();
                        downloadItem.setRowId(item.getRowId());
                        downloadItem.setDownloadedSize(item
                                .getDownloadedSize());
                        downloadItem.setTotalSize(item.getTotalSize());
                        downloadItem.setState(3);

                        boolean state = this.proxy.update(downloadItem);
                        if (!state) {
                            Logger.e(LOG_TAG,
                                    "update download item error:state(canceled)");
                        }
                	}

                    if (null != listener) {
                        Logger.i(LISTENER_LOG_TAG, "onCancel");
                        listener.onCancel(item);
                    }
                } else if (item.getState() == 2
                        || item.getState() == 1) {

                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.setRowId(item.getRowId());
                    downloadItem.setDownloadedSize(item.getDownloadedSize());
                    downloadItem.setTotalSize(item.getTotalSize());
                    downloadItem.setState(2);

                    boolean state = this.proxy.update(downloadItem);
                    if (!state) {
                        Logger.e(LOG_TAG,
                                "update download item error:state(paused)");
                    }

                    if (null != listener) {
                    	item.setState(2);
                        Logger.i(LISTENER_LOG_TAG, "onPause");
                        listener.onPause(item);
                    }
                } else if (item.getState() == 5) {
                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.setRowId(item.getRowId());
                    downloadItem.setDownloadedSize(item.getDownloadedSize());
                    downloadItem.setTotalSize(item.getTotalSize());
                    downloadItem.setState(5);
                    if (null != listener) {
                        Logger.i(LISTENER_LOG_TAG, String.valueOf(((AbsDownloadRequest) request).getResponseCode())
                                + "onConnError");
                        listener.onConnError(item,
                                ((AbsDownloadRequest) request).getResponseCode(),null);
                    }

                    boolean state = this.proxy.update(downloadItem);
                    if (!state) {
                        Logger.e(LOG_TAG,
                                "update download item error:state(error)");
                    }
                }
            }
        }
    }

    @Override
    public void onPause(IHttpRequest request) {
        // Only logs; pause state is written by pauseItem and onFinish.
        Logger.i(LOG_TAG, "onPause");
    }

    /**
     * Drives most of the persistence. The first report with a known total records that total and
     * calls onFirstProcess. A report where current equals total completes the item. Any smaller
     * positive current saves progress and calls onProgress.
     */
    @Override
    public void onProcess(IHttpRequest request, long totalBytes,
            long currentBytes) {
        Logger.i(LOG_TAG, "onProcess:" + currentBytes + "/" + totalBytes);

        DownloadItem item = (DownloadItem) ((AbsDownloadRequest) request)
                .getAlphaMap().get(DOWNLOAD_ITEM_KEY);
        // Requests without an item entry are ignored.
        if (item == null) {
            return;
        } else {
            final DownloadStateChangeListener listener = (DownloadStateChangeListener) ((AbsDownloadRequest) request)
                    .getAlphaMap().get(LISTENER_KEY);
            boolean state;
            // Runs when the stored total is missing or 0, as addItem leaves it. Example: a first
            // report of 100/1000 saves 1000, 100 and state 1, then calls onFirstProcess; later
            // reports see total 1000 and skip this block.
            if ((totalBytes > 0)
                    && ((item.getTotalSize() == null) || (item.getTotalSize() == 0))) {
                item.setDownloadedSize(currentBytes);
                item.setTotalSize(totalBytes);
                item.setState(1);
                DownloadItem updateItem = new DownloadItem();
                updateItem.setRowId(item.getRowId());
                updateItem.setTotalSize(totalBytes);
                updateItem.setDownloadedSize(currentBytes);
                updateItem.setState(1);
                state = this.proxy.update(updateItem);
                if (!state) {
                    Logger.e(LOG_TAG, "update download item error:totalSize");
                }

                if (null != listener) {
                    listener.onFirstProcess(item);
                }
            }

            // The item always takes the latest counts, even when totalBytes is 0 or negative.
            item.setDownloadedSize(currentBytes);
            item.setTotalSize(totalBytes);
            // Completion needs a positive total equal to current, so a 0/0 report never completes.
            if ((totalBytes > 0) && (totalBytes == currentBytes)) {
            	 if(item.isClearItemOnComplete()){
                 	// With delete-on-complete set, the row is deleted and state 4 is never stored.
                 	int rowId = this.proxy.delete(item);
                 	if(rowId <= 0){
                 		Logger.e(LOG_TAG,"delete download item error:"+item.toString());
                 	}
                 }else{
                	 DownloadItem updateItem = new DownloadItem();
                     updateItem.setRowId(item.getRowId());
                     updateItem.setDownloadedSize(currentBytes);
                     updateItem.setTotalSize(totalBytes);
                     updateItem.setState(4);
                     Logger.i(LISTENER_LOG_TAG, "debug ------ onComplete");
                     state = this.proxy.update(updateItem);
                     if (!state) {
                         Logger.e(LOG_TAG,
                                 "update download item error:state(completed)");
                     }
                 }

                // The temp file is renamed to the download path. onComplete follows whatever
                // renameTo returns.
                if (!StringUtil.isNullOrEmpty(item.getTempPath())) {
                    File renameFile = new File(item.getTempPath());
                    renameFile.renameTo(new File(item.getDownloadPath()));
                }
                // The listener receives state 4 whether the row was updated or deleted.
                item.setState(4);

                if (null != listener) {
                    Logger.i(LISTENER_LOG_TAG, "debug +++++++ onComplete");
                    listener.onComplete(item);
                }

            } else if ((totalBytes > 0) && (totalBytes > currentBytes)) {
                // Only the downloaded size is written, and the state as well if it changes.
                // Example: a resumed item with a saved total of 1000 skips the first-report block,
                // so its state 6 becomes 1 here. When totalBytes is 0 or less, nothing is written
                // and no listener is called.
                DownloadItem updateItem = new DownloadItem();
                updateItem.setRowId(item.getRowId());
                updateItem.setDownloadedSize(currentBytes);
                if (item.getState() == 6) {
                    item.setState(1);
                    updateItem.setState(1);
                }
                state = this.proxy.update(updateItem);
                if (!state) {
                    Logger.e(LOG_TAG, "update download item :state(RUNNING)");
                }
                if (null != listener) {
                    Logger.i(LISTENER_LOG_TAG, "onProgress");
                    listener.onProgress(item);
                }
            }
        }
    }

    @Override
    public void onResponseCode(IHttpRequest request, IResponse response)
            throws UnsupportedHttpCodeException {

        // Stores the code on the request, where onFinish's state 5 branch reads it.
        if (response != null) {
            ((AbsDownloadRequest) request).setResponseCode(response
                    .getResponseCode());
            Logger.i(LOG_TAG, "onResponseCode：" + response.getResponseCode());
        }
    }

    @Override
    public boolean onResponseHeader(IHttpRequest request, IResponse response)
            throws InterruptedException {
        // Always lets the download go on after the headers.
        return true;
    }

    @Override
    public void onResult(IHttpRequest request, IResponse response) {
        Logger.i(LOG_TAG, "onResult");
    }

    @Override
    public void onStart(IHttpRequest request) {
        Logger.i(LOG_TAG, "onStart");
    }

    public int pauseAllItems() {
        Logger.i(LOG_TAG, "pauseAllItems");

        return 0;
    }

    /**
     * 暂停请求
     * 
     * @param item 下载项信息
     * @return true:暂停成功false:暂停失败
     */
    public boolean pauseItem(DownloadItem item) {
        // Works only on a download that has a live request. The row is set to state 2 first; the
        // request is cancelled only if that write succeeds.
        Logger.i(LOG_TAG, "pauseItem");
        boolean state;

        if (item == null) {
            Logger.e(LOG_TAG, "item is null");
            return false;
        }

        long rowId = item.getRowId();
        // A row id of 0 passes this check, but getRequestByRowId returns null for it, so the
        // result is still false.
        if (rowId < 0) {
            Logger.w(LOG_TAG, "rowId is null");
            return false;
        }

        /*
         * 通过rowId得到正在下载的请求
         */
        AbsDownloadRequest request = this.getRequestByRowId(rowId);
        if (request == null) {
            Logger.w(LOG_TAG, "request is null");
            return false;
        } else {
            DownloadItem updateItem = new DownloadItem();
            updateItem.setRowId(rowId);
            updateItem.setState(2);
            // If this write fails, the request keeps running and false is returned.
            state = this.proxy.update(updateItem);
            if (!state) {
                Logger.e(LOG_TAG, "update download item error:state(paused)");
            } else {

                /*
                 * 将正在下载请求的item状态改为暂停
                 */
                final DownloadItem downloadItem = (DownloadItem) request
                        .getAlphaMap().get(DOWNLOAD_ITEM_KEY);
                // With the live item at 2, onFinish stores state 2 and calls onPause for this
                // request.
                downloadItem.setState(2);
                
                item.setState(2);
                request.cancelRequest();
                requestList.remove(request);
                return true;
            }
        }

        return false;
    }

    /**
     * 准备下载一文件项目<br>
     * 1、将下载项的状态修改为“就绪” 2、将下载项信息存入数据库
     * 
     * @param downloadItem 下载项信息
     * @param downloadListener 下载状态监听器
     * @param securityStrategy 下载安全策略
     * 
     * @return 下载项在数据库中对应的记录ID
     * @throws IllegalArgumentException 如果下载项为空或下载路径为空则抛出该异常
     */
    public long prepareItem(DownloadItem downloadItem,
            DownloadStateChangeListener downloadListener,
            String securityStrategy) {
        // Records a row in state 0 with sizes 0 and does not start a download; resumeItem can
        // start it later with the returned id. Invalid input throws IllegalArgumentException; the
        // result of clearing old files is ignored, and the id from add is set on the item even
        // when it is 0 or less.
        Logger.i(LOG_TAG, "prepareItem");

        /* 1 参数合法性验证 */
        this.checkPrepareItem(downloadItem);

        /* 2 清除旧的文件 */
        this.clearOldItemFile(downloadItem);
        Logger.i(LOG_TAG,
                "delete old file success:" + downloadItem.getDownloadPath());

        downloadItem.setState(0);
        downloadItem.setDownloadedSize(0L);
        downloadItem.setTotalSize(0L);

        /* 3 保存下载文件的信息 */
        long rowId = this.proxy.add(downloadItem);
        downloadItem.setRowId(rowId);

        return rowId;
    }

    /**
     * 准备下载一组文件项目<br>
     * 1、将下载项的状态修改为“就绪” 2、将下载项信息存入数据库
     * 
     * @param downloadItems 下载项列表
     * @param downloadListener 下载状态监听器
     * @param securityStrategy 下载安全策略
     * @return 下载项在数据库中对应的记录ID列表
     * @throws IllegalArgumentException 如果参数验证失败则抛出该异常
     */
    public long[] prepareItems(DownloadItem[] downloadItems,
            DownloadStateChangeListener downloadListener,
            String securityStrategy) {
        // All items are checked before any file is cleared, so one invalid item throws before
        // anything is changed.
        Logger.i(LOG_TAG, "prepareItem");

        /* 1 参数合法性验证 */
        this.checkPrepareItems(downloadItems);

        /* 2 清除旧的文件 */
        this.clearOldItemFiles(downloadItems);

        /* 3 设定初始状态 */
        for (int i = 0; i < downloadItems.length; i++) {
            downloadItems[i].setState(0);
            downloadItems[i].setDownloadedSize(0L);
            downloadItems[i].setTotalSize(0L);
        }

        /* 4 保存下载文件的信息 */
        long[] rowIds = this.proxy.add(downloadItems);
        // Relies on the proxy returning ids in item order, with at least one id per item.
        for (int i = 0; i < downloadItems.length; i++) {
            downloadItems[i].setRowId(rowIds[i]);
        }

        return rowIds;
    }

    public int resumeAllItems() {
        Logger.i(LOG_TAG, "resumeAllItems");

        return 0;
    }

    /**
     * A null creator gives the default request.
     */
    public boolean resumeItem(final DownloadItem downloadItem,
            final DownloadStateChangeListener listener, String securityStrategy) {        
        return resumeItem(downloadItem,listener,securityStrategy,null);
    }
    /**
     * resume a download item
     * 
     * @param downloadItem the download item
     * @param listener downloading's listener
     * @param securityStrategy downloading security strategy
     * @param requestCreater download request creater
     * @return true:success false:fail
     */
    public boolean resumeItem(final DownloadItem downloadItem,
            final DownloadStateChangeListener listener, String securityStrategy,IDownloadRequestCreater requestCreater) {

        // Starts a request for an existing row. Returns false without a request when the row id is
        // not positive, when a request is already running for the row, when the file is already
        // complete and present, or when a row write fails.
        Logger.i(LOG_TAG, "resumeItem begin");
        boolean state;

        // The id must come from addItem, prepareItem or a stored row; 0 or less is rejected.
        long rowId = downloadItem.getRowId();
        if (rowId <= 0) {
            Logger.w(LOG_TAG, "resumeItem rowId is null");
            return false;
        }
        // A row whose request still runs gets no second request writing to the same file.
        if (getRequestByRowId(rowId) != null) {
            return false;
        }
        // Example: with 1000 of 1000 bytes and the file present, the listener gets onProgress and
        // onComplete and false is returned. With the file gone, both sizes are reset to 0 in
        // memory and in the row, so the download starts over.
        long currentLength = downloadItem.getDownloadedSize();

        /*
         * 已下载完成时，判断本地文件是否存在，不存在则重新下载
         */
        if (currentLength == downloadItem.getTotalSize()
                && currentLength > 0) {
            if (isDownloadFileExists(downloadItem)) {
                downloadItem.setDownloadedSize(currentLength);
                if (listener != null) {
                    listener.onProgress(downloadItem);
                    listener.onComplete(downloadItem);
                }
                Logger.i(LOG_TAG, "resumeItem download completed");
                return false;
            } else {
                downloadItem.setDownloadedSize(0L);
                downloadItem.setTotalSize(0L);
                currentLength = 0;

                DownloadItem updateItem = new DownloadItem();
                updateItem.setRowId(rowId);
                updateItem.setDownloadedSize(0L);
                updateItem.setTotalSize(0L);
                state = this.proxy.update(updateItem);
                if (!state) {
                    Logger.e(LOG_TAG,
                            "resumeItem reset download info error");
                    return false;
                }
            }
        }

        // The row moves to state 6; the download path is written too when the item has one.
        DownloadItem updateItem = new DownloadItem();
        updateItem.setRowId(rowId);
        updateItem.setState(6);

        if (!TextUtils.isEmpty(downloadItem.getDownloadPath()))
            updateItem.setDownloadPath(downloadItem.getDownloadPath());

        downloadItem.setState(6);
        downloadItem.setDownloadedSize(currentLength);

        // A failed write returns false before any request is created.
        state = this.proxy.update(updateItem);
        if (!state) {
            Logger.e(LOG_TAG,
                    "resumeItem update download item error:state(running)");
            return false;
        }

        if (listener != null) {
            listener.onWait(downloadItem);
        }

        // The temp path is used when one is set, matching where addItem downloads.
        String currentPath = getCurrentPath(downloadItem);

            AbsDownloadRequest request = this.creatDownloadRequest(
                    downloadItem, securityStrategy, currentPath,requestCreater);
        
        // The row id is put before the request enters requestList, which getRequestByRowId relies
        // on.
        request.putAlphaData(ROWID_KEY, rowId);

        // A breakpoint start is set only when both sizes are positive; otherwise no start position
        // is set on the request.
        if (downloadItem.getTotalSize() != null
                && downloadItem.getTotalSize() > 0
                && downloadItem.getDownloadedSize() != null
                && downloadItem.getDownloadedSize() > 0) {

            Logger.i(LOG_TAG, "resumeItem:"
                    + downloadItem.getDownloadedSize() + "/"
                    + downloadItem.getTotalSize());

            request.setSupportBreakpoint(true);
            request.setStartPosition(downloadItem.getDownloadedSize());
        }

        // The item and listener are put before sendHttpRequest, so callbacks can read them.
        requestList.add(request);
        request.putAlphaData(DOWNLOAD_ITEM_KEY, downloadItem);
        request.putAlphaData(LISTENER_KEY, listener);
        request.sendHttpRequest();

        Logger.i(LOG_TAG, "resumeItem send resume request");
        return true;
    }

    /**
     * 更新下载文件信息
     * 
     * @param item 下载项信息
     * @return 处理结果，ture表示处理成功，false表示处理失败
     */
    public boolean updateItem(DownloadItem item) {
        // Passes the item straight to the proxy as the values to write; the manager's state
        // handling is skipped.
        return this.proxy.update(item);
    }

    /**
     * 创建下载Request
     * 
     * @param downloadItem 下载信息
     * @param securityStrategy 安全策略信息
     * @param downloadPath 下载到本地的路径信息
     * @return AbsDownloadRequest 下载请求信息
     */
    protected AbsDownloadRequest creatDownloadRequest(
            DownloadItem downloadItem, String securityStrategy,
            String downloadPath) {

        // Same as passing a null creator.
        return creatDownloadRequest(downloadItem, securityStrategy,
                downloadPath,null);
    }
    
    /**
     * 创建下载Request
     * 
     * @param downloadItem 下载信息
     * @param securityStrategy 安全策略信息
     * @param downloadPath 下载到本地的路径信息
     * @param requestCreater 下载请求创建器
     * @return AbsDownloadRequest 下载请求信息
     */
    protected AbsDownloadRequest creatDownloadRequest(
            DownloadItem downloadItem, String securityStrategy,
            String downloadPath,IDownloadRequestCreater requestCreater) {
    	
    	// A custom creator may return null to fall back to the default request.
    	if(requestCreater != null){ 		
    		AbsDownloadRequest request = requestCreater.createDownloadRequest(downloadItem, securityStrategy, downloadPath);
    		if(request != null){
    			return request;
    		}
    	}
    	
        // This manager is passed as the request's callback, so onProcess, onFinish and the other
        // callbacks receive its events.
        AbsDownloadRequest request = new AbsDownloadRequest(this.context,
                downloadItem.getUrl(), downloadPath, this, securityStrategy);

        return request;
    }

    /**
     * 验证prepareItem方法的参数合法性
     * 
     * @param downloadItem 下载项
     * @throws IllegalArgumentException 如果参数验证失败则抛出该异常
     */
    private void checkPrepareItem(DownloadItem downloadItem) {

        // Only the item and its download path are checked; unlike addItem, the URL is not.
        if (null == downloadItem) {
            throw new IllegalArgumentException("download item cannot be null");
        }

        if (StringUtil.isNullOrEmpty(downloadItem.getDownloadPath())) {
            throw new IllegalArgumentException("download path cannot be null");
        }
    }

    /**
     * 验证prepareItems方法的参数合法性
     * 
     * @param downloadItems 下载项列表
     * @throws IllegalArgumentException 如果参数验证失败则抛出该异常
     */
    private void checkPrepareItems(DownloadItem[] downloadItems) {
        // Each item goes through checkPrepareItem; the first invalid one throws.
        for (int i = 0; i < downloadItems.length; i++) {
            checkPrepareItem(downloadItems[i]);
        }
    }

    /**
     * 清除旧的下载文件
     * 
     * @param downloadItems 下载项列表
     */
    private void clearOldItemFiles(DownloadItem[] downloadItems) {
        // Per-item results are ignored, so a failed delete does not stop preparation.
        for (int i = 0; i < downloadItems.length; i++) {
            clearOldItemFile(downloadItems[i]);
        }
    }

    /**
     * The temp path wins whenever it is non-empty; otherwise the download path is used.
     */
    private String getCurrentPath(DownloadItem downloadItem) {
        String outPath = null;

        if (StringUtil.isNullOrEmpty(downloadItem.getTempPath())) {
            outPath = downloadItem.getDownloadPath();
        } else {
            outPath = downloadItem.getTempPath();
        }
        Logger.d("DownloadManager", "current Path " + outPath);
        return outPath;
    }

    /**
     * 通过rowId得到正在下载的请求
     * 
     * @param rowId 数据库下载表的主键字段
     * @return 下载请求请求
     */
    private AbsDownloadRequest getRequestByRowId(long rowId) {

        // A linear scan that returns the first request whose stored row id matches; a row id of 0
        // or less always gives null.
        if (rowId > 0) {
            for (int i = 0; i < requestList.size(); i++) {
                AbsDownloadRequest request = requestList.get(i);
                // The entry is unboxed from the Long put under ROWID_KEY.
                long rowIdInRequest = (Long) request.getAlphaMap().get(
                        ROWID_KEY);
                if (rowIdInRequest == rowId) {
                    return request;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
