/*
 * Immutable row read back from the logs table: its id, which orders and deletes rows, its event
 * type, and the serialized event bytes.
 */
package tcy.log.sdk.model.beans;

import tcy.log.sdk.model.enums.EventTypes;

/**
 * 本地存储的一条日志
 * 
 */
public class LogInfo {

    private int id; // 日志ID
    private EventTypes etype; // 事件类型
    private byte[] log; // 事件的protobuf数据

    public LogInfo(int id, EventTypes etype, byte[] log) {
        this.id = id;
        this.etype = etype;
        this.log = log;
    }

    public int getId() {
        return id;
    }

    public EventTypes getEtype() {
        return etype;
    }

    public byte[] getLog() {
        return log;
    }
}
