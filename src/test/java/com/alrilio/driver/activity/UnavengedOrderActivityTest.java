/*
 * Checks UnavengedOrderActivity, the list of the driver's unreported orders. The first test logs
 * in driver 5008 and leaves one screen before its answer comes. It then opens another and waits
 * until the list and every queued request have answered, reports order 5108 while the screen is
 * paused, and checks that resuming empties the list. The second finds order 6503 by its start
 * address, checks its row, then taps it and checks the MyUnOrder handed to SubmitOrderActivity.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.MyUnOrder;
import com.alrilio.driver.http.MyRequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnavengedOrderActivityTest {

	@Before
	public void setUp() throws Exception {
		Start.logIn(DriverSession.account());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void leavingEarlyIsSafeAndAReportedLastOrderLeavesTheList() throws Exception {
		String driver = Start.logIn(new JSONObject().fluentPut("account", "5008").fluentPut("password", "123456"));
		MyScreens.leaveBeforeTheAnswer(UnavengedOrderActivity.class, null);
		// The same list asked again is answered after the left screen's answer.
		ActivityController<UnavengedOrderActivity> screen = Robolectric.buildActivity(UnavengedOrderActivity.class).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.lv);
		MyScreens.idleUntilMoreRows(list, 0);
		assertEquals(1, list.getCount());
		// the answer to onResume's own refresh comes too before the order is reported
		Set<?> pending = ReflectionHelpers.getField(MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE), "mCurrentRequests");
		for (int i = 0; i < 200 && !pending.isEmpty(); i++) {
			Start.idle(0);
		}

		// Reporting between pause and resume leaves onResume's refresh as the only way the row can
		// go.
		screen.pause();
		Start.post("/orders/submitOrder", "driver_id", driver, "order_id", "5108", "subtotal", "39");
		screen.resume();
		// Ends as soon as the list is empty, or after 200 rounds so the assertion below reports
		// the failure.
		for (int i = 0; i < 200 && list.getCount() > 0; i++) {
			Start.idle(0);
		}
		assertEquals("报单后订单仍在未报订单里", 0, list.getCount());
	}

	@Test
	public void theUnreportedOrdersAreListedAndATappedOneOpensItsSettlement() throws Exception {
		UnavengedOrderActivity screen = Robolectric.buildActivity(UnavengedOrderActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv);
		for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
			Start.idle(0);
		}
		// position stays -1 when no row matches, which the assertion turns into its failure
		// message.
		int position = -1;
		View row = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row view is built straight from the adapter, so rows off screen are searched
			// too.
			row = list.getAdapter().getView(i, null, list);
			if ("海淀区五道口".equals(text(row, R.id.tv_start))) {
				position = i;
				break;
			}
		}
		assertTrue("未报订单里没有订单6503", position >= 0);
		assertEquals("海淀区中关村大街", text(row, R.id.tv_end));
		assertEquals("39元", text(row, R.id.tv_money));
		// Rows are numbered from 1 with two digits, so the row at position 0 shows 01.
		assertEquals(String.format("%02d", position + 1), text(row, R.id.tv_orderNum));

		shadowOf(list).performItemClick(position);
		Intent settle = Start.nextScreen(screen, SubmitOrderActivity.class, 1, 0);
		assertNotNull("点击订单没有打开报单页面", settle);
		MyUnOrder order = (MyUnOrder) settle.getSerializableExtra("myUnOrder");
		assertEquals("6503", order.getId());
		assertEquals("39", order.getSubtotal());
	}
}
