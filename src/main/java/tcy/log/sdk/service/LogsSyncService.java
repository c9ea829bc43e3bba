/*
 * Background loop that uploads stored event logs to the server in batches. In each cycle, reset
 * reloads the intervals and batch size from PolicyDao and clears per-cycle state. build_data reads
 * up to a batch of logs from LogDao, parses each stored byte array into its protobuf type and adds
 * it to one Contract. sync posts the serialised Contract, and remove_data deletes the sent logs
 * only after a successful post. While parsing, several build_ methods add event-derived values
 * into nums_encrypt, from which build_data derives the key sent with the batch.
 */
package tcy.log.sdk.service;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.List;

import tcy.log.sdk.dao.LogDao;
import tcy.log.sdk.dao.PolicyDao;
import tcy.log.sdk.libs.ComHelper;
import tcy.log.sdk.model.beans.LogInfo;
import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.proto.AccountProtoc;
import tcy.log.sdk.model.proto.ContractProtoc;
import tcy.log.sdk.model.proto.CountProtoc;
import tcy.log.sdk.model.proto.GoodsProtoc;
import tcy.log.sdk.model.proto.LogProtoc;
import tcy.log.sdk.model.proto.PageProtoc;
import tcy.log.sdk.model.proto.StageProtoc;
import tcy.log.sdk.model.proto.StartProtoc;
import tcy.log.sdk.model.proto.TimeProtoc;
import tcy.log.sdk.model.proto.UpgradeProtoc;

/**
 * 日志同步服务
 * 
 */
class LogsSyncService implements Runnable {

    private long MS_SYNC_NORMAL = 0; // 同步日志普通间隔
    private long MS_SYNC_ERROR = 0; // 同步日志异常间隔
    private int NUM_LOGS_PER_BATCH = 0; // 每次同步日志上限
    /**
     * Stays 0 when the batch is empty, which run treats as no data; it is set from IDs before
     * parsing, so entries that fail to parse still count toward removal.
     */
    private int MAX_ID_LOG = 0; // 本次同步的最大日志ID
    private ContractProtoc.Contract.Builder contractBuilder = null; // 同步数据协议
    /**
     * Only indexes 0 to 4 receive values, one per event type that feeds the key; indexes 5 to 8
     * stay 0 but still appear in the joined key.
     */
    private long[] nums_encrypt = new long[9];// 用来生成密钥
    private long ts_sdk = 0L;// SDK的时间戳

    /**
     * 睡眠指定的时间
     */
    private void sleep(long time_ms) {
        try {
            // An interrupt only ends this sleep early and prints the trace; run keeps looping.
            Thread.sleep(time_ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新设置配置信息
     */
    private void reset() {
        HashMap<String, Long> config = PolicyDao.get();
        // Missing policy keys fall back to 5 * 60 * 1000 = 300000 ms for both intervals and to 100
        // logs per batch.
        this.MS_SYNC_NORMAL = config.containsKey("ms_logs_sync_normal") ? config.get("ms_logs_sync_normal") : 5 * 60 * 1000;
        this.MS_SYNC_ERROR = config.containsKey("ms_logs_sync_error") ? config.get("ms_logs_sync_error") : 5 * 60 * 1000;
        this.NUM_LOGS_PER_BATCH = config.containsKey("num_logs_per_batch") ? config.get("num_logs_per_batch").intValue() : 100;
        // A new builder each cycle, so entries from a failed upload are not carried over; they
        // stay in LogDao instead.
        this.contractBuilder = ContractProtoc.Contract.newBuilder();
        this.MAX_ID_LOG = 0;
        // Fixed once per cycle; it is both the batch timestamp and the source of the hashing round
        // count.
        this.ts_sdk = ComHelper.timeStampNow();

        // 重新生成密钥种子
        for (int i = 0; i < 5; i++) {
            nums_encrypt[i] = 0L;
        }
    }

    /**
     * 构建protobuf数据
     */
    private void build_data() {
        List<LogInfo> listLog = LogDao.get(NUM_LOGS_PER_BATCH);
        // On an empty batch the key and timestamp are never set and MAX_ID_LOG stays 0, so run
        // skips the upload.
        if (listLog.size() == 0) {
            return;
        }

        // 处理每一条日志
        for (LogInfo log : listLog) {
            if (log.getId() > MAX_ID_LOG) {
                MAX_ID_LOG = log.getId();
            }

            // 解析日志数据
            try {
                switch (log.getEtype()) {
                    case Log:
                        LogProtoc.Log.Builder l = build_LogProtoc(log.getLog());
                        contractBuilder.addLog(l);
                        break;
                    case Start:
                        StartProtoc.Start.Builder start = build_StartProtoc(log.getLog());
                        contractBuilder.addStart(start);
                        break;
                    case Upgrade:
                        UpgradeProtoc.Upgrade.Builder upgrade = build_UpgradeProtoc(log.getLog());
                        contractBuilder.addUpgrade(upgrade);
                        break;
                    case Count:
                        CountProtoc.Count.Builder count = build_CountProtoc(log.getLog());
                        contractBuilder.addCount(count);
                        break;
                    case Time:
                        TimeProtoc.Time.Builder time = build_TimeProtoc(log.getLog());
                        contractBuilder.addTime(time);
                        break;
                    case Stage:
                        StageProtoc.Stage.Builder stage = build_StageProtoc(log.getLog());
                        contractBuilder.addStage(stage);
                        break;
                    case Goods:
                        GoodsProtoc.Goods.Builder goods = build_GoodsProtoc(log.getLog());
                        contractBuilder.addGoods(goods);
                        break;
                    case Account:
                        AccountProtoc.Account.Builder account = build_AccountProtoc(log.getLog());
                        contractBuilder.addAccount(account);
                        break;
                    case Page:
                        PageProtoc.Page.Builder page = build_PageProtoc(log.getLog());
                        contractBuilder.addPage(page);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A parse failure, including ArithmeticException from a zero divisor in
                // build_CountProtoc, skips only that entry; the rest of the batch is still added.
                Log.e("LogsSync_Build_Data", e.toString());
            }
        }

        // 构造最终的签名密钥
        StringBuilder key = new StringBuilder();
        boolean flag = false;
        for (long num : nums_encrypt) {
            if (flag) {
                key.append("+");
            } else {
                flag = true;
            }
            key.append(num);
        }

        // 计算MD5迭代次数
        int times_encrypt = (int) (ts_sdk % 5L) + 1;

        // MD5签名处理
        String key_encrypt = key.toString();
        for (int i = 0; i < times_encrypt; i++) {
            // Each round feeds the previous round's output back in, so the final key depends on
            // both the seeds and the round count.
            key_encrypt = ComHelper.md5Encrypt32(key_encrypt);
        }
        contractBuilder.setKey(key_encrypt);
        contractBuilder.setTs(ts_sdk);
    }

    /**
     * 同步日志数据到服务器
     */
    private boolean sync() {
        ContractProtoc.Contract contract = contractBuilder.build();
        byte[] bytes = contract.toByteArray();
        return ComHelper.postLogs(bytes);
    }

    /**
     * 移除已经同步的日志数据
     */
    private void remove_data() {
        // Only the highest ID seen in the batch is passed, not the list of IDs sent.
        LogDao.remove(MAX_ID_LOG);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // 重新设置配置信息
                reset();

                // 组装日志数据
                build_data();

                // 如果没有需要同步的日志数据，继续休眠
                if (MAX_ID_LOG == 0) {
                    sleep(MS_SYNC_NORMAL);
                    continue;
                }

                // 同步日志数据到服务器
                if (sync()) {
                    // 数据同步成功，移除已经同步的日志数据，休息正常时间
                    remove_data();
                    sleep(MS_SYNC_NORMAL);
                } else {
                    // 数据同步失败，保留日志数据，休息异常时间
                    sleep(MS_SYNC_ERROR);
                }
            } catch (Exception e) {
                // Errors from PolicyDao, LogDao or posting are caught so the loop survives; then
                // the error interval is waited.
                Log.e("LogsSync", ComHelper.getErrorInfo(e));
                sleep(MS_SYNC_ERROR);
            }
        }
    }

    /**
     * 构建Log协议数据
     */
    private LogProtoc.Log.Builder build_LogProtoc(byte[] evBytes) throws InvalidProtocolBufferException {
        LogProtoc.Log.Builder builder = LogProtoc.Log.parseFrom(evBytes).toBuilder();

        // 密钥种子
        long temp = (builder.getBasic().getPromchann() + 20150922) % 100000 - builder.getTs();
        // Java % keeps the dividend's sign, and the first remainder is below 100000, so a larger
        // event ts makes temp, and the amount added, negative.
        nums_encrypt[2] += temp % 912200L;

        return builder;
    }

    /**
     * 构建Count协议数据
     */
    private CountProtoc.Count.Builder build_CountProtoc(byte[] evBytes) throws InvalidProtocolBufferException {
        CountProtoc.Count.Builder builder = CountProtoc.Count.parseFrom(evBytes).toBuilder();

        // 密钥种子
        long temp = builder.getTs() % (builder.getUid() + 10);
        // A uid of -10 makes the divisor zero and throws, which build_data catches.
        nums_encrypt[1] += temp % 101010L;

        return builder;
    }

    /**
     * 构建Time协议数据
     */
    private TimeProtoc.Time.Builder build_TimeProtoc(byte[] evBytes) throws InvalidProtocolBufferException {
        TimeProtoc.Time.Builder builder = TimeProtoc.Time.parseFrom(evBytes).toBuilder();

        // 密钥种子
        long temp = builder.getDuration() * builder.getUid() - ts_sdk;
        // Uses the cycle's ts_sdk rather than the event's own timestamp.
        nums_encrypt[4] += temp % 123456L;

        return builder;
    }

    /**
     * 构建Stage协议数据
     */
    private StageProtoc.Stage.Builder build_StageProtoc(byte[] evBytes) throws InvalidProtocolBufferException {
        return StageProtoc.Stage.parseFrom(evBytes).toBuilder();
    }

    /**
     * 构建Page协议数据
     */
    private PageProtoc.Page.Builder build_PageProtoc(byte[] evBytes) throws InvalidProtocolBufferException {
        return PageProtoc.Page.parseFrom(evBytes).toBuilder();
    }

    /**
     * 构建Goods协议数据
     */
    private GoodsProtoc.Goods.Builder build_GoodsProtoc(byte[] evBytes) throws InvalidProtocolBufferException {
        return GoodsProtoc.Goods.parseFrom(evBytes).toBuilder();
    }

    /**
     * 构建Upgrade协议数据
     */
    private UpgradeProtoc.Upgrade.Builder build_UpgradeProtoc(byte[] evBytes) throws InvalidProtocolBufferException {
        return UpgradeProtoc.Upgrade.parseFrom(evBytes).toBuilder();
    }

    /**
     * 构建Start协议数据
     */
    private StartProtoc.Start.Builder build_StartProtoc(byte[] evBytes) throws InvalidProtocolBufferException {
        StartProtoc.Start.Builder builder = StartProtoc.Start.parseFrom(evBytes).toBuilder();

        // 密钥种子
        long temp = builder.getBasic().getResolutionH() - builder.getBasic().getResolutionW();
        // Resolution height minus width from the start event's basic info; e.g. 1920 - 1080 = 840
        // is added.
        this.nums_encrypt[3] += temp % 999999L;

        return builder;
    }

    /**
     * 构建Account协议数据
     */
    private AccountProtoc.Account.Builder build_AccountProtoc(byte[] evBytes) throws InvalidProtocolBufferException {
        AccountProtoc.Account.Builder builder = AccountProtoc.Account.parseFrom(evBytes).toBuilder();

        // 密钥种子
        long temp = builder.getUid() - builder.getTs();
        // E.g. uid 500 and ts 1000 give -500, and -500 % 100000 = -500 is added to slot 0.
        nums_encrypt[0] += temp % 100000L;

        return builder;
    }
}
