/*
 * Downloads an installation package to external storage and reports progress and completion to the
 * handler. createTask prepares the target path, removes any earlier file of the same name and
 * returns a download task that writes there. onProcess sends percentages and onResult sends an
 * install intent for the saved file. Any error is sent as IOEXCEPTION, without the sorting the
 * base class does. Download tasks of all instances share one lazily created TaskManager.
 */
package com.huawei.softclient.common.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.file.FileUtil;
import com.huawei.softclient.common.download.interfaces.IHttpDownloadCallback;
import com.huawei.tep.component.net.http.HttpDownloadTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

import java.io.File;

/**
 * 后台下载升级更新包
 */
public abstract class DownClientApkRequest extends AbsRequest  implements IHttpDownloadCallback {
    public static final int UPDATE_PROGRESSBAR = 1002;
    public static final int IOEXCEPTION = 1196866;
    private static final String      TAG               = "DownClientApkRequest";
    
    private static final int THREAD_POOL_SIZE = 2;
    /**
     * Read only when the shared TaskManager is first built, so a change after that has no effect.
     */
    private static int threadPoolSize = THREAD_POOL_SIZE;
    private static TaskManager taskManager;
    private String apkFile;
    /**
     * 保存安装包文件的文件名，包含后缀
     */
    private String apkInstallFileName;

    public static synchronized void setThreadPoolSize(int pThreadPoolSize) {
        threadPoolSize = pThreadPoolSize;
    }

    public DownClientApkRequest(Context pContext, Handler pHandler,String pRequestURL, String pApkName) {
        super(pContext, pHandler, pRequestURL);
        apkInstallFileName = pApkName;
    }

    /**
     * 下载过程中出错
     */
    @Override
    public void onError(IHttpRequest pDownloader, Throwable pExcetpion) {
        sendMessage(IOEXCEPTION);
    }

    /**
     * 下载过程中处理进度
     */
    @Override
    public void onProcess(IHttpRequest pRequest, long pTotalLength, long pCurrentLength) {
        // Multiplies before dividing, in long arithmetic: 512 of 2048 bytes gives 51200 / 2048 =
        // 25, sent as a Long in obj.
        int progress = (int)(pCurrentLength * 100 / pTotalLength);
        sendMessage(UPDATE_PROGRESSBAR, Long.valueOf(progress));
    }

    /**
     * 保存文件成功后，触发安装
     */
    @Override
    public void onResult(IHttpRequest pRequest, IResponse pTaskResp) {
        Logger.i(TAG, "download upgrade apk success");
        Intent it = new Intent(Intent.ACTION_VIEW);
        // apkFile is filled in by createTask, so this relies on the task having been created
        // through sendHttpRequest.
        it.setDataAndType(Uri.parse("file://" + apkFile), "application/vnd.android.package-archive");
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // what 0 marks success; the handler receives the intent and decides whether to start it.
        sendMessage(0, it);
    }

    protected ITask createTask() {
        // 保存安装包到 SD 卡的目录
        String dirPath = Environment.getExternalStorageDirectory().getPath() + "/softclient/install";

        // The directory is made first. The full path is that directory plus the given file name,
        // and any old file there is deleted, so no earlier copy remains at that path.
        FileUtil.makeDirsIfNotExist(dirPath);

        // 文件全路径
        apkFile = (new StringBuilder(String.valueOf(dirPath))).append("/").append(apkInstallFileName).toString();
        
        // 先删除原先的文件
        FileUtil.deleteFile(new File(apkFile));

        HttpDownloadTask task = new HttpDownloadTask(this, this);
        task.setFileName(apkFile);

        return task;
    }

    /**
     * 线程池单例
     */
    protected synchronized TaskManager getTaskManager() {
        // Checked and created under the instance lock; the field is static, so all instances share
        // the pool.
        TaskManager taskManagerTemp = taskManager;
        if (taskManagerTemp == null) {
            taskManagerTemp = new TaskManager(threadPoolSize);
            taskManager = taskManagerTemp;
        }
        return taskManagerTemp;
    }

    private void sendMessage(int pWhat) {
        sendMessage(pWhat, 0, 0, null);
    }
    
    private void sendMessage(int pWhat, int pArg1, int pArg2, Object pObj) {
        if (handler != null) {
            // Uses a pooled Message; nothing is sent when no handler was given.
            Message msg = Message.obtain();
            msg.what = pWhat;
            msg.arg1 = pArg1;
            msg.arg2 = pArg2;
            msg.obj = pObj;
            handler.sendMessage(msg);
        }
    }
    
    private void sendMessage(int pWhat, Object pObj) {
        sendMessage(pWhat, 0, 0, pObj);
    }
}
