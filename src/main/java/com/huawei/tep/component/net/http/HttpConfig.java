package com.huawei.tep.component.net.http;

import android.os.Environment;

import ch.boye.httpclientandroidlib.HttpHost;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Global configuration for HTTP components.
 */
public final class HttpConfig {

    private static Proxy proxy;

    private static HttpHost httpHost;
    
    /**
     * Timeouts are in milliseconds and default to 60 s.
     */
    static int sConnectTimeout = 60 * 1000;
    
    static int sReadTimeout = 60 * 1000;
    
    /**
     * Timeout for waiting response after sending upload request.
     */
    static int sProcessReportTimeout = 60 * 1000;
    
    /**
     * The buffer size for file I/O.
     */
    private static int bufferSize = 10 * 1024;
    
    /**
     * Minimum log level, see {@link android.util.Log}.
     */
    private static int sLogLevel = android.util.Log.INFO;
    
    /**
     * Interval for updating upload and download status, unit: ms.
     */
    private static int stateUpdateInterval = 1000;
    
    /**
     * Temp directory for saving downloaded file.
     */
    private static String sTempDir = Environment.getExternalStorageDirectory().getPath() + "/tep/temp";
    
    private static int commonHttpThreadNum = 5;
    
    private static int uploadThreadNum = 1;
    
    private static int downloadThreadNum = 1;

    private HttpConfig() {
        ;// Don't call
    }
    
    public static int getBufferSize() {
        return bufferSize;
    }

    public static void setBufferSize(int bufferSize) {
        HttpConfig.bufferSize = bufferSize;
    }
    
    public static int getLogLevel() {
        return sLogLevel;
    }

    public static void setLogLevel(int logLevel) {
        HttpConfig.sLogLevel = logLevel;
    }
    
    /**
     * True when level is at or above the minimum. For example, with INFO, DEBUG is dropped and
     * WARN is written.
     */
    public static boolean needWriteLog(int level) {
        return (level >= sLogLevel);
    }
    
    public static int getStateUpdateInterval() {
        return stateUpdateInterval;
    }

    /**
     * Set state update interval for upload/download, unit: millisecond.
     * @param stateUpdateInterval at least 100 ms
     */
    public static void setStateUpdateInterval(int stateUpdateInterval) {
        // The interval is floored at 100 ms. The report timeout is raised to at least the given
        // value plus 1 s; for example, 70000 lifts it from 60000 to 71000.
        HttpConfig.stateUpdateInterval = Math.max(100, stateUpdateInterval);
        setProcessReportTimeout(Math.max(sProcessReportTimeout, stateUpdateInterval + 1000));
    }
    
    public static String getTempDir() {
        return sTempDir;
    }

    public static void setTempDir(String tempDir) {
        HttpConfig.sTempDir = tempDir;
    }
    
    public static int getCommonHttpThreadNum() {
        return commonHttpThreadNum;
    }

    public static void setCommonHttpThreadNum(int commonHttpThreadNum) {
        HttpConfig.commonHttpThreadNum = commonHttpThreadNum;
    }

    public static int getUploadThreadNum() {
        return uploadThreadNum;
    }

    public static void setUploadThreadNum(int uploadThreadNum) {
        HttpConfig.uploadThreadNum = uploadThreadNum;
    }

    public static int getDownloadThreadNum() {
        return downloadThreadNum;
    }

    public static void setDownloadThreadNum(int downloadThreadNum) {
        HttpConfig.downloadThreadNum = downloadThreadNum;
    }
    
    static Proxy getProxy() {
        return HttpConfig.proxy;
    }
    
    static HttpHost getHttpHost() {
        return HttpConfig.httpHost;
    }
    
    /**
     * Set proxy for all HTTP requests.
     */
    public static void setProxy(String host, int port) {
        // A null host clears both proxy forms. Otherwise both are set together so each HTTP stack
        // uses the same proxy.
        if (host != null) {
            HttpConfig.proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
            HttpConfig.httpHost = new HttpHost(host, port, "http");
        } else {
            HttpConfig.proxy = null;
            HttpConfig.httpHost = null;
        }
    }
    
    /**
     * Set timeout value for reading data.
     */
    public static void setReadTimeout(int timeout) {
        // Floored at 2 s. For example, 500 becomes 2000.
        HttpConfig.sReadTimeout = Math.max(timeout, 2 * 1000);
    }
    
    /**
     * Set timeout value for establishing connection.
     */
    public static void setConnectTimeout(int timeout) {
        HttpConfig.sConnectTimeout = Math.max(timeout, 2 * 1000);
    }
    
    /**
     * Set the timeout value for waiting response after write upload data.
     */
    public static void setProcessReportTimeout(int timeout) {
        timeout = Math.max(timeout, 2 * 1000);
        // Never below 2 s, and never below the state update interval plus 1 s.
        HttpConfig.sProcessReportTimeout = Math.max(timeout, stateUpdateInterval + 1000);
    }
    
}
