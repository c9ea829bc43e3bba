/*
 * Game activity that, on creation, keeps the screen on, prepares sharing, builds a screenshot
 * directory on a background thread and initialises the event statistics SDK with app and device
 * identifiers. It supplies the base activity with its save-file name, shared name and exit-dialog
 * strings. It turns payment results that arrive in onActivityResult into a code and message for
 * IAPUppay. The statics s_this and SCREEN_SHOTS_DIR are filled during onCreate and read by the
 * static helpers, so those helpers depend on onCreate having run.
 */
package com.uc108.mobile.hagd;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;

import cn.sharesdk.ShareSDKUtils;

import com.uc108.mobile.gamecenter.GameCenterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.plugin.IAPUppay;

import tcy.log.sdk.model.beans.InitInfo;
import tcy.log.sdk.service.EventService;

public class MainActivity extends GameCenterActivity {
	
	private static final String s_SharedString = "hagd_an";
	private static final String s_saveFile = "hagd_an.apk";
	private static String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * isAppInstalled dereferences this, so calling it before any instance has run onCreate throws
	 * NullPointerException.
	 */
	public static MainActivity s_this = null;
		
	/**
	 * Stays null until the thread started in onCreate finishes createScreenShotsDir, so
	 * getSreenShotsDir can return null early on.
	 */
	public static String SCREEN_SHOTS_DIR;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so code reached from the base class's onCreate already
		// sees this instance through s_this.
		s_this = this;
		super.onCreate(savedInstanceState);
		 // 保持屏幕唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ShareSDKUtils.prepare();
		//在后台线程创建截屏目录
		new Thread(){
			@Override
			public void run() {
				createScreenShotsDir();
			}
		}.start();
        
		//初始化打点sdk
		InitInfo init_info = new InitInfo();
		init_info.setAppcode(MainActivity.s_strAPPcode);
		init_info.setAppvers(getVersionName());
		init_info.setPromchann(getRecommenderID());
		init_info.setHardid(getHardId());
		init_info.setTcyimei(getImei());
		init_info.setTcyimsi(getImsi());
		init_info.setTcyandid(getSystemId());
		init_info.setTcymac(getWifi());
		init_info.setTcysim(getSimSerialNumber());
		init_info.setGeoEnable(false);
		init_info.setRelease(true);
		
		// EventService.init skips its setup once Global holds a context, so a recreated activity
		// does not start the SDK's services again.
		EventService.init(this, init_info);
	}
	private void createScreenShotsDir(){
		String strTopDir ="";
		try {
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					&&Environment.getExternalStorageDirectory().exists()){
				strTopDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			}else{//外部存储不可用时使用应用内部目录
		    	strTopDir = getApplication().getFilesDir().getAbsolutePath();
			}
			// For example, with external storage at /storage/emulated/0 and package
			// com.uc108.mobile.hagd this gives
			// /storage/emulated/0/tcy/ScreenShots/com.uc108.mobile.hagd/.
			String strDestDir = strTopDir  + "/tcy/ScreenShots/" + getPackageName() + "/";
		    File dest = new File(strDestDir);
		    if(dest.exists()){
		    	SCREEN_SHOTS_DIR = strDestDir;
		    }else{
		    	if (!strDestDir.endsWith(File.separator)) {
					strDestDir = strDestDir +File.separator;
				}
		    	boolean bSuccess = dest.mkdirs();
		    	if(bSuccess){
		    		SCREEN_SHOTS_DIR = strDestDir;
		    	}else{
		    		// If mkdirs fails, the storage root itself is used, without a trailing
		    		// separator.
		    		SCREEN_SHOTS_DIR = strTopDir;
		    	}
		    }
		} catch (Throwable e) {
			e.printStackTrace();
			// If the failure happened before strTopDir was assigned, the directory becomes an
			// empty string.
			SCREEN_SHOTS_DIR = strTopDir;
		}
		
		
	}
	static String getSreenShotsDir(){
		return SCREEN_SHOTS_DIR;
	}
	static boolean isAppInstalled(String packageName){
		// Collects every installed package name and checks for an exact match; flags 0 asks only
		// for basic package info.
		List<PackageInfo> pinfo = s_this.getPackageManager().getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if(pinfo != null){
			for(int i=0; i<pinfo.size(); i++){
				String pn = pinfo.get(i).packageName;
				pName.add(i, pn);

			}
		}

		return pName.contains(packageName);
	}
	
	public String getWeiXinAPPId() {

		return MainActivity.APP_ID;
	}

	@Override
	public String getSaveFileName() {

		return MainActivity.s_saveFile;
	}

	@Override
	public void notifyWhenSignup() {
		
	}
	
	@Override
	public String getExitTip() {
		return getString(R.string.exit_tip);
	}
	
	@Override
	public String getExitOk() {
		return getString(R.string.exit_ok);
	}
	
	@Override
	public String getExitCancel() {
		return getString(R.string.exit_cancel);
	}

	@Override
	public String getSharedName() {

		return MainActivity.s_SharedString;
	}

	/**
	 * Only an Intent that carries pay_result is handled; the result codes sent to IAPUppay are
	 * 0 success, 1 fail, 2 cancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results without a pay_result extra are ignored, and super.onActivityResult is not
		// called.
		if( data != null && data.getStringExtra("pay_result") != null )
		{
			String msg = "";
			int ret = 0;
			Bundle bundle = data.getExtras();
			String payResult = bundle.getString("pay_result");
			// 根据支付结果通知游戏逻辑
			if( payResult.equalsIgnoreCase("success") )
			{
				msg = "充值成功";
				ret = 0;
			}
			else if( payResult.equalsIgnoreCase("fail") )
			{
				msg = "充值失败";
				ret = 1;
			}
			else if( payResult.equalsIgnoreCase("cancel") )
			{
				msg = "充值取消";
				ret = 2;
			}
			// A pay_result other than the three known values leaves ret 0 and msg empty, so it
			// reaches IAPUppay with the success code.
			IAPUppay.payResult(ret, msg);
		}
	}
	
}
