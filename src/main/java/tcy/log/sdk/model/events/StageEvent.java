/*
 * Stage event pairing a user id with a stage name. toBytes adds the basic info and timestamp
 * stamped by initGlobalInfo, and the protobuf setter rejects a null stage.
 */
package tcy.log.sdk.model.events;

import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.proto.StageProtoc;

/**
 * 游戏关卡事件
 * 
 */
public class StageEvent extends EventInfo {

    private long uid; // 用户ID
    private String stage; // 关卡

    public StageEvent(long uid, String stage) {
        this.uid = uid;
        this.stage = stage;
    }

    @Override
    public EventTypes getEtype() {
        return EventTypes.Stage;
    }

    @Override
    public byte[] toBytes() {
        return StageProtoc.Stage.newBuilder().setBasic(basic).setTs(ts)
                .setUid(uid)
                .setStage(stage).build().toByteArray();
    }
}
