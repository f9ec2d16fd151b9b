/*
 * Stores request parameters in a HashMap and renders them as a query segment of key=value pairs
 * joined by "&", optionally URL-encoding the values as UTF-8. The mNeedEncode flag set through
 * setNeedEncode controls the no-argument generateParamURLSegment, toString and
 * createOneParamSegment. The explicit overload lets a caller choose encoding per call regardless
 * of the flag.
 */
package com.huawei.tep.component.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 请求参数键-值对
 */

public class RequestParams extends HashMap<String, Object> {

    /**
     * 维系key-value时用 
     */
    private static final String ADD = "&";

    /**
     * 维系key-value时用 
     */
    private static final String EQUAL = "=";

    /**
     * 是否需要编码
     * 
     * @see #setNeedEncode(boolean)
     * @see #createOneParamSegment(String, Object)
     * @see #generateParamURLSegment(boolean)
     */
    private boolean mNeedEncode;

    private static final long serialVersionUID = 5016290261668283950L;

    public RequestParams() {
        super();
    }

    /**
     * Copies the entries of the given map; a null map makes putAll throw NullPointerException.
     */
    public RequestParams(Map<String, Object> params) {
        putAll(params);
    }

    /**
     * 调用 {@link #generateParamURLSegment(boolean)} 方法
     * @return 请求参数 key-value 形式，使用{@link #mNeedEncode}变量来标识是否需要编码
     */
    public String generateParamURLSegment() {
        return generateParamURLSegment(mNeedEncode);
    }

    /**
     * 比如一个参数 k1: value k2: value 那么输出key1=value1&key2=value2...
     * @param isNeedEncode 是否需要编码
     * @return 请求参数， key-value 形式
     */
    public String generateParamURLSegment(boolean isNeedEncode) {
        StringBuffer sb = new StringBuffer();
        Set<Entry<String, Object>> set = entrySet();

        try {
            boolean firstParam = true;
            // Pairs come out in HashMap iteration order, not in the order they were added.
            for (Entry<String, Object> entry : set) {
                Object value = entry.getValue();
                // Entries with a null value are skipped along with their separator. Example: {a=1,
                // b=null, c="x y"} with encoding gives "a=1&c=x+y", possibly in a different order.
                if (null == value) {
                    continue;
                }

                if (firstParam) {
                    firstParam = false;
                } else {
                    sb.append(ADD);
                }

                // Keys are written as they are and are never encoded.
                String key = entry.getKey();
                sb.append(key);
                sb.append(EQUAL);
                if (isNeedEncode) {
                    value = URLEncoder.encode(value.toString(), "utf-8");
                }
                sb.append(value);

            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this checked exception is rethrown
            // unchecked.
            throw new IllegalArgumentException(e);
        }

        return sb.toString();
    }

    public void setNeedEncode(boolean isNeedEncode) {
        mNeedEncode = isNeedEncode;
    }

    @Override
    public String toString() {
        return generateParamURLSegment();
    }

    /**
     * Returns this so that calls can be chained. A null value is stored but is left out when the
     * segment is generated.
     */
    public RequestParams addRequestParam(String param, Object value) {
        put(param, value);
        return this;
    }

    public void clearAllRequestParam() {
        clear();
    }

    public RequestParams clearRequestParam(String param) {
        remove(param);
        return this;
    }

    /**
     * 根据给定的key、value形成key=value的请求参数格式 如key=v1 key2=v2等
     * @param key
     * @param value
     * @return 如果value为空返回"" 否则返回key=value  其中value值为传入value  或value值{@link #mNeedEncode}是否需要编码
     * @throws UnsupportedEncodingException
     */
    public String createOneParamSegment(String key, Object value)
            throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        // A null value yields an empty string rather than "key=".
        if (null != value) {
            sb.append(key);
            sb.append(EQUAL);
            sb.append(mNeedEncode ? URLEncoder.encode(value.toString(), "utf-8") : value);
        }
        return sb.toString();
    }
}
