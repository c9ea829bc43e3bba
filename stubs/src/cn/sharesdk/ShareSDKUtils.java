/*
 * Stand-in for ShareSDK's bridge to the game engine, which is not part of this project: prepare()
 * only logs that it was called. It shares nothing.
 */
package cn.sharesdk;

import android.util.Log;

public class ShareSDKUtils {
	public static void prepare() {
		Log.d("ShareSDKUtils", "prepare (stand-in)");
	}
}
