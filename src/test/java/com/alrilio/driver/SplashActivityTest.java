package com.alrilio.driver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.activity.LoginActivity;
import com.alrilio.driver.util.SPUtils;
import com.pgyersdk.update.PgyUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() throws Exception {
		Start.startServer();
		Start.setUpPhone();
	}

	/**
	 * Builds the splash through its whole lifecycle with a MAIN/LAUNCHER intent, the same intent
	 * Start.start uses but without its flags.
	 */
	private SplashActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	@Test
	public void withNoSavedAccountTheLoginScreenOpens() throws Exception {
		SplashActivity splash = launch();

		// Thirty turns of 100 ms give the splash up to three seconds of looper time. A null wanted
		// class accepts whichever screen is started first.
		Intent next = Start.nextScreen(splash, null, 30, 100);
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withASavedAccountAndNoUpdateOnOfferItLogsIn() throws Exception {
		saveAccount();
		SplashActivity splash = launch();

		// 300 turns of 20 ms of looper time each. Every turn also sleeps 20 ms for real, so the
		// login round trip has about six seconds.
		assertNotNull("没有自动登录进入主页", Start.nextScreen(splash, MainActivity.class, 300, 20));
	}

	private void saveAccount() throws Exception {
		saveAccount(Start.account().getString("password"));
	}

	private void saveAccount(String password) throws Exception {
		JSONObject account = Start.account();
		SPUtils.putPrivateValue(RuntimeEnvironment.getApplication(), "username", account.getString("account"));
		SPUtils.putPrivateValue(RuntimeEnvironment.getApplication(), "pwd", password);
	}

	@Test
	public void anUpdateOnOfferThatIsNotNewerStillLogsIn() throws Exception {
		saveAccount();
		// An offer with versionCode 1 counts as not newer, so no update dialog holds up the
		// automatic login.
		PgyUpdateManager.setUpdateForTest("{\"versionCode\":\"1\",\"downloadURL\":\"http://download.example/apk/alrilio_driver_2.1.0.apk\"}");
		try {
			assertNotNull("没有自动登录进入主页", Start.nextScreen(launch(), MainActivity.class, 300, 20));
		} finally {
			PgyUpdateManager.setUpdateForTest(null);
		}
	}

	@Test
	public void aPasswordChangedSinceOpensTheLoginScreenOnce() throws Exception {
		// Appending a digit makes the saved password differ from the seed's, so the automatic
		// login fails at the back-end.
		saveAccount(Start.account().getString("password") + "9");
		SplashActivity splash = launch();

		assertNotNull("没有打开登录页面", Start.nextScreen(splash, LoginActivity.class, 300, 20));
		assertTrue(splash.isFinishing());
		// Twelve more turns of a second each must start no second login screen.
		assertNull("又打开了一个登录页面", Start.nextScreen(splash, LoginActivity.class, 12, 1000));
	}

	@Test
	public void backFromTurningGpsOnItLogsInAndStaysThere() throws Exception {
		saveAccount();
		LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, the splash asks the driver to turn it on before going further.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) {
			Start.idle(100);
		}
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您的GPS没有开启，为了不影响您正常工作，请将GPS打开", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
		ask.findViewById(R.id.btn_OK).performClick();
		// Pausing and stopping, then restarting and resuming, plays the return from the settings
		// screen. GPS is switched on in between, so the resumed splash finds it on.
		controller.pause().stop();
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		controller.restart().resume();

		assertNotNull("没有自动登录进入主页", Start.nextScreen(controller.get(), MainActivity.class, 300, 20));
		assertNull("登录后又打开了登录页面", Start.nextScreen(controller.get(), LoginActivity.class, 12, 1000));
	}

	@Test
	public void aNewerVersionOnOfferIsDownloadedAndHandedToTheInstaller() throws Exception {
		saveAccount();
		// versionCode 2 is offered as newer, which brings up the update alert checked below.
		PgyUpdateManager.setUpdateForTest("{\"versionCode\":\"2\",\"downloadURL\":\"http://download.example/apk/alrilio_driver_2.1.0.apk\"}");
		try {
			SplashActivity splash = launch();
			AlertDialog offer = null;
			// Up to 100 turns of 100 ms, looking for the alert after each one.
			for (int i = 0; i < 100 && offer == null; i++) {
				Start.idle(100);
				offer = ShadowAlertDialog.getLatestAlertDialog();
			}
			assertNotNull("没有提示新版本", offer);
			assertEquals("有新版了，下载试试吧！", shadowOf(offer).getMessage().toString());
			assertFalse(shadowOf(offer).isCancelable());

			// The negative button starts the download here. The test then waits for the
			// ACTION_VIEW intent that carries the APK MIME type.
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// A step of 0 moves no looper time, but each turn still sleeps 20 ms for real, so the
			// download thread gets about four seconds.
			Intent install = Start.nextScreen(splash, null, 200, 0);
			assertNotNull("没有交给系统安装", install);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
		} finally {
			PgyUpdateManager.setUpdateForTest(null);
		}
	}

	@Test
	public void withoutNetworkItAsksForItAndOpensTheLoginScreenAfterTenSeconds() throws Exception {
		saveAccount();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the phone look offline to the splash.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		SplashActivity splash = launch();
		for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == null; i++) {
			Start.idle(100);
		}
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull("没有提示开启网络", ask);
		assertEquals("您没有开启网络连接", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
		ask.findViewById(R.id.btn_OK).performClick();
		// One turn with no clock movement is enough, because the OK button starts the wireless
		// settings screen at once.
		Intent settings = Start.nextScreen(splash, null, 1, 0);
		assertNotNull("没有打开网络设置", settings);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());

		// The login screen must not appear in the first eight seconds and must appear within the
		// next four. This brackets a ten-second wait after the prompt.
		assertNull(Start.nextScreen(splash, LoginActivity.class, 8, 1000));
		assertNotNull("10秒后没有打开登录页面", Start.nextScreen(splash, LoginActivity.class, 4, 1000));
	}
}
