/*
 * Drives the meter screen, ValuationActivity, end to end against the back-end and a simulated GPS.
 * startService saves order 6501 at step 0, opens it in OrderDetailActivity and taps start service
 * to reach the meter. driveTo and second then feed position fixes and let a real second pass, so
 * the meter ticks. The tests check the distance and fare shown and the end point chosen through
 * CustomLocationAty. They also check the handover to SubmitOrderActivity with the order saved at
 * step 2, resuming from what the meter saved at step 1 with the wait timer, and closing when no
 * order is saved.
 */
package com.alrilio.driver.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.UnReportOrder;
import com.alrilio.driver.server.BackendServer;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.service.ValuationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ValuationActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Start.logIn(DriverSession.account());
		app = RuntimeEnvironment.getApplication();
	}

	/** Taps the OK button of the dialog on screen. */
	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("没有弹出确认框", dialog);
		dialog.findViewById(R.id.btn_OK).performClick();
	}

	/** Puts the phone's GPS fix the given metres north of where the driver starts. */
	private void driveTo(double metresNorth) throws Exception {
		JSONObject account = DriverSession.account();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Divides the metres by 111195 to get a latitude offset; 30 m adds about 0.00027 degrees.
		fix.setLatitude(account.getDoubleValue("latitude") + metresNorth / 111195.0);
		fix.setLongitude(account.getDoubleValue("longitude"));
		fix.setAccuracy(8f);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** One second of the meter (its clock is the wall clock) and one scan of the location client. */
	private static void second() throws InterruptedException {
		Thread.sleep(1000);
		Start.idle(10000);
	}

	/** Order 6501 as the offer screen leaves it accepted, then 开始服务 on the order screen. */
	private ValuationActivity startService() throws Exception {
		JSONObject order = DriverSession.row("/orders/my_not_start_orders", "orders", "order_id", "6501");
		// The four nulls leave the tariff, wait time, distance and fare unset, as an accepted
		// order sits before service starts; the resume test fills the same four at step 1.
		OrderService.saveCurrentOrder(app, order.toJSONString(), "0", null, null, null, null);

		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
		Start.idle(0);
		detail.findViewById(R.id.btn_service_start).performClick();
		confirm();
		Intent meter = Start.nextScreen(detail, ValuationActivity.class, 200, 50);
		assertNotNull("开始服务后没有打开计价器", meter);
		return Robolectric.buildActivity(ValuationActivity.class, meter).setup().get();
	}

	/** Taps the end point, searches the keyword in the place picker and takes its first place. */
	private void pickEnd(ValuationActivity meter, String keyword) throws Exception {
		meter.findViewById(R.id.et_end_point).performClick();
		Intent pick = Start.nextScreen(meter, CustomLocationAty.class, 1, 0);
		assertNotNull("没有打开选点页面", pick);
		CustomLocationAty picker = Robolectric.buildActivity(CustomLocationAty.class, pick).setup().get();
		((EditText) picker.findViewById(R.id.searchkey)).setText(keyword);
		Start.idle(100);
		ListView places = (ListView) picker.findViewById(R.id.listview);
		shadowOf(places).performItemClick(0);
		// Tapping the first place finishes the picker at once, and its result is passed to the
		// meter with receiveResult.
		assertTrue(picker.isFinishing());
		shadowOf(meter).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void theMeterTakesTheTraceThenCountsTheDriveAndEndingItHandsTheFareToTheSettlement() throws Exception {
		ValuationActivity meter = startService();
		TextView km = (TextView) meter.findViewById(R.id.tv_km);

		// While the meter takes its first positions the car drives 14 x 30 m and stops: the ticks
		// meter none of it, the trace records all of it and corrects the meter when first asked.
		int metres = 0;
		// Loops at most 30 seconds until the distance reads 0.4; the car moves only in the first
		// 14 rounds, 14 x 30 = 420 m, which shows as 0.4 km.
		for (int i = 0; i < 30 && !"0.4".equals(km.getText().toString()); i++) {
			if (i < 14) {
				driveTo(metres += 30);
			}
			second();
		}
		assertEquals("0.4", km.getText().toString());
		// Then 4 x 30 m, each second's step metered on its own.
		for (int i = 0; i < 4; i++) {
			driveTo(metres += 30);
			second();
		}
		second();
		assertEquals("0.5", km.getText().toString());
		assertEquals("39", ((TextView) meter.findViewById(R.id.tv_expense)).getText().toString());

		pickEnd(meter, "三里屯");
		assertEquals("三里屯太古里", ((TextView) meter.findViewById(R.id.et_end_point)).getText().toString());
		// The picked place becomes the end point and is passed on to navigation as endAddress.
		meter.findViewById(R.id.iv_startNavi).performClick();
		Intent navigation = Start.nextScreen(meter, Navigation.class, 1, 0);
		assertNotNull("选了终点却不能导航", navigation);
		assertEquals("三里屯太古里", navigation.getStringExtra("endAddress"));

		meter.findViewById(R.id.btn_end_service).performClick();
		confirm();
		Intent settle = Start.nextScreen(meter, SubmitOrderActivity.class, 200, 50);
		assertNotNull("结束服务后没有打开报单页面", settle);
		// credit "10" and id "6501" are the first voucher of the end-of-service answer, passed the
		// same way settle in SubmitOrderActivityTest passes them.
		assertEquals("10", settle.getStringExtra("credit"));
		assertEquals("6501", settle.getStringExtra("id"));
		assertTrue(meter.isFinishing());

		// The phone and the back-end both keep 0.5 km and 39, and the phone also keeps the picked
		// end address.
		Map<String, String> current = OrderService.getCurrentOrder(app);
		assertEquals("2", current.get("step"));
		UnReportOrder ended = JSON.parseObject(current.get("order"), UnReportOrder.class);
		assertEquals("6501", ended.getId());
		assertEquals("0.5", ended.getDistance());
		assertEquals("39", ended.getSubtotal());
		assertEquals("三里屯太古里", ended.getEnd_address());
		JSONObject atServer = DriverSession.row("/orders/my_undone_orders", "orders", "id", "6501");
		assertNotNull("后台没有这笔待报订单", atServer);
		assertEquals("0.5", atServer.getString("distance"));
		assertEquals("39", atServer.getString("subtotal"));
	}

	@Test
	public void afterARestartTheMeterGoesOnFromWhatItSavedAndWaitingHoldsTheEnd() throws Exception {
		// What the meter of order 6501 saved at its last tick: 12.3 km, 45 min 58 s waited, 79 yuan.
		JSONObject order = new JSONObject();
		order.put("order_id", "6501");
		order.put("customer_contact_phone", "13965010001");
		order.put("how_many_drivers", "1");
		order.put("start_address", "景山前街4号");
		order.put("latitude", "39.9220");
		// The keys are written as the saved order uses them, langitude included.
		order.put("langitude", "116.4103");
		order.put("end_address", "待定");
		order.put("customer_credits", "0");
		order.put("customer_coupon_value", "0");
		// The tariff is read from the same seed the back-end serves, so the resumed fare follows
		// the server's prices.
		JSONObject price = BackendServer.readSeed(new File("stubs/server")).getJSONObject("tariff");
		// Step "1" with tariff, wait 00:45:58, distance 12.3 and fare 79 is what a tick leaves;
		// ValuationService then keeps the distance and a last position.
		OrderService.saveCurrentOrder(app, order.toJSONString(), "1", price.toJSONString(), "00:45:58", "12.3", "79");
		ValuationService.saveValuationData(app, "12.3", "39.9420", "116.4103");

		// Reopened as the start screens reopen it at step 1: with no extras.
		ActivityController<ValuationActivity> controller = Robolectric.buildActivity(ValuationActivity.class).setup();
		ValuationActivity meter = controller.get();
		assertEquals("12.3", ((TextView) meter.findViewById(R.id.tv_km)).getText().toString());
		assertEquals("79", ((TextView) meter.findViewById(R.id.tv_expense)).getText().toString());
		TextView waited = (TextView) meter.findViewById(R.id.tv_wait_time);
		assertEquals("00:45:58", waited.getText().toString());

		// Starting the wait timer asks for confirmation; 2.5 s of wall clock then takes 00:45:58
		// past 00:46:00.
		meter.findViewById(R.id.btn_wait_timer).performClick();
		confirm();
		Thread.sleep(2500);
		Start.idle(0);
		// Comparing as text works because the time is always zero-padded HH:MM:SS.
		assertTrue(waited.getText().toString(), waited.getText().toString().compareTo("00:46:00") >= 0);
		// the full minute is written to the order's node as the minutes waited
		assertEquals(46, Start.read("https://YOUR_APP_ID.wilddogio.com/orders/6501/waiting_time"));
		// While the timer runs, ending the service is refused with a message; tapping the timer
		// again stops it and restores its label, and still no settlement is started.
		meter.findViewById(R.id.btn_end_service).performClick();
		assertEquals("您还没有结束计时...",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
		meter.findViewById(R.id.btn_wait_timer).performClick();
		assertEquals("等待计时", ((TextView) meter.findViewById(R.id.btn_wait_timer)).getText().toString());
		assertNull(Start.nextScreen(meter, SubmitOrderActivity.class, 1, 0));
		// Leaving the screen stops its clock, which would otherwise tick into the next tests.
		controller.pause().stop().destroy();
	}

	@Test
	public void withNoOrderSavedTheMeterSaysSoAndCloses() throws Exception {
		// Only create is run because the screen is already finishing after it when no order is
		// saved; destroy then releases it.
		ActivityController<ValuationActivity> controller = Robolectric.buildActivity(ValuationActivity.class).create();
		assertEquals("未获取到订单的信息...", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
		controller.destroy();
	}
}
