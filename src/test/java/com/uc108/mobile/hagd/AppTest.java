/*
 * Robolectric tests of the host app as built from its manifest. They cover the application object,
 * MainActivity's window flag and log SDK start, its static helpers, the exit dialog, pay results
 * forwarded to the plug-in, and the share platform mapping. Each test builds a new MainActivity
 * through start(), and the @Before method clears static state that would otherwise carry over
 * between tests in the same process.
 */
package com.uc108.mobile.hagd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.skymobi.pay.sdk.normal.zimon.EpsApplication;
import com.uc108.mobile.ctsharesdk.listener.CtWechatHelper;
import com.uc108.mobile.ctsharesdk.wechat.CtPlatformWechatSDK;

import java.io.File;

import org.cocos2dx.plugin.IAPUppay;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import tcy.log.sdk.Global;
import tcy.log.sdk.model.beans.InitInfo;

/** The app, with MyApplication and MainActivity as the manifest joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Before
	public void freshStart() {
		Global.setContext(null); // lets this test's MainActivity initialise the log SDK
		// Cleared so each test sees the folder being set anew rather than a value left by an
		// earlier test.
		MainActivity.SCREEN_SHOTS_DIR = null;
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void applicationStartsPayApplicationInMainProcess() {
		EpsApplication eps = (EpsApplication) MyApplication.epsApplication;
		// The pay application must be started with this exact application object.
		assertSame(RuntimeEnvironment.getApplication(), eps.startedWith);
	}

	@Test
	public void mainScreenKeepsScreenOnAndStartsLogSdkWithDeviceFacts() {
		MainActivity activity = start();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// The SDK context is the activity itself, not the application.
		assertSame(activity, Global.getContext());
		InitInfo init = Global.getInit();
		assertEquals("hagd", init.getAppcode());
		assertEquals("1.0", init.getAppvers());
		assertEquals(1001, init.getPromchann());
	}

	@Test
	public void helpersFindScreenShotsDirAndInstalledApps() throws Exception {
		start();
		// The folder appears asynchronously, so the test polls up to 100 times at 50 ms.
		for (int i = 0; i < 100 && MainActivity.getSreenShotsDir() == null; i++) {
			Thread.sleep(50);
		}
		// The path ends in tcy/ScreenShots/ followed by the package name and a trailing slash.
		assertTrue(MainActivity.getSreenShotsDir().endsWith("/tcy/ScreenShots/com.uc108.mobile.hagd/"));
		assertTrue(new File(MainActivity.getSreenShotsDir()).isDirectory());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registers the package with the shadow package manager so isAppInstalled finds it, while
		// the other name stays unknown.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		assertTrue(MainActivity.isAppInstalled("com.tencent.mm"));
		assertFalse(MainActivity.isAppInstalled("com.tencent.mobileqq"));
	}

	@Test
	public void backAsksBeforeExitAndOkFinishes() {
		MainActivity activity = start();
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Showing the dialog alone must not finish the activity.
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click is handled through the main looper, so the looper is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payResultReachesPlugInAndOtherResultsNothing() {
		MainActivity activity = start();
		IAPUppay.lastMessage = null;
		// A null intent, an intent without extras, and an intent with an unrelated extra must all
		// leave the plug-in untouched.
		activity.onActivityResult(1, 0, null);
		activity.onActivityResult(1, 0, new Intent());
		activity.onActivityResult(1, 0, new Intent().putExtra("other", "x"));
		assertNull(IAPUppay.lastMessage);

		// Each pay_result value maps to the result code equal to its index, with its message:
		// success gives 0, FAIL gives 1, cancel gives 2.
		String[][] cases = { { "success", "充值成功" }, { "FAIL", "充值失败" }, { "cancel", "充值取消" } };
		for (int ret = 0; ret < cases.length; ret++) {
			activity.onActivityResult(1, 0, new Intent().putExtra("pay_result", cases[ret][0]));
			assertEquals(ret, IAPUppay.lastResult);
			assertEquals(cases[ret][1], IAPUppay.lastMessage);
		}
	}

	@Test
	public void wechatAppIdComesFromManifest() {
		// The app id is read from the application's manifest.
		assertEquals("YOUR_WECHAT_APP_ID", CtWechatHelper.getWechatAppid(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void wechatPlatformMapsIndexes() {
		CtPlatformWechatSDK platform = CtPlatformWechatSDK.getInstance();
		// Platform ids 0 to 2 map to themselves, while share types are shifted by one: 0 gives 1
		// and 4 gives 5.
		for (int i = 0; i < 3; i++) {
			assertEquals(i, platform.getPlatformId(i));
		}
		for (int i = 0; i < 5; i++) {
			assertEquals(i + 1, platform.getShareType(i));
		}
	}
}
