/*
 * Forwards tracking calls to the static MobclickAgent SDK, with each page and event call gated by
 * the inherited statistics flag. Turning logging on also turns on the SDK's debug mode.
 * setCrashReportEnabled only registers crash reporting when passed true; passing false does
 * nothing.
 */
package com.belravia.mobadapter;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMengTracker extends SimpleBelraVia {
	@Override
	public void setLogEnabled(boolean logEnabled) {
		super.setLogEnabled(logEnabled);
		 MobclickAgent.setDebugMode(logEnabled);
	}
	
	@Override
	public void setCrashReportEnabled(Context context, boolean enabled){
        if( enabled ){
            MobclickAgent.onError(context);
        }
    }

	@Override
    public void onResume(Context context) {
        if(checkStatistics()){
        	MobclickAgent.onResume(context);
        }
    }

    @Override
    public void onPause(Context context) {
        if(checkStatistics()){
        	MobclickAgent.onPause(context);
        }
    }
    
    @Override
    public void tagEvent(Context context, String eventID){
        if(checkStatistics()){
            MobclickAgent.onEvent(context, eventID);
        }
    }

    @Override
    public void tagEvent(Context context, String eventID, HashMap<String,String> kv){
        if(checkStatistics()){
            MobclickAgent.onEvent(context, eventID, kv);
        }
    }
    
    @Override
    public void tagEvent(Context context, String eventId, int time) {
        if(checkStatistics()){
            // The time is passed unchanged here, while the key-value variant below reports it
            // through onEventDuration.
            MobclickAgent.onEvent(context, eventId,time);
        }
    }
    
    @Override
    public void tagEvent(Context context, String eventId, 
            HashMap<String,String> kv, int time) {
        if(checkStatistics()){
        	MobclickAgent.onEventDuration(context,eventId,kv,time);
        }
    }

}
