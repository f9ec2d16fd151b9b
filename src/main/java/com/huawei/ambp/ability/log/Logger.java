package com.huawei.ambp.ability.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The application's log: writes to the Android log at or above the configured level and, when
 * logging to file is on, appends the same lines to a daily file in the log directory.
 */
public final class Logger {

    private static final String LOG_FILE_PREFIX = "rbt_";

    private static int sLogLevel = Log.VERBOSE;

    private static boolean sLogable;

    private static String sLogCommonDir;

    private Logger() {
    }

    /**
     * @param logable whether log lines are also written to the log file
     */
    public static void setLogable(boolean logable) {
        sLogable = logable;
    }

    /**
     * @param dir the directory of the log files
     */
    public static void setLogCommonDir(String dir) {
        sLogCommonDir = dir;
    }

    /**
     * @param level the lowest priority logged, as in {@link Log} (2 verbose ... 6 error)
     */
    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    /** Logs at debug level. */
    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    /** Logs at debug level with a throwable. */
    public static void d(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t);
    }

    /** Logs at info level. */
    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    /** Logs at info level with a throwable. */
    public static void i(String tag, String msg, Throwable t) {
        log(Log.INFO, tag, msg, t);
    }

    /** Logs at warning level. */
    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    /** Logs at warning level with a throwable. */
    public static void w(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    /** Logs at error level. */
    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    /** Logs at error level with a throwable. */
    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    /** Logs a throwable at error level. */
    public static void e(String tag, Throwable t) {
        log(Log.ERROR, tag, String.valueOf(t), t);
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        if (priority < sLogLevel) {
            return;
        }
        String text = t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t);
        Log.println(priority, tag, text);
        if (sLogable && sLogCommonDir != null) {
            writeToFile(priority, tag, text);
        }
    }

    private static synchronized void writeToFile(int priority, String tag, String text) {
        File dir = new File(sLogCommonDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(new File(dir, LOG_FILE_PREFIX + day + ".log"), true));
            out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + priority + "/" + tag
                    + ": " + text);
        } catch (IOException e) {
            Log.w("Logger", "cannot write the log file", e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
