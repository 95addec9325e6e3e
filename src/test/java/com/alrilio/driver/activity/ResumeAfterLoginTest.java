/*
 * Each test logs in a seeded driver through Session and checks which screen the app opens next and
 * what it kept as the current order. setUp starts the back-end and sets up the phone before every
 * test. keptAtStep first logs in directly to fetch a list row and saves it on the phone with a
 * step, so the later Session.logIn finds it as a previous run would have left it. The test that
 * removes the Wilddog status of order 5102 restores it in a finally block, because other tests
 * here use that order.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.R;
import com.alrilio.driver.Session;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.service.OrderService;
import com.wilddog.client.Wilddog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * After login the driver is taken back to unfinished work: the order accepted, waited on or in
 * service, or the newest order not yet reported (a normal one by the step the phone kept or its
 * state in Wilddog, a 补单 on its own screen). Drivers 5001-5003 and 5005-5007 of the seed each
 * have one such order.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeAfterLoginTest {

	@Before
	public void setUp() throws Exception {
		Start.startServer();
		Start.setUpPhone();
	}

	@Test
	public void theOrderWaitedOnOpensAgainAsTheCurrentOrder() throws Exception {
		Session.logIn("5001", "123456");

		// The order the driver is waiting on must reopen in OrderDetailActivity.
		assertNotNull("没有回到正在等候的订单", Session.screen(OrderDetailActivity.class, 200));
		Map<String, String> current = OrderService.getCurrentOrder(RuntimeEnvironment.getApplication());
		// Step "0" is what an accepted or waited-on order is kept at, as against "1" for an order
		// in service and "2" for one ended but not submitted.
		assertEquals("0", current.get("step"));
		assertEquals("5101", JSON.parseObject(current.get("order"), OrderReceiving.class).getOrder_id());
	}

	@Test
	public void anAcceptedOrderOpensAgainAsTheCurrentOrder() throws Exception {
		Session.logIn("5006", "123456");

		assertNotNull("没有回到已接的订单", Session.screen(OrderDetailActivity.class, 200));
		Map<String, String> current = OrderService.getCurrentOrder(RuntimeEnvironment.getApplication());
		assertEquals("5106", JSON.parseObject(current.get("order"), OrderReceiving.class).getOrder_id());
	}

	/** What the phone kept of the driver's first order in the back-end's list when the app last ran. */
	private static void keptAtStep(String driver, String list, String step) throws Exception {
		// A plain account object is enough for Start.logIn, so the list can be queried before the
		// app's own login runs.
		JSONObject account = new JSONObject();
		account.put("account", driver);
		account.put("password", "123456");
		Start.logIn(account);
		// Takes index 0 of the returned list; an empty list throws here, so the seed must hold an
		// order for that driver in that list.
		JSONObject order = Start.post(list, "driver_id", driver).getJSONArray("orders").getJSONObject(0);
		OrderService.saveCurrentOrder(RuntimeEnvironment.getApplication(), order.toJSONString(), step);
	}

	@Test
	public void anOrderInServiceOpensTheMeterAgain() throws Exception {
		// Step "1" on an order from the not-started list stands for a service under way, which the
		// login reopens on ValuationActivity.
		keptAtStep("5007", "orders/my_not_start_orders", "1");

		Session.logIn("5007", "123456");

		assertNotNull("没有回到计价页面", Session.screen(ValuationActivity.class, 200));
	}

	@Test
	public void anOrderEndedButNotSubmittedOpensTheSettlementAgain() throws Exception {
		// Step "2" on an undone order makes the login reopen the settlement rather than the meter.
		keptAtStep("5005", "orders/my_undone_orders", "2");

		Session.logIn("5005", "123456");

		assertNotNull("没有回到报单页面", Session.screen(SubmitOrderActivity.class, 200));
	}

	@Test
	public void anUnreportedOrderPaidOnlineOpensTheSettlementOfThatOrder() throws Exception {
		Session.logIn("5002", "123456");

		Intent submit = Session.screen(SubmitOrderActivity.class, 200);
		assertNotNull("没有打开报单页面", submit);
		// Nothing was kept on the phone for 5102, so its figures arrive as extras: no voucher (id
		// "0") and ten minutes waited.
		assertEquals(5102, submit.getIntExtra("orderid", 0));
		assertEquals("0", submit.getStringExtra("id"));
		assertEquals("00:10:00", submit.getStringExtra("waiting_time"));
		// Building the settlement from the login's intent checks that those extras alone fill the
		// screen.
		SubmitOrderActivity settle = Robolectric.buildActivity(SubmitOrderActivity.class, submit).setup().get();
		Start.idle(0);
		assertEquals("5102", ((TextView) settle.findViewById(R.id.tv_orderId)).getText().toString());
		assertEquals("西城区西单大悦城", ((TextView) settle.findViewById(R.id.edit_startAdd)).getText().toString());
		assertEquals("待定", ((TextView) settle.findViewById(R.id.edit_endAdd)).getText().toString());
		assertEquals("20", ((TextView) settle.findViewById(R.id.tv_waiteCharge)).getText().toString());
		assertEquals("79", ((TextView) settle.findViewById(R.id.tv_shouldCharge)).getText().toString());
	}

	@Test
	public void anUnreportedOrderWithNoStateInWilddogLeavesTheDriverOnTheHomeScreen() throws Exception {
		// With the order's status node removed, the login finds no state for 5102; the finally
		// block writes back "7" so later tests see the order as the seed has it.
		Wilddog status = new Wilddog(Dispatcher.WILDDOG + "orders/5102/status");
		status.removeValue();
		try {
			Session.logIn("5002", "123456");

			// A null here proves the login opened no settlement for the order.
			assertNull(Session.screen(SubmitOrderActivity.class, 100));
		} finally {
			status.setValue("7");
		}
	}

	@Test
	public void anUnreportedMakeUpOrderOpensItsReportScreen() throws Exception {
		Session.logIn("5003", "123456");

		// The make-up order reaches its screen through the static BuDangUnReportActivity.order
		// field, which is read directly to check it is 5103.
		assertNotNull("没有打开补单报单页面", Session.screen(BuDangUnReportActivity.class, 200));
		assertEquals("5103", BuDangUnReportActivity.order.getId());
	}
}
