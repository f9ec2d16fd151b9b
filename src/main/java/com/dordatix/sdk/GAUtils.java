/*
 * Forwards analytics events, screen resume and pause, user ids and purchase records to the
 * BelraVia library, each call gated by a GA flag copied from SDKConfig when this class first
 * loads. Because that copy is never refreshed, SDKRuntime.init must have loaded the configuration
 * before any member here is first touched, or every call stays silent. initGA reads an app key
 * from manifest meta-data and registers it once. The submit helpers build a map keyed by ACTION
 * and LABEL and pass it with an event id, and the search and feedback helpers are thin wrappers
 * over those helpers.
 */
package com.dordatix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.ambp.ability.log.Logger;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.rbt.login.cache.MTNLoginCache;
import com.belravia.RichMobPlatform;
import com.belravia.BelraVia;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 谷歌
 * 
 *
 */
public class GAUtils {
	private static final String TAG = GAUtils.class.getSimpleName();
	/**
	 * Map keys under which submitEvent stores the action and the label; submitEventMap callers
	 * must use the same keys for the debug log to show them.
	 */
	public static String ACTION = "GoogleEventAction";
	public static String LABEL = "GoogleEventLabel";

	/**
	 * Captured once at class initialisation; a later SDKConfig.setGAOpen does not change it.
	 */
	private static boolean isGAOpen = SDKConfig.isGAOpen();
	private static boolean isGAInited = false;

	public static void initGA() {
		if (isGAOpen && !isGAInited) {
			// Set before the key lookup, so a failed lookup is not retried on a later call.
			isGAInited = true;
			String googleAppkey = "";
			try {
				ApplicationInfo appInfo = getApplication()
						.getPackageManager().getApplicationInfo(
								getApplication().getPackageName(),
								PackageManager.GET_META_DATA);
				// Stays at its initial value if the package lookup throws NameNotFoundException,
				// and registration below still runs with it.
				googleAppkey = appInfo.metaData.getString("GOOGLE_APPKEY");
				Logger.e(TAG, "google app key from Manifest : "
						+ googleAppkey);

			} catch (PackageManager.NameNotFoundException e) {
				Logger.e(TAG, "get google app key from Manifest failed.", e);
			}
			
			BelraVia.setBelraViaPlatform(
					getApplication(),
					RichMobPlatform.RichMobPlatFormGoogle,
					googleAppkey);
			BelraVia.setLogEnabled(true);
			BelraVia.setStatisticsEnabled(getApplication(), true);
			BelraVia.setCrashReportEnabled(getApplication(), true);

		}

	}

	/**
	 * 在Activity中调用
	 * 
	 * @param activity
	 */
	public static void onResume(Activity activity, String activityName) {
		if (isGAOpen) {
			
			// A null or empty name selects the single-argument resume; otherwise the given name is
			// reported with the activity.
			if(StringUtil.isNullOrEmpty(activityName)) {
				BelraVia.onResume(activity);
			} else {
				BelraVia.onResume(activity,activityName);
			}
		}
	}
	
	/**
	 * 在Activity中调用
	 * 
	 * @param activity
	 */
	public static void onPause(Activity activity) {
		if (isGAOpen) {
			BelraVia.onPause(activity);
		}
	}
	
	/**
	 * 获取上下文
	 * 
	 * @return
	 */
	public static Context getApplication() {
		// Null before SDKRuntime.init and after SDKRuntime.destory, so the calls below need init
		// to have run.
		return SDKRuntime.getContext();
	}

	/**
	 * 提交GA
	 * 
	 * @param id
	 * @param event
	 */
	public static void submitEvent(String id, String event) {
		if (isGAOpen) {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put(ACTION, event);
			// The event string is stored only under ACTION, with no LABEL entry.
			BelraVia.tagEvent(getApplication(), id, values);
			Logger.d(TAG, "id : " + id+", action : " + event);
		}
	}

	/**
	 * 
	 * @param id
	 * @param event
	 * @param label
	 */
	public static void submitEvent(String id, String event, String label) {
		if (isGAOpen) {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put(ACTION, event);
			values.put(LABEL, label);
			BelraVia.tagEvent(getApplication(), id, values);
			Logger.d(TAG, "id : " + id + ", event : " + values.get(ACTION)
					+ ", label : " + values.get(LABEL));
		}
	}
	
	/**
	 * 
	 * @param id
	 * @param values
	 */
	public static void submitEventMap(String id, HashMap<String, String> values) {
		if (isGAOpen) {
			// The caller's map is sent as given; the log reads only its ACTION and LABEL entries.
			BelraVia.tagEvent(getApplication(), id, values);
			Logger.d(TAG, "id : " + id + ", event : " + values.get(ACTION)
					+ ", label : " + values.get(LABEL));
		}
	}

	/**
	 * Google Analytics
	 * 
	 * @param event
	 */
	public static void submitButtonEvnent(String event) {
		if (isGAOpen) {
			// Sends a bare event id with no attribute map.
			BelraVia.tagEvent(getApplication(), event);
			Logger.d(TAG, "event : " + event);
		}
	}
	
	/**
	 * 订阅铃音
	 * 
	 * @param sku
	 * @param price
	 */
	public static void submitSubscribe(String sku, String price) {

		if (isGAOpen) {
			// The transaction id is the current time in milliseconds, so two purchases in the same
			// millisecond share an id.
			String id = String.valueOf(System.currentTimeMillis());
			double amount = 0.0;
			if (price != null) {
				// Parses the price text, for example 1.50 gives 1.5; a null price gives 0.0, and
				// non-numeric text throws NumberFormatException, which is not caught here.
				amount = Double.valueOf(price);
			}

			// Recorded with category BUY and name PAY_RBT, a quantity of 1 and the currency from
			// getSymbols.
			BelraVia.tagTransactionItem(id, sku, GAKeyName.BUY,
					GAKeyName.PAY_RBT, amount, 1L, getSymbols());
			Logger.d(TAG, "id:" + id + "name:" + sku + "price:" + price
					+ "Symbols:" + getSymbols());
		}
	}
	
	/**
	 * 赠送铃音
	 * 
	 * @param song
	 * @param price
	 */
	public static void submitSendMusic(String song, String price) {

		if (isGAOpen) {
			String id = String.valueOf(System.currentTimeMillis());
			double amount = 0.0;
			if (price != null) {
				amount = Double.valueOf(price);
			}

			// Same record as submitSubscribe but with the literal category gift and
			// PAY_FRIEND_RBT.
			BelraVia.tagTransactionItem(id, song, "gift",
					GAKeyName.PAY_FRIEND_RBT, amount, 1L, getSymbols());
			Logger.d(TAG, "id:" + id + " sku:" + song + " price:" + price
					+ " Symbols:" + getSymbols());
		}
	}
	
	/**
	 * 获取货币单位，交易始终以USD上报
	 * 
	 * @return
	 */
	private static String getSymbols() {
		String unitOfCurrency = SDKConfig.getCurrencySymbols();
		if (unitOfCurrency != null && !unitOfCurrency.equals("")) {
		}

		// The configured symbol is read but has no effect; the result is USD in every case.
		return "USD";
	}
	
	/**
	 * 设置用户ID
	 * 
	 * @param userId
	 */
	public static void setUserId(String userId) {
		if (isGAOpen) {
			Logger.d(TAG,"userId" + userId);
			BelraVia.setUserId(userId);
		}
	}

	/**
	 * 推荐搜索Sku过程中，搜索不到铃音上报关键词
	 * 
	 * @param keyWord 搜索关键字
	 */
	public static void doGASearchFail(String keyWord){
		Logger.d(TAG, "doGASearchFail | keyWord = [" + keyWord + "]");
		// The keyword becomes the action of an RBTSEARCH_FAIL event.
		submitEvent(GAKeyName.RBTSEARCH_FAIL, keyWord);
	}

	/**
	 * 推荐搜索Sku过程中，能搜索到铃音上报关键词
	 * 
	 * @param keyWord 搜索关键字
	 */
	public static void doGASearchSuccess(String keyWord){
		Logger.d(TAG, "doGASearchSuccess | keyWord = [" + keyWord + "]");
		submitEvent(GAKeyName.RBTSEARCH_OK, keyWord);
	}

	/**
	 * 当用户提交反馈时上报GA的Feedback SKU
	 *
	 * @param suggestion 用户输入的反馈建议
	 */
	public static void doGAFeedBack(String suggestion) {
		Logger.d(TAG, "doGAFeedBack | suggestion = [" + suggestion + "]");
		// Produces a string of the form dd/MM/yy HH:mm, then a plus, the phone number, another
		// plus, and the suggestion, so a signed-out user's text reads as the time, +visitor+, and
		// the message.
		DateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm");
		String date = sdf.format(new Date());
		String phoneNumber = MTNLoginCache.getInstance().getPhoneNumber();
		if (StringUtil.isNullOrEmpty(phoneNumber)) {
			phoneNumber = "visitor";
		}
		String ga = date + "+" + phoneNumber + "+" + suggestion;
		submitEvent(GAKeyName.FEEDBACK, ga);
	}

	/**
	 * 列表点击事件上报GA
	 * 
	 * @param page 事件ID
	 * @param eventName 上报的action
	 * @param target 上报的label
	 */
	public static void pageListClickEvent(String page, String eventName, String target){
		Logger.d(TAG, "pageListClickEvent | page = [" + page + "] name = [" + eventName + "] rank = [" + target + "]");
		// page is the event id, eventName the action and target the label.
		submitEvent(page, eventName, target);
	}
}
