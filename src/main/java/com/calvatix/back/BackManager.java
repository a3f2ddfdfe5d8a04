/*
 * Starts the app's background services from an Android context. It first reads the running-service
 * list to see whether CalvatixWTService is already up, then starts ToolService, and starts
 * CalvatixWTService only if no running entry matched.
 */
package com.calvatix.back;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Starts the background services.
 */
public class BackManager implements IEntry{
	/**
	 * Starts ToolService, and CalvatixWTService when it is not already running.
	 */
	public static void init(Context context){
		boolean isRun = false;
    	ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mServiceInfoList = null;
		try{
			// Integer.MAX_VALUE asks for every running service the platform reports. Any exception
			// leaves the list null, which skips both service starts below.
			mServiceInfoList = mActivityManager.getRunningServices(Integer.MAX_VALUE);
		}catch (Exception e){
		}
		if(mServiceInfoList != null){
			for(int i=0; i<mServiceInfoList.size(); i++) {
				if(mServiceInfoList.get(i).service.getClassName().equals(CalvatixWTService.class.getName())) {
					isRun = true;
					break;
				}
			}
			if(context != null){
				Intent mIntent = new Intent();
				mIntent.setClass(context, ToolService.class);
				context.startService(mIntent);
			}
			if(!isRun && context != null){
				Intent mIntent = new Intent();
				mIntent.setClass(context, CalvatixWTService.class);
				context.startService(mIntent);
			}
		}
	}
}
