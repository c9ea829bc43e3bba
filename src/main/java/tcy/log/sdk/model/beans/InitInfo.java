/*
 * Mutable settings that the caller fills in before the SDK starts: app code and version, channel
 * number, device identifiers, and flags for GEO and release. BasicInfo copies the code, version,
 * channel and identifiers into every event, turning null strings into empty text. Fields that are
 * never set stay null, 0 or false.
 */
package tcy.log.sdk.model.beans;

/**
 * SDK初始化信息
 * 
 */
public class InitInfo {

    private String appcode; // 应用代码
    private String appvers; // 应用版本
    /**
     * Sent as a plain integer with no null handling; it is 0 when never set.
     */
    private int promchann; // 推广渠道
    /**
     * This and the identifiers below may be null when the device cannot supply them; toProtoc
     * sends them as empty strings.
     */
    private String hardid; // 硬件ID
    private String tcyimei; // IMEI
    private String tcyimsi; // IMSI
    private String tcyandid; // Android ID
    private String tcymac; // MAC地址
    private String tcysim; // SIM卡序列号
    private boolean geoEnable; // 是否打开GEO定位
    private boolean release; // 是否正式发布

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getAppvers() {
        return appvers;
    }

    public void setAppvers(String appvers) {
        this.appvers = appvers;
    }

    public int getPromchann() {
        return promchann;
    }

    public void setPromchann(int promchann) {
        this.promchann = promchann;
    }

    public String getHardid() {
        return hardid;
    }

    public void setHardid(String hardid) {
        this.hardid = hardid;
    }

    public String getTcyimei() {
        return tcyimei;
    }

    public void setTcyimei(String tcyimei) {
        this.tcyimei = tcyimei;
    }

    public String getTcyimsi() {
        return tcyimsi;
    }

    public void setTcyimsi(String tcyimsi) {
        this.tcyimsi = tcyimsi;
    }

    public String getTcyandid() {
        return tcyandid;
    }

    public void setTcyandid(String tcyandid) {
        this.tcyandid = tcyandid;
    }

    public String getTcymac() {
        return tcymac;
    }

    public void setTcymac(String tcymac) {
        this.tcymac = tcymac;
    }

    public String getTcysim() {
        return tcysim;
    }

    public void setTcysim(String tcysim) {
        this.tcysim = tcysim;
    }

    public boolean isGeoEnable() {
        return geoEnable;
    }

    public void setGeoEnable(boolean geoEnable) {
        this.geoEnable = geoEnable;
    }

    public void setRelease(boolean release) {
        this.release = release;
    }
}
