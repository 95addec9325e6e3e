package com.alrilio.driver.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alrilio.driver.Session;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.service.OrderService;
import com.wilddog.client.Wilddog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * After login the driver is taken back to unfinished work: the order being waited on, or the
 * newest order not yet reported (a normal one by its state in Wilddog, a 补单 on its own screen).
 * Drivers 5001-5003 of the seed each have one such order.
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

		assertNotNull("没有回到正在等候的订单", Session.screen(OrderDetailActivity.class, 200));
		Map<String, String> current = OrderService.getCurrentOrder(RuntimeEnvironment.getApplication());
		assertEquals("0", current.get("step"));
		assertEquals("5101", JSON.parseObject(current.get("order"), OrderReceiving.class).getOrder_id());
	}

	@Test
	public void anUnreportedOrderEndedByTheCustomerOpensTheSubmitScreen() throws Exception {
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("id", 5102);
		order.put("status", "7");
		order.put("address_label", "西城区西单大悦城");
		order.put("source", 3);
		order.put("subtotal", "59");
		order.put("distance", "14.6");
		order.put("driver_charge", "59");
		order.put("waiting_charge", "0");
		order.put("waiting_time", 10);
		order.put("customer_phone", "13955550002");
		order.put("balance_pay", 0);
		new Wilddog("https://YOUR_APP_ID.wilddogio.com/orders/5102").setValue(order);

		Session.logIn("5002", "123456");

		Intent submit = Session.screen(SubmitOrderActivity.class, 200);
		assertNotNull("没有打开报单页面", submit);
		assertEquals(5102, submit.getIntExtra("id", 0));
		assertEquals("西城区西单大悦城", submit.getStringExtra("strat_address"));
		assertEquals("59", submit.getStringExtra("Subtotal"));
		assertEquals("00:10:00", submit.getStringExtra("waiting_time"));
		assertEquals("1", submit.getStringExtra("datafromnet"));
	}

	@Test
	public void anUnreportedMakeUpOrderOpensItsReportScreen() throws Exception {
		Session.logIn("5003", "123456");

		assertNotNull("没有打开补单报单页面", Session.screen(BuDangUnReportActivity.class, 200));
		assertEquals("5103", BuDangUnReportActivity.order.getId());
	}
}
