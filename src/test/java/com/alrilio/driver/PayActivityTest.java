/*
 * Robolectric tests of the top-up screen, signed in through Start.logIn with DriverSession's
 * account rather than through the login screen. A top-up picks an amount and taps a payment
 * channel, and the next started screen must carry a Ping++ charge. The payment screen is then run
 * on its own, and its result is handed back to the top-up screen.
 */
package com.alrilio.driver;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.activity.DriverSession;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	@Before
	public void setUp() throws Exception {
		Start.logIn(DriverSession.account());
	}

	@Test
	public void aTopUpGoesToThePaymentServiceAndItsCancelIsShown() throws Exception {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		pay.findViewById(R.id.money_100).performClick();
		assertTrue(((CheckBox) pay.findViewById(R.id.money_100)).isChecked());
		pay.findViewById(R.id.alipay).performClick();

		// The started screen must be .wxapi.WXPayEntryActivity in this app's package, carrying the
		// charge as JSON in the Ping++ CHARGE extra.
		Intent payment = Start.nextScreen(pay, null, 300, 20);
		assertNotNull("没有打开支付页面", payment);
		assertEquals(pay.getPackageName() + ".wxapi.WXPayEntryActivity", payment.getComponent().getClassName());
		JSONObject charge = JSON.parseObject(payment.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		assertEquals("alipay", charge.getString("channel"));
		// The charge amount is 100 times the chosen sum: choosing 100 gives 10000.
		assertEquals(10000, charge.getIntValue("amount"));

		PaymentActivity paying = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
		// The payment screen finishes at once here. Its result code and intent are fed back to
		// PayActivity as if it had returned, which must produce the cancel toast and keep
		// PayActivity open.
		assertTrue(paying.isFinishing());
		shadowOf(pay).receiveResult(payment, shadowOf(paying).getResultCode(), shadowOf(paying).getResultIntent());
		assertEquals("用户取消充值！", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void aLargeCustomAmountIsStillCharged() throws Exception {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		((EditText) pay.findViewById(R.id.money_custom)).setText("50000000000");
		pay.findViewById(R.id.alipay).performClick();
		assertNotNull("没有打开支付页面", Start.nextScreen(pay, null, 300, 20));
	}

	@Test
	public void withNoAmountNothingIsCharged() throws Exception {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
		pay.findViewById(R.id.unionpay).performClick();
		assertEquals("请选择要充值的金额或填写自定义金额", ShadowToast.getTextOfLatestToast());
		// With no amount chosen, the toast appears and no started screen may be found.
		assertNull(Start.nextScreen(pay, null, 20, 20));
	}
}
