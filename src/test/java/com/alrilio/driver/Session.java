/*
 * Shared login and screen-lookup steps for tests. logIn types credentials into the real login
 * screen, then calls screen to wait for MainActivity. screen keeps a static queue, started, of
 * intents Robolectric has reported but no caller has claimed, so several lookups in a row can each
 * find their own screen. logIn empties the queue first, so intents left over from an earlier test
 * are never matched.
 */
package com.alrilio.driver;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the tests share: a driver logging in on the login screen, and the screens
 * started after it.
 */
public class Session {

	/** Screens started and not yet looked at, oldest first. */
	private static final List<Intent> started = new ArrayList<Intent>();

	/**
	 * Logs in on the login screen as the user would and turns the phone until the home screen is
	 * started; the intent that starts it. Screens started after it are found by screen(...).
	 */
	public static Intent logIn(String account, String password) throws Exception {
		started.clear();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_UserName)).setText(account);
		((EditText) login.findViewById(R.id.edit_Password)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		Intent home = screen(MainActivity.class, 500);
		assertNotNull("登录后没有打开主页", home);
		return home;
	}

	/**
	 * Turns the phone (at most turns times) until a screen of the given class has been started;
	 * its intent, or null. Unlike Start.nextScreen it keeps the other screens started meanwhile
	 * (Robolectric hands the newest first), so a later call still finds them.
	 */
	public static Intent screen(Class<? extends Activity> wanted, int turns) throws InterruptedException {
		for (int i = 0; i < turns; i++) {
			List<Intent> newest = new ArrayList<Intent>();
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				// getNextStartedActivity hands out the newest intent first, so inserting at index
				// 0 restores start order: if A then B were started, B and then A are read, and
				// newest becomes [A, B].
				newest.add(0, next);
			}
			started.addAll(newest);
			for (Iterator<Intent> it = started.iterator(); it.hasNext();) {
				Intent intent = it.next();
				// Intents without a component are skipped. The oldest matching intent is removed
				// and returned, and the rest stay queued.
				if (intent.getComponent() != null && wanted.getName().equals(intent.getComponent().getClassName())) {
					it.remove();
					return intent;
				}
			}
			// Nothing matched yet, so the test idles once and drains again; after turns tries,
			// null is returned.
			Start.idle(0);
		}
		return null;
	}

	/** The seed's driver logs in. */
	public static Intent logIn() throws Exception {
		JSONObject account = Start.account();
		return logIn(account.getString("account"), account.getString("password"));
	}
}
