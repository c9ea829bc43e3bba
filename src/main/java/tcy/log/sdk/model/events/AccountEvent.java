/*
 * Account event carrying a user id. toBytes writes it with the basic info and timestamp, so
 * initGlobalInfo must run first.
 */
package tcy.log.sdk.model.events;

import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.proto.AccountProtoc;

/**
 * 应用账户事件
 * 
 */
public class AccountEvent extends EventInfo {

    private long uid; // 用户ID

    public AccountEvent(long uid) {
        this.uid = uid;
    }

    @Override
    public EventTypes getEtype() {
        return EventTypes.Account;
    }

    @Override
    public byte[] toBytes() {
        return AccountProtoc.Account.newBuilder().setBasic(basic).setTs(ts)
                .setUid(uid).build().toByteArray();
    }
}
