/*
 * Shares to QQ through the Tencent SDK for platform ids 3 and 4, reading fields from an
 * integer-keyed content map plus an "Activity" entry. The public share checks that a QQ package is
 * installed and that an Activity was passed. For image shares with a remote URL, it first
 * downloads an 80x80 bitmap and swaps it into the map, then hands off to the private share.
 * getParams turns the map into a QQShare Bundle. The SDK result comes back through
 * onActivityResult to iUiListener, which reports once to the stored ctShareListener. init must run
 * first to create the Tencent instance.
 */
package com.uc108.mobile.ctsharesdk.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.mobile.ctsharesdk.CtShareMethod;
import com.uc108.mobile.ctsharesdk.listener.CtShareListener;
import com.uc108.mobile.ctsharesdk.tools.Utils;
import com.uc108.mobile.qqjar.CtQQHelper;

import java.util.HashMap;

public class CtShareQQSDKMethod extends CtShareMethod {
	/**
	 * Created in init; share and onActivityResult both use it, so init must come first.
	 */
	private Tencent mTencent;
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE"};
	/**
	 * Listener for the share in flight. iUiListener reports to it once and then clears it, and a
	 * later share replaces it.
	 */
	private CtShareListener ctShareListener;
	/**
	 * 初始化方法
	 */
	@Override
	public void init(Context context) {
		this.context = context;
		CtQQHelper.getQQAppID(context);
		mTencent = Tencent.createInstance(CtQQHelper.getQQAppID(context),context.getApplicationContext());
	}
	
	/**
	 * 分享方法
	 */
	@Override
	public void share(final int platformId, boolean isSSO,
			final HashMap<Object, Object> content, final CtShareListener ctShareListaner) {
		// Any other platform id returns without calling the listener at all.
		if(platformId == 3 || platformId == 4 ){
			// Either QQ package counts as installed.
			if(!Utils.checkApkExist(context, "com.tencent.qqlite") && !Utils.checkApkExist(context, "com.tencent.mobileqq")){
				ctShareListaner.onError(-1, "未安装QQ");
			}else{
				// Stored here so that the download callback and iUiListener can reach it.
				ctShareListener = ctShareListaner;
				if(content.get("Activity")==null){
					ctShareListaner.onError(-2, "未传入activity实例");
				}else{
					if(content.get("Activity") instanceof Activity){
						// Key 0 holds the share type as an Integer.
						int type = (int)content.get(0);
						String imageUrl = null;
						if(content.get(5)!=null){
							imageUrl = content.get(5).toString();
						}
						// For type 1 with a remote URL in key 5, the image is fetched first. It is
						// put under key 6 and key 5 is removed, so getParams takes the bitmap
						// branch. Otherwise the share goes straight through.
						if(type == 1 && imageUrl != null){
							Log.d("lwj", "开始下载图片");
							CtImageLoader.getInstance().loadImageCommon(imageUrl, new CtImageSize(80, 80), new CtImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									
								}
								@Override
								public void onLoadingComplete(int state, String imageUri, View view, Bitmap loadedImage, String failReason) {
									Log.d("lwj", "下载完成");
									// Only state 0 with a live bitmap continues the share; any
									// other outcome reports -1.
									if(state == 0 && !loadedImage.isRecycled()){
										Log.d("lwj", "下载成功");
										content.put(6, loadedImage);
										content.remove(5);
										share(platformId, content, ctShareListaner);
									}else{
										ctShareListener.onError(-1, "图片下载失败");
									}
								}
							});
						}else{
							share(platformId,content,ctShareListaner);
						}
					}else{
						ctShareListaner.onError(-2, "传入activity实例错误");
					}
				}
			}
		}
	}
	/**
	 * Builds the bundle and passes it to the SDK; the outcome later arrives through iUiListener.
	 */
	private void share(int platformId,HashMap<Object, Object> content,CtShareListener ctShareListener){
		Bundle params = getParams(platformId, content);
		if(params == null){
			ctShareListener.onError(-1, "分享失败");
		}else{
			mTencent.shareToQQ((Activity) content.get("Activity"), params ,iUiListener);
		}
	}
	/**
	 * 获取bundle
	 */
	private Bundle getParams(int platformId , HashMap<Object, Object> content){
		// Returns null when key 0 is missing, or for type 2 when key 8 (the target URL) is
		// missing; the private share then reports -1.
		Bundle params = new Bundle();
		if(content.get(0) == null){
			return null;
		}else{
			// Type codes: 2 is a default link share, 1 an image, 3 audio; any other value leaves
			// the QQ share type unset.
			int type = (int)content.get(0);
			//设置分享类型
			if(type == 2){
				params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			}else if(type == 1){
				params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
			}else if(type == 3){
				params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_AUDIO);
			}
			String title = null;
			//判断分享内容是否合法
			if(content.get(1)!=null){
				title = content.get(1).toString();
			}
			if(content.get(8)==null&&type == 2 ){
				return null;
			}else{
				String targetUrl = null;
				if(content.get(8)!=null){
					targetUrl = content.get(8).toString();
				}
				String imageUrl = null;
				String imageLocalUrl = null;
				// A remote URL in key 5 takes precedence; the local path in key 4 is read only
				// when key 5 is absent.
				if(content.get(5)!=null){
					imageUrl = content.get(5).toString();
				}else if(content.get(4)!=null){
					imageLocalUrl = content.get(4).toString();
				}
				
				if(platformId == 4){
					// Platform 4 adds the cflag extra with value 1; platform 3 leaves it unset.
					params.putInt("cflag", 1);
				}
				
				if(type == 2){
					params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
					params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
					if(content.get(3)!=null){
						params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.get(3).toString());
					}
					if(imageUrl!=null){
						params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
					}else{
						if(imageLocalUrl!=null){
							params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageLocalUrl);
						}
					}
				} else if(type == 1){
					// Image shares need a local file. The path in key 4 is used first; otherwise
					// the bitmap in key 6 is written as a PNG under tcy/shareicon on external
					// storage, named by the current millisecond time.
					if(imageLocalUrl!=null){
						params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageLocalUrl);
					}else{
						if(content.get(6)!=null){
							Bitmap bitmap = (Bitmap) content.get(6);
							String path = Environment.getExternalStorageDirectory()+"/tcy/shareicon/"+System.currentTimeMillis()+".png";
							Tools.compressBmpToFile(bitmap,path);
							params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path);
						}
					}
				}else if(type == 3){
					params.putString(QQShare.SHARE_TO_QQ_TITLE,title);
					params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,targetUrl);
					if(content.get(3)!=null){
						params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content.get(3).toString());
					}
					if(imageUrl!=null){
						params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
					}else{
						if(imageLocalUrl!=null){
							params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageLocalUrl);
						}
					}
					// Audio shares read the audio URL from key 7.
					params.putString(QQShare.SHARE_TO_QQ_AUDIO_URL, content.get(7).toString());
				}
			}
		}
		
		return params;
	}
	/**
	 * 是否支持该分享
	 */
	@Override
	public boolean isSupport(int platformID) {
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The QQ result reaches iUiListener only through this call.
		Tencent.onActivityResultData(requestCode,resultCode,data,iUiListener);
	}
	

	/**
	 * One SDK callback serves every share. Each branch reports to the pending listener once and
	 * then clears it, so repeated SDK callbacks are dropped.
	 */
	private IUiListener iUiListener  = new IUiListener() {
		
		@Override
		public void onComplete(Object result) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The raw SDK result is passed back under the qqcomplete key, with code 1.
			map.put("qqcomplete", result);
			if(ctShareListener!=null){
				ctShareListener.onComplete(1, map);
				ctShareListener = null;
			}
		}
		
		@Override
		public void onCancel() {
			if(ctShareListener!=null){
				ctShareListener.onCancel();
				ctShareListener = null;
			}
		}
		
		@Override
		public void onError(UiError uiError) {
			if(ctShareListener!=null){
				ctShareListener.onError(uiError.errorCode, uiError.errorMessage);
				ctShareListener = null;
			}
		}
	};
	
}
