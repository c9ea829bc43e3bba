/*
 * Page event holding a page name; it is serialized with the basic info and seconds timestamp set
 * by initGlobalInfo, which must run before toBytes.
 */
package tcy.log.sdk.model.events;

import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.proto.PageProtoc;

/**
 * 页面事件
 * 
 */
public class PageEvent extends EventInfo {

    private String page; // 页面

    public PageEvent(String page) {
        this.page = page;
    }

    @Override
    public EventTypes getEtype() {
        return EventTypes.Page;
    }

    @Override
    public byte[] toBytes() {
        return PageProtoc.Page.newBuilder().setBasic(basic).setTs(ts)
                .setPage(page).build().toByteArray();
    }
}
