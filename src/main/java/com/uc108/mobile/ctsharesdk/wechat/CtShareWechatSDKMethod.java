/*
 * Shares to WeChat through the WeChat SDK for platform ids 0, 1 and 2. share checks that WeChat is
 * installed and registers a broadcast receiver and the caller's listener with
 * CtShareWechatSDKTools. It then registers the app id from manifest meta-data and asks setReq to
 * build a SendMessageToWX.Req from the integer-keyed content map. setReq fills the media object by
 * type, and for non-text types setExtendSource adds a title, description and thumbnail. That step
 * may wait for a download before its callback sets the scene and sends the request.
 * onActivityResult does nothing here.
 */
package com.uc108.mobile.ctsharesdk.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.uc108.ctimageloader.CtImageLoader;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.mobile.ctsharesdk.CtShareMethod;
import com.uc108.mobile.ctsharesdk.listener.CtListener;
import com.uc108.mobile.ctsharesdk.listener.CtShareListener;
import com.uc108.mobile.ctsharesdk.listener.CtWechatHelper;
import com.uc108.mobile.ctsharesdk.tools.CtShareWechatSDKTools;
import com.uc108.mobile.ctsharesdk.tools.Utils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class CtShareWechatSDKMethod extends CtShareMethod {
	/**
	 * Recreated on each share; isSupport reports false until the first share has created it.
	 */
	private IWXAPI msgApi;
	private static final int THUMB_COMPRESS_QUALITY = 60;
	/**
	 * Thumbnails are scaled to 80x80 before being encoded.
	 */
	private static final int WX_THUMB_SIZE = 80;
	private static final String TAG = "CtShare";
	private static final String WECHAT_APPID = "appid";
	@Override
	public void init(Context context) {
		this.context = context;
	}

	@Override
	public void share(final int platformId, boolean isSSO,
			final HashMap<Object, Object> content,
			final CtShareListener ctShareListener) {
		if (platformId == 0
				|| platformId == 1
				|| platformId == 2) {
			if (!Utils.checkApkExist(context, "com.tencent.mm")) {
				ctShareListener.onError(-1, "未安装微信");
			} else {
				CtShareWechatSDKTools.registerBroadcastReceiver(context);
				CtShareWechatSDKTools.setListener(ctShareListener);
				// Maps the index through the platform table; for ids 0 to 2 the scene equals the
				// index, so 1 stays 1.
				final int PlatformId = CtPlatformWechatSDK.getInstance().getPlatformId(platformId);
				msgApi = WXAPIFactory.createWXAPI(context, null);
				String weChatAppID = CtWechatHelper.getWechatAppid(context);
				// 将该app注册到微信
				msgApi.registerApp(weChatAppID);
				try {
					// Only exceptions raised synchronously while building the request, such as a
					// missing key reaching toString, become the -1 error.
					setReq(content, new CtListener() {
						@Override
						public void complete(HashMap<String, Object> hashMap) {
							SendMessageToWX.Req req = (SendMessageToWX.Req) hashMap.get("CtShare");
							req.transaction = "img";
							req.scene = PlatformId;
							msgApi.sendReq(req);
						}
					});
				} catch (Exception e) {
					ctShareListener.onError(-1, "分享参数格式或内容错误");
				}
			}
		}
	}

	/**
	 * 组装Req
	 */
	public void setReq(final HashMap<Object, Object> content, final CtListener listener) {
		Log.d(TAG,content.toString());
		// Type codes: 0 text, 1 image, 2 webpage, 3 music, 4 video. Type 0 completes at once with
		// no thumbnail; the other types go through setExtendSource.
		int type = (int) content.get(0);
		final WXMediaMessage msg = new WXMediaMessage();
		HashMap<String,Object> map = new HashMap<String,Object>();
		if (type == 0) {
			String text = content.get(3).toString();
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			msg.mediaObject = textObj;
			// Text shares need key 12 for the description as well as key 3 for the text.
			msg.description = content.get(12)
					.toString();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;
			map.put("CtShare", req);
			listener.complete(map);
		}else{
			if (type == 1) {
				Bitmap imgBmp = null;
				// A local path in key 4 wins over a bitmap in key 6. A missing image is only
				// logged, and the image object is still built.
				if (content.get(4) != null) {
					String imagePath = content.get(4).toString();
					imgBmp = decodeBitmap(imagePath);
				}else{
					imgBmp = (Bitmap) content.get(6);
				}
				if (imgBmp == null) {
					Log.d(TAG, "图片不存在");
				}
				// 初始化WXImageObject对象
				WXImageObject imgObj = new WXImageObject(imgBmp);
				msg.mediaObject = imgObj;
			}
			if (type == 3) {
				String url = content
						.get(8)
						.toString();
				// Key 8 becomes musicUrl and key 7 becomes musicDataUrl.
				String musicurl = content
						.get(7).toString();
				// 初始化一个WXMusicObject对象
				WXMusicObject music = new WXMusicObject();
				if(url!=null){
					music.musicUrl = url;
				}
				if(musicurl!=null){
					music.musicDataUrl = musicurl;
				}
				// 用WXMusicObject对象初始化一个WXMediaMessage对象
				msg.mediaObject = music;
			}
			if (type == 4) {
				String url = content
						.get(8)
						.toString();
				// 初始化一个WXVideoObject对象
				WXVideoObject video = new WXVideoObject();
				video.videoUrl = url;
				// 用WXVideoObject对象初始化一个WXMediaMessage对象
				msg.mediaObject = video;
			}
			if (type == 2) {
				String url = content
						.get(8)
						.toString();
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				msg.mediaObject = webpage;
				// This description from key 3 is overwritten in setExtendSource when key 12 is
				// present.
				msg.description = content.get(3).toString();
			}
			// Completes synchronously unless a thumbnail must be downloaded; in that case
			// listener.complete runs from the loader callback.
			setExtendSource(content,msg,new CtListener() {
				@Override
				public void complete(HashMap<String, Object> hashMap) {
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.message = msg;
					hashMap.put("CtShare", req);
					listener.complete(hashMap);
				}
			});
		}
	}

	/**
	 * Decodes in two passes. The first reads only dimensions; the second samples by the larger
	 * ceil(side/500) ratio, applied only when both sides exceed 500. For example, 1200x900 gives
	 * ratios 3 and 2, so inSampleSize is 3, while 1200x400 gives 3 and 1 and is decoded at full
	 * size.
	 */
	private Bitmap decodeBitmap(String path) {
		Bitmap bitmap;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		// Options对象的inJustDecodeBounds字段被设置true，那么decodeFile的时候，仅读取尺寸而不会去读取图片了
		BitmapFactory.decodeFile(path, op);
		int wRatio = (int) Math.ceil(op.outWidth / 500.0);
		int hRatio = (int) Math.ceil(op.outHeight / 500.0);
		// 如果超过指定大小的话就缩小相应的比例
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, op);
		return bitmap;
	}


	private void setExtendSource(
			HashMap<Object, Object> content,
			final WXMediaMessage msg,final CtListener listener) {
		// Title from key 1 and description from key 12 overwrite any values setReq set.
		if (content.containsKey(1)) {
			String title = content.get(1).toString();
			msg.title = title;
		}
		if (content.containsKey(12)) {
			String description = content.get(
					12).toString();
			msg.description = description;
		}
		// Thumbnail source order: key 4 file, else key 6 bitmap, else key 5 URL. In every case the
		// source bitmap is recycled once the 80x80 copy exists.
		if (content.containsKey(4)) {
			String imagePath = content.get(
					4).toString();
			Bitmap thumbBmp = BitmapFactory.decodeFile(imagePath);
			if (thumbBmp == null) {
				Log.d(TAG, "缩略图不存在");
			} else {
				Bitmap smallThumbBmp = Bitmap.createScaledBitmap(thumbBmp,
						WX_THUMB_SIZE, WX_THUMB_SIZE, true);
				thumbBmp.recycle();
				msg.thumbData = bmpToByteArray(smallThumbBmp);
			}
		} else if (content.containsKey(6)) {
			Bitmap thumbBmp = (Bitmap) content.get(6);
			if (thumbBmp == null) {
				Log.d(TAG, "缩略图不存在");
			} else {
				Bitmap smallThumbBmp = Bitmap.createScaledBitmap(thumbBmp,
						WX_THUMB_SIZE, WX_THUMB_SIZE, true);
				thumbBmp.recycle();
				msg.thumbData = bmpToByteArray(smallThumbBmp);
			}
		} else if (content.containsKey(5)) {
			String url = content.get(5).toString();
			Log.d("lwj", "开始下载图片");
			// This path returns early. The listener is completed from the callback whether or not
			// the download succeeded, so a failed download sends the message without a thumbnail.
			CtImageLoader.getInstance().loadImageCommon(url, new CtImageSize(WX_THUMB_SIZE, WX_THUMB_SIZE), new CtImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				@Override
				public void onLoadingComplete(int state, String imageUri, View view, Bitmap loadedImage, String failReason) {
					Log.d("lwj", "下载完成");
					if(state==0&&!loadedImage.isRecycled()){
						Log.d("lwj", "下载成功");
						Bitmap smallThumbBmp = Bitmap.createScaledBitmap(loadedImage, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
						loadedImage.recycle();
						msg.thumbData = bmpToByteArray(smallThumbBmp);
					}
					listener.complete(new HashMap<String,Object>());
				}
			});
			return ;
		}
		// Reached on every path except the download, and completes synchronously.
		listener.complete(new HashMap<String,Object>());
	}

	/**
	 * 转换bmp
	 */
	private byte[] bmpToByteArray(final Bitmap bmp) {
		// Encodes the bitmap as PNG in memory; a failure to close is only logged, because the
		// bytes were already copied out.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, THUMB_COMPRESS_QUALITY, output);
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean isSupport(int platformID) {
		// False until share has created msgApi; after that, the SDK is asked whether WeChat is
		// installed.
		return msgApi == null ? false : msgApi.isWXAppInstalled();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
