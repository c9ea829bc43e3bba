/*
 * Goods event for a user. toBytes packs uid and the goods text with the basic info and timestamp
 * stamped earlier by initGlobalInfo; goods must not be null for the protobuf setter.
 */
package tcy.log.sdk.model.events;

import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.proto.GoodsProtoc;

/**
 * 商品交易事件
 * 
 */
public class GoodsEvent extends EventInfo {

    private long uid; // 用户ID
    private String goods; // 商品

    public GoodsEvent(long uid, String goods) {
        this.uid = uid;
        this.goods = goods;
    }

    @Override
    public EventTypes getEtype() {
        return EventTypes.Goods;
    }

    @Override
    public byte[] toBytes() {
        return GoodsProtoc.Goods.newBuilder().setBasic(basic).setTs(ts)
                .setUid(uid)
                .setGoods(goods).build().toByteArray();
    }
}
