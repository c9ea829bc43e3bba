/*
 * Named counter event for a user. Serialization combines uid and name with the stamp from
 * initGlobalInfo, and name must not be null because protobuf setters reject null.
 */
package tcy.log.sdk.model.events;

import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.proto.CountProtoc;

/**
 * 计数事件
 * 
 */
public class CountEvent extends EventInfo {

    private long uid; // 用户ID
    private String name; // 计数名称

    public CountEvent(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    @Override
    public EventTypes getEtype() {
        return EventTypes.Count;
    }

    @Override
    public byte[] toBytes() {
        return CountProtoc.Count.newBuilder().setBasic(basic).setTs(ts)
                .setUid(uid)
                .setName(name).build().toByteArray();
    }
}
