/*
 * Receives phone-state broadcasts and passes them on to a static list of PhoneStateChangeListener
 * objects. For an outgoing-call intent it only logs. For any other action it reads the current
 * call state from TelephonyManager: ringing calls onCallIn and idle calls onCallEnd on each
 * listener, while off-hook is ignored. Listeners are added and removed through the static methods
 * and stay in the shared list until removed, so every receiver instance notifies the same set.
 */
package com.quaronia.mtn.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.huawei.ambp.ability.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机广播监听器
 *
 */
public class PhoneStateBroadcastReceiver extends BroadcastReceiver {
	// 日志TAG
	private static final String TAG = "PhoneStateBroadcastReceiver";

	public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

	private static final String ALARM_ACTION = "intent.extra.alarm";

	private static final String ALARM_START_ACTION = "com.android.alarmclock.ALARM_ALERT";

	// 电话状态变化监听器列表
	private static List<PhoneStateChangeListener> mListeners = new ArrayList<PhoneStateChangeListener>();

	/**
	 * 增加电话状态变化监听器
	 * 
	 * @param listener
	 */
	public static void addListener(PhoneStateChangeListener listener) {
		// 如果列表里面未包含，则增加到列表中
		if (!mListeners.contains(listener)) {
			// contains compares with equals, so adding a listener that is already registered
			// leaves the list unchanged.
			mListeners.add(listener);
		}
	}

	/**
	 * 删除指定电话状态变化监听器
	 * 
	 * @param listener
	 */
	public static boolean removeListener(PhoneStateChangeListener listener) {
		// Returns false when the listener was not in the list.
		return mListeners.remove(listener);
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		Logger.d(TAG, "PhoneStateBroadcastReceiver, onReceive:" + intent.getAction());

		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			Logger.d(TAG, "onReceive, callout");
		} else {

			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// The state is read from TelephonyManager when the broadcast arrives, not from the
			// intent's extras.
			switch (tManager.getCallState()) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// Off-hook, meaning a call was answered or dialled, notifies nobody.
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				onCallIn();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				onCallEnd();
				break;
			default:
				break;
			}
		}

	}

	private void onCallIn() {
		Logger.d(TAG, "onReceive, onCallIn");
		// Null entries in the shared list are skipped rather than called.
		for (PhoneStateChangeListener listener : mListeners) {
			if (null != listener) {
				listener.onCallIn();
			}
		}
	}

	private void onCallEnd() {
		Logger.d(TAG, "onReceive, onCallEnd");
		for (PhoneStateChangeListener listener : mListeners) {
			if (null != listener) {
				listener.onCallEnd();
			}
		}
	}
}
