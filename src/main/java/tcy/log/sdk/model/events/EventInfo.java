/*
 * Base of all events. initGlobalInfo snapshots Global's basic info and the current second, and
 * subclasses serialize those with their own fields, so it must be called before toBytes.
 */
package tcy.log.sdk.model.events;

import tcy.log.sdk.Global;
import tcy.log.sdk.libs.ComHelper;
import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.proto.BasicProtoc;

/**
 * 事件基类
 * 
 */
public abstract class EventInfo {

    protected BasicProtoc.Basic basic; // 基础信息
    protected long ts; // 时间戳（秒）

    /**
     * 记录基础信息和当前时间
     */
    public void initGlobalInfo() {
        this.basic = Global.getBasic().toProtoc();
        this.ts = ComHelper.timeStampNow();
    }

    /**
     * 事件类型
     */
    public abstract EventTypes getEtype();

    /**
     * 事件的protobuf数据
     */
    public abstract byte[] toBytes();
}
