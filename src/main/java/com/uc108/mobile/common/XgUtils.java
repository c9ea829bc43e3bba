/*
 * Static wrappers over the push SDK's XGPushManager and XGPushConfig: each method takes its
 * context from CommonActivity.getContext() and forwards the call, and every method except
 * enableDebug also writes a verbose log line under the XgUtils tag.
 */
package com.uc108.mobile.common;

import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

public class XgUtils {
    
	private static final String TAG = "XgUtils";
	
	public static void enableDebug(boolean bDebug)
	{
		XGPushConfig.enableDebug(CommonActivity.getContext(), bDebug);
	}
	
	public static void registerPush()
	{
		XGPushManager.registerPush(CommonActivity.getContext());
		
		// Only this overload starts XGPushService explicitly after registering; the account
		// overload and unregisterPush do not touch the service.
		Intent service = new Intent(CommonActivity.getContext(), XGPushService.class);
		CommonActivity.getContext().startService(service);
		
		Log.v(TAG, "registerPush");
	}
	
	/**
	 * The account name is also written in plain text to the verbose log.
	 */
	public static void registerPush(String strAccount)
	{
		XGPushManager.registerPush(CommonActivity.getContext(), strAccount);
		Log.v(TAG, "registerPush:" + strAccount);
	}
	
	
	public static void unregisterPush()
	{
		XGPushManager.unregisterPush(CommonActivity.getContext());
		
		Log.v(TAG, "unregisterPush");
	}
	
	public static void setTag(String strTag)
	{
		XGPushManager.setTag(CommonActivity.getContext(), strTag);
		Log.v(TAG, "setTag:" + strTag);
	}
	
	public static void deleteTag(String strTag)
	{
		XGPushManager.deleteTag(CommonActivity.getContext(), strTag);
		Log.v(TAG, "deleteTag:" + strTag);
	}
}
