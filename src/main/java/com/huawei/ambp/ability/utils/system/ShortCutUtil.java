/*
 * Static helpers for a home-screen shortcut to this app. addShortcut builds an INSTALL_SHORTCUT
 * broadcast that carries the launch intent, the app label and an icon, and sends it for the
 * launcher to act on. checkShortCutAdded queries a launcher settings content provider for a
 * favorite whose title equals a given string resource.
 */
package com.huawei.ambp.ability.utils.system;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

import com.huawei.ambp.ability.log.Logger;

/**
 * 快捷方式处理类
 */
public final class ShortCutUtil {

    /**
     * 日志标签
     */
    private static final String TAG = "ShortCutUtils";

    /**
     * 私有构造函数
     */
    private ShortCutUtil() {}

    /**
     * 添加快捷方式
     * 
     * @param context
     *            上下文
     * @param iconRes
     *            图标
     * @param launchActivity
     *            启动Activity
     */
    public static void addShortcut(Context context, int iconRes, String launchActivity) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); // 快捷方式的action

        // 指定快捷方式启动的对象
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);

        // 包名加上传入的Activity名，即快捷方式要跳转到的Activity
        ComponentName mycom = new ComponentName(context.getPackageName(), context.getPackageName() + launchActivity);
        // launchActivity is appended directly to the package name, so it must start with a dot:
        // ".MainActivity" in package "com.example.app" gives "com.example.app.MainActivity".
        shortcutIntent.setComponent(mycom);

        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // 启动时按需重置任务栈
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        String appname;
        try {
            // If the app label can't be read, the method logs the error and returns without
            // sending any broadcast.
            PackageManager pm = context.getPackageManager();
            // 对应的应用名
            appname = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        }
        catch (Exception e) { // 找不到包名的异常
            Logger.e(TAG, "获取应用程序名称失败", e);
            return;
        }
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appname);
        // Asks the launcher not to add a second shortcut when one with this name already exists.
        shortcut.putExtra("duplicate", false);
        // 设置图片
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, iconRes);// 获取快捷键的图标

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);// 添加快捷图标

        // 发送创建快捷方式的广播
        context.sendBroadcast(shortcut);
    }

    /**
     * 检查快捷方式是否创建
     * 
     * @param context
     *            上下文
     * @param appName
     *            快捷方式应用名
     * @return 检查结果
     */
    public static boolean checkShortCutAdded(Context context, int appName) {
        boolean isInstalled = false;

        ContentResolver cr = context.getContentResolver(); // 获取内容接收者
        // Only a launcher that exposes this provider authority can answer, and a null cursor is
        // treated as not installed.
        Uri uri = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
        // 查询数据库
        Cursor cursor = cr.query(uri, new String[] { "title", "iconResource" }, "title=?", new String[] { context.getString(appName) }, null);
        // appName is a string resource id, and its text is matched against the title column. Any
        // matching row counts as installed.
        if (cursor != null && cursor.getCount() > 0) {
            // 表示当前桌面上有如此快捷键
            isInstalled = true;
        }
        // The cursor is closed in both outcomes before the method returns.
        if (cursor != null) {
            cursor.close();
        }
        return isInstalled;
    }
}
