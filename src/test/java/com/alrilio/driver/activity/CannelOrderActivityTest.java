/*
 * Drives cancelling an order end to end. The first test has the driver accept order 6003 on the
 * back-end and seeds the phone's current order and valuation data. It then opens
 * OrderDetailActivity, confirms the cancel dialog and rebuilds CannelOrderActivity from the intent
 * that was started. The other tests open the cancel screen directly through cancelScreen. The
 * results are read back from the back-end's cancelled list, the phone's stored order and the
 * Wilddog tree.
 */
package com.alrilio.driver.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.MainActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.service.ValuationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CannelOrderActivityTest {

	private Application app;
	private String driverId;
	/**
	 * Set only by the first test, so tearDown can pause, stop and destroy the order screen; it
	 * stays null in the tests that never open it.
	 */
	private ActivityController<OrderDetailActivity> detail;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The id Start.logIn returns is the driver every back-end post in this class names.
		driverId = Start.logIn(Start.account());
	}

	@After
	public void tearDown() {
		// ends the order screen's position reporter, which would write on into the next test
		if (detail != null) {
			detail.pause().stop().destroy();
		}
	}

	/** The cancel screen as the order screen opens it for the order. */
	private CannelOrderActivity cancelScreen(String orderId) {
		Intent intent = new Intent(app, CannelOrderActivity.class);
		intent.putExtra("order_id", orderId);
		return Robolectric.buildActivity(CannelOrderActivity.class, intent).setup().get();
	}

	/**
	 * Polls up to 300 rounds, each calling Start.idle(10), and stops as soon as any toast text
	 * exists; if none ever appears it returns null, so the assertEquals that follows fails instead
	 * of waiting forever.
	 */
	private static String toastAfterTurns() throws InterruptedException {
		for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Start.idle(10);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theDriverCancelsTheOrderWithAReasonAndIsFreeAgain() throws Exception {
		// Accepting first makes the back-end hold 6003 as this driver's order, so
		// cancelled("6003") can find the row afterwards.
		Start.post("orders/accept", "driver_id", driverId, "order_id", "6003", "as_team_leader", "no");
		OrderReceiving order = new OrderReceiving();
		order.setOrder_id("6003");
		order.setCustomer_contact_phone("13966660003");
		order.setHow_many_drivers("1");
		order.setLatitude("39.91");
		order.setLangitude("116.374");
		order.setStart_address("西城区西单北大街");
		order.setSource("安卓");
		// The order is stored at step "0" together with valuation data, so that after the cancel
		// both getCurrentOrder and getValuationData can be shown to be null.
		OrderService.saveCurrentOrder(app, JSON.toJSONString(order), "0", null, null, null, null);
		ValuationService.saveValuationData(app, "0", "39.9151", "116.4039");
		detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent(app, OrderDetailActivity.class)).setup();
		OrderDetailActivity screen = detail.get();

		// The click opens the confirm dialog checked next; only its btn_OK leads on to the cancel
		// screen.
		screen.findViewById(R.id.btn_service_end).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要取消订单吗？", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
		ask.findViewById(R.id.btn_OK).performClick();
		// Robolectric records a started activity but does not launch it, so the cancel screen is
		// built again by hand from the recorded intent.
		Intent opened = Start.nextScreen(screen, CannelOrderActivity.class, 10, 0);
		assertNotNull(opened);
		CannelOrderActivity cancel = Robolectric.buildActivity(CannelOrderActivity.class, opened).setup().get();

		// radiobutton2 picks a stock reason, and the back-end row must later hold that string
		// resource's text.
		cancel.findViewById(R.id.radiobutton2).performClick();
		cancel.findViewById(R.id.ok).performClick();

		assertNotNull("取消后没有回到主页", Start.nextScreen(cancel, MainActivity.class, 300, 10));
		assertEquals("订单取消成功.", ShadowToast.getTextOfLatestToast());
		// 10000 is the result the cancel screen sets on success; passing it back through
		// receiveResult below is what makes the order screen finish.
		assertEquals(10000, shadowOf(cancel).getResultCode());
		assertEquals(app.getString(R.string.radiobutton2), cancelled("6003").getString("reason"));
		assertNull(OrderService.getCurrentOrder(app));
		assertNull(ValuationService.getValuationData(app));
		// An is_offline of "0" and no drivers_busy_alrilio node show the driver as free again on
		// the Wilddog tree.
		assertEquals("0", Start.read(Dispatcher.WILDDOG + "drivers/" + driverId + "/is_offline"));
		assertNull(Start.read(Dispatcher.WILDDOG + "drivers_busy_alrilio/" + driverId));

		shadowOf(screen).receiveResult(opened, 10000, null);
		assertTrue(screen.isFinishing());
	}

	/** The back-end's row for the order among the driver's cancelled orders. */
	private JSONObject cancelled(String orderId) throws Exception {
		JSONArray rows = Start.post("orders/my_canceled_orders", "driver_id", driverId).getJSONArray("orders");
		for (int i = 0; rows != null && i < rows.size(); i++) {
			if (orderId.equals(rows.getJSONObject(i).getString("id"))) {
				return rows.getJSONObject(i);
			}
		}
		throw new AssertionError("后台没有订单 " + orderId + " 的取消记录");
	}

	@Test
	public void withNoReasonNothingIsSent() throws Exception {
		// With no reason picked or typed, OK is refused on the phone with a toast, and nextScreen
		// finds no screen started.
		CannelOrderActivity cancel = cancelScreen("6408");

		cancel.findViewById(R.id.ok).performClick();

		assertEquals("请输入取消订单说明。", ShadowToast.getTextOfLatestToast());
		assertNull(Start.nextScreen(cancel, null, 20, 10));
	}

	@Test
	public void theServersRefusalIsShownAndTheScreenStays() throws Exception {
		// 6409 is no order the back-end gave this driver
		CannelOrderActivity cancel = cancelScreen("6409");

		((EditText) cancel.findViewById(R.id.edit)).setText("客户要求改天再约");
		// A typed reason passes the phone's check, so the request goes out and the back-end's
		// refusal text is what gets toasted.
		cancel.findViewById(R.id.ok).performClick();

		assertEquals("订单状态已改变，无法取消", toastAfterTurns());
		assertFalse(cancel.isFinishing());
	}

	@Test
	public void aReasonTypedAfterPickingOneIsTheReasonSent() throws Exception {
		// A fresh order from orders/driver_create keeps this test clear of the fixed ids the other
		// tests use.
		String orderId = Start.post("orders/driver_create", "driver_id", driverId, "mobile", "13966660012")
				.getString("order_id");
		CannelOrderActivity cancel = cancelScreen(orderId);

		cancel.findViewById(R.id.radiobutton2).performClick();
		// Tapping the edit box after the radio button and then typing makes the typed text, not
		// radiobutton2's, the reason the back-end stores.
		cancel.findViewById(R.id.edit).performClick();
		((EditText) cancel.findViewById(R.id.edit)).setText("客户临时改约");
		cancel.findViewById(R.id.ok).performClick();

		assertEquals("订单取消成功.", toastAfterTurns());
		assertEquals("客户临时改约", cancelled(orderId).getString("reason"));
	}
}
