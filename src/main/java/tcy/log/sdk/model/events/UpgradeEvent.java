/*
 * Upgrade event with no fields of its own; it serializes to the stamped basic info and timestamp
 * only.
 */
package tcy.log.sdk.model.events;

import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.proto.UpgradeProtoc;

/**
 * 应用更新事件
 * 
 */
public class UpgradeEvent extends EventInfo {

    @Override
    public EventTypes getEtype() {
        return EventTypes.Upgrade;
    }

    @Override
    public byte[] toBytes() {
        return UpgradeProtoc.Upgrade.newBuilder().setBasic(basic).setTs(ts).build().toByteArray();
    }
}
