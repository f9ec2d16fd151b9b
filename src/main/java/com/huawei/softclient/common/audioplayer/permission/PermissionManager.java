package com.huawei.softclient.common.audioplayer.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.softclient.common.audioplayer.playback.config.AudioPlayerConfig;
import com.huawei.softclient.common.audioplayer.utils.LogUtils;

/**
 * Checks, when the player starts, that the application holds the permissions its configured
 * features need: the network for remote play, remote URL requests, caching and lyric download,
 * and the external storage for caching and lyric download.
 */
public final class PermissionManager {

    private PermissionManager() {
    }

    /**
     * @param context the application's context
     * @param config the player's features
     * @throws SecurityException naming the first permission the application lacks
     */
    public static void checkPermissions(Context context, AudioPlayerConfig config) {
        boolean download = config.isOpenLocalCache() || config.isOpenLyricDownload();
        if (download || config.isOpenRemoteFilePlay() || config.isOpenRequestRemoteUrl()) {
            check(context, Manifest.permission.INTERNET);
        }
        if (download) {
            check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private static void check(Context context, String permission) {
        if (context.getPackageManager().checkPermission(permission, context.getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            LogUtils.error("PermissionManager -- missing permission " + permission);
            throw new SecurityException("The audio player needs the permission " + permission);
        }
    }
}
