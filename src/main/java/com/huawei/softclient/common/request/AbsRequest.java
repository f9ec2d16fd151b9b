/*
 * Base HTTP request that configures a request on the HTTP component, runs it as a task and turns
 * failures into Handler messages. sendHttpRequest applies the static default timeouts and a
 * Cache-Control header, lets the subclass add its headers, builds the task and submits it to the
 * subclass's TaskManager; cancelRequest later cancels that stored task. During the exchange,
 * onResponseHeader records the status code. onError sorts the throwable into numeric error codes,
 * which pass through handleException to onConnError, and onConnError posts a message carrying this
 * request to the handler. Subclasses override the result and exception hooks to handle bodies and
 * extra error types.
 */
package com.huawei.softclient.common.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.ambp.ability.http.BaseRequest;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.tep.component.net.http.IHttpCallback;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.UnsupportedHttpCodeException;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

public abstract class AbsRequest extends Request implements IHttpCallback {
    protected static final int HTTP_RESP_CODE_0 = 0;
    protected static final int HTTP_RESP_CODE_200 = 200;

    protected static final int HTTP_RESP_CODE_206 = 206;
    private static final String TAG = "AbsRequest";
    /**
     * Defaults are 60 * 1000 = 60000 ms and are shared by all requests. sendHttpRequest reads them
     * at send time, so the setters affect every request sent afterwards.
     */
    private static int sDefaultConnectTimeout = 60 * 1000;
    private static int sDefaultReadTimeout = 60 * 1000;
    private String accountName = "";
    /**
     * Created lazily by putAlphaData, so getAlphaMap returns null until the first put.
     */
    private Map<String, Object> alphaMap = null;

    protected Context context;
    protected Handler handler;
    /**
     * Stays 0 until onResponseHeader records a status; the generic exception paths pass this value
     * on.
     */
    private int responseCode;
    protected ITask task;

    public AbsRequest(Context context, Handler handler, String requestUrl) {
        this(context, handler, requestUrl, BaseRequest.RequestMethod.GET);
    }

    public AbsRequest(Context context, Handler handler,
            String requestUrl, BaseRequest.RequestMethod requestMethod) {
        this.context = context;
        this.handler = handler;

        // Sets connect type 0 and turns URI use off before storing the URL and method; the
        // three-argument constructor passes GET.
        this.setHttpConnectType((byte) 0);
        this.setIsUseURI(false);
        this.setRequestUrl(requestUrl);
        this.setRequestMethod(requestMethod.toString());
    }

    public static int getsDefaultConnectTimeout() {
        return sDefaultConnectTimeout;
    }

    public static int getsDefaultReadTimeout() {
        return sDefaultReadTimeout;
    }

    public static void setsDefaultConnectTimeout(int connectTimeout) {
        sDefaultConnectTimeout = connectTimeout;
    }

    public static void setsDefaultReadTimeout(int readTimeout) {
        sDefaultReadTimeout = readTimeout;
    }

    /**
     * 取消请求
     */
    public final void cancelRequest() {
        // task is assigned only in sendHttpRequest, so a request must have been sent before it can
        // be cancelled.
        task.setState(ITask.State.CANCEL);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /************************ tool function ************************/
    /**
     * @return 返回UTC时间戳
     */
    public String dealWithTimeStamp() {
        String timestampAndTimeZone = "";

        // Formats the current instant in UTC as 14 digits, from year down to seconds; Locale.US
        // keeps the digits ASCII whatever the device locale.
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("UTC");

        formatter.setTimeZone(timeZone);
        Calendar calendar = Calendar.getInstance();
        timestampAndTimeZone = formatter.format(calendar.getTime());
        return timestampAndTimeZone;
    }

    public String getAccountName() {
        return accountName;
    }

    public Map<String, Object> getAlphaMap() {
        return alphaMap;
    }

    public String getTimeZone() {
        // Uses the raw offset, which leaves out daylight saving. For example, 19800000 ms /
        // 3600000 gives 5.5, returned as "5.5", and UTC gives "0.0".
        int timeZoneOffset = TimeZone.getDefault().getRawOffset();
        float value = timeZoneOffset * 1.0f / (1000 * 60 * 60);
        return Float.toString(value);
    }

    @Override
    public void onCancel(IHttpRequest request) {
        Log.i(TAG, "request has been canceled");
    }

    @Override
    public void onResponseCode(IHttpRequest request, IResponse pResponse)
            throws UnsupportedHttpCodeException 
    {
        Log.i(TAG, "onResponseCode");
    }

    @Override
    public boolean onResponseHeader(IHttpRequest request, IResponse pResponse)
            throws InterruptedException {

        boolean rt = true;
        if (pResponse != null) {
            if(pResponse != null) {
                Log.d(TAG, "onResponseHeader:" + pResponse.getResponseCode());
                // Saved so that later generic error handling reports the real status instead of 0.
                responseCode = pResponse.getResponseCode();
            }

            String resultCode = pResponse.getHeaderField("resultCode");
            // When the resultCode header equals one of the two listed values, the method returns
            // false and skips the status check.
            if (!StringUtil.isNullOrEmpty(resultCode) && (resultCode.equals("1998 ") || resultCode.equals("10007 ")))
            {
                rt = false;
            }
            else if (pResponse.getResponseCode() != HTTP_RESP_CODE_200 && pResponse.getResponseCode() != HTTP_RESP_CODE_206)
            {                
                // Any status other than 200 or 206 ends header handling with an exception.
                throw new IllegalStateException("error resp code");
            }
        }

        return rt;
    }

    public void onConnError(int pResponseCode, String pRespExcepiton) {

        if (handler != null) {
            Message msg = null;

            // Codes 0, 200 and 206 name no specific failure, so they are reported as the general
            // code 1003. Every other code, including 1000 and 1002, becomes the message's what,
            // and in every branch obj is this request.
            switch (pResponseCode) {
            // http response timer out
            case HTTP_RESP_CODE_0:
            case HTTP_RESP_CODE_200:
            case HTTP_RESP_CODE_206:
                msg = handler.obtainMessage(1003, this);
                break;
            case 1000:
            case 1002:
                msg = handler.obtainMessage(pResponseCode, this);
                break;
            default:
                msg = handler.obtainMessage(pResponseCode, this);
                break;
            }

            // Nothing is sent when there is no handler.
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(IHttpRequest request, Throwable e) {
        // On the HTC Incredible S model, the calling thread is blocked for 2000 ms before the
        // error is sorted.
        Logger.e(TAG, "HTTP failed. URL: onError========" + request.getRequestUrl(), e);

        // 判断当前的API是否为G11
        if (isHtcG11())
        {
            // G11的该错误特殊处理
            SystemClock.sleep(2000);
        }
        
        // 判断网络状态
        if (!isOnline()) {
            // Being offline comes before the exception type: any throwable is then reported as
            // 1002.
            handleException(e, 1002);
        } else if (e instanceof SecurityException){
            Logger.e(TAG, "1runTask");
            handleException(e);
        } else if (e instanceof InterruptedIOException){
            Logger.e(TAG, "2runTask");
            // InterruptedIOException, SocketException and UnsupportedEncodingException are all
            // IOExceptions, so their branches must stay above the IOException one; otherwise they
            // would fall into that more general path.
            handlerInterruptedIOException(e);
        } else if (e instanceof InterruptedException) {
            Logger.e(TAG, "==========SocketTimeoutException========" + e.toString());
            Logger.e(TAG, "3runTask");
            handlerInterruptedException((InterruptedException)e);
        } else if (e instanceof SocketException) {
            Logger.e(TAG, "4runTask");
            // String.valueOf turns a null message into "null", which matches no marker and ends as
            // 1003. A message containing ECONNREFUSED maps to 1000, ENETUNREACH to 1002 and
            // ETIMEDOUT to 1001.
            String excetionInfo = String.valueOf(e.getMessage());
            if (excetionInfo.indexOf("ECONNREFUSED") >= 0) {
                // 服务器连接失败
                handleException(e, 1000);
               
            } else if (excetionInfo.indexOf("ENETUNREACH") >= 0) {
                handleException(e, 1002);
            } else if (excetionInfo.indexOf("ETIMEDOUT") >= 0) {
                // 请求超时
                handleException(e, 1001);
            } else {
                handleException(e, 1003);
            }
        } else if (e instanceof UnsupportedEncodingException){
            Logger.e(TAG, "5runTask");
            // Encoding and JSON failures report the last status seen; if no header arrived yet,
            // that is 0, which onConnError turns into 1003.
            onConnError(responseCode, e.toString());
        }else if (e instanceof JSONException){
            Logger.e(TAG, "6runTask");
            onConnError(responseCode, e.toString());
        } else if(e instanceof IOException) {
            Logger.e("AbsRequestIOException", e.toString());
            // Goes through the overridable handleException, so subclasses such as XMLRequest can
            // map their own exception types.
            handleException(e);
        } else if(e instanceof Exception) {
            Logger.e(TAG, "8::runTask::" + e.toString(), e);
            Logger.d(TAG, "runTask::" + "Exception");
            handleException(e);
        } else if (e instanceof Error) {
            // Errors are reported with the last recorded status code, the same way as generic
            // exceptions.
            handlerError((Error) e);
        }
    }

    public void onError(int errorCode, String error) {
        Log.i(TAG, "error has happened");
    }

    @Override
    public void onFinish(IHttpRequest request) {

    }

    @Override
    public void onPause(IHttpRequest request) {
        Log.i(TAG, "pause");
    }

    @Override
    public void onProcess(IHttpRequest request, long total, long current) {
        Log.i(TAG, "on process");
    }

    @Override
    public void onResult(IHttpRequest request, IResponse resp) {
        Log.i(TAG, "on result");
    }

    @Override
    public void onStart(IHttpRequest request) {
        Log.i(TAG, "on start");
    }

    public void putAlphaData(String fieldName, Object fieldValue) {
        // The map is created on first use; a repeated field name replaces the earlier value.
        if (null == alphaMap) {
            alphaMap = new HashMap<String, Object>();
        }
        alphaMap.put(fieldName, fieldValue);
    }

    public void sendHttpRequest() {
        setConnectTimeout(getsDefaultConnectTimeout());
        setReadTimeout(getsDefaultReadTimeout());
        // Asks caches to keep the response for 3600 seconds.
        addRequestProperty("Cache-Control", "max-age=" + String.valueOf(3600));
        // Subclass headers come after the defaults. The task is then built and stored before it is
        // submitted, so cancelRequest can reach it.
        createHeadMsg();
        task = createTask();
        getTaskManager().runTask(task);
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    protected void handleException(Throwable e, int errorID) {
        // Reports the given id instead of the recorded status code.
        onConnError(errorID, e.toString());
    }

    /**
     * 处理OOM等导致的错误
     * @param e
     */
    protected void handlerError(Error e) {
        onConnError(responseCode, e.toString());
    }

    protected abstract void createHeadMsg();

    protected abstract ITask createTask();

    protected abstract TaskManager getTaskManager();

    protected void handlerInterruptedException(InterruptedException e) {
        handleException(e);
    }

    protected void handlerInterruptedIOException(Throwable e) {
        handleException(e);
    }

    protected void handleException(Throwable e) {
        onConnError(responseCode, e.toString());
    }

    protected void setError(int pResponseCode, String pException) {
        // Forwards to the two-argument onError, which here only logs.
        onError(pResponseCode, pException);
    }
    
    private boolean isHtcG11() {
        String apiModel = Build.MODEL;
        if ("HTC Incredible S".equals(apiModel)) {
            return true;
        } else {
            return false;
        }
    }
    
    
    private Boolean isOnline() {
        // Uses the application from the global Context rather than this request's context field.
        ConnectivityManager connMgr = (ConnectivityManager) com.huawei.softclient.common.global.Context.getInstance().getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Connecting counts as online, so a network that is still coming up does not lead to the
        // 1002 path.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }
}
