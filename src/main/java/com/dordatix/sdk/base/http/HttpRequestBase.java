/*
 * Abstract base for HTTP calls made through the tep HttpClient, where each subclass supplies the
 * client, URL, method, headers, optional body and an action name used in analytics events.
 * sendRequest asks these hooks for their values in order, builds a Request from them and queues it
 * with this object as the callback. The client's result calls onResult, which stores the body,
 * reports the XML resultcode to GAUtils and then calls onTepResult. Failures go through onError or
 * sendRequest's own checks, which fill the shared mErrorInfo before onTepError runs. Subclasses
 * read mErrorInfo, mHttpResponse and mHttpRespData from those two hooks.
 */
package com.dordatix.sdk.base.http;

import ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException;
import ch.boye.httpclientandroidlib.conn.HttpHostConnectException;

import com.dordatix.rbt.CommResp;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.base.xml.XmlParser;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.IHttpRequest;
import com.huawei.tep.component.net.http.IResponse;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.SimpleHttpCallback;
import com.huawei.tep.component.net.http.TepParamErrorException;
import com.huawei.tep.component.net.http.UnsupportedHttpCodeException;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Tep协议相关类
 */
public abstract class HttpRequestBase extends SimpleHttpCallback
{
    /**
     * Default connect timeout in milliseconds, 30 000 (30 seconds), copied into mConnectTimeOut
     * when an instance is created.
     */
    private static int sConnectTimeout = 1000 * 30;

    /**
     * Default read timeout in milliseconds, 30 000 (30 seconds), copied into mReadTimeOut when an
     * instance is created.
     */
    private static int sReadTimeout = 1000 * 30;

    private static final String TAG = "HttpRequestBase";
    
    protected Object invoker;
    
    /**
     * 错误信息类
     */
    protected ErrorInfo mErrorInfo = new ErrorInfo();
    
    private HttpClient mHttpClient;
    
    private Request mHttpRequest;
    
    private String mRequestURL;
    
    private String mRequestMethod;
    
    /**
     * Collects the subclass headers during sendRequest so createHttpRequest can copy them, then is
     * cleared so they do not carry into the next send on the same object.
     */
    private Map<String, String> mRequestHeadMap;
    
    private byte[] mRequestBody;
    
    /**
     * ID returned by addRequest, used here only in the log line.
     */
    private int curReqestID;

    protected int mConnectTimeOut = sConnectTimeout;

    protected int mReadTimeOut = sReadTimeout;

    /**
     * Response body as text; starts empty and keeps its previous value when a response has no
     * bytes, so the log in onResult never sees null.
     */
    protected String mHttpResponse = "";
    
    /**
     * Raw body bytes of the last response, null when the response had none.
     */
    protected byte[] mHttpRespData;

    public HttpRequestBase()
    {
        mRequestHeadMap = new HashMap<String, String>();
    }

    /**
     * 发送Http请求, 当请求完成后会返回相应的回调
     */
    public void sendRequest ()
    {
        try
        {
            // 1 初始化参数,通过重载相应的函数获取请求的参数信息
            mHttpClient = getHttpClient();
            // The hooks must run before createHttpRequest, which reads these fields rather than
            // taking parameters.
            mRequestURL = getRequestUrl();
            mRequestMethod = getRequestMethod();
            Map<String, String> headMap = getRequestHead();
            // A null header map is allowed and simply adds no headers.
            if (headMap != null)
            {
                mRequestHeadMap.putAll(headMap);
            }
            
            mRequestBody = getRequestBody();
            // Returns null when the URL is null, which sends control to the IllegalInputParam
            // branch below.
            mHttpRequest = createHttpRequest();
            // Safe to clear here because createHttpRequest has already copied every header into
            // the Request.
            mRequestHeadMap.clear();
            // 4 调用httpClient的addRequest方法
            if (mHttpClient != null && mHttpRequest != null)
            {
                // Queues the request with this object as the callback, so the outcome arrives
                // later in onResult or onError rather than as a return value.
                curReqestID = mHttpClient.addRequest(mHttpRequest, this);
                Logger.d(TAG, "sendRequest, requestID = " + curReqestID
                    + "; url = " + mRequestURL + "; ");
            }
            else
            {
                Logger.w(TAG, "sendRequest, mHttpClient or mHttpRequest" + " is null, mRequestURL = " + mRequestURL);
                mErrorInfo.errorType = ErrorType.IllegalInputParam;
                mErrorInfo.resultDesc = "mHttpClient or mHttpRequest" +
                    " is null";
                handlerError();
            }
        }
        catch (Exception e)
        {
            // An exception while building or sending the request is reported as an inner SDK
            // error.
            Logger.e(TAG, "sendRequest, exception occurs," + e);
            // Any exception from a subclass hook or from building the request ends up in
            // onTepError as SdkInnerError.
            mErrorInfo.errorType = ErrorType.SdkInnerError;
            mErrorInfo.resultDesc = "sendRequest, exception occurs, " + e;
            handlerError();
        }
    }

	/**
	 * 从传递过来的参数中构造TEP的请求HttpRequest
	 * 
	 * @return HttpRequest 构造的Http请求
	 */
	protected Request createHttpRequest()
	{
		// A null URL yields no request, which sendRequest reports as IllegalInputParam.
		if (mRequestURL != null)
		{
			Request newHttpRequest = new Request();
			newHttpRequest.setHttpConnectType((byte) 0);
			newHttpRequest.setIsUseURI(false);
			newHttpRequest.setmIsHttpsTrustAll(false);
			newHttpRequest.setRequestUrl(mRequestURL);
			// Timeouts are read through the getters, so values set with the setters before
			// sendRequest apply to this request.
			newHttpRequest.setConnectTimeout(getmConnectTimeOut());
			newHttpRequest.setReadTimeout(getmReadTimeOut());
			newHttpRequest.setRequestMethod(mRequestMethod);
			// head
			Iterator<Map.Entry<String, String>> iter = mRequestHeadMap.entrySet()
					.iterator();
			while (iter.hasNext())
			{
				Map.Entry<String, String> headInfo = iter.next();
				newHttpRequest.addRequestProperty(headInfo.getKey(),
						headInfo.getValue());
			}
			// body
			if (mRequestBody != null)
			{
				newHttpRequest.setBody(mRequestBody);
			}
			return newHttpRequest;
		}
		return null;
	}
    
    /**
     * 获得http连接超时时间
     * 
     * @return 返回值
     */
    public int getmConnectTimeOut ()
    {
        return mConnectTimeOut;
    }

    /**
     * 设置http连接超时时间
     * 
     * @param mConnectTimeOut
     *            mConnectTimeOut
     */
    public void setmConnectTimeOut (int mConnectTimeOut)
    {
        // Only affects requests built by later sendRequest calls; a request already queued keeps
        // its timeout.
        this.mConnectTimeOut = mConnectTimeOut;
    }

    /**
     * 获取http读取超时时间
     * 
     * @return 返回值
     */
    public int getmReadTimeOut ()
    {
        return mReadTimeOut;
    }

    /**
     * 设置http读取超时时间
     * 
     * @param mReadTimeOut
     *            mReadTimeOut
     */
    public void setmReadTimeOut (int mReadTimeOut)
    {
        this.mReadTimeOut = mReadTimeOut;
    }
    
    /**
     * 获得请求httpclient, 不可为空
     * @return 返回值
     */
    protected abstract HttpClient getHttpClient();
    
    /**
     * 获取请求的URL
     * @return 返回值
     */
    protected abstract String getRequestUrl();
    
    /**
     * 获取请求方法( 字符串形式)
     * @return 返回值
     */
    protected abstract String getRequestMethod();
    
    /**
     * 获得请求头信息
     * @return 返回值
     */
    protected abstract Map<String, String> getRequestHead();
    
    /**
     * 获得请求的请求内容, 默认无
     * @return 返回值
     */
    protected byte[] getRequestBody() {return null;}
	
    /**
	 * 获取请求的Action, 用于GA的埋点
	 * 
	 * @return 请求的Action
	 */
    protected abstract String getAction();

	@Override
	public void onResponseCode(IHttpRequest request, IResponse response)
			throws UnsupportedHttpCodeException
	{
		super.onResponseCode(request, response);
	}

	@Override
	public void onStart(IHttpRequest request)
	{
		Logger.d(TAG, "onStart, requestID = " + request.getRequestID());
		super.onStart(request);
	}

	@Override
	public void onFinish(IHttpRequest request)
	{
		Logger.d(TAG, "onFinish, requestID = " + request.getRequestID());
		super.onFinish(request);
	}

	/**
	 * Unlike the other callbacks, onPause and onProcess only log and do not call the superclass.
	 */
	@Override
	public void onPause(IHttpRequest request)
	{
		Logger.d(TAG, "onPause, requestID = " + request.getRequestID());
	}

	@Override
	public void onCancel(IHttpRequest request)
	{
		Logger.d(TAG, "onCancel, requestID = " + request.getRequestID());
		super.onCancel(request);
	}

	@Override
	public void onProcess(IHttpRequest request, long totalLen, long currLen)
	{
		Logger.d(TAG, "onProcess, requestID = " + request.getRequestID()
				+ ", currLen = " + currLen + ", totalLen = " + totalLen);
	}

	@Override
	public void onError(IHttpRequest request, Throwable e)
	{
		Logger.e(TAG, "onError, requestID = " + request.getRequestID(), e);
		Logger.w(TAG, "doGAReport : interface_error");
		// Every error is counted as interface_error in analytics before it is classified.
		GAUtils.submitEvent("interface_error", getAction());
		// A null throwable is treated as an internal SDK error.
		if (e == null)
		{
			mErrorInfo.errorType = ErrorType.SdkInnerError;
			handlerError();
		} else
		{
			// Checks run in order and the first match wins; an HTTP status error also records the
			// status code in httpCode.
			if (e instanceof UnsupportedHttpCodeException)
			{
				mErrorInfo.httpCode = ((UnsupportedHttpCodeException) e).getHttpCode();
				mErrorInfo.errorType = ErrorType.HttpError;
			} else if (isSocketError(e))
			{
				mErrorInfo.errorType = ErrorType.SocketError;
			} else if (e instanceof TepParamErrorException)
			{
				mErrorInfo.errorType = ErrorType.IllegalInputParam;
			} else
			{
				mErrorInfo.errorType = ErrorType.SdkInnerError;
			}
			handlerError();
		}
	}
	
	@Override
	public void onResult(IHttpRequest request, IResponse response)
	{
		mHttpRespData = response.getBytes();
		if (mHttpRespData != null)
		{
			// The bytes are decoded with the platform default charset.
			mHttpResponse = new String(mHttpRespData);
		}
		// Bodies of 20 characters or fewer skip the resultcode scan and the analytics report
		// entirely.
		if (mHttpResponse != null && mHttpResponse.length() > 20)
		{
			StringBuilder xmlResp = new StringBuilder();
			String subStr = "<resultcode>";
			int startIndex = mHttpResponse.indexOf(subStr);
			// For a body "<x><resultcode>0</resultcode></x>", the search starts after the opening
			// tag and finds the '>' of "</resultcode>", so tempString becomes
			// "<resultcode>0</resultcode>".
			int lastIndex = mHttpResponse.indexOf(">", startIndex
					+ subStr.length());
			// If the tag is missing, no analytics event is sent but the result is still delivered.
			if (startIndex != -1 && lastIndex != -1)
			{
				String tempString = mHttpResponse.substring(startIndex,
						lastIndex + 1);
				xmlResp.append("<resp>");
				xmlResp.append(tempString);
				xmlResp.append("</resp>");
				CommResp commResp = null;
				try
				{
					Logger.e(TAG, "doGAReport, xmlResp = " + xmlResp);
					commResp = new XmlParser().parseXmlString(CommResp.class,
							xmlResp.toString());
				} catch (Exception e)
				{
					// nothing to do
				}
				// A parse failure leaves commResp null, which skips reporting without affecting
				// handlerResult.
				if (commResp != null)
				{
					int resultValue = commResp.resultcode;
					// Result codes 0 and 1 both count as success and are logged as 0.
					if (resultValue == 0 || resultValue == 1)
					{
						resultValue = 0;
						Logger.w(TAG, "doGAReport : interface_ok + "
								+ resultValue);
						GAUtils.submitEvent("interface_ok",
								getAction());
					} else
					{
						// Any other code is reported as interface_error with the code passed as an
						// extra value.
						Logger.w(TAG, "doGAReport : interface_error + "
								+ resultValue);
						GAUtils.submitEvent(
								"interface_error",
								getAction(), String.valueOf(resultValue));
					}
				}
			}
		}
		Logger.d(TAG, "onResult, requestID = " + request.getRequestID()
				+ "; httpResponse = " + mHttpResponse.toString());
		// Always reached, whatever the analytics outcome, so onTepResult runs for every response.
		handlerResult();
	}
    
    private void handlerError()
    {
        // Exceptions from the subclass hook are logged and not rethrown, so they never escape this
        // callback.
        try
        {
            onTepError();
        }
        catch (Exception e)
        {
            Logger.e(TAG, "handlerError, exception occurs, " + e);
        }
    }

    /**
     * Same guard as handlerError, for the success hook.
     */
    private void handlerResult()
    {
        try
        {
            onTepResult();
        }
        catch (Exception exception)
        {
            Logger.e(TAG, "handlerResult, exception = " + exception);
        }
    }
    
    /**
     * Called after mErrorInfo has been filled; subclasses read the error type, description and
     * HTTP code from it.
     */
    protected abstract void onTepError();

    /**
     * Called after mHttpRespData and mHttpResponse hold the latest body.
     */
    protected abstract void onTepResult();
    
    /**
     * 如果是socket错误
     * 
     * @param e
     *            e
     * @return true 返回值
     */
    private boolean isSocketError (Throwable e)
    {
        // The final IOException check makes the result true for every IOException subtype,
        // including EOF and timeout exceptions.
        return (e instanceof ConnectException
            || e instanceof SocketException
            || e instanceof SocketTimeoutException
            || e instanceof ConnectTimeoutException
            || e instanceof HttpHostConnectException
            || e instanceof ConnectionPoolTimeoutException
            || e instanceof ch.boye.httpclientandroidlib.conn.ConnectTimeoutException
            || e instanceof EOFException
            || e instanceof IOException);
    }
}
