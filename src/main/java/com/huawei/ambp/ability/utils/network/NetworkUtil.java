/*
 * Static helpers that ask Android system services about the device's network, SIM and Wi-Fi state.
 * Each method gets its service from the passed Context on every call and keeps no state, so the
 * methods can be called in any order. Most checks read the active network from
 * ConnectivityManager, and is3Gwap gets its APN text through getAPN.
 */
package com.huawei.ambp.ability.utils.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络工具类
 */
public final class NetworkUtil {
    /**
     * 连接方式：WAP
     */
    public static final int CONN_TYPE_WAP = 0;
    /**
     * 连接方式：WIFI
     */
    public static final int CONN_TYPE_WIFI = 1;
    /**
     * WAP类型APN标识
     */
    private static final String NETWORK_TYPE_WAP = "wap";

    /**
     * 构造函数
     */
    private NetworkUtil() {}

    /**
     * 判断网络是否连接
     * @param context 上下文
     * @return true 网络可连接 false 网络不可连接
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as offline here.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean result = false;
        if (ni != null && ni.isConnected()) {
            // 连接成功
            result = true;
        }
        return result;
    }

    /**
     * Check if there is any connectivity
     * @param context context
     * @return true 网络可连接 false 网络不可连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        // Available means a connection is possible, so this can be true while isOnline, which
        // requires isConnected, is false.
        return ((info != null) && info.isAvailable());
    }

    /**
     * 获取设备当前的IMSI
     * @param context 上下文
     * @return IMSI 用户身份识别码
     */
    public static String getImsiInfo(Context context) {
        String mimsi = null;
        // A null context gives null instead of an exception, and the platform can also return a
        // null subscriber id.
        if (null != context) {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mimsi = mTelephonyMgr.getSubscriberId();
        }
        return mimsi;
    }

    /**
     * 返回设备当前的MAC地址
     * @param activity Activity
     * @return mac地址
     */
    public static String getMAC(Activity activity) {
        WifiManager mWifiMgr = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWifiMgr.getConnectionInfo();
        // A missing address becomes an empty string, so callers get "" instead of null at this
        // step.
        return info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * 判断手机是否已装SIM卡，仅用户装有SIM卡才可能收到短信验证码
     * @param context 上下文
     * @return 是否已装SIM卡标识
     */
    public static boolean isSIMCardReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simStatus = telephonyManager.getSimState();
        // Only SIM_STATE_READY counts, so absent, locked and unknown states all return false.
        return (simStatus == TelephonyManager.SIM_STATE_READY);
    }

    /**
     * 获得当前连接方式
     * @param context 上下文
     * @return int 连接方式
     */
    public static int getConnectionType(Context context) {
        // Starts at 0, the same value as CONN_TYPE_WAP, so every non-Wi-Fi network and the
        // no-network case both report CONN_TYPE_WAP.
        int type = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The type name must equal "WIFI" exactly to switch the result.
        if (info != null && "WIFI".equals(info.getTypeName())) {
            type = CONN_TYPE_WIFI;
        }
        return type;
    }

    /**
     * 判断当前APN是否为WAP网络
     * @param context 上下文
     * @return 是否是WAP网络
     */
    public static boolean is3Gwap(Context context) {
        String apn = getAPN(context);
        // This is a case-sensitive substring test: an APN like "mywap" matches, but "MYWAP" or a
        // null APN does not.
        return apn != null && apn.indexOf(NETWORK_TYPE_WAP) >= 0;
    }

    /**
     * 获取当前网络的APN信息
     * @param context 上下文
     * @return APN信息，无网络时为null
     */
    public static String getAPN(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns the active network's extra info, which callers treat as the APN name, or null
        // when no network is active.
        return (info == null ? null : info.getExtraInfo());
    }

}
