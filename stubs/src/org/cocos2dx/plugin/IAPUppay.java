/*
 * Stand-in for the game engine's UnionPay pay plug-in, which is not part of this project: it keeps
 * and logs the last pay result that it is handed, so that a run can read it. It grants nothing.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPUppay {
	public static int lastResult = -1;
	public static String lastMessage = null;

	public static void payResult(int ret, String msg) {
		lastResult = ret;
		lastMessage = msg;
		Log.d("IAPUppay", "payResult " + ret + " " + msg + " (stand-in)");
	}
}
