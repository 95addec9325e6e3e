/*
 * Checks that OrderPayRemindActivity, opened when no current order is saved on the phone, closes
 * at once and starts SubmitOrderActivity. Before it closes, it saves the newest unreported order,
 * 6504, as the current order at step 2. The intent it started is then used to build the settlement
 * screen, whose order id and total charge are read back. setUp logs in the session's driver before
 * each test, so the back-end answers for that account.
 */
package com.alrilio.driver.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.UnReportOrder;
import com.alrilio.driver.service.OrderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderPayRemindActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Start.logIn(DriverSession.account());
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void withNothingSavedTheNewestUnreportedOrderIsKeptAndOpensItsSettlement() throws Exception {
		OrderPayRemindActivity remind = Robolectric.buildActivity(OrderPayRemindActivity.class).setup().get();
		// The remind screen is already finishing right after setup, so the checks go through the
		// screen it started and the order it saved.
		assertTrue(remind.isFinishing());
		Intent settle = Start.nextScreen(remind, SubmitOrderActivity.class, 200, 20);
		assertNotNull("没有打开未报订单的报单页面", settle);
		// Step "2" marks an order as ended but not yet submitted; the same map holds the order as
		// JSON, parsed into UnReportOrder to read its id.
		Map<String, String> current = OrderService.getCurrentOrder(app);
		assertEquals("2", current.get("step"));
		assertEquals("6504", JSON.parseObject(current.get("order"), UnReportOrder.class).getId());

		// Building the settlement from the very intent the remind screen started checks that the
		// extras it passed are enough to show order 6504.
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, settle).setup().get();
		// Lets pending work run before the fields are read, since the asserted texts depend on it.
		Start.idle(0);
		assertEquals("6504", ((TextView) submit.findViewById(R.id.tv_orderId)).getText().toString());
		assertEquals("39", ((TextView) submit.findViewById(R.id.tv_totalCharge)).getText().toString());
	}
}
