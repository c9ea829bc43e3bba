/*
 * Entry point of the statistics SDK. init installs a crash handler, stores the context, the init
 * info and a derived BasicInfo in Global, then starts the policy-update and log-push threads and,
 * if enabled, the location service. Each public save method hands its event to saveEventLog, which
 * fills in global fields and stores the event through LogDao for LogsSyncService to upload later.
 * Storage errors are logged and never reach the caller.
 */
package tcy.log.sdk.service;

import android.content.Context;
import android.util.Log;

import tcy.log.sdk.Global;
import tcy.log.sdk.dao.LogDao;
import tcy.log.sdk.libs.ComHelper;
import tcy.log.sdk.model.beans.BasicInfo;
import tcy.log.sdk.model.beans.InitInfo;
import tcy.log.sdk.model.events.AccountEvent;
import tcy.log.sdk.model.events.CountEvent;
import tcy.log.sdk.model.events.EventInfo;
import tcy.log.sdk.model.events.GoodsEvent;
import tcy.log.sdk.model.events.LogEvent;
import tcy.log.sdk.model.events.PageEvent;
import tcy.log.sdk.model.events.StageEvent;
import tcy.log.sdk.model.events.StartEvent;
import tcy.log.sdk.model.events.TimeEvent;
import tcy.log.sdk.model.events.UpgradeEvent;

/**
 * 统计入口
 * 
 */
public class EventService {

    /**
     * @param context
     *            上下文
     * @param init
     *            初始化信息
     */
    public static void init(Context context, InitInfo init) {
        // Setup runs only while Global holds no context, and initSdk stores one, so later calls
        // return without duplicate threads. The crash handler goes first so failures in the rest
        // of setup reach CrashService, and Global is filled before the threads start.
        if (Global.getContext() == null) {
            // 启动异常捕获服务
            startUncaughtExceptionHandler();

            // 初始化SDK
            initSdk(context, init);

            // 启动SDK策略更新服务
            runPolicyUpdateService();

            // 打开GEO定位服务
            if (init.isGeoEnable()) {
                // LocationService.run executes on the calling thread, not a new one, so init waits
                // for it to return.
                runGeoService();
            }

            // 启动SDK日志推送服务
            runLogsSyncService();
        }
    }

    /**
     * 保存应用启动事件
     */
    public static void saveStartLog(StartEvent log) {
        EventService.saveEventLog(log);
    }

    /**
     * 保存应用更新事件
     */
    public static void saveUpgradeLog(UpgradeEvent log) {
        EventService.saveEventLog(log);
    }

    /**
     * 保存应用账户事件
     */
    public static void saveAccountLog(AccountEvent log) {
        EventService.saveEventLog(log);
    }

    /**
     * 保存商品交易事件
     */
    public static void saveGoodsLog(GoodsEvent log) {
        EventService.saveEventLog(log);
    }

    /**
     * 保存游戏关卡事件
     */
    public static void saveStageLog(StageEvent log) {
        EventService.saveEventLog(log);
    }

    /**
     * 保存页面事件
     */
    public static void savePageLog(PageEvent log) {
        EventService.saveEventLog(log);
    }

    /**
     * 保存时间事件
     */
    public static void saveTimeLog(TimeEvent log) {
        EventService.saveEventLog(log);
    }

    /**
     * 保存计数事件
     */
    public static void saveCountLog(CountEvent log) {
        EventService.saveEventLog(log);
    }

    /**
     * 保存日志事件
     */
    public static void saveLog(LogEvent log) {
        EventService.saveEventLog(log);
    }

    /**
     * 保存指定的事件日志
     */
    private static void saveEventLog(EventInfo log) {
        try {
            // Global fields are filled in just before saving, which needs init to have populated
            // Global; any exception is logged here and that event is dropped.
            log.initGlobalInfo();
            LogDao.save(log);
        } catch (Exception e) {
            Log.e("saveEventLog", ComHelper.getErrorInfo(e));
        }
    }

    /**
     * 异常捕获服务
     */
    private static void startUncaughtExceptionHandler() {
        // Replaces the process-wide default handler for all threads without keeping the previous
        // one.
        Thread.setDefaultUncaughtExceptionHandler(new CrashService());
        Log.i("EventService", "异常捕获服务已经启动");
    }

    /**
     * GEO定位服务
     */
    private static void runGeoService() {
        new LocationService().run();
        Log.i("EventService", "GEO定位服务已经启动");
    }

    /**
     * SDK日志推送服务
     */
    private static void runLogsSyncService() {
        // LogsSyncService loops forever, so this thread never ends.
        new Thread(new LogsSyncService()).start();
        Log.i("EventService", "日志推送服务已经启动");
    }

    /**
     * SDK策略更新服务
     */
    private static void runPolicyUpdateService() {
        new Thread(new PolicyUpdateService()).start();
        Log.i("EventService", "策略更新服务已经启动");
    }

    /**
     * 初始化SDK
     */
    private static void initSdk(Context context, InitInfo init) {
        Global.setContext(context);
        Global.setInit(init);
        // BasicInfo is built from the same context and init info after both are stored in Global.
        BasicInfo basic = new BasicInfo(context, init);
        Global.setBasic(basic);
    }
}
