/*
 * Checks the order lists against pages fetched from the server for the driver signed in before
 * each test. These are 我的订单 with paging, its detail screen, the cancelled list with its reason
 * dialog, and the rejected list. The detail, cancelled and rejected screens are opened with the
 * intent the orders screen started, obtained through Start.nextScreen. The last test leaves each
 * list before its answer comes, then reopens it and expects rows.
 */
package com.alrilio.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 我的订单, its detail, 我的消单 and 我的拒单. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	/**
	 * The signed-in driver's id, set before each test and sent with every server request.
	 */
	private String driver;

	@Before
	public void setUp() throws Exception {
		driver = Start.logIn(Start.account());
	}

	/**
	 * One page of orders straight from the server for this driver; page numbers start at 0.
	 */
	private JSONArray serverPage(String path, int page) throws Exception {
		return Start.post(path, "driver_id", driver, "page_number", String.valueOf(page))
				.getJSONArray("orders");
	}

	/**
	 * Waits until the screen's list shows at least one row and returns it; after 500 turns it
	 * returns the list as it stands.
	 */
	private static ListView openList(android.app.Activity screen) throws InterruptedException {
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		MyScreens.idleUntilMoreRows(lv, 0);
		return lv;
	}

	@Test
	public void myOrdersShowTheServersFirstPageAndPullingUpAddsTheNext() throws Exception {
		JSONArray first = serverPage("/orders/myOrder", 0);
		JSONArray second = serverPage("/orders/myOrder", 1);
		MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv = openList(screen);

		assertEquals(first.size(), lv.getCount());
		assertEquals(first.getJSONObject(0).getString("start_address"), MyScreens.rowText(lv, 0, R.id.tv_start));
		assertEquals(first.getJSONObject(0).getString("subtotal") + "元", MyScreens.rowText(lv, 0, R.id.tv_money));

		MyScreens.pullUp((AbPullToRefreshView) screen.findViewById(R.id.mPullRefreshView), lv);
		MyScreens.idleUntilMoreRows(lv, first.size());
		assertEquals(first.size() + second.size(), lv.getCount());
		JSONObject last = second.getJSONObject(second.size() - 1);
		assertEquals(last.getString("end_address"), MyScreens.rowText(lv, lv.getCount() - 1, R.id.tv_end));
		// created_at is expected to begin as yyyy-MM-dd. Characters 0 to 3, 5 to 6 and 8 to 9
		// become the 年, 月 and 日 parts of the shown date.
		String day = last.getString("created_at");
		assertEquals(day.substring(0, 4) + "年" + day.substring(5, 7) + "月" + day.substring(8, 10) + "日",
				MyScreens.rowText(lv, lv.getCount() - 1, R.id.tv_date));
	}

	@Test
	public void tappingAnOrderOpensItsDetail() throws Exception {
		JSONObject order = serverPage("/orders/myOrder", 0).getJSONObject(0);
		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv = openList(list);
		// performItemClick with position 0 and id 0 runs the list's item-click listener as a tap
		// on the first row would.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

		Intent next = Start.nextScreen(list, MyOrderDetailActivity.class, 1, 0);
		assertNotNull("没有打开订单详情", next);
		MyOrderDetailActivity detail = Robolectric.buildActivity(MyOrderDetailActivity.class, next).setup().get();
		assertEquals("订单编号：" + order.getString("order_id"), text(detail, R.id.tv_title));
		assertEquals(order.getString("customer_contact_phone"), text(detail, R.id.tv_customerPhone));
		assertEquals(order.getString("distance"), text(detail, R.id.tv_distance));
		// waiting_time is in seconds and shown as hh:mm:ss. For example, 3725 seconds gives
		// 3725/3600 = 1 hour, 125/60 = 2 minutes and 5 seconds, so 01:02:05.
		int seconds = order.getIntValue("waiting_time");
		assertEquals(String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60),
				text(detail, R.id.tv_waiting_time));
		// substring(11) drops the 10-character date and the separator after it, leaving the time
		// of day.
		assertEquals(order.getString("created_at").substring(11), text(detail, R.id.tv_time));
	}

	@Test
	public void cancelledOrdersListTheServersAndATapShowsTheReason() throws Exception {
		JSONObject order = serverPage("/orders/my_canceled_orders", 0).getJSONObject(0);
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		orders.findViewById(R.id.btn_CannelOrder).performClick();
		Intent next = Start.nextScreen(orders, MyCannelOrderActivity.class, 1, 0);
		assertNotNull("没有打开我的消单", next);

		MyCannelOrderActivity screen = Robolectric.buildActivity(MyCannelOrderActivity.class, next).setup().get();
		ListView lv = openList(screen);
		assertEquals("01", MyScreens.rowText(lv, 0, R.id.tv_orderNum));
		// Cancelled and rejected rows show the order's id field, not order_id.
		assertEquals("订单号：" + order.getString("id"), MyScreens.rowText(lv, 0, R.id.diandanhao));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("消单原因", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(order.getString("reason"), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void rejectedOrdersListTheServersRefusals() throws Exception {
		JSONObject refusal = serverPage("/orders/my_rejected_orders", 0).getJSONObject(0);
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		orders.findViewById(R.id.btn_refuseOrder).performClick();
		Intent next = Start.nextScreen(orders, MyRefuseOrderActivity.class, 1, 0);
		assertNotNull("没有打开我的拒单", next);

		MyRefuseOrderActivity screen = Robolectric.buildActivity(MyRefuseOrderActivity.class, next).setup().get();
		ListView lv = openList(screen);
		assertEquals("我的拒单", text(screen, R.id.tv_title));
		assertEquals("订单号：" + refusal.getString("id"), MyScreens.rowText(lv, 0, R.id.diandanhao));
		assertEquals(refusal.getString("created_at"), MyScreens.rowText(lv, 0, R.id.shijian));
	}

	@Test
	public void leavingTheOrderListsBeforeTheirAnswerIsSafe() throws Exception {
		Class<?>[] screens = { MyOrderActivity.class, MyCannelOrderActivity.class, MyRefuseOrderActivity.class };
		for (Class<?> type : screens) {
			// asSubclass narrows the array's Class<?> to the activity type buildActivity needs; a
			// non-activity class would throw ClassCastException.
			Class<? extends android.app.Activity> screen = type.asSubclass(android.app.Activity.class);
			MyScreens.leaveBeforeTheAnswer(screen, null);
			// The same list asked again is answered after the left screen's answer.
			assertTrue(type.getSimpleName(), openList(Robolectric.buildActivity(screen).setup().get()).getCount() > 0);
		}
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
