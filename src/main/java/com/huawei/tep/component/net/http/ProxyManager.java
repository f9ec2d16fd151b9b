/*
 * Decides whether HTTP connections should go through the proxy configured in the preferred mobile
 * access point, and builds a java.net.Proxy for it when they should. The answer is cached in
 * static fields and worked out again at most once per INTERVAL milliseconds. No proxy is used on
 * Wi-Fi, with no active network, or before a context has been set through setContext.
 */
package com.huawei.tep.component.net.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.ambp.ability.log.Logger;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyManager {

    private static final String TAG = "ProxyManager";

    private static Context context;

    private static boolean needProxy;

    private static String hostUrl = "10.0.0.172";// 默认服务器地址

    private static int hostPort = 80;// 默认端口

    /**
     * Starting at -1 makes the first isNeedProxy call always query the system.
     */
    private static long lastTime = -1;

    private static final long INTERVAL = 1000;

    public static void setContext(Context context) {
        ProxyManager.context = context;
    }

    /**
     * Returns null when no proxy is needed, or when building the address throws.
     */
    public synchronized static Proxy getHttpProxy() {
        Proxy proxy = null;
        try {
            if (isNeedProxy()) {
                proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                        hostUrl, hostPort));
            }
        } catch (Exception e) {
            Logger.e(TAG, "getHttpProxy", e);
        }
        return proxy;
    }

    public static boolean isNeedProxy() {
        long currentTime = System.currentTimeMillis();
        // Example: with lastTime 1000, a call at 1800 reuses the cached answer, while a call at
        // 2001 queries again and stores 2001.
        if (currentTime - lastTime > INTERVAL) {
            lastTime = currentTime;
            needProxy = innerIsNeedProxy();
        }

        return needProxy;
    }

    private static boolean innerIsNeedProxy() {
        boolean netflag = false;

        if (null == context) {
            return netflag;
        }

        // 获取网络信息
        final ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netWorkinfo = connectManager.getActiveNetworkInfo();
        // 判断网络是否存在
        if (netWorkinfo == null) {
            // 不存在直接返回false
            return netflag;
        }

        // 获取网络类型名字
        final String netType = netWorkinfo.getTypeName();

        // Only the WIFI and MOBILE type names are checked; any other network type falls through
        // and returns false.
        if (netType.equalsIgnoreCase("WIFI")) {
            // 如果是wifi,不用代理
        } else if (netType.equalsIgnoreCase("MOBILE")) {
            // 如果是手机网络
            Cursor cur = null;
            try {
                // 查询接入点状态
                cur = context.getContentResolver().query(
                        Uri.parse("content://telephony/carriers/preferapn"),
                        null, null, null, null);
                if ((null == cur) || (false == cur.moveToFirst())) {
                    // 如果接入点状态无效,直接返回false
                    return netflag;
                }
                // 读取IP地址,注意WAP代理
                String host = cur.getString(9);
                // The host and port are read as strings from columns 9 and 10 of the first row.
                String port = cur.getString(10);
                if (TextUtils.isEmpty(host) | TextUtils.isEmpty(port)) {
                    // 端口或者代理为空,直接返回false
                    return netflag;
                }
                // The host is stored before the port is parsed, so an unparsable port leaves the
                // new host beside the previous port while the answer stays false.
                hostUrl = host;
                try {
                    // Example: "8080" gives 8080, while "abc" throws and returns false without
                    // changing hostPort.
                    hostPort = Integer.parseInt(port);
                } catch (Exception e) {
                    return netflag;
                }
                // 以下为代理包含了有效的代理Url和代理Port
                netflag = true;
            } catch (Exception e) {
                Logger.e(TAG, "innerIsNeedProxy", e);
            } finally {
                // 用完关闭cursor
                if (cur != null) {
                    // Runs on every path, including the early returns above, so the cursor is
                    // always closed.
                    cur.close();
                }
            }
        }
        return netflag;
    }
}
