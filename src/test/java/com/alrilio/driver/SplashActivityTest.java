package com.alrilio.driver;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.activity.LoginActivity;
import com.alrilio.driver.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() throws Exception {
		Start.startServer();
		Start.setUpPhone();
	}

	private SplashActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
	}

	@Test
	public void withNoSavedAccountTheLoginScreenOpens() throws Exception {
		SplashActivity splash = launch();

		Intent next = Start.nextScreen(splash, null, 30, 100);
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void withASavedAccountItChecksForAnUpdateAndLogsIn() throws Exception {
		JSONObject account = Start.account();
		SPUtils.putPrivateValue(RuntimeEnvironment.getApplication(), "username", account.getString("account"));
		SPUtils.putPrivateValue(RuntimeEnvironment.getApplication(), "pwd", account.getString("password"));
		SplashActivity splash = launch();

		assertNotNull("没有自动登录进入主页", Start.nextScreen(splash, MainActivity.class, 300, 20));
	}
}
