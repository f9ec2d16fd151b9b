/*
 * Base implementation of IRichMobTrack where every call is a no-op except two: setLogEnabled sets
 * the global RichMobLogger flag and setStatisticsEnabled stores the flag that checkStatistics
 * returns. Subclasses override only what their SDK supports and call checkStatistics before
 * sending, so with the flag starting false nothing is sent until setStatisticsEnabled(true).
 */
package com.belravia.mobadapter;

import android.content.Context;

import com.belravia.IRichMobTrack;
import com.belravia.RichMobErrorListener;
import com.belravia.util.RichMobLogger;

import java.util.HashMap;

public class SimpleBelraVia implements IRichMobTrack {

	/**
	 * Starts false; written only by setStatisticsEnabled and read by checkStatistics.
	 */
	protected boolean mStatisticsEnable = false;

	@Override
	public void setServerAddress(String serverAddress) {
	}

	@Override
	public void setLogEnabled(boolean logEnabled) {
		// A static flag on the logger class, so this switches logging for every tracker, not only
		// this one.
		RichMobLogger.logEnable = logEnabled;
	}

	@Override
	public void setCrashReportEnabled(Context context, boolean enabled) {
	}

	@Override
	public void setErrorCallback(RichMobErrorListener callBack) {
	}

	@Override
	public void handleErorLog(Context context, Long ErrorID,
			boolean updateErrorState) {
	}

	@Override
	public void setStatisticsEnabled(Context context, boolean statisticsEnabled) {
		mStatisticsEnable = statisticsEnabled;
	}

	/**
	 * Logs a warning on each call while statistics are off, so every dropped page or event leaves
	 * a trace.
	 */
	protected boolean checkStatistics() {
		if (!mStatisticsEnable) {
			RichMobLogger.w("page or event is ignored since statistics funtion is off !");
		}
		return mStatisticsEnable;
	}

	@Override
	public void onResume(Context context) {
	}

	@Override
	public void onResume(Context context, String pageName) {
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void tagEvent(Context context, String eventID) {
	}

	@Override
	public void tagEvent(Context context, String eventID,
			HashMap<String, String> kv) {
	}

	@Override
	public void tagEvent(Context context, String eventId, int time) {
	}

	@Override
	public void tagEvent(Context context, String eventId,
			HashMap<String, String> kv, int time) {
	}

	@Override
	public void tagTransaction(String transId, String Affiliation,
			Double revenue, Double tax, Double shipping, String currencyCode) {
	}

	@Override
	public void tagTransactionItem(String transId, String itemName,
			String itemCode, String itemCategory, Double price, Long quantity,
			String currencyCode) {

	}

	@Override
    public void setUserId(String userId) {
    }

	@Override
	public void setUserPackageName(String userPackageName) {
	}

}
