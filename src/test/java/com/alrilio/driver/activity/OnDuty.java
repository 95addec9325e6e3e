package com.alrilio.driver.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.MainActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.application.MyApplication;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

/**
 * The state the friends, nearby-driver and map screens are opened in: the seed's driver logged in
 * through the login screen, and the app holding the phone's fix (as it does from the home screen on).
 */
public final class OnDuty {

	private OnDuty() {
	}

	public static void logIn() throws Exception {
		Start.startServer();
		Start.setUpPhone();
		JSONObject account = Start.account();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_UserName)).setText(account.getString("account"));
		((EditText) login.findViewById(R.id.edit_Password)).setText(account.getString("password"));
		login.findViewById(R.id.btnLogin).performClick();
		assertNotNull("登录失败", Start.nextScreen(login, MainActivity.class, 500, 0));
		MyApplication.locationClientService.start();
	}

	/**
	 * The row of the list that shows the text, scrolled to, waiting at most turns turns for the
	 * list to hold it; null if it does not.
	 */
	public static View rowShowing(ListView list, String text, int turns) throws InterruptedException {
		for (int turn = 0; turn < turns; turn++) {
			for (int position = 0; position < list.getCount(); position++) {
				list.setSelection(position);
				Start.idle(0);
				View row = childShowing(list, text);
				if (row != null) {
					return row;
				}
			}
			Start.idle(20);
		}
		return null;
	}

	/** The child of group (a list's row, a marker on a map) that shows the text, or null. */
	public static View childShowing(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (shows(group.getChildAt(i), text)) {
				return group.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
