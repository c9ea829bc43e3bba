/*
 * Robolectric tests of the log SDK end to end: events saved through EventService and read back
 * from the logs table, crash capture by the default handler, GEO location in stamped events, batch
 * upload to a local LogServer on port 18080, and policy fetch. Sync and policy threads outlive
 * their tests in the same process, so @Before waits until each such thread is sleeping and then
 * clears Global's context, and @After stops the server to free the port. Tests that need only one
 * service set Global by hand with initGlobal, start that service directly, and wait for its sleep,
 * which marks the end of one cycle.
 */
package tcy.log.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tcy.log.sdk.Global;
import tcy.log.sdk.dao.LogDao;
import tcy.log.sdk.dao.PolicyDao;
import tcy.log.sdk.model.beans.BasicInfo;
import tcy.log.sdk.model.beans.InitInfo;
import tcy.log.sdk.model.beans.LogInfo;
import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.events.AccountEvent;
import tcy.log.sdk.model.events.CountEvent;
import tcy.log.sdk.model.events.GoodsEvent;
import tcy.log.sdk.model.events.LogEvent;
import tcy.log.sdk.model.events.PageEvent;
import tcy.log.sdk.model.events.StageEvent;
import tcy.log.sdk.model.events.StartEvent;
import tcy.log.sdk.model.events.TimeEvent;
import tcy.log.sdk.model.events.UpgradeEvent;
import tcy.log.sdk.model.proto.AccountProtoc;
import tcy.log.sdk.model.proto.BasicProtoc;
import tcy.log.sdk.model.proto.ContractProtoc;
import tcy.log.sdk.model.proto.CountProtoc;
import tcy.log.sdk.model.proto.GoodsProtoc;
import tcy.log.sdk.model.proto.LogProtoc;
import tcy.log.sdk.model.proto.PageProtoc;
import tcy.log.sdk.model.proto.StageProtoc;
import tcy.log.sdk.model.proto.StartProtoc;
import tcy.log.sdk.model.proto.TimeProtoc;
import tcy.log.sdk.model.proto.UpgradeProtoc;
import tcy.log.server.LogServer;

/** The log SDK: recording, crash capture, GEO, upload and policy update. */
@RunWith(RobolectricTestRunner.class)
public class LogSdkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless a test starts a server; stopServer checks for that.
     */
    private LogServer server = null;

    @Before
    public void quietSdkThreads() throws InterruptedException {
        // Threads of earlier tests go on; wait until none is amid a cycle.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The SDK threads are not held anywhere, so they are found by a run frame of either
            // service in their stack text.
            if (Arrays.toString(thread.getStackTrace()).matches("(?s).*(LogsSync|PolicyUpdate)Service\\.run.*")) {
                awaitAsleep(thread);
            }
        }
        // Cleared so the next EventService.init or initGlobal sets up afresh, and DbHelper reopens
        // its database for the new context.
        Global.setContext(null);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, until Thread.sleep appears in the
     * thread's stack, which is taken as the end of a cycle; on timeout it returns quietly.
     */
    private static void awaitAsleep(Thread thread) throws InterruptedException {
        for (int i = 0; i < 200 && !Arrays.toString(thread.getStackTrace()).contains("java.lang.Thread.sleep"); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * Uses the same app code, version and channel the app tests expect; the device identifiers
     * stay null.
     */
    private static InitInfo initInfo(boolean geoEnable) {
        InitInfo init = new InitInfo();
        init.setAppcode("hagd");
        init.setAppvers("1.0");
        init.setPromchann(1001);
        init.setGeoEnable(geoEnable);
        return init;
    }

    /** What EventService.init sets, without its threads, for the tests that run one themselves. */
    private void initGlobal() {
        InitInfo init = initInfo(false);
        Global.setContext(app);
        Global.setInit(init);
        Global.setBasic(new BasicInfo(app, init));
    }

    /**
     * Saves one event of each of the nine kinds, in the fixed order the first test checks.
     */
    private static void saveOneOfEach() {
        EventService.saveStartLog(new StartEvent());
        EventService.saveUpgradeLog(new UpgradeEvent());
        EventService.saveAccountLog(new AccountEvent(7));
        EventService.saveGoodsLog(new GoodsEvent(7, "gem"));
        EventService.saveStageLog(new StageEvent(7, "stage1"));
        EventService.savePageLog(new PageEvent("hall"));
        EventService.saveTimeLog(new TimeEvent(7, "play", 30));
        EventService.saveCountLog(new CountEvent(7, "win"));
        EventService.saveLog(new LogEvent("hello"));
    }

    @Test
    public void eventsAreStampedAndStoredOldestFirst() throws Exception {
        EventService.init(app, initInfo(false));
        // Taken in seconds, like the SDK's timestamps, before any saving, so the stamp must fall
        // within five seconds after it.
        long before = System.currentTimeMillis() / 1000;
        saveOneOfEach();

        // A limit above the nine rows returns all of them, oldest first.
        List<LogInfo> rows = LogDao.get(100);
        EventTypes[] kinds = { EventTypes.Start, EventTypes.Upgrade, EventTypes.Account, EventTypes.Goods,
                EventTypes.Stage, EventTypes.Page, EventTypes.Time, EventTypes.Count, EventTypes.Log };
        assertEquals(kinds.length, rows.size());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], rows.get(i).getEtype());
        }
        StartProtoc.Start start = StartProtoc.Start.parseFrom(rows.get(0).getLog());
        BasicProtoc.Basic basic = start.getBasic();
        assertEquals("hagd", basic.getAppcode());
        assertEquals(1001, basic.getPromchann());
        assertTrue(basic.getResolutionW() > 0 && basic.getResolutionH() > 0);
        assertTrue(start.getTs() >= before && start.getTs() <= before + 5);
        // Every event carries an equal Basic message because all of them are stamped from the same
        // Global basic info.
        assertEquals(basic, UpgradeProtoc.Upgrade.parseFrom(rows.get(1).getLog()).getBasic());
        assertEquals(7, AccountProtoc.Account.parseFrom(rows.get(2).getLog()).getUid());
        assertEquals("gem", GoodsProtoc.Goods.parseFrom(rows.get(3).getLog()).getGoods());
        assertEquals("stage1", StageProtoc.Stage.parseFrom(rows.get(4).getLog()).getStage());
        assertEquals("hall", PageProtoc.Page.parseFrom(rows.get(5).getLog()).getPage());
        TimeProtoc.Time time = TimeProtoc.Time.parseFrom(rows.get(6).getLog());
        assertEquals("play", time.getName());
        assertEquals(30, time.getDuration());
        assertEquals("win", CountProtoc.Count.parseFrom(rows.get(7).getLog()).getName());
        assertEquals("hello", LogProtoc.Log.parseFrom(rows.get(8).getLog()).getContent());

        // A limit of 2 returns the first two rows, Start and Upgrade.
        List<LogInfo> oldest = LogDao.get(2);
        assertEquals(2, oldest.size());
        assertEquals(rows.get(1).getId(), oldest.get(1).getId());
        // Removing up to the fifth row's id drops five rows, which leaves Page, Time, Count and
        // Log, with Page first.
        LogDao.remove(rows.get(4).getId());
        List<LogInfo> left = LogDao.get(100);
        assertEquals(4, left.size());
        assertEquals(rows.get(5).getId(), left.get(0).getId());
    }

    @Test
    public void uncaughtExceptionIsStoredAsLog() throws Exception {
        EventService.init(app, initInfo(false));
        // Calls the installed default handler directly with a real exception object instead of
        // throwing one on a thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        List<LogInfo> rows = LogDao.get(100);
        assertEquals(EventTypes.Log, rows.get(0).getEtype());
        String content = LogProtoc.Log.parseFrom(rows.get(0).getLog()).getContent();
        assertTrue(content.startsWith("java.lang.IllegalStateException: boom"));
        // The stack text includes this test method because the exception was created here.
        assertTrue(content.contains("LogSdkTest.uncaughtExceptionIsStoredAsLog"));
    }

    @Test
    public void geoPutsLastKnownLocationIntoEvents() throws Exception {
        Location where = new Location(LocationManager.GPS_PROVIDER);
        where.setLatitude(31.23);
        where.setLongitude(121.47);
        // Gives the GPS provider a last known location before init, so the GEO lookup enabled by
        // initInfo(true) finds it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(where);
        EventService.init(app, initInfo(true));
        EventService.savePageLog(new PageEvent("hall"));

        BasicProtoc.Basic basic = PageProtoc.Page.parseFrom(LogDao.get(1).get(0).getLog()).getBasic();
        // The stamped event carries those coordinates; the 1e-9 tolerance allows for double
        // rounding.
        assertEquals(31.23, basic.getLatitude(), 1e-9);
        assertEquals(121.47, basic.getLongitude(), 1e-9);
    }

    @Test
    public void syncSendsSignedBatchAndEmptiesStore() throws Exception {
        initGlobal();
        // Starts a server on port 18080 that serves an empty policy.
        server = new LogServer(18080, new HashMap<String, Long>());
        saveOneOfEach();
        Thread sync = new Thread(new LogsSyncService());
        sync.start();
        // Once the thread is sleeping, one sync cycle has finished.
        awaitAsleep(sync);

        assertEquals(1, server.contracts.size());
        ContractProtoc.Contract contract = server.contracts.get(0);
        assertEquals(11, contract.getAllFields().size()); // key, ts and the nine kinds
        // Logs that were sent are removed from the store after a successful upload.
        assertEquals(0, LogDao.get(100).size());
    }

    @Test
    public void syncKeepsLogsWhenServerIsDown() throws Exception {
        initGlobal();
        // No LogServer is started here, so the upload cannot succeed.
        saveOneOfEach();
        Thread sync = new Thread(new LogsSyncService());
        sync.start();
        awaitAsleep(sync);

        // All nine rows are still in the store.
        assertEquals(9, LogDao.get(100).size());
    }

    @Test
    public void policyUpdateStoresServedPolicy() throws Exception {
        initGlobal();
        HashMap<String, Long> policy = new HashMap<String, Long>();
        // Both names must reach the policy table exactly as served.
        policy.put("num_logs_per_batch", 50L);
        policy.put("ms_logs_sync_normal", 600000L);
        server = new LogServer(18080, policy);
        Thread update = new Thread(new PolicyUpdateService());
        update.start();
        awaitAsleep(update);

        // The stored map equals the served one, so the values pass through JSON and SQLite as
        // longs unchanged.
        assertEquals(policy, PolicyDao.get());
    }
}
