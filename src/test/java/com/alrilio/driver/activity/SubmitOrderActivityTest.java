/*
 * Drives SubmitOrderActivity, the settlement screen, through its payment buttons against the
 * back-end and checks what it reports, shows and clears. Two helpers build the screen the way its
 * callers do. settle saves an ended order on the phone at step 2 and passes voucher extras.
 * resumedWithTrace creates, starts and ends a fresh order on the server, leaves a trace file and a
 * Wilddog busy mark, then opens the screen with the server's figures as extras. Each test then
 * taps cash or online payment and checks the toast, the return to MainActivity, the saved current
 * order and the row in the back-end's reported list.
 */
package com.alrilio.driver.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.MainActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.UnReportOrder;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.util.FileUtil;
import com.wilddog.client.Wilddog;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.WildGeo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Start.logIn(DriverSession.account());
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The settlement of a metered order as the meter opens it: the order saved at step 2 with the
	 * meter's wait text, the first voucher of the end-of-service answer (or "0", "0") as extras.
	 */
	private SubmitOrderActivity settle(JSONObject row) throws Exception {
		// Passing the row through JSON into UnReportOrder gives the saved order the shape the
		// settlement reads; the wait text is set as the meter leaves it.
		UnReportOrder ended = JSON.parseObject(row.toJSONString(), UnReportOrder.class);
		ended.setWaiting_time("00:45:00");
		OrderService.saveCurrentOrder(app, JSON.toJSONString(ended), "2");
		Intent intent = new Intent(app, SubmitOrderActivity.class);
		// datafromnet "0" makes the screen read the order saved on the phone, unlike a resumed
		// order, which uses "1" and carries its figures as extras.
		intent.putExtra("datafromnet", "0");
		// Only the first voucher is passed; a missing or empty vouchers array falls back to "0"
		// for both credit and id.
		if (row.getJSONArray("vouchers") != null && !row.getJSONArray("vouchers").isEmpty()) {
			intent.putExtra("credit", row.getJSONArray("vouchers").getJSONObject(0).getString("credit"));
			intent.putExtra("id", row.getJSONArray("vouchers").getJSONObject(0).getString("id"));
		} else {
			intent.putExtra("credit", "0");
			intent.putExtra("id", "0");
		}
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
		Start.idle(0);
		return submit;
	}

	private static String text(SubmitOrderActivity submit, int id) {
		return ((TextView) submit.findViewById(id)).getText().toString();
	}

	@Test
	public void aVoucherAndACheckedCardComeOffTheFareAndCashSettlesTheOrder() throws Exception {
		// Order 6502 shows 79 due and 15 off from its voucher, which leaves 79 - 15 = 64 to pay.
		SubmitOrderActivity submit = settle(DriverSession.row("/orders/my_undone_orders", "orders", "id", "6502"));
		assertEquals("6502", text(submit, R.id.tv_orderId));
		assertEquals("79", text(submit, R.id.tv_shouldCharge));
		assertEquals("15", text(submit, R.id.tv_youhui));
		assertEquals("64", text(submit, R.id.tv_totalCharge));

		// 代金卡: the card is checked on the card screen and listed back here.
		submit.findViewById(R.id.btn_daijinka).performClick();
		// The dialog that opens first must be confirmed before the card screen is started.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_OK).performClick();
		Intent check = Start.nextScreen(submit, DaiJinKaActivity.class, 1, 0);
		assertNotNull("没有打开代金卡校验页面", check);
		DaiJinKaActivity card = Robolectric.buildActivity(DaiJinKaActivity.class, check).setup().get();
		((EditText) card.findViewById(R.id.edit_No)).setText("88886502");
		((EditText) card.findViewById(R.id.edit_pass)).setText("6502");
		card.findViewById(R.id.btn_OK).performClick();
		// The card check answers asynchronously, so this polls up to 200 rounds; the card screen
		// finishing is taken as the check having passed.
		for (int i = 0; i < 200 && !card.isFinishing(); i++) {
			Start.idle(0);
		}
		assertTrue("代金卡校验没有通过", card.isFinishing());
		// The card screen's result code and intent are handed to the settlement with
		// receiveResult, as the framework would on return.
		shadowOf(submit).receiveResult(check, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		Dialog cards = ShadowDialog.getLatestDialog();
		ListView list = (ListView) cards.findViewById(R.id.lv_message);
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1);
		// The checked card is listed back with its number and its value of 20.
		assertEquals("卡号：88886502,金额：20元", row.getText().toString());
		cards.dismiss();

		submit.findViewById(R.id.btn_canceled_cash).performClick();
		Intent home = Start.nextScreen(submit, MainActivity.class, 200, 20);
		assertNotNull("报单后没有回到主页", home);
		assertEquals("提交订单成功。", ShadowToast.getTextOfLatestToast());
		// After submitting, no current order is kept on the phone.
		assertNull(OrderService.getCurrentOrder(app));
		JSONObject done = DriverSession.row("/orders/myOrder", "orders", "order_id", "6502");
		assertNotNull("后台没有这笔已报订单", done);
		// The back-end keeps the full 79 as subtotal and 35 as saving, which is the voucher's 15
		// plus the card's 20.
		assertEquals("79", done.getString("subtotal"));
		assertEquals("35", done.getString("saving"));
	}

	@Test
	public void anOrderTheServerRefusesStaysWithItsMessage() throws Exception {
		// Order 6505 is still saved on the phone as the meter left it, but was reported already.
		JSONObject reported = DriverSession.row("/orders/myOrder", "orders", "order_id", "6505");
		// Rows of myOrder carry order_id, while settle and the undone rows use id, so the value is
		// copied over; the credits are set to "0".
		reported.put("id", reported.getString("order_id"));
		reported.put("customer_credits", "0");
		SubmitOrderActivity submit = settle(reported);
		submit.findViewById(R.id.btn_online_payment).performClick();
		// The refusal comes from the server, so this waits until any toast shows, at most 200
		// rounds.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Start.idle(0);
		}
		assertEquals("该订单已上报", ShadowToast.getTextOfLatestToast());
		// On refusal the screen stays open and the order stays saved at step 2.
		assertFalse(submit.isFinishing());
		assertEquals("2", OrderService.getCurrentOrder(app).get("step"));
	}

	/**
	 * An order the driver took himself, driven and ended with 39 for the drive and 20 for the wait, as the
	 * login reopens its settlement (status 6: datafromnet "1"), with the meter's trace file and its busy
	 * mark left on the phone.
	 */
	private SubmitOrderActivity resumedWithTrace(String phone) throws Exception {
		String driver = DriverSession.DRIVER_ID;
		// The order is created, started and ended on the server, so the settlement has a real
		// ended order; the subtotal sent is 39 + 20 = 59.
		String id = Start.post("orders/driver_create", "driver_id", driver, "mobile", phone).getString("order_id");
		Start.post("orders/start_order", "driver_id", driver, "order_id", id);
		Start.post("orders/endOrder", "driver_id", driver, "order_id", id, "end_address", "待定", "distance", "3.0",
				"subtotal", "59", "driving_charge", "39", "waiting_time", "00:40:00", "waiting_charge", "20");
		// The trace file is named 轨迹 followed by the order id and holds one point.
		new FileUtil(app).write2file("轨迹" + id, "39.9151,116.4039;");
		// Setting the driver's location under drivers_busy_alrilio makes the busy mark that a
		// finished report has to clear.
		new WildGeo(new Wilddog(Dispatcher.WILDDOG + "drivers_busy_alrilio/")).setLocation(driver,
				new GeoLocation(39.9151, 116.4039));
		Intent intent = new Intent(app, SubmitOrderActivity.class);
		intent.putExtra("datafromnet", "1");
		// The order id goes in as an int and the waiting charge too, while the other figures are
		// strings; the screen's reads of the extras must use the same types.
		intent.putExtra("orderid", Integer.parseInt(id));
		intent.putExtra("strat_address", "待定");
		intent.putExtra("end_address", "待定");
		intent.putExtra("distance", "3.0");
		intent.putExtra("driving_charge", "39");
		intent.putExtra("Subtotal", "59");
		intent.putExtra("waiting_time", "00:40:00");
		intent.putExtra("waiting_charge", 20);
		intent.putExtra("phone", phone);
		intent.putExtra("credit", "0");
		intent.putExtra("id", "0");
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
		Start.idle(0);
		return submit;
	}

	private static Object busyMark() throws Exception {
		// Reads the driver's node under the busy list; null means the mark is gone.
		return Start.read(Dispatcher.WILDDOG + "drivers_busy_alrilio/" + DriverSession.DRIVER_ID);
	}

	@Test
	public void aResumedOrderPaidOnlineIsReportedAsOnlineAndItsTraceUploadFreesTheDriver() throws Exception {
		SubmitOrderActivity submit = resumedWithTrace("13965060011");
		String id = text(submit, R.id.tv_orderId);
		// The mark must be present before submitting, or clearing it would prove nothing.
		assertNotNull(busyMark());

		submit.findViewById(R.id.btn_online_payment).performClick();

		assertNotNull("报单后没有回到主页", Start.nextScreen(submit, MainActivity.class, 300, 20));
		assertEquals("提交订单成功。", ShadowToast.getTextOfLatestToast());
		assertNull("报单后司机仍在忙碌列表里", busyMark());
		JSONObject reported = DriverSession.row("/orders/myOrder", "orders", "order_id", id);
		// The online button's report carries pay_style "1" and the subtotal of 59 sent at
		// endOrder.
		assertEquals("1", reported.getString("pay_style"));
		assertEquals("59", reported.getString("subtotal"));
	}

	@Test
	public void aTraceUploadThatFailsStillEndsTheReportedOrder() throws Exception {
		SubmitOrderActivity submit = resumedWithTrace("13965060012");
		String id = text(submit, R.id.tv_orderId);
		// The order goes out over https; then the network to the http:// upload is down.
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 and closing the socket yields a local port with nothing listening, which
		// http.proxyPort is then pointed at.
		ServerSocket down = new ServerSocket(0);
		down.close();
		System.setProperty("http.proxyPort", String.valueOf(down.getLocalPort()));
		try {
			submit.findViewById(R.id.btn_canceled_cash).performClick();
			assertNotNull("轨迹上传失败后停在倒计时框", Start.nextScreen(submit, MainActivity.class, 300, 20));
		} finally {
			// Restored in finally because system properties are global to the test run.
			System.setProperty("http.proxyPort", port);
		}
		// A failed upload still ends the order: the toast names the failure, yet the busy mark is
		// cleared and the order is in the reported list.
		assertEquals("提交订单成功，轨迹文件上传失败！", ShadowToast.getTextOfLatestToast());
		assertNull(busyMark());
		assertNotNull("订单没有上报", DriverSession.row("/orders/myOrder", "orders", "order_id", id));
	}
}
