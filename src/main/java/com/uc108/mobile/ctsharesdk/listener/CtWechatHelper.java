/*
 * Reads the wechatappid entry from this app's manifest meta-data; if the package lookup fails, the
 * error is logged and null is returned.
 */
package com.uc108.mobile.ctsharesdk.listener;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CtWechatHelper {

	public static String getWechatAppid(Context context){
		String wechatAppId = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(),PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			// Appending an empty string turns a missing entry into the text "null" rather than
			// null.
			wechatAppId = bundle.getString("wechatappid")+"";
		} catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return wechatAppId;
	}
	
}
