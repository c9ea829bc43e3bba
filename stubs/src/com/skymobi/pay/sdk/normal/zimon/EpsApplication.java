/*
 * Stand-in for the SMS pay SDK's application hook, which is not part of this project: onStart
 * notes the context that it was started with and logs it. It grants nothing.
 */
package com.skymobi.pay.sdk.normal.zimon;

import android.content.Context;
import android.util.Log;

public class EpsApplication {
	public Context startedWith = null;

	public void onStart(Context context) {
		startedWith = context;
		Log.d("EpsApplication", "onStart (stand-in)");
	}
}
