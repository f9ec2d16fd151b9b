/*
 * Static holder for the server URL, currency symbol and GA switch that SDKRuntime fills from its
 * properties file. Reading the server URL reloads that file when the value is null or empty.
 */
package com.dordatix.sdk;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;

/**
 * 描述: sdk配置
 * 
 *
 */
public final class SDKConfig {

	private static final String TAG = "SDKConfig";

	private static String mRbtServerUrl = "";

	private static String mCurrencySymbols;
	
	// 真正从配置文件中读取的GA状态
	private static boolean mIsGAOpen;

	/**
	 * DB文件夹，默认default
	 * @return
	 */
	public static String getDBUserIdTag() {
		return "default";
	}

	/**
	 * rbt 服务器地址
	 * @return
	 */
	public static String getRbtServerUrl() {
		if (StringUtil.isNullOrEmpty(mRbtServerUrl)) {
			// Needs SDKRuntime.init to have stored a context; if the reload fails or the file has
			// no rbtServerUrl, the value stays empty or null and each later call tries again.
			SDKRuntime.loadSystemConfig();
		}
		Logger.i(TAG, "mRbtServerUrl = " + mRbtServerUrl);
		return mRbtServerUrl;
	}

	/**
	 * 设置RBT服务器地址
	 * @param url
	 */
	public static void setRbtServerUrl(String url) {
		mRbtServerUrl = url;
	}

	
	/**
	 * 货币单位
	 * @return
	 */
	public static String getCurrencySymbols(){
		return mCurrencySymbols;
	}
	
	/**
	 * 设置货币单位
	 * @param symbols
	 */
	public static void setCurrencySymbols(String symbols) {
		mCurrencySymbols = symbols;
	}
	
	
	public static boolean isGAOpen() {
		return mIsGAOpen;
	}

	public static void setGAOpen(String isOpen) {
		// Boolean.valueOf is true only for true in any letter case; null or other text gives
		// false.
		mIsGAOpen = Boolean.valueOf(isOpen);
	}


}
