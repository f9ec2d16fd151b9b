/*
 * Shows a single status-bar notification with id 0 that tracks an update download, then turns it
 * into an install prompt or removes it. A lazily created singleton builds the notification, its
 * RemoteViews progress layout and a pending intent to UpdateActivity on the first notifyProgress
 * call. Later calls only rewrite the percentage text and the progress bar. downloadAppSuccess
 * depends on that state, so it calls notifyProgress(100) first, then launches the package
 * installer for the APK and changes the notification text. downloadAppFailure shows a toast and
 * removes the notification.
 */
package com.quaronia.mtn.ui.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.ui.RBTApplication;
import com.quaronia.mtn.ui.activity.setting.UpdateActivity;
import com.quaronia.mtn.util.ToastUtils;

import java.io.File;

/**
 * 软件更新消息通知管理器
 *
 */
public class RBTNotifyManager {

    /**
     * 单例模式实例
     */
    private static RBTNotifyManager instance;

    /**
     * 安卓系统通知管理器
     */
    private NotificationManager mNotifyManager = null;
    /**
     * 状态栏通知
     */
    private Notification mNotification;
    /**
     * 通知点Intent
     */
    private Intent mUpdateIntent;
    /**
     * 通知点待触发Intent
     */
    private PendingIntent mUpdatePendingIntent;
    
    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private RBTNotifyManager(){     
    }
    
    /**
     * RBTNotifyManager单例模式实现
     * @return RBTNotifyManager实例
     */
    public synchronized static RBTNotifyManager getInstance(){
        // getInstance is synchronized, so first calls made at the same time still create only one
        // instance.
        if (null == instance) {
            instance = new RBTNotifyManager();
        }
        return instance;
    }
    
    /**
     * 更新状态栏下载通知
     * 
     * @param len 下载进度百分比
     */
    public void notifyProgress(int len) {
        Context context = RBTApplication.getInstance()
                .getApplicationContext();
        // A null mNotifyManager means the notification has not been built yet. This block sets the
        // intent, pending intent, manager and notification together.
        if (null == mNotifyManager) {
            mUpdateIntent = new Intent(context, UpdateActivity.class);
            mUpdateIntent.putExtra("update_cancel_flag", true);
            mUpdateIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mUpdatePendingIntent = PendingIntent.getActivity(context, 0,
                    mUpdateIntent, 0);
            mNotifyManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);            
            mNotification = new Notification(
                    R.drawable.icon_base,
                    context.getString(R.string.msg_settings_update_message_download_notify),
                    System.currentTimeMillis());
            mNotification.contentView = new RemoteViews(context
                    .getPackageName(), R.layout.dialog_update_progress);
            mNotification.contentIntent = mUpdatePendingIntent;
        }
        // For example, len 45 becomes the string "45%", which is formatted into the downloading
        // message.
        mNotification.contentView.setTextViewText(R.id.download_text, context
                .getString(R.string.msg_settings_update_message_downloading_percent,
                        new StringBuilder(String.valueOf(len)).append("%").toString()));
        // The maximum is 100, so len is read as a percentage on a determinate bar.
        mNotification.contentView.setProgressBar(R.id.download_processbar, 100,
                len, false);
        // Id 0 is reused on every call, so each update replaces the shown notification.
        // cancelNotify removes the same id.
        mNotifyManager.notify(0, mNotification);
    }
    
    /**
     * 取消通知
     */
    public void cancelNotify(){
        // Does nothing if no progress notification has ever been built.
        if (null != mNotifyManager) {
            mNotifyManager.cancel(0);
        }
    }

    /**
     * 下载完成后续处理
     * 
     * @param path apk文件路径
     */
    public void downloadAppSuccess(String path) {
        Context context = RBTApplication.getInstance()
                .getApplicationContext();
        // Besides showing 100%, this call builds mNotification and mNotifyManager if they do not
        // exist yet. The lines below use both.
        notifyProgress(100);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the installer is started from the application context rather
        // than from an activity.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        context.startActivity(installIntent);
        // Tapping the notification from now on reopens the installer for the same APK instead of
        // UpdateActivity.
        mUpdatePendingIntent = PendingIntent.getActivity(context, 0,
                installIntent, 0);
        mNotification.setLatestEventInfo(context, context.getPackageName(),
                context.getString(R.string.msg_settings_update_message_install),
                mUpdatePendingIntent);
        mNotifyManager.notify(0, mNotification);
        context.stopService(mUpdateIntent);
    }

    /**
     * 下载失败后续处理
     */
    public void downloadAppFailure() {
        Context context = RBTApplication.getInstance()
                .getApplicationContext();
        // A toast matching the cause is shown, and the progress notification is removed in
        // both cases.
        if (!SystemUtil.checkExternalStorage()) {
            // When the external-storage check fails, the storage-error text is shown. Any other
            // failure uses the generic update-failure text.
            ToastUtils.showCustomeToast(context, context.getString(R.string.msg_settings_update_message_sd_broken),
                    Toast.LENGTH_SHORT);
            cancelNotify();
        } else {
            ToastUtils.showCustomeToast(context, context.getString(R.string.update_client_fails),
                    Toast.LENGTH_SHORT);
            cancelNotify();
        }
    }
    
}
