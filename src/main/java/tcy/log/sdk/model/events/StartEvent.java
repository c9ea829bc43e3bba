/*
 * Start event with no fields of its own; its message holds only the stamped basic info and
 * timestamp.
 */
package tcy.log.sdk.model.events;

import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.proto.StartProtoc;

/**
 * 应用启动事件
 * 
 */
public class StartEvent extends EventInfo {

    @Override
    public EventTypes getEtype() {
        return EventTypes.Start;
    }

    @Override
    public byte[] toBytes() {
        return StartProtoc.Start.newBuilder().setBasic(basic).setTs(ts).build().toByteArray();
    }
}
