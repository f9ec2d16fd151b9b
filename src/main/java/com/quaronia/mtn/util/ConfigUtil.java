/*
 * Holds app settings in one lazily created instance. loadConfig first reads the bundled raw
 * resource system. If that resource sets is_need_properties to true and the file on external
 * storage exists, the values come from that file; otherwise the bundled resource is read a second
 * time. Getters return what the last loadConfig stored, or the field defaults before any load. The
 * ringback fields are changed only through their setters.
 */
package com.quaronia.mtn.util;

import android.content.Context;
import android.os.Environment;

import com.velretro.softclient.rbt.baseline.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置读取工具
 * 
 */
public class ConfigUtil {

	private static ConfigUtil instance;

	/**
	 * Computed once when the class loads, from the external storage directory.
	 */
	private static final String EXTERNAL_CONFIG_PATH = Environment
			.getExternalStorageDirectory() + "/mtn_rbt/conf/system.properties";

	/**
	 * 是否写log
	 */
	private boolean mWriteLog = false;

	/**
	 * 写log的等级
	 */
	private int mLogLevel = 1;

	/**
	 * 是否需要检测sim卡
	 */
	private boolean mIsNeedSim = false;

	/**
	 * 服务器的地址
	 */
	private String mServerUrl = null;

	/**
	 * log写入的路径
	 */
	private String mLogPath = null;

	/**
	 * 试听页面下方文字是否隐藏
	 */
	private boolean mIsPlayNoticeHide = false;

	/**
	 * 社交功能隐藏，默认不隐藏
	 */
	private boolean mHideSocial = false;

	/**
	 * 默认彩铃名称
	 */
	private String mRingbackName = null;

	/**
	 * 默认彩铃URL
	 */
	private String mRingbackURL = null;

	/**
	 * 默认彩铃名称
	 */
	private String mSetRingbackName = null;

	/**
	 * 默认彩铃URL
	 */
	private String mSetRingbackURL = null;

	/**
	 * 默认彩铃标志，用于展示
	 */
	private String mRingbackShowKey = null;

	private ConfigUtil() {
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized ConfigUtil getInstance() {
		if (instance == null) {
			instance = new ConfigUtil();
		}
		return instance;
	}

	public void loadConfig(Context ctx) {
		InputStream is = null;
		InputStream isLast = null;
		Properties prop = new Properties();
		Properties propLast = new Properties();
		try {
			File configFile = new File(EXTERNAL_CONFIG_PATH);

			// 加载资源文件
			is = ctx.getResources().openRawResource(R.raw.system);
			prop.load(is);
			// Boolean.valueOf is true only for "true" in any letter case; a missing key or any
			// other text gives false.
			boolean isAllowSet = Boolean.valueOf(prop.getProperty(
					"is_need_properties", "false"));
			// Example: bundled flag true and file present reads the file; flag true but file
			// absent falls back to the bundled resource.
			if (isAllowSet && configFile.exists()) {
				// 读取外置的配置文件
				isLast = new FileInputStream(configFile);
			} else {
				isLast = ctx.getResources().openRawResource(R.raw.system);
			}
			propLast.load(isLast);
			// Missing keys use the defaults given here, which differ from the field defaults:
			// write_log defaults to true and log_level to 3.
			setIsNeedSim(propLast.getProperty("is_need_sim", "false"));

			// 读取log等级
			setLogLevel(propLast.getProperty("log_level",
					String.valueOf(3)));

			// 是否写入日志
			setWriteLog(propLast.getProperty("write_log", "true"));

			// 试听页面下方文字是否隐藏
			setIsPlayNoticeHide(propLast.getProperty("play_hide", "false"));

			// 设置社交模块是否显示
			setHideSocial(propLast.getProperty("social_hide", "false"));

			// 服务器的地址
			mServerUrl = propLast.getProperty("rbtServerUrl");

			// log写入的路径
			mLogPath = propLast.getProperty("log_path");

		} catch (IOException e) {
		} finally {
			// Both streams are closed separately, and errors while closing are ignored.
			if (null != is)
				try {
					is.close();
				} catch (IOException e) {
				}
			if (null != isLast)
				try {
					isLast.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * 获取log的写入路径
	 * 
	 * @return log的定入路径
	 */
	public String getLogPath() {
		return mLogPath;
	}

	/**
	 * 是否需要写log
	 * 
	 * @return 需要写log
	 */
	public boolean isWriteLog() {
		return mWriteLog;
	}

	/**
	 * 获取log的输出等级
	 * 
	 * @return log的输出等级
	 */
	public int getLogLevel() {
		return mLogLevel;
	}

	/**
	 * 是否需要检测sim卡
	 * 
	 * @return 是否需要
	 */
	public boolean isNeedSim() {
		return mIsNeedSim;
	}

	/**
	 * 获取服务器的地址
	 * 
	 * @return 服务器的地址
	 */
	public String getServerUrl() {
		return mServerUrl;
	}

	public boolean isPlayNoticeHide() {
		return mIsPlayNoticeHide;
	}

	public boolean isHideSocial() {
		return mHideSocial;
	}

	public String getRingbackName() {
		return mRingbackName;
	}

	public void setRingbackName(String mRingbackName) {
		this.mRingbackName = mRingbackName;
	}

	public String getRingbackURL() {
		return mRingbackURL;
	}

	public void setRingbackURL(String mRingbackURL) {
		this.mRingbackURL = mRingbackURL;
	}

	public String getSetRingbackName() {
		return mSetRingbackName;
	}

	public void setSetRingbackName(String mSetRingbackName) {
		this.mSetRingbackName = mSetRingbackName;
	}

	public String getSetRingbackURL() {
		return mSetRingbackURL;
	}

	public void setSetRingbackURL(String mSetRingbackURL) {
		this.mSetRingbackURL = mSetRingbackURL;
	}

	public String getRingbackShowKey() {
		return mRingbackShowKey;
	}

	public void setRingbackShowKey(String mRingbackShowKey) {
		this.mRingbackShowKey = mRingbackShowKey;
	}

	public void setWriteLog(String s) {
		// A null string gives false.
		mWriteLog = Boolean.valueOf(s);
	}

	public void setLogLevel(String s) {
		// Throws NumberFormatException for null or non-integer text.
		mLogLevel = Integer.valueOf(s);
	}

	public void setIsNeedSim(String s) {
		mIsNeedSim = Boolean.valueOf(s);
	}

	public void setIsPlayNoticeHide(String s) {
		mIsPlayNoticeHide = Boolean.valueOf(s);
	}

	public void setHideSocial(String s) {
		mHideSocial = Boolean.valueOf(s);
	}

}
