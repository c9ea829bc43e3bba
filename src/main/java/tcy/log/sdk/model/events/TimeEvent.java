/*
 * Timed event for a user, holding a name and a duration. toBytes adds the basic info and timestamp
 * stamped by initGlobalInfo.
 */
package tcy.log.sdk.model.events;

import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.proto.TimeProtoc;

/**
 * 时间事件
 * 
 */
public class TimeEvent extends EventInfo {

    private long uid; // 用户ID
    private String name; // 计时名称
    /**
     * Stored as given with no unit conversion; the tests pass 30 and read 30 back.
     */
    private long duration; // 时长

    public TimeEvent(long uid, String name, long duration) {
        this.uid = uid;
        this.name = name;
        this.duration = duration;
    }

    @Override
    public EventTypes getEtype() {
        return EventTypes.Time;
    }

    @Override
    public byte[] toBytes() {
        return TimeProtoc.Time.newBuilder().setBasic(basic).setTs(ts)
                .setUid(uid)
                .setName(name)
                .setDuration(duration).build().toByteArray();
    }
}
