package com.huawei.tep.component.net.http;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.task.ITask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

/**
 * Runs one HTTP request over an {@link HttpURLConnection} and reports its stages to the callback:
 * onStart, onResponseCode, onResponseHeader, onResult (the body kept in memory), or onError, onPause
 * or onCancel, and always onFinish. Subclasses change the steps through the protected hooks.
 *
 * <p>A task is stopped by its state: once it is no longer RUNNING (paused, cancelled, timed out) it
 * ends at its next check with onPause or onCancel.
 */
public class HttpRequestTask implements ITask {

    private static final String TAG = "HttpRequestTask";

    /** The characters a URI may hold as they are (RFC 3986), '%' included for escaped ones. */
    private static final String URI_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~:/?#[]@!$&'()*+,;=%";

    protected IHttpRequest mRequest;

    protected volatile IHttpCallback mCallback;

    private int mId;

    private volatile ITask.State mState = ITask.State.RUNNING;

    /**
     * @param request the request to run
     * @param callback the callback that gets its stages
     */
    public HttpRequestTask(IHttpRequest request, IHttpCallback callback) {
        mRequest = request;
        mCallback = callback;
    }

    /** @return the task's id (the request's id when the client runs it) */
    @Override
    public int getId() {
        return mId;
    }

    /** Sets the task's id. */
    public void setId(int id) {
        mId = id;
    }

    /** @return the task's state */
    public ITask.State getState() {
        return mState;
    }

    @Override
    public void setState(ITask.State state) {
        mState = state;
    }

    /** @return the callback that gets the stages */
    public IHttpCallback getCallback() {
        return mCallback;
    }

    /** Replaces the callback; the stages still to come reach the new one. */
    public void setCallback(IHttpCallback callback) {
        mCallback = callback;
    }

    /** @return the request */
    public IHttpRequest getHttpRequest() {
        return mRequest;
    }

    /**
     * Sends the request and reads the response, reporting each stage.
     */
    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            mCallback.onStart(mRequest);
            checkInterrput();
            checkParameters();
            conn = openConnection();
            writeBody(conn);
            Response response = new Response(conn);
            checkInterrput();
            mCallback.onResponseCode(mRequest, response);
            if (!mCallback.onResponseHeader(mRequest, response)) {
                Logger.i(TAG, "Request " + mId + " stopped by its callback after the headers");
                return;
            }
            handleResponseHeaders(response);
            InputStream is = response.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            try {
                readResponseData(is == null ? new ByteArrayInputStream(new byte[0]) : is, response);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
            checkInterrput();
            mCallback.onResult(mRequest, response);
        } catch (Throwable e) {
            handleException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            mCallback.onFinish(mRequest);
        }
    }

    /**
     * Checks the request before it is sent.
     *
     * @throws TepParamErrorException when the request has no URL
     */
    protected void checkParameters() throws TepParamErrorException {
        if (mRequest.getRequestUrl() == null || mRequest.getRequestUrl().isEmpty()) {
            throw new TepParamErrorException("Request URL is empty");
        }
    }

    /**
     * @return the headers this run adds to the request's own (a new, changeable list)
     */
    protected List<NameValuePair> createRuntimeRequestHeaders() {
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        if (mRequest.isWriteWithGzip() && mRequest.getBody() != null) {
            headers.add(new NameValuePair("Content-Encoding", "gzip"));
        }
        return headers;
    }

    /**
     * Handles the response headers before the body is read; nothing to do for a request kept in
     * memory.
     */
    protected void handleResponseHeaders(IResponse response) throws Exception {
    }

    /**
     * Reads the body into memory, where {@link IResponse#getBytes()} gives it.
     */
    protected void readResponseData(InputStream is, IResponse response) throws Exception {
        int size = mRequest.getSocketBufferSize() > 0 ? mRequest.getSocketBufferSize() : 8192;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[Math.min(size, 64 * 1024)];
        int len;
        while ((len = is.read(buff)) != -1) {
            checkInterrput();
            out.write(buff, 0, len);
        }
        ((Response) response).mBytes = out.toByteArray();
    }

    /**
     * Reports how the run ended early: onPause or onCancel when the task was stopped, onError (and
     * the ERROR state) otherwise.
     */
    protected void handleException(Throwable e) {
        // A stopped task's I/O failures come from its being stopped.
        if (e instanceof InterruptedException || (isStopped() && e instanceof Exception)) {
            if (mState == ITask.State.PAUSE) {
                mCallback.onPause(mRequest);
            } else {
                mCallback.onCancel(mRequest);
            }
        } else {
            Logger.w(TAG, "Request " + mId + " failed: " + e);
            setState(ITask.State.ERROR);
            mCallback.onError(mRequest, e);
        }
    }

    /**
     * @throws InterruptedException when the thread was interrupted or the task is no longer running
     */
    protected void checkInterrput() throws InterruptedException {
        if (Thread.interrupted() || isStopped() || mRequest.isCanceled()) {
            throw new InterruptedException("Task " + mId + " stopped: " + mState);
        }
    }

    private boolean isStopped() {
        return mState == ITask.State.PAUSE || mState == ITask.State.CANCEL || mState == ITask.State.TIMEOUT;
    }

    private HttpURLConnection openConnection() throws Exception {
        String url = mRequest.getFullRequestUrl();
        if (mRequest.isUseURI()) {
            url = quote(url);
        }
        Proxy proxy = HttpConfig.getProxy();
        if (proxy == null) {
            proxy = ProxyManager.getHttpProxy();
        }
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
        conn.setConnectTimeout(mRequest.getConnectTimeout());
        conn.setReadTimeout(mRequest.getReadTimeout());
        conn.setInstanceFollowRedirects(mRequest.isFollowRedirects());
        conn.setUseCaches(false);
        conn.setRequestMethod(mRequest.getRequestMethod());
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        if (mRequest.getRequestProperties() != null) {
            headers.addAll(mRequest.getRequestProperties());
        }
        headers.addAll(createRuntimeRequestHeaders());
        for (NameValuePair header : headers) {
            if (header.getName() != null && header.getValue() != null) {
                conn.addRequestProperty(header.getName(), header.getValue());
            }
        }
        Logger.d(TAG, "Request " + mId + ": " + mRequest.getRequestMethod() + " " + url);
        return conn;
    }

    private void writeBody(HttpURLConnection conn) throws Exception {
        byte[] body = mRequest.getBody();
        if (body == null || !Request.canOutput(mRequest.getRequestMethod())) {
            return;
        }
        conn.setDoOutput(true);
        if (!mRequest.isWriteWithGzip()) {
            conn.setFixedLengthStreamingMode(body.length);
        }
        OutputStream os = conn.getOutputStream();
        try {
            if (mRequest.isWriteWithGzip()) {
                os = new GZIPOutputStream(os);
            }
            os.write(body);
        } finally {
            os.close();
        }
    }

    /** Escapes, as UTF-8 %XX, the characters a URI may not hold; escapes already made stay. */
    private static String quote(String url) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(url.length());
        for (byte b : url.getBytes("UTF-8")) {
            char c = (char) (b & 0xff);
            if (c < 0x80 && URI_CHARS.indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    /**
     * The status and headers of a connection's response, and the body once it was read into memory.
     */
    private static final class Response implements IResponse {

        private final int mCode;

        private final Map<String, String> mHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

        private volatile byte[] mBytes;

        Response(HttpURLConnection conn) throws Exception {
            mCode = conn.getResponseCode();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    mHeaders.put(e.getKey(), e.getValue().get(e.getValue().size() - 1));
                }
            }
        }

        @Override
        public int getResponseCode() {
            return mCode;
        }

        @Override
        public String getHeaderField(String name) {
            return mHeaders.get(name);
        }

        @Override
        public byte[] getBytes() {
            return mBytes;
        }
    }
}
