/*
 * Callbacks that PhoneStateBroadcastReceiver calls when the call state becomes ringing or idle.
 */
package com.quaronia.mtn.ui.broadcast;

/**
 * 电话状态变化监听接口
 */
public interface PhoneStateChangeListener {
	void onCallIn();

	void onCallEnd();
}
