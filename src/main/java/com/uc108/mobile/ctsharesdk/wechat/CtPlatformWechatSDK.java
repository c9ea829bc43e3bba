/*
 * Singleton table that maps an index to a WeChat platform id and to a share type code.
 * getPlatformId(i) returns PLATFORM_ID[i], so index 1 yields 1, and an index outside 0 to 2 throws
 * ArrayIndexOutOfBoundsException. getInstance creates the instance on its first call.
 */
package com.uc108.mobile.ctsharesdk.wechat;

import com.uc108.mobile.ctsharesdk.CtPlatform;

public class CtPlatformWechatSDK extends CtPlatform {
	public int TCY_WECHAT_ID = 0;
	public int TCY_WECHAT_MOMENTS_ID = 1;   
	public int TCY_WECHAT_FAVORITE_ID = 2;
	public int[]  PLATFORM_ID= new int[]{TCY_WECHAT_ID,TCY_WECHAT_MOMENTS_ID,TCY_WECHAT_FAVORITE_ID};
	/**
	 * 公共分享内容
	 */
	public int SHARE_TEXT = 1;
	public int SHARE_IMAGE = 2;
	public int SHARE_WEBPAGE = 3;
	public int SHARE_MUSIC = 4;
	public int SHARE_VIDEO = 5;
	public int[] SHARE_TYPE = new int[]{SHARE_TEXT,SHARE_IMAGE,SHARE_WEBPAGE,SHARE_MUSIC,SHARE_VIDEO};
	public static CtPlatformWechatSDK ctPlatformShareSDK = null;  
	private CtPlatformWechatSDK (){}  
	public static CtPlatformWechatSDK getInstance() {  
	    if (ctPlatformShareSDK == null) {  
	    	ctPlatformShareSDK = new CtPlatformWechatSDK();  
	    }  
	    return ctPlatformShareSDK;  
	} 
	@Override
	public String getShareContentType(int shareContentTypeId) {
		return null;
	}
	@Override
	public int getPlatformId(int platform) {
		return PLATFORM_ID[platform];
	}
	@Override
	public int getShareType(int shareType){
		// Index 0 maps to SHARE_TEXT (1), so each code is one above its index; for example, index
		// 2 yields SHARE_WEBPAGE (3).
		return SHARE_TYPE[shareType];
	}
}
