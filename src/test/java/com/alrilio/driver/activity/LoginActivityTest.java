/*
 * Tests login and the parts it depends on. setUp starts the stub server, prepares the phone and
 * takes the seed account; typeAndLogIn fills the user name and a password and taps login. The
 * tests cover: a good login opening MainActivity with the driver's name in the side menu; a wrong
 * password toasting DriverBackend.WRONG_PASSWORD and staying; LoginService keeping info.txt out of
 * the external files directory; and MyPostRequest reading a body with no charset as UTF-8.
 */
package com.alrilio.driver.activity;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.alrilio.driver.MainActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.server.DriverBackend;
import com.alrilio.driver.service.LoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private JSONObject account;

	@Before
	public void setUp() throws Exception {
		Start.startServer();
		Start.setUpPhone();
		account = Start.account();
	}

	private LoginActivity typeAndLogIn(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_UserName)).setText(account.getString("account"));
		((EditText) login.findViewById(R.id.edit_Password)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	@Test
	public void loginOpensHomeWithTheDriversNameInTheSideMenu() throws Exception {
		LoginActivity login = typeAndLogIn(account.getString("password"));

		Intent home = Start.nextScreen(login, MainActivity.class, 500, 0);
		assertNotNull("登录后没有打开主页", home);
		assertTrue(login.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// Twenty-five idle rounds give the menu fragment time to fill tv_name before it is read.
		for (int i = 0; i < 25; i++) {
			Start.idle(0);
		}
		Fragment menu = main.getFragmentManager().findFragmentById(R.id.menu_frame);
		TextView name = (TextView) menu.getView().findViewById(R.id.tv_name);
		assertEquals(account.getString("name"), name.getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		// Appending a digit makes the password wrong while the account name stays right.
		LoginActivity login = typeAndLogIn(account.getString("password") + "9");

		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Start.idle(0);
		}
		assertEquals(DriverBackend.WRONG_PASSWORD, ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A null class with 1 round checks that no screen at all was started.
		assertNull(Start.nextScreen(login, null, 1, 0));
	}

	@Test
	public void theSavedLoginStaysOffTheStorageCard() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(LoginService.saveUserInfo(app, account.getString("account"), account.getString("password")));

		// info.txt must not exist in the external files directory, while getUserInfo still returns
		// the password.
		assertFalse(new File(app.getExternalFilesDir(null), "info.txt").exists());
		assertEquals(account.getString("password"), LoginService.getUserInfo(app).get("password"));
	}

	@Test
	public void anAnswerNamingNoCharsetIsReadAsUtf8() throws Exception {
		// A local subclass lets the test call parseNetworkResponse directly on a body; only the
		// constructor uses the URL.
		class Login extends MyPostRequest {
			Login() {
				super("https://admin.example/drivers/login", null, null);
			}

			org.json.JSONObject read(byte[] body) {
				return parseNetworkResponse(new NetworkResponse(body,
						Collections.singletonMap("Content-Type", "application/json"))).result;
			}
		}
		// Volley's HttpHeaderParser falls back to ISO-8859-1 when Content-Type names no charset,
		// so a name outside ASCII would come out garbled unless the body is read as UTF-8.
		String answer = "{\"result\":\"1\",\"name\":\"" + account.getString("name") + "\"}";

		assertEquals(account.getString("name"), new Login().read(answer.getBytes("UTF-8")).getString("name"));
	}
}
