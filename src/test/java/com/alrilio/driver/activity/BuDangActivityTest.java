/*
 * Logs in the seed's driver through Start.logIn and drives the make-up order screens.
 * BuDangActivity creates an order that BuDangDetailActivity shows and cancels. The seed's order
 * 2301 goes through BuDangUnReportActivity, first with a wrong fare and then with the right one.
 * After each step the back-end is queried directly, through undone over my_undone_orders or
 * through myOrder. The date picker is driven by real touch events on one of its wheels.
 */
package com.alrilio.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.UnReportOrder;
import com.alrilio.driver.view.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 补单: a make-up order created and cancelled; the seed's 补单 2301 reported (报单). */
@RunWith(RobolectricTestRunner.class)
public class BuDangActivityTest {

	/**
	 * Driver id from the login answer, sent with every back-end query.
	 */
	private String driver;

	@Before
	public void setUp() throws Exception {
		driver = Start.logIn(Start.account());
	}

	/** The driver's orders waiting to be reported, as the server lists them at login. */
	private JSONObject undone(String id) throws Exception {
		// A missing orders array gives null, which ends the loop and returns null.
		JSONArray orders = Start.post("/orders/my_undone_orders", "driver_id", driver).getJSONArray("orders");
		for (int i = 0; orders != null && i < orders.size(); i++) {
			if (orders.getJSONObject(i).getString("id").equals(id)) {
				return orders.getJSONObject(i);
			}
		}
		return null;
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the date field, optionally turns a wheel of the picker by a finger's drag, and presses 确定. */
	private static void pickDate(View dateField, int wheel, float dragY) {
		dateField.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		View w = picker.findViewById(wheel);
		// All three events share the down time t and are spaced 50 ms apart, making one vertical
		// drag of dragY pixels starting at y=10.
		long t = SystemClock.uptimeMillis();
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + dragY, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dragY, 0));
		picker.findViewById(R.id.okBtn).performClick();
	}

	@Test
	public void aMakeUpOrderIsCreatedShownAndCancelled() throws Exception {
		BuDangActivity form = Robolectric.buildActivity(BuDangActivity.class).setup().get();
		// Selects the source that the server check below expects.
		form.findViewById(R.id.rdo_kehu).performClick();
		type(form, R.id.edit_phone, "13970007001");
		// Dragging the day wheel far down turns it to the 1st.
		pickDate(form.findViewById(R.id.tv_date), R.id.wheelView3, 5000);
		// The first day of the current month, in the field's yyyy-MM-dd form.
		String day = new SimpleDateFormat("yyyy-MM-").format(new Date()) + "01";
		assertEquals(day, text(form, R.id.tv_date));
		type(form, R.id.edit_hour, "21");
		type(form, R.id.edit_minute, "30");
		form.findViewById(R.id.btn_OK).performClick();

		// 500 turns with no clock movement, each with 20 ms of real sleep, give the create request
		// about ten seconds.
		Intent next = Start.nextScreen(form, BuDangDetailActivity.class, 500, 0);
		assertNotNull("补单没有成功", next);
		BuDangDetailActivity detail = Robolectric.buildActivity(BuDangDetailActivity.class, next).setup().get();
		// The detail screen's order number is the id the server gave the new order, and the server
		// lookups below use it.
		String id = text(detail, R.id.tv_order);
		JSONObject kept = undone(id);
		assertNotNull("服务器上没有这张补单", kept);
		assertEquals("客户呼叫", kept.getString("source"));
		// The server keeps the picked day, the typed 21:30 and zero seconds.
		assertEquals(day + " 21:30:00", kept.getString("created_at"));
		assertEquals("客户呼叫", text(detail, R.id.tv_source));
		assertEquals("13970007001", text(detail, R.id.tv_phone));
		assertEquals(day + " 21:30:00", text(detail, R.id.tv_date));

		detail.findViewById(R.id.btn_Cannel).performClick();
		CustomDialog ask = MyScreens.idleUntilDialog(null);
		assertEquals("确定要取消报单吗？", MyScreens.text(ask, R.id.tv_message));
		ask.findViewById(R.id.btn_OK).performClick();
		assertEquals("取消报单成功。", MyScreens.idleUntilToast());
		assertTrue(detail.isFinishing());
		assertNull("补单取消后仍在服务器上", undone(id));
	}

	@Test
	public void theSeedsMakeUpOrderIsReportedWithTheFareTheTariffGives() throws Exception {
		JSONObject listed = undone("2301");
		assertNotNull("种子的补单2301不在未报订单里", listed);
		UnReportOrder order = JSON.parseObject(listed.toJSONString(), UnReportOrder.class);
		// The detail screen takes its order and price from these statics, so they must be set
		// before the activity is built.
		BuDangDetailActivity.order = order;
		BuDangDetailActivity.price = order.getPrice();
		BuDangDetailActivity detail = Robolectric.buildActivity(BuDangDetailActivity.class).setup().get();
		detail.findViewById(R.id.btn_OK).performClick();
		// A single turn is enough, because the report screen is started directly by the click.
		Intent next = Start.nextScreen(detail, BuDangUnReportActivity.class, 1, 0);
		assertNotNull("没有打开报单", next);

		BuDangUnReportActivity report = Robolectric.buildActivity(BuDangUnReportActivity.class, next).setup().get();
		// The start date and time are filled in from the seed's order 2301.
		assertEquals("2025-12-08", text(report, R.id.tv_start_date));
		assertEquals("21", text(report, R.id.edit_start_hour));
		assertEquals("30", text(report, R.id.edit_start_minute));
		type(report, R.id.edit_carNo, "京A70001");
		pickDate(report.findViewById(R.id.tv_end_date), R.id.wheelView3, 0);
		type(report, R.id.edit_end_hour, "22");
		type(report, R.id.edit_end_minute, "15");
		type(report, R.id.edit_waitTime, "40");
		type(report, R.id.edit_startAddress, "朝阳区国贸商城");
		type(report, R.id.edit_endAddress, "海淀区五道口");
		type(report, R.id.edit_km, "12");
		// 12 km: 39 for the first 10 and 20 for the next 5; 40 minutes' wait: 20 for the 30 after the free 30.
		type(report, R.id.edit_money, "59");
		report.findViewById(R.id.btn_OK).performClick();
		assertEquals("抱歉,您填写的金额与系统计算的金额不符！", ShadowToast.getTextOfLatestToast());
		// Clears the rejection toast so it can't be taken for the answer to the second submit.
		ShadowToast.reset();
		// 39 + 20 + 20 = 79, the three charges named above; 59 left out the waiting charge.
		type(report, R.id.edit_money, "79");
		report.findViewById(R.id.btn_OK).performClick();

		assertEquals("提交订单成功。", MyScreens.idleUntilToast());
		assertTrue(report.isFinishing());
		// The report screen finishes with result 10010, and receiveResult delivers that result to
		// the detail screen as the return from it.
		assertEquals(10010, shadowOf(report).getResultCode());
		shadowOf(detail).receiveResult(next, 10010, null);
		assertTrue("报单后未报订单页没有关闭", detail.isFinishing());
		assertNull("报单后2301仍未上报", undone("2301"));
		JSONArray done = Start.post("/orders/myOrder", "driver_id", driver).getJSONArray("orders");
		JSONObject reported = null;
		// Keeps the last entry whose order_id is 2301, or null if there is none.
		for (int i = 0; i < done.size(); i++) {
			reported = "2301".equals(done.getJSONObject(i).getString("order_id")) ? done.getJSONObject(i) : reported;
		}
		assertNotNull(reported);
		assertEquals("79", reported.getString("subtotal"));
		// Forty minutes of waiting come back as 40 × 60 = 2400 seconds.
		assertEquals("2400", reported.getString("waiting_time"));
		assertEquals("海淀区五道口", reported.getString("end_address"));
	}
}
