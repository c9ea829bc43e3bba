/*
 * Base activity that, on create, copies the manifest meta-data "appcode" into a static field,
 * exposes device identifiers, the app's version name and recommender id, and confirms exit through
 * a dialog on the back key. Subclasses supply the dialog texts and a few names. s_strAPPcode is
 * only set once onCreate has run, so anything reading it earlier sees null.
 */
package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Base activity of the game: reads the app's settings from the manifest meta-data, gives this
 * device's facts and asks before leaving on the back key.
 */
public abstract class GameCenterActivity extends Activity {

	/**
	 * Static, so every instance and any other class share the last value read in onCreate; it is
	 * null until the first onCreate.
	 */
	public static String s_strAPPcode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read again on every create, so a recreated activity refreshes the value.
		s_strAPPcode = getMetaData().getString("appcode");
	}

	/**
	 * Reads the application's manifest meta-data. On NameNotFoundException it returns an empty
	 * Bundle, so getString gives null and getInt gives 0 instead of failing.
	 */
	private Bundle getMetaData() {
		try {
			return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return new Bundle();
		}
	}

	private TelephonyManager getTelephony() {
		return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Version name from the package info; returns an empty string when the package lookup fails.
	 */
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Integer meta-data "recommenderid"; Bundle.getInt returns 0 when the key is absent.
	 */
	public int getRecommenderID() {
		return getMetaData().getInt("recommenderid");
	}

	public String getHardId() {
		return Build.SERIAL;
	}

	public String getImei() {
		return getTelephony().getDeviceId();
	}

	public String getImsi() {
		return getTelephony().getSubscriberId();
	}

	public String getSimSerialNumber() {
		return getTelephony().getSimSerialNumber();
	}

	public String getSystemId() {
		// ANDROID_ID from secure settings, read through this activity's content resolver.
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getWifi() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// MAC address of the current Wi-Fi connection, as WifiManager reports it at call time.
		return wifi.getConnectionInfo().getMacAddress();
	}

	public abstract String getSaveFileName();

	public abstract void notifyWhenSignup();

	public abstract String getExitTip();

	public abstract String getExitOk();

	public abstract String getExitCancel();

	public abstract String getSharedName();

	/**
	 * The back key asks first: OK finishes the activity, cancel closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
				.setMessage(getExitTip())
				.setPositiveButton(getExitOk(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(getExitCancel(), null)
				.show();
	}
}
