/*
 * Static holder shared by the whole log SDK: the Android context, the init settings and the basic
 * device info, each null until set. DbHelper reopens its database whenever the context held here
 * changes, and events copy the basic info when they are stamped.
 */
package tcy.log.sdk;

import android.content.Context;

import tcy.log.sdk.model.beans.BasicInfo;
import tcy.log.sdk.model.beans.InitInfo;

/**
 * SDK全局信息
 * 
 */
public class Global {

    private static Context context = null; // 上下文
    private static InitInfo init = null; // 初始化信息
    private static BasicInfo basic = null; // 基础信息

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        Global.context = context;
    }

    public static InitInfo getInit() {
        return init;
    }

    public static void setInit(InitInfo init) {
        Global.init = init;
    }

    public static BasicInfo getBasic() {
        return basic;
    }

    public static void setBasic(BasicInfo basic) {
        Global.basic = basic;
    }
}
