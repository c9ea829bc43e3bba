/*
 * Application that instantiates an external application class by name when this class is
 * initialised. In the app's main process only, it then calls that class's onStart(Context) by
 * reflection; any failure to find, create or call it is logged under MySMS and ignored.
 */
package com.uc108.mobile.hagd;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class MyApplication extends Application {
	static Object epsApplication = null;
	static {
		newEpsApplication();
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		String processName = getCurProcessName(this);
		// Other processes of the app, whose names differ from the package name, skip onStart; a
		// pid missing from the list yields an empty name and also skips it.
		if(processName.equals(getPackageName())){
			Log.d("MySMS", "MyApplication onCreate");
			onStartEpsApplication(this.getApplicationContext());
		}
	}
	String getCurProcessName(Context context) {
		  int pid = android.os.Process.myPid();
		  ActivityManager mActivityManager = (ActivityManager)context
		    .getSystemService(Context.ACTIVITY_SERVICE);
		  for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
		    .getRunningAppProcesses()) {
		   if (appProcess.pid == pid) {
		    return appProcess.processName;
		   }
		  }
		  return "";
	 }
	
	private static void newEpsApplication() {

		try {
			Class<?> clazz = Class.forName("com.skymobi.pay.sdk.normal.zimon.EpsApplication");
			epsApplication=clazz.newInstance();
		} catch (Exception e) {
			Log.d("MySMS", e.toString());
		} 
		
	}
	
	private static void onStartEpsApplication(Context context) {

		try {
			// Null when the static initialiser could not create the instance, in which case
			// nothing is invoked.
			if(epsApplication!=null){
				Class<?> clazz = Class.forName("com.skymobi.pay.sdk.normal.zimon.EpsApplication");
				Method method = clazz.getDeclaredMethod("onStart", Context.class);
				method.invoke(epsApplication, context);
				Log.d("MySMS", "EpsApplication onStart");
			}
		} catch (Exception e) {
			Log.d("MySMS", e.toString());
		}
		
	}
}
