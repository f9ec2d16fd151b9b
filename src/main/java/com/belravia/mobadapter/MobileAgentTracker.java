/*
 * Forwards tracking calls to the static MobileAgent SDK, checking the inherited statistics flag
 * before each page or event call. Statistics, logging and the server address are pushed to the SDK
 * as they are set. Enabling crash reporting registers this object as the SDK's error callback, and
 * onErrorDetected then passes each detected error to the listener given to setErrorCallback.
 */
package com.belravia.mobadapter;

import android.content.Context;

import com.mobileagent.android.MobileAgent;
import com.mobileagent.android.MobileAgentErrorCallback;
import com.belravia.RichMobErrorListener;

import java.util.HashMap;

public class MobileAgentTracker extends SimpleBelraVia implements
		MobileAgentErrorCallback {
	/**
	 * Milliseconds per second; timed events divide by it, so 2500 ms is sent as 2 with the
	 * remainder dropped.
	 */
	private static final int ONE_SECOND = 1000;

	@Override
	public void setServerAddress(String url) {
		MobileAgent.setServerAddress(url);
	}

	@Override
	public void setLogEnabled(boolean logEnabled) {
		super.setLogEnabled(logEnabled);
		MobileAgent.setPrintLogEnabled(logEnabled);
	}

	@Override
	public void setCrashReportEnabled(Context context, boolean enabled) {
		if (enabled) {
			// Registers this object to receive onErrorDetected; passing false does nothing here,
			// so an earlier registration stays.
			MobileAgent.onError(context, this);
		}
	}

	/**
	 * Receives errors forwarded from onErrorDetected; while it is null they are dropped.
	 */
	private RichMobErrorListener listener = null;

	@Override
	public void setErrorCallback(RichMobErrorListener callBack) {
		listener = callBack;
	}

	@Override
	public void handleErorLog(Context context, Long ErrorID,
			boolean updateErrorState) {
		MobileAgent.handleErrorLog(context, ErrorID, updateErrorState);
	}

	@Override
	public void setStatisticsEnabled(Context context, boolean statisticsEnabled) {
		super.setStatisticsEnabled(context, statisticsEnabled);
		// Both flags are updated: the base flag gates the calls in this class, and the SDK gets
		// its own switch.
		MobileAgent.setStatisticFunctionEnable(context, statisticsEnabled);
	}

	@Override
	public void onResume(Context context) {
		if (checkStatistics()) {
			MobileAgent.onResume(context);
		}

	}

	@Override
	public void onPause(Context context) {
		if (checkStatistics()) {
			MobileAgent.onPause(context);
		}
	}

	@Override
	public void tagEvent(Context context, String eventID) {
		if (checkStatistics()) {
			MobileAgent.onEvent(context, eventID);
		}
	}

	@Override
	public void tagEvent(Context context, String eventID,
			HashMap<String, String> kv) {
		if (checkStatistics()) {
			MobileAgent.onEvent(context, eventID, kv);
		}
	}

	@Override
	public void tagEvent(Context context, String eventId, int time) {
		if (checkStatistics()) {
			MobileAgent.onEvent(context, eventId, time / ONE_SECOND);
		}

	}

	@Override
	public void tagEvent(Context context, String eventId,
			HashMap<String, String> kv, int time) {
		if (checkStatistics()) {
			MobileAgent.onEvent(context, eventId, kv, time / ONE_SECOND);
		}
	}

	@Override
	public void onErrorDetected(long ErrorID, String sig) {
		if (listener != null) {
			listener.onErrorDetected(ErrorID, sig);
		}
	}

}
