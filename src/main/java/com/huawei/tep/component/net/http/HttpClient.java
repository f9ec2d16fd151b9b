/*
 * Turns IHttpRequest objects into tasks and runs them, after adding a base URL and default
 * headers. The constructor maps each request class to a task class and a RequestType. runRequest
 * and addRequest both call prepareRequest, look up that mapping by the request's exact class, and
 * build the task reflectively through its (IHttpRequest, IHttpCallback) constructor. runRequest
 * runs the task on the calling thread, while addRequest wraps the callback and hands the task to
 * HttpService under its RequestType. Request IDs come from one static counter, and cancel, pause
 * and resume reach HttpService by that ID.
 */
package com.huawei.tep.component.net.http;

import android.os.Handler;
import android.os.Looper;

import com.huawei.ambp.ability.log.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpClient implements IHttpClient {
    
    private static final String TAG = "HttpClient";

    /**
     * Pairs a task class with the RequestType that selects the HttpService queue and decides
     * whether the transfer wrapper is added.
     */
    private static class Wrapper {

        RequestType mRequestType;

        Class<?> mTaskClass;
    }

    private static AtomicInteger sID = new AtomicInteger(1);
    /**
     * Created on the main looper and used for wrapping IMainThreadCallback callbacks.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    private String mBaseUrl;

    private List<NameValuePair> mDefaultHeaders = new ArrayList<NameValuePair>();

    private Map<Class<?>, Wrapper> mRequestMap;
    
    public HttpClient(String baseUrl) {
        Logger.i(TAG, "New HttpClient: " + baseUrl);
        mBaseUrl = baseUrl;
        mRequestMap = new HashMap<Class<?>, Wrapper>();
        registerRequest(Request.class, HttpRequestTask.class, RequestType.COMMON);
        registerRequest(XmlRequest.class, XmlRequestTask.class, RequestType.COMMON);
        registerRequest(DownloadRequest.class, HttpDownloadTask.class, RequestType.DOWNLOAD);
        registerRequest(UploadRequest.class, HttpUploadTask.class, RequestType.UPLOAD);
        registerRequest(FormRequest.class, HttpFormTask.class, RequestType.UPLOAD);
    }

    /**
     * Get the base url associated with this client.
     */
    public String getBaseUrl() {
        return this.mBaseUrl;
    }

    /**
     * Register new HTTP method.
     * 
     * @param method the name of HTTP method
     * @param output whether the method will write data to output stream
     */
    public static void registerHttpMethod(String method, boolean output) {
        Request.registerHttpMethod(method, output);
    }

    /**
     * Set the default headers used in each request.
     */
    @Override
    public void setDefaultHeaders(List<NameValuePair> headers) {
        // The given list is stored itself, not copied, so later changes by the caller reach every
        // following request; null resets to an empty list.
        this.mDefaultHeaders = (headers == null ? new ArrayList<NameValuePair>() : headers);
    }

    /**
     * Add header to default headers. If there is a header with the same name, it will be
     * replaced by the new one; and if the value is null, remove the header by specifying its name.
     */
    public void addDefaultHeader(String name, String value) {
        Iterator<NameValuePair> iter = this.mDefaultHeaders.iterator();
        while (iter.hasNext()) {
            NameValuePair np = iter.next();
            // Names match case-sensitively, and only the first match is removed.
            if (np.getName().equals(name)) {
                iter.remove();
                break;
            }
        }
        if (value != null) {
            this.mDefaultHeaders.add(new NameValuePair(name, value));
        }
    }

    @Override
    public void registerRequest(Class<?> requestClass, Class<?> taskClass, RequestType type) {
        Wrapper wrapper = new Wrapper();
        wrapper.mTaskClass = taskClass;
        wrapper.mRequestType = type;
        // A later registration for the same request class replaces the earlier one, including
        // those made in the constructor.
        this.mRequestMap.put(requestClass, wrapper);
    }

    @Override
    public void runRequest(IHttpRequest request, IHttpCallback callback) {
        int requestID = prepareRequest(request);
        // Lookup is by exact runtime class, so an unregistered subclass of a registered request is
        // rejected. By then prepareRequest has already assigned an ID and rewritten the URL.
        Wrapper wrapper = mRequestMap.get(request.getClass());
        if (wrapper == null) {
            throw new UnsupportedOperationException("Unsupport request: "
                    + request.getClass().toString());
        }
        try {
            // Only the error-number wrapper applies here; there is no main-thread or transfer
            // wrapping, and the task runs on the calling thread.
            if (callback instanceof IErrorNumberCallback) {
                callback = new ErrorNumberCallback(callback);
            }
            Constructor<?> constructor = wrapper.mTaskClass.getDeclaredConstructor(
                    IHttpRequest.class, IHttpCallback.class);
            // The task class must declare that constructor and extend HttpRequestTask; any failure
            // is rethrown as a RuntimeException.
            HttpRequestTask task = (HttpRequestTask) constructor.newInstance(request, callback);
            task.setId(requestID);
            task.run();
        } catch (Exception e) {
            throw new RuntimeException("Failed to execute: " + request, e);
        }
    }

    @Override
    public int addRequest(IHttpRequest request, IHttpCallback callback) {
        int requestID = prepareRequest(request);
        Wrapper wrapper = mRequestMap.get(request.getClass());
        if (wrapper == null) {
            throw new UnsupportedOperationException("Unsupport request: "
                    + request.getClass().toString());
        }
        try {
            HttpService service = HttpService.getInstance();
            // Wrappers nest in order: main-thread first, then error-number around it, then for
            // downloads and uploads the transfer wrapper outermost. Each instanceof test sees the
            // callback as wrapped so far.
            if (callback instanceof IMainThreadCallback) {
                callback = new MainThreadHttpCallback(sHandler, callback);
            }
            if (callback instanceof IErrorNumberCallback) {
                callback = new ErrorNumberCallback(callback);
            }
            if (wrapper.mRequestType == RequestType.DOWNLOAD
                    || wrapper.mRequestType == RequestType.UPLOAD) {
                callback = new TransferCallbackWrapper(service.getWatchDog(), callback);
            }
            Constructor<?> constructor = wrapper.mTaskClass.getDeclaredConstructor(
                    IHttpRequest.class, IHttpCallback.class);
            HttpRequestTask task = (HttpRequestTask) constructor.newInstance(request, callback);
            task.setId(requestID);
            service.addTask(wrapper.mRequestType, task);
        } catch (Exception e) {
            throw new RuntimeException("Failed to execute: " + request, e);
        }
        // Returns the ID that prepareRequest stored on the request.
        return request.getRequestID();
    }

    @Override
    public void cancelRequest(int request) {
        HttpService.getInstance().cancelTask(request);
    }
    
    @Override
    public void pauseRequest(int request) {
        HttpService.getInstance().pauseTask(request);
    }
    
    @Override
    public void resumeRequest(int request) {
        HttpService.getInstance().resumeTask(request);
    }
    
    @Override
    public void cancelAll() {
        Logger.i(TAG, "cancelAll");
        HttpService.getInstance().shutdownNow();
    }

    private int prepareRequest(IHttpRequest request) {
        // The counter is shared by all clients, and when it wraps around to 0 that value is
        // skipped, so 0 is never handed out.
        int id = sID.getAndIncrement();
        if (id == 0) {
            id = sID.getAndIncrement();
        }
        request.setRequestID(id);
        String requestUrl = request.getRequestUrl().toLowerCase(Locale.US);
        if (!requestUrl.startsWith("http:") && !requestUrl.startsWith("https:")) {
            request.setRequestUrl(mBaseUrl + request.getRequestUrl());
        }
        List<NameValuePair> headers = request.getRequestProperties();
        if (headers == null) {
            // A request without headers gets a copy of the defaults, so later changes to it do not
            // touch mDefaultHeaders.
            headers = new ArrayList<NameValuePair>(mDefaultHeaders);
            request.setRequestProperties(headers);
        } else {
            if (request instanceof Request) {
                Request r = (Request) request;
                // The flag keeps defaults from being prepended twice when the same Request is sent
                // again; other IHttpRequest types get them prepended on every call.
                if (r.isAddDefaultHeads()) {
                    return id;
                }
                r.setAddDefaultHeads(true);
            }
            // Defaults go in front, e.g. defaults [D1, D2] and request headers [A] give [D1, D2,
            // A].
            headers.addAll(0, mDefaultHeaders);
        }
        return id;
    }

}
