/*
 * Base for requests to the server: it supplies the shared client and builds the headers every
 * request carries, including a signature. The signature string joins the request URL, two fixed
 * labels, a UTC timestamp and the logged-in phone number, then is AES-encrypted, Base64-encoded
 * and URL-encoded; the same timestamp is sent alongside it. Subclasses provide the URL and method
 * used here.
 */
package com.dordatix.rbt;

import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.sdk.base.http.HttpRequestBase;
import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.encode.Base64Util;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.RequestParams;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class RBTRequest extends HttpRequestBase {
	protected static final String PARAM_PREFIX = "/rbtservice/";
	protected RequestParams mRequestParams = null;
	// AES key
	public static final byte[] AES_KEY = { 0, 0, 0, 0, 0, 0, 0,
			0, 0 };
	private static final String TAG = "RBTRequest";

	@Override
	protected HttpClient getHttpClient() {
		return RBTClient.getRBTClient();
	}

	@Override
	protected Map<String, String> getRequestHead() {
		Map<String, String> headMap = new HashMap<String, String>();
		// Form encoding for POST; every other method is sent as XML.
		if (this.getRequestMethod().equals("POST")) {
			headMap.put("Content-Type", "application/x-www-form-urlencoded");
		} else {
			headMap.put("Content-Type", "text/xml");
		}
		headMap.put("Accept", "*/*");

		String number = LoginCache.getInstance().getPhoneNumber();

		// With no logged-in number the header is still sent, with an empty value.
		if(number!=null&&!number.equals(""))
		{
			headMap.put("x-hw-user-id", number);
		}else
		{
			headMap.put("x-hw-user-id", "");
		}
		headMap.put("lang", "en_US");
		headMap.put("deviceID", "Huawei_RBT");
		// The timestamp is taken once and reused for both the signature and its own header, so the
		// two always agree.
		String timeStamp = this.getTimeStamp();
		String result = getSecurity(timeStamp,number);
		headMap.put("security", result);
		headMap.put("timestamp", timeStamp);
		return headMap;
	}

	private String getTimeStamp() {
		// Fourteen digits, year down to second, formatted in UTC so the value does not depend on
		// the device time zone.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
		 TimeZone gmtTime = TimeZone.getTimeZone("UTC");
		 format.setTimeZone(gmtTime);
		Calendar calendar = Calendar.getInstance();
		 String timeStamp=format.format(calendar.getTime());
		Logger.i(TAG, "getTimeStamp timeStamp = " + timeStamp);
		return timeStamp;
	}

	private String getSecurity(String timeStamp,String number) {
		
		String security = null;
		StringBuffer sb = new StringBuffer();
		sb.append(this.getRequestUrl());
		sb.append("Huawei_RBT");
		sb.append("rbtclient");
		sb.append(timeStamp);
		if(number!=null&&!number.equals(""))
		{
			sb.append(number);
		}else
		{
			sb.append("");
		}
	
		security = sb.toString();
		try {
			// get16String makes the key 16 chars, which encrypt requires; any failure here
			// surfaces to the caller as IllegalArgumentException.
			String key = get16String(new String(AES_KEY, "UTF-8"));
			byte[] keyByte = encrypt(security, key);
			security = Base64Util.encodeToStr(keyByte).trim();
		     security= URLEncoder.encode(security, "UTF-8");
		}catch (Exception e)
		{
			throw new IllegalArgumentException(e);
		}

		return security;

	}

	// Pads the key up to 16 chars, each pad char being the pad count; longer keys are cut to 16
	private String get16String(String string) {
		String sixteenString = string;
		int length = sixteenString.length();
		if (length < 16) {
			int exceedNum = 16 - length;
			for (int i = 0; i < exceedNum; i++) {
				sixteenString += (char) exceedNum;
			}
		} else {
			sixteenString = sixteenString.substring(0, 16);
		}
		return sixteenString;
	}

	private byte[] encrypt(String sSrc, String sKey) {

		try {
			// A key of any other length yields null instead of a cipher result.
			if (sKey == null || sKey.length() != 16) {
				return null;
			}
			byte[] raw = sKey.getBytes("UTF-8");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher;
			// ECB with PKCS5 padding always pads to the next 16-byte block, e.g. 40 input bytes
			// become 48 and 48 become 64.
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

			return cipher.doFinal(sSrc.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

}
