/*
 * Endless loop that fetches the policy from the log server, stores it, and then sleeps for the
 * interval the stored policy gives.
 */
package tcy.log.sdk.service;

import android.util.Log;

import java.util.HashMap;

import tcy.log.sdk.dao.PolicyDao;
import tcy.log.sdk.libs.ComHelper;

/**
 * SDK策略更新服务
 * 
 */
class PolicyUpdateService implements Runnable {

    @Override
    public void run() {
        while (true) {
            try {
                // A failed fetch is only logged, and the previously stored policy stays in place.
                PolicyDao.save(ComHelper.getPolicy());
            } catch (Exception e) {
                Log.e("PolicyUpdate", ComHelper.getErrorInfo(e));
            }

            // 更新间隔，默认5*60*1000 = 300000 ms
            long interval = 5 * 60 * 1000;
            try {
                HashMap<String, Long> config = PolicyDao.get();
                // The server can change this polling period: ms_policy_update = 60000 makes the
                // next sleep one minute, and without that entry the sleep stays 300000 ms.
                interval = config.containsKey("ms_policy_update") ? config.get("ms_policy_update") : interval;
            } catch (Exception e) {
                Log.e("PolicyUpdate", ComHelper.getErrorInfo(e));
            }
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
