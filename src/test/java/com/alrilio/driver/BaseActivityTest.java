/*
 * Robolectric test of the order-paid notice. setUp starts the test server and phone and clears
 * BaseActivity's static push field. A logged-in driver opens a screen, and the test writes a
 * message under that driver's Wilddog node. It then waits for a dialog, checks its title and text,
 * presses OK and checks that the node was emptied.
 */
package com.alrilio.driver;

import android.app.Dialog;
import android.widget.TextView;

import com.alrilio.driver.activity.AboutActivity;
import com.wilddog.client.Wilddog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The "order paid" notice every driver screen shows when the back-end writes order_pay_push under
 * the driver's node; 知道啦 clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Before
	public void setUp() throws Exception {
		Start.startServer();
		Start.setUpPhone();
		// A fresh process: the notice is registered by the first screen created after login.
		Field push = BaseActivity.class.getDeclaredField("push");
		push.setAccessible(true);
		push.set(null, null);
	}

	@Test
	public void aPaidOrderIsNoticedOnTheScreenInFrontAndClearedWhenSeen() throws Exception {
		Session.logIn();
		// The node path uses the driver_id of the account from Start.account(), the same account
		// that Session.logIn() signs in with.
		String driver = "https://YOUR_APP_ID.wilddogio.com/drivers/" + Start.account().getString("driver_id");
		Robolectric.buildActivity(AboutActivity.class).setup().get();
		Start.idle(0);

		new Wilddog(driver + "/order_pay_push").setValue("订单5101已支付，实收59元");
		Dialog notice = null;
		// The value arrives asynchronously through Wilddog, so the test idles up to 50 times until
		// a latest dialog exists, then fails if none appeared.
		for (int i = 0; i < 50 && notice == null; i++) {
			Start.idle(0);
			notice = ShadowDialog.getLatestDialog();
		}
		assertNotNull("没有显示订单支付提醒", notice);
		assertTrue(notice.isShowing());
		assertEquals("有订单支付", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("订单5101已支付，实收59元", ((TextView) notice.findViewById(R.id.tv_message)).getText().toString());

		notice.findViewById(R.id.btn_OK).performClick();
		assertFalse(notice.isShowing());
		// Pressing OK must both dismiss the dialog and write "" back to the node.
		assertEquals("", Start.read(driver + "/order_pay_push"));
	}
}
