/*
 * Runs a request whose body is XML and turns it into an object of the configured response class.
 * onResult parses the bytes with XmlObjectParser into respObject and attaches the alpha data and
 * request parameters when the object is a CommonResp. It then calls sendRespInfoToUI so the
 * subclass can deliver the result. Any exception from parsing or delivery becomes a
 * ParseRespDataException with code 2001, which handleException maps to that code through
 * onConnError. All instances share one TaskManager, which runs tasks one at a time by default.
 */
package com.huawei.softclient.common.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.ambp.ability.http.BaseRequest;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.softclient.common.model.CommonResp;
import com.huawei.softclient.common.xml.XmlObjectParser;
import com.huawei.tep.component.net.http.HttpRequestTask;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.TaskManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class XMLRequest<T> extends AbsRequest {
    private static final String TAG = "===XMLRequest===";
    /**
     * Guards both the pool size and the lazy creation of the shared TaskManager.
     */
    private static final Object LOCKER = new Object();
    private Class<T> respClass;
    protected T respObject;
    private static TaskManager taskManager;
    private static final int THREAD_POOL_SIZE = 1;
    // default is a serial execution
    private static Integer threadPoolSize = THREAD_POOL_SIZE;
    protected String timeStamp;

    public static void setThreadPoolSize(int size) {
        synchronized (LOCKER) {
            // Takes effect only if set before the first getTaskManager call, because the pool is
            // built once.
            threadPoolSize = size;
        }
    }

    public XMLRequest(Context context, Handler handler,
            String requestURL) {
        super(context, handler, requestURL);
    }
    
    public XMLRequest(Context context, Handler handler,
            String requestURL, BaseRequest.RequestMethod requestMethod ){
        super(context, handler, requestURL, requestMethod);
    }

    public Class<T> getRespClass() {
        return respClass;
    }

    @Override
    public void onResult(IHttpRequest pRequest, IResponse pTaskResp) {
    
        byte[] bt = pTaskResp.getBytes();
        // The log decodes the bytes with the platform default charset; the parser still gets the
        // raw bytes.
        Logger.i(TAG, "respone:\r\n" + new String(bt));
        ByteArrayInputStream in = new ByteArrayInputStream(bt);
    
        try {
            parseXMLResponse(in);
            sendRespInfoToUI();
        } catch (Exception e) {
            // Exceptions from sendRespInfoToUI are wrapped as well, and the thrown exception
            // carries only the code 2001.
            throw new ParseRespDataException(2001);
        }
    }

    @Override
    public void onStart(IHttpRequest request) {
        super.onStart(request);
    }

    public void setRespClass(Class<T> respClass) {
        this.respClass = respClass;
    }

    /**
     * 创建任务
     * 
     * @return
     */
    @Override
    protected ITask createTask() {
        // 创建执行的任务
        return new HttpRequestTask(this, this);
    }

    @Override
    protected TaskManager getTaskManager() {
        synchronized (LOCKER) {
            if (taskManager == null) {
                taskManager = new TaskManager(threadPoolSize);
            }
            return taskManager;
        }
    }

    /**
     * 处理XML格式异常
     * 
     * @param pException
     */
    protected void handleException(Throwable pException) {
        if (pException instanceof ParseRespDataException) {
            // Reports the exception's own code, such as 2001 from onResult, instead of the
            // recorded status.
            onConnError(((ParseRespDataException)pException).getErrorCode(), pException.getMessage());
        } else {
            super.handleException(pException);
        }
    }

    protected void parseXMLResponse(InputStream pInStream) {
        // With no class set, parsing is skipped and respObject keeps its previous value, yet
        // onResult still calls sendRespInfoToUI.
        if (respClass == null) {
            Logger.i(TAG, "没有设置相应class");
        } else {
            respObject = XmlObjectParser.parseXml(pInStream, respClass);
            if (respObject instanceof CommonResp) {
                ((CommonResp)respObject).setAlphaMap(getAlphaMap());
                ((CommonResp)respObject).setRequestParams(getRequestParams());
            }
        }
    }

    protected abstract void sendRespInfoToUI();
}
