/*
 * Holds the application context and sets up the SDK at startup: init stores the context, loads the
 * properties file, then registers database cache tables. The properties come from a bundled raw
 * resource named system, or, for two specific package names with is_need_properties enabled, from
 * a file on external storage. The values read are pushed into SDKConfig. destory closes the
 * database, clears the registered tables and drops the context.
 */
package com.dordatix.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.dordatix.sdk.base.database.UserDBOpenHelper;
import com.dordatix.sdk.base.database.UserDBUtils;
import com.huawei.ambp.ability.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * 描述:sdk 运行时上下文，以后每次调用sdk事必须先调用init
 * 
 *
 */
public final class SDKRuntime {

    /**
     * Shared with GAUtils and SDKConfig through getContext and the no-argument loadSystemConfig;
     * null before init and after destory.
     */
    private static Context mContext;

    public static final String MTN_PACKGE_NAME = "com.velretro.softclient.rbt.baseline";

    public static final String SMART_PACKGE_NAME = "com.smartrbt.softclient.rbt.baseline";

    /**
     * Built when the class loads, from the external storage directory at that moment.
     */
    public static final String EXTERNAL_MTN_CONFIG_PATH = Environment.
            getExternalStorageDirectory() + "/mtn_rbt/conf/system.properties";

    public static final String EXTERNAL_SMART_CONFIG_PATH = Environment.
            getExternalStorageDirectory() + "/Smart_rbt/conf/system.properties";

    private static final String TAG = "SDKConfig";

	/**
	 * 初始化入口
	 *
	 * @param context
	 */
	public static void init(Context context, List<String> lst) {
		// Stored first so the no-argument loadSystemConfig works afterwards; the config must be
		// loaded before GAUtils is first used, since GAUtils copies the GA flag once.
		mContext = context;
		loadSystemConfig(context);
		initSDKDatabase(lst);
	}

	private static void initSDKDatabase(List<String> lst) {
		// sdk需要视情况添加数据缓存表
		if (lst != null && !lst.isEmpty()) {
			// Caller-supplied table class names are added before the fixed SDK tables below.
			for (String path : lst) {
				UserDBOpenHelper.addTable(path);
			}
		}

		// sdk基础缓存表添加，登陆
		UserDBOpenHelper.addTable("com.dordatix.rbt.login.database.ConfigCacheTableInfo");
		UserDBOpenHelper.addTable("com.dordatix.rbt.login.database.InitCacheTableInfo");

		// sdk基础缓存表添加RBT
		UserDBOpenHelper.addTable("com.dordatix.rbt.rbtstore.database.info.RbtSearchAdsCacheTableInfo");
		UserDBOpenHelper.addTable("com.dordatix.rbt.rbtstore.database.info.RbtSearchCacheTableInfo");
		UserDBOpenHelper.addTable("com.dordatix.rbt.rbtstore.database.info.CatalogListCacheTableInfo");

		// sdk基础缓存表添加用户
		UserDBOpenHelper.addTable("com.dordatix.rbt.user.database.AccountCacheTableInfo");

		// sdk基础缓存表添加myring back tone
		UserDBOpenHelper.addTable("com.dordatix.rbt.rbtmanager.database.MyRbtLibCacheTableInfo");
		UserDBOpenHelper.addTable("com.dordatix.rbt.rbtmanager.database.RbtSettoneCacheTableInfo");

		// sdk基础缓存表添加艺术家
		UserDBOpenHelper.addTable("com.dordatix.rbt.rbtstore.database.info.ArtistInfoCacheTableInfo");

		// 缓存我的收藏
		UserDBOpenHelper.addTable("com.velretro.rbt.rbtmanager.database.MyFavorCacheTableInfo");
        
        //缓存精选
        UserDBOpenHelper.addTable("com.velretro.rbt.exclusive.database.ExclusiveTableInfo");
		UserDBOpenHelper.addTable("com.velretro.rbt.exclusive.database.ExclusiveStatusInfo");
	}

	/**
	 * 资源销毁
	 */
	public static void destory() {
		// 关闭所有数据库连接
		UserDBUtils.closeDB(mContext);
		// Runs after closeDB, which still needs the context cleared on the next line.
		UserDBOpenHelper.clearTable();
		mContext = null;
	}

	/**
	 * 获取上下文
	 *
	 * @return
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * 加载系统配置文件
	 */
	public static int loadSystemConfig() {
		// Dereferences the stored context, so calling this before init or after destory throws
		// NullPointerException.
		return loadSystemConfig(mContext);
	}

	/**
	 * 加载系统配置文件
	 */
	private static int loadSystemConfig(Context context) {

		Resources res = context.getResources();
		String packageName = context.getPackageName();
		Logger.d(TAG, "packageName:" + packageName);
		Properties prop = new Properties();
		Properties propLast = new Properties();

		InputStream is = null;
		try {
			// getIdentifier gives 0 when there is no raw resource named system; opening id 0 then
			// throws, which the generic catch turns into -1.
			int sysId = res.getIdentifier("system", "raw", packageName);

			if (is == null) {
				is = context.getResources().openRawResource(sysId);
			}
			// The bundled file is read first only to learn whether is_need_properties allows an
			// external override; a missing key counts as false.
			prop.load(is);
			// 是否允许通过SDCard加载properties
			boolean isAllowSet = Boolean.valueOf(prop.getProperty("is_need_properties"));

			InputStream isLast;
			File sdMtnConfigFile = new File(EXTERNAL_MTN_CONFIG_PATH);
			File sdSmartConfigFile =new File(EXTERNAL_SMART_CONFIG_PATH);

			// The external file wins only when package name, flag and file existence all match,
			// for example the MTN package with the flag true and the mtn_rbt file present; any
			// other case reopens the bundled resource.
			if (MTN_PACKGE_NAME.equals(packageName) && isAllowSet && sdMtnConfigFile.exists()) {
				isLast = new FileInputStream(sdMtnConfigFile);
			} else if (SMART_PACKGE_NAME.equals((packageName)) && isAllowSet && sdSmartConfigFile.exists()) {
				isLast = new FileInputStream(sdSmartConfigFile);
			} else {
				isLast = context.getResources().openRawResource(sysId);
			}
			// 从配置文件读取
			try {
				propLast.load(isLast);
			} finally {
				// Closed in its own finally, since the outer finally closes only the first stream.
				isLast.close();
			}

			// RBT服务器地址
			String rbtServerUrl = propLast.getProperty("rbtServerUrl");

			Logger.i(TAG, "loadSystemConfig serverUrl = " + rbtServerUrl);
			
			// Defaults to false, so GA stays off when the key is absent.
			String isGAOpen = propLast.getProperty("ga_open", "false");
			
			// 货币单位
			String currencySymbols = propLast.getProperty("currency_symbols");
			
			// 设置服务器地址
			SDKConfig.setRbtServerUrl(rbtServerUrl);
			
			SDKConfig.setGAOpen(isGAOpen);
			
			// 设置货币单位
			SDKConfig.setCurrencySymbols(currencySymbols);
			// 0 means all three values reached SDKConfig; any exception before this returns -1 and
			// leaves earlier SDKConfig values unchanged.
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (is != null)
			{
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
