/*
 * Runs the app once under Robolectric against a local LogServer on port 18080 that serves a batch
 * size of 100, waits for startup work to finish, and prints what it observed.
 */
package com.uc108.mobile.hagd;

import android.view.WindowManager;

import com.skymobi.pay.sdk.normal.zimon.EpsApplication;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tcy.log.sdk.Global;
import tcy.log.sdk.dao.PolicyDao;
import tcy.log.sdk.model.beans.InitInfo;
import tcy.log.server.LogServer;

/**
 * Starts the app in its host, as the README says: Robolectric creates MyApplication and
 * MainActivity from the manifest while the log-server stand-in runs on loopback, and this prints
 * what the start did. Not a test (surefire leaves it out unless -Dtest=AppStart names it).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		HashMap<String, Long> policy = new HashMap<String, Long>();
		policy.put("num_logs_per_batch", 100L);
		// The server answers policy requests with this map, and the app's policy thread stores it.
		LogServer server = new LogServer(18080, policy);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Polls up to 100 times at 50 ms, about five seconds, until the screenshots folder is set
		// and a policy has been stored; either can arrive after setup returns.
		for (int i = 0; i < 100 && (MainActivity.getSreenShotsDir() == null || PolicyDao.get().isEmpty()); i++) {
			Thread.sleep(50);
		}
		// The app's start puts the init info into Global, so it is read only after the wait.
		InitInfo init = Global.getInit();
		System.out.println("EpsApplication started with: " + ((EpsApplication) MyApplication.epsApplication).startedWith);
		System.out.println("screen kept on: " + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
		System.out.println("screenshots folder: " + MainActivity.getSreenShotsDir());
		System.out.println("log SDK: appcode " + init.getAppcode() + ", appvers " + init.getAppvers() + ", promchann "
				+ init.getPromchann() + ", hardid " + init.getHardid() + ", mac " + init.getTcymac());
		System.out.println("policy stored from the log server: " + PolicyDao.get());
		// Stopping the server frees port 18080 for later runs.
		server.stop();
	}
}
