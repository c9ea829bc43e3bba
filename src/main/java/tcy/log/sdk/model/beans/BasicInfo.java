/*
 * Device and app facts sent with every event: the init settings, the screen size read once at
 * construction, and a location that stays 0,0 until setLocation is called. toProtoc copies all of
 * them into a new Basic message on each call, so events stamped after a location update carry the
 * new coordinates.
 */
package tcy.log.sdk.model.beans;

import android.content.Context;
import android.util.DisplayMetrics;

import tcy.log.sdk.model.proto.BasicProtoc;

/**
 * 基础信息：初始化信息、屏幕分辨率和定位
 * 
 */
public class BasicInfo {

    private InitInfo init; // 初始化信息
    private int resolutionW; // 屏幕宽度
    private int resolutionH; // 屏幕高度
    private double latitude; // 纬度
    private double longitude; // 经度

    /**
     * The screen size is taken from the display metrics at construction; a later rotation does not
     * change it.
     */
    public BasicInfo(Context context, InitInfo init) {
        this.init = init;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.resolutionW = dm.widthPixels;
        this.resolutionH = dm.heightPixels;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 构建Basic协议数据；protobuf不接受null，缺少的设备信息记为空串
     */
    public BasicProtoc.Basic toProtoc() {
        return BasicProtoc.Basic.newBuilder()
                .setAppcode(text(init.getAppcode()))
                .setAppvers(text(init.getAppvers()))
                .setPromchann(init.getPromchann())
                .setHardid(text(init.getHardid()))
                .setTcyimei(text(init.getTcyimei()))
                .setTcyimsi(text(init.getTcyimsi()))
                .setTcyandid(text(init.getTcyandid()))
                .setTcymac(text(init.getTcymac()))
                .setTcysim(text(init.getTcysim()))
                .setResolutionW(resolutionW)
                .setResolutionH(resolutionH)
                .setLatitude(latitude)
                .setLongitude(longitude)
                .build();
    }

    /**
     * Turns null into empty text, so a device without an IMEI still yields a valid message instead
     * of a protobuf error.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
