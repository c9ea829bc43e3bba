/*
 * Free-text event, also used for crash stack traces; content is written with the stamped basic
 * info and timestamp.
 */
package tcy.log.sdk.model.events;

import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.proto.LogProtoc;

/**
 * 日志事件
 * 
 */
public class LogEvent extends EventInfo {

    private String content; // 日志内容

    public LogEvent(String content) {
        this.content = content;
    }

    @Override
    public EventTypes getEtype() {
        return EventTypes.Log;
    }

    @Override
    public byte[] toBytes() {
        return LogProtoc.Log.newBuilder().setBasic(basic).setTs(ts)
                .setContent(content).build().toByteArray();
    }
}
