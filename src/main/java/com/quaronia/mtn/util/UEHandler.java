/*
 * Handles an uncaught exception by writing its stack trace into a string, logging the thread's
 * name, id and state and then that trace, and then ending the app's own process. The exception is
 * not rethrown or passed on to another handler.
 */
package com.quaronia.mtn.util;

import android.os.Process;

import com.dordatix.sdk.SDKRuntime;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.system.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class UEHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "===UEHandler===";

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String crashInfo = null;
        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        try {
            // The trace is captured in memory and turned into a string with the platform default
            // charset.
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            crashInfo = new String(data);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        } finally {
            try {
                if (printStream != null) {
                    printStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
        long threadId = thread.getId();
        Logger.e(TAG, "Thread.getName()=" + thread.getName() + " id=" + threadId + " state=" + thread.getState());
        StringBuffer sb = new StringBuffer();
        String versionName = SystemUtil.getVersionInfo(SDKRuntime.getContext()).versionName;
        sb.append("versionName:" + versionName);
        sb.append("\n" + crashInfo);
        // If capturing the trace failed, crashInfo is still null and appears as "null" inside
        // "Error[...]".
        String logMsg = "Error[" + "\n" + crashInfo + "]";
        Logger.e(TAG, logMsg);
        // Kills the current process right after logging, so nothing after this call runs.
        Process.killProcess(Process.myPid());
    }
}
