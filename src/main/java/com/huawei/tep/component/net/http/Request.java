/*
 * Holds everything needed to send one HTTP request: URL, method, header pairs, parameters, body,
 * timeouts, buffer size and flags read by the connection code. The static sMethodMap records which
 * methods may write a body; canOutput looks a method up there and registerHttpMethod adds or
 * overrides entries. getFullRequestUrl builds the URL to send and adds the parameters as a query
 * string for GET, or whenever urlAppendParam is set.
 */
package com.huawei.tep.component.net.http;

import android.text.TextUtils;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * http 请求
 * 
 * @see #sMethodMap
 * @see #canOutput(String)
 * @see #registerHttpMethod(String, boolean)
 */
public class Request implements IHttpRequest, HttpConstant {

    private int mRequestID;

    private String mRequestUrl;

    // 请求方法get post put ..
    private String mRequestMethod = "GET";

    // 请求帧属性 key-value 比如 v:ios Content-Encoding:gzip等
    private List<NameValuePair> mRequestProperties;

    public RequestParams mRequestParams;

    // 请求数据body
    private byte[] mBody;

    // header follow redirects if need
    private boolean followRedirects = true;

    /**
     * Both timeouts are copied from HttpConfig when the request is created, so changing HttpConfig
     * later does not affect requests that already exist.
     */
    private int mConnectTimeout = HttpConfig.sConnectTimeout;

    private int mReadTimeout = HttpConfig.sReadTimeout;

    private int mSocketBufferSize;

    // 是否已取消
    private boolean mIsCanceled;

    // 标签
    private Object mTag;

    private byte mHttpConnectType;
    
    // 是否拆分URL
    private boolean mIsUseURI;
    
	private boolean urlAppendParam;

    // 请求方式有多少支持输出数据
    // true post put 等 支持写数据
    // false get等 不支持输出
    private static Map<String, Boolean> sMethodMap = new HashMap<String, Boolean>();
    /**
     * Only stored and exposed through ismIsHttpsTrustAll; nothing in this class acts on it.
     */
    private boolean mIsHttpsTrustAll = false;

    static {
        // Keys are upper case. setRequestMethod upper-cases its input, but canOutput matches keys
        // exactly, so passing "post" to it directly returns false.
        sMethodMap.put("OPTIONS", true);
        sMethodMap.put("GET", false);
        sMethodMap.put("HEAD", false);
        sMethodMap.put("POST", true);
        sMethodMap.put("PUT", true);
        sMethodMap.put("DELETE", false);
    }

    /**
     * The map is static and shared by every request, so registering a method changes canOutput for
     * all of them. Registering an existing name overwrites its flag.
     */
    static void registerHttpMethod(String method, boolean isOutput) {
        sMethodMap.put(method, isOutput);
    }

    /**
     * 判断该请求方法是否支持输出数据
     * 
     * @param method 请求方法
     * @return 未注册的方法返回false
     */
    static boolean canOutput(String method) {
        Boolean b = sMethodMap.get(method);

        return (b == null ? false : b);
    }

    /**
     * 64 * 1024 = 65536. The constructor copies this value into each new request, where
     * setSocketBufferSize can override it.
     */
    private static int sDefaultSocketBufferSize = 64 * 1024;

    private boolean mWriteWithGzip;

    private boolean mAddDefaultHeads;

    public Request() {
        mSocketBufferSize = sDefaultSocketBufferSize;
        // Constructor defaults: connect type 1 and URL splitting on. Gzip output and default
        // headers start off.
        mHttpConnectType = 1;
        mIsUseURI = true;
    }

    @Override
    public int getRequestID() {
        return mRequestID;
    }

    @Override
    public void setRequestID(int requestID) {
        this.mRequestID = requestID;
    }

    @Override
    public String getRequestUrl() {
        return mRequestUrl;
    }

    @Override
    public void setRequestUrl(String requestUrl) {
        this.mRequestUrl = requestUrl;
    }

    @Override
    public void setRequestMethod(String requestMethod) {
        // Locale.US keeps the upper-casing independent of the device locale, so "post" always
        // becomes "POST" and matches sMethodMap. A null method throws NullPointerException.
        mRequestMethod = requestMethod.toUpperCase(Locale.US);
    }

    @Override
    public String getRequestMethod() {
        return mRequestMethod;
    }

    @Override
    public List<NameValuePair> getRequestProperties() {
        return mRequestProperties;
    }

    @Override
    public void setRequestProperties(List<NameValuePair> requestProperties) {
        this.mRequestProperties = requestProperties;
    }

    @Override
    public void addRequestProperty(String key, String value) {
        // The list is created even when the pair is then rejected. Pairs with a null key or value
        // are dropped, and repeated keys are kept as separate entries.
        if (mRequestProperties == null) {
            mRequestProperties = new ArrayList<NameValuePair>();
        }

        if (key != null && value != null) {
            mRequestProperties.add(new NameValuePair(key, value));
        }
    }

    public RequestParams getRequestParams() {
        return mRequestParams;
    }

    public void setRequestParams(RequestParams mRequestParams) {
        this.mRequestParams = mRequestParams;
    }

    @Override
    public String getParamsString() {
        // Uses the encode flag stored in the RequestParams, whereas getParamStringNotEncoding
        // always produces raw values. Both return null when no parameters are set.
        return null == mRequestParams ? null : mRequestParams.generateParamURLSegment();
    }
    public String getParamStringNotEncoding() {
        return null == mRequestParams ? null : mRequestParams.generateParamURLSegment(false);
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    public void setBody(byte[] body) {
        this.mBody = body;
    }

    @Override
    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.mConnectTimeout = connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return mReadTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.mReadTimeout = readTimeout;
    }

    @Override
    public int getSocketBufferSize() {
        return mSocketBufferSize;
    }

    @Override
    public void setSocketBufferSize(int bufferSize) {
        this.mSocketBufferSize = bufferSize;
    }

    @Override
    public boolean isCanceled() {
        return mIsCanceled;
    }

    @Override
    public void setCanceled(boolean isCanceled) {
        this.mIsCanceled = isCanceled;
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public void setTag(Object o) {
        mTag = o;
    }

    @Override
    public byte getHttpConnectType() {
        return mHttpConnectType;
    }

    @Override
    public void setHttpConnectType(byte type) {
        mHttpConnectType = type;
    }

    @Override
    public boolean isWriteWithGzip() {
        return mWriteWithGzip;
    }

    public void setWriteWithGzip(boolean isWriteWithGzip) {
        this.mWriteWithGzip = isWriteWithGzip;
    }

    @Override
    public boolean isUseURI() {
        return mIsUseURI;
    }
    
    /**
     * 设置是否拆分URL
     * @param isUseURI
     */
    public void setIsUseURI(boolean isUseURI) {
        this.mIsUseURI = isUseURI;
    }
    
    /**
     * 获取是否添加默认消息头
     * @see #setAddDefaultHeads(boolean)
     */
    boolean isAddDefaultHeads() {
        return mAddDefaultHeads;
    }

    /**
     * 添加默认消息头
     * @see #isAddDefaultHeads()
     * @param isAddDefaultHeads
     */
    void setAddDefaultHeads(boolean isAddDefaultHeads) {
        this.mAddDefaultHeads = isAddDefaultHeads;
    }

    @Override
    public String getFullRequestUrl() {
        String requestUrl = getRequestUrl();
        // Throws IllegalArgumentException when the URL is null or empty.
        if (StringUtil.isNullOrEmpty(requestUrl)) {
            throw new IllegalArgumentException("request url cannot be empty.");
        }

        if (getRequestMethod().equalsIgnoreCase("GET") || isUrlAppendParam()) {
            String params = getParamsString();
            // A null or empty parameter string adds nothing, so no bare "?" is appended.
            if (!TextUtils.isEmpty(params)) {
                requestUrl += "?" + params;
            }
        }
        Logger.d(getClass().getName(), "full request url:" + requestUrl);
        return requestUrl;
    }
    
	@Override
	public boolean isUrlAppendParam() {
		return urlAppendParam;
	}

	public void setUrlAppendParam(boolean urlAppendParam) {
		this.urlAppendParam = urlAppendParam;
	}

    @Override
    public boolean ismIsHttpsTrustAll() {
        return mIsHttpsTrustAll;
    }

    public void setmIsHttpsTrustAll(boolean mIsHttpsTrustAll) {
        this.mIsHttpsTrustAll = mIsHttpsTrustAll;
    }
}
