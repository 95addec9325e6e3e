/*
 * Tests the accepted-order screen, OrderDetailActivity: waiting at the customer's place, starting
 * the meter, the map and navigation, team pushes, and customer cancellation. accepted registers
 * the order through orders/accept at the back-end, saves it as the current order at step "0", and
 * builds the screen on it; created first makes an order of the driver's own. The controller field
 * holds the built screen so tearDown can end its timers; tests that end the screen themselves set
 * the field to null. Dialog answers go through confirm, which checks the question first.
 */
package com.alrilio.driver.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.entity.Price;
import com.alrilio.driver.fragment.OrderDetailMapFragmet;
import com.alrilio.driver.fragment.OrderDetailNaviFragment;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.service.TeamInfoService;
import com.alrilio.driver.service.ValuationService;

import cn.jpush.android.api.JPushInterface;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	private Application app;
	private String driverId;
	/**
	 * Null when no screen was built or when the test already destroyed it; tearDown destroys
	 * whatever is left.
	 */
	private ActivityController<OrderDetailActivity> controller;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		driverId = Start.logIn(Start.account());
	}

	@After
	public void tearDown() {
		// ends the screen's position reporter and wait ticker, which would write on into the next test
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * The order accepted at the back-end (orders it holds) and kept as NewOrderActivity keeps it after
	 * accepting, and the screen opened on it.
	 */
	private OrderDetailActivity accepted(String orderId, String phone, Double latitude, Double longitude,
			String source, String address) throws Exception {
		// The short form is a single-driver order with no saved wait.
		return accepted(orderId, phone, latitude, longitude, source, address, "1", null);
	}

	/** waited: the wait the phone kept, as the wait ticker saves it ("HH:MM:SS"), or null for none. */
	private OrderDetailActivity accepted(String orderId, String phone, Double latitude, Double longitude,
			String source, String address, String drivers, String waited) throws Exception {
		// One driver tells the back-end this driver is not a team leader; any other count, such as
		// "3", makes him the leader.
		Start.post("orders/accept", "driver_id", driverId, "order_id", orderId, "as_team_leader", "1".equals(drivers) ? "no" : "yes");
		OrderReceiving order = new OrderReceiving();
		order.setOrder_id(orderId);
		order.setCustomer_contact_phone(phone);
		order.setComments("");
		order.setHow_many_drivers(drivers);
		order.setEnd_address("待定");
		order.setStart_address(address);
		order.setSource(source);
		order.setCustomer_credits("0");
		order.setCustomer_coupon_value("0");
		// Without a latitude the order carries no coordinates at all, the case the plain-map tests
		// use; longitude is read only when latitude is given.
		if (latitude != null) {
			order.setLatitude(latitude + "");
			order.setLangitude(longitude + "");
		}
		// Clears team valuation data that an earlier test may have left, before the order is saved
		// as the current one.
		TeamInfoService.removeValuationData(app);
		// Saved at step "0", the step the screen opens in before waiting or service; waited
		// restores a wait the phone kept.
		OrderService.saveCurrentOrder(app, JSON.toJSONString(order), "0", null, waited, null, null);
		controller = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(app, OrderDetailActivity.class)).setup();
		// Lets work the screen posted during setup run before the caller looks at it.
		Start.idle(0);
		return controller.get();
	}

	/** An order the driver made himself (生成订单): new at the back-end and accepted there. */
	private String created() throws Exception {
		return Start.post("orders/driver_create", "driver_id", driverId, "mobile", "13966666420").getString("order_id");
	}

	private static void press(OrderDetailActivity screen, int key) {
		// Sends a full down and up pair, as a real key press does.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Confirms the dialog the last tap opened, after checking what it asks. */
	private static void confirm(String question) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Reads the message through the decor view, the dialog's whole view tree.
		assertEquals(question, text(dialog.getWindow().getDecorView(), R.id.tv_message));
		dialog.findViewById(R.id.btn_OK).performClick();
	}

	@Test
	public void waitingOnSiteThenStartingServiceOpensTheMeterWithTheTariff() throws Exception {
		// reopened from a wait kept two seconds short of 69 minutes
		OrderDetailActivity screen = accepted("6002", "13966660002", 39.914, 116.418, "苹果", "东城区东单北大街", "1", "01:08:58");
		// The labels are the string resources followed by the order's own values.
		assertEquals(app.getString(R.string.order_id) + "6002", text(screen.getWindow().getDecorView(), R.id.tv_order_num));
		assertEquals(app.getString(R.string.client_phone) + "13966660002",
				text(screen.getWindow().getDecorView(), R.id.tv_client_phone));

		// The label changes asynchronously, so it is polled for up to 300 turns of Start.idle(10);
		// by then the order's status at the back-end reads "5".
		screen.findViewById(R.id.btn_waiting_start).performClick();
		confirm("确定要开始等待吗？");
		TextView label = (TextView) screen.findViewById(R.id.btn_waiting_start);
		for (int i = 0; i < 300 && !"结束等待".equals(label.getText().toString()); i++) {
			Start.idle(10);
		}
		assertEquals("结束等待", label.getText().toString());
		assertEquals("5", Start.read(Dispatcher.WILDDOG + "orders/6002/status"));
		// The timer text is fixed-width "HH:MM:SS", so comparing the strings orders the times
		// correctly. It resumes from the kept 01:08:58 and is polled until it reaches 01:09:00; 1
		// hour and 9 minutes gives the 69 asserted next.
		for (int i = 0; i < 300 && text(screen.getWindow().getDecorView(), R.id.tv_timer).compareTo("01:09:00") < 0; i++) {
			Start.idle(100);
		}
		// the full minute is written to the order's node as the minutes waited, hour included
		assertEquals(69, Start.read(Dispatcher.WILDDOG + "orders/6002/waiting_time"));

		// starting service is refused while the wait runs
		screen.findViewById(R.id.btn_service_start).performClick();
		// Dismissed so that the next confirm reads a new dialog.
		assertEquals("您还没有结束等待...", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
		ShadowDialog.getLatestDialog().dismiss();

		// A second tap on the same button ends the wait and restores its label.
		screen.findViewById(R.id.btn_waiting_start).performClick();
		assertEquals("开始等待", label.getText().toString());
		screen.findViewById(R.id.btn_service_start).performClick();
		confirm("确定要开始服务吗？");

		// Starting service opens the meter with the tariff's basic charge 39 as "pic" and finishes
		// this screen. The current order moves to step "1", and the charge is written to the
		// back-end.
		Intent meter = Start.nextScreen(screen, ValuationActivity.class, 300, 10);
		assertNotNull("开始服务后没有打开计价器", meter);
		assertEquals("39", meter.getStringExtra("pic"));
		assertTrue(screen.isFinishing());
		Map<String, String> current = OrderService.getCurrentOrder(app);
		assertEquals("1", current.get("step"));
		assertEquals("39", JSON.parseObject(current.get("price"), Price.class).getBasic_charge());
		assertEquals("39", Start.read(Dispatcher.WILDDOG + "orders/6002/driver_charge"));
	}

	@Test
	public void theMapShowsTheCustomersPlaceInAPanelTheArrowFolds() throws Exception {
		OrderDetailActivity screen = accepted("6405", "13966666405", 39.92, 116.41, "安卓", "东城区灯市口");
		View shown = screen.getWindow().getDecorView();
		assertEquals("订单来源：\n安卓", text(shown, R.id.tv_orderSource));
		assertEquals("客户地址：\n东城区灯市口", text(shown, R.id.tv_curAddress));

		View panel = screen.findViewById(R.id.order_info_layout);
		int before = panel.getVisibility();
		screen.findViewById(R.id.arrow).performClick();
		// Comparing with the first visibility keeps the test independent of whether the panel
		// starts shown or hidden; two taps must bring it back.
		assertNotEquals(before, panel.getVisibility());
		screen.findViewById(R.id.arrow).performClick();
		assertEquals(before, panel.getVisibility());
	}

	@Test
	public void anOrderWithoutTheCustomersPlaceHasAPlainMapAndNoNavigation() throws Exception {
		OrderDetailActivity screen = accepted("6406", "13966666406", null, null, "客服", "待定");

		// With no coordinates the navigation button is gone, the plain map fragment is shown, and
		// the source label is absent.
		assertEquals(View.GONE, screen.findViewById(R.id.img_navigation).getVisibility());
		assertTrue(screen.getFragmentManager().findFragmentById(R.id.mapview_layout) instanceof OrderDetailMapFragmet);
		assertNull(screen.findViewById(R.id.tv_orderSource));
	}

	@Test
	public void navigationGuidesFromWhereTheDriverIsToTheCustomer() throws Exception {
		OrderDetailActivity screen = accepted("6407", "13966666407", 39.92, 116.41, "安卓", "东城区灯市口");

		screen.findViewById(R.id.img_navigation).performClick();
		Intent guide = Start.nextScreen(screen, Navigation.class, 10, 0);
		assertNotNull(guide);
		// Built from the intent the tap started, so Navigation gets exactly what the screen passed
		// on.
		Navigation navigation = Robolectric.buildActivity(Navigation.class, guide).setup().get();
		Start.idle(0);

		Fragment shown = navigation.getFragmentManager().findFragmentById(R.id.fl_valuation);
		assertTrue(shown instanceof OrderDetailNaviFragment);
		String guidance = ((TextView) shown.getView()).getText().toString();
		// The guidance runs from the phone's address in SystemData.bdLocation to the customer's
		// address after the arrow.
		assertTrue(guidance, guidance.endsWith("→ 东城区灯市口"));
		assertTrue(guidance, guidance.contains(SystemData.bdLocation.getAddrStr()));
	}

	@Test
	public void theCustomerCancellingWhileTheDriverWaitsClearsTheOrderAndFreesTheDriver() throws Exception {
		final List<Throwable> uncaught = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions thrown on any thread, so a crash in the wait ticker after the screen
		// is gone fails the test instead of going unseen; the previous handler is restored in
		// finally.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				uncaught.add(e);
			}
		});
		try {
			// Meter data saved beforehand, so the later assertion shows the cancellation clears
			// it; accepted removes only TeamInfoService's data.
			ValuationService.saveValuationData(app, "0", "39.9151", "116.4039");
			OrderDetailActivity screen = accepted("6404", "13966666404", 39.92, 116.41, "安卓", "东城区灯市口");
			screen.findViewById(R.id.btn_waiting_start).performClick();
			confirm("确定要开始等待吗？");
			TextView timer = (TextView) screen.findViewById(R.id.tv_timer);
			// Polls until the timer leaves 00:00:00, so the wait ticker is running when the cancel
			// arrives.
			for (int i = 0; i < 300 && "00:00:00".equals(timer.getText().toString()); i++) {
				Start.idle(100);
			}

			Dispatcher.cancelByCustomer("6404");
			Start.idle(0);

			assertEquals("客户已取消订单", ShadowToast.getTextOfLatestToast());
			confirm("尾号为6404的客户订单已取消,请勿前往");
			assertTrue(screen.isFinishing());
			controller.pause().stop().destroy();
			// Already destroyed here, so tearDown must not destroy it again.
			controller = null;
			assertNull(OrderService.getCurrentOrder(app));
			assertNull(ValuationService.getValuationData(app));
			assertEquals("0", Start.read(Dispatcher.WILDDOG + "drivers/" + driverId + "/is_offline"));
			// the wait ticker wakes after the screen has gone
			Thread.sleep(1500);
			// An empty list prints as "[]", and comparing the string shows any caught exceptions
			// in the failure message.
			assertEquals("[]", uncaught.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void theTeamsPushCountsTheLeadersMembersAndItsNotificationListsThem() throws Exception {
		// "3" drivers makes this driver the team leader at the back-end.
		OrderDetailActivity screen = accepted("6410", "13966666410", 39.92, 116.41, "安卓", "东城区灯市口", "3", null);

		// JPush delivers the members as a custom message, then the user opens its notification
		Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
		message.putExtra(JPushInterface.EXTRA_MESSAGE, "[{\"name\":\"韩磊\",\"mobile_working\":\"13800136411\","
				+ "\"avatar\":\"http://img.example/avatars/driver_106.png\"},{\"name\":\"彭飞\","
				+ "\"mobile_working\":\"13800136412\",\"avatar\":\"http://img.example/avatars/driver_107.png\"}]");
		// Sent as a broadcast with the app's package as its category, so it reaches the app's push
		// receivers.
		app.sendBroadcast(message);
		TextView count = (TextView) screen.findViewById(R.id.tv_num);
		// The member count becomes 2, the number of entries in the message's array, once the
		// receiver has handled it.
		for (int i = 0; i < 100 && !"2".equals(count.getText().toString()); i++) {
			Start.idle(50);
		}
		assertEquals("2", count.getText().toString());

		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
		opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderId\":\"6410\"}");
		app.sendBroadcast(opened);
		Intent team = Start.nextScreen(screen, TeamInfoActivity.class, 10, 0);
		// The order id from the notification's extra is passed on to the team screen.
		assertEquals("6410", team.getStringExtra("orderId"));
		ListView members = (ListView) Robolectric.buildActivity(TeamInfoActivity.class, team).setup().get().findViewById(R.id.lv);
		Start.idle(0);
		// Each member row shows a labelled name line and a labelled mobile line from the pushed
		// JSON.
		assertNotNull(OnDuty.childShowing(members, "姓名：韩磊"));
		assertNotNull(OnDuty.childShowing(members, "手机号码：13800136411"));
		assertNotNull(OnDuty.childShowing(members, "姓名：彭飞"));
		assertNotNull(OnDuty.childShowing(members, "手机号码：13800136412"));
	}

	@Test
	public void onlyTheBackKeyLeavesAndAWaitOutlivesTheScreenTurning() throws Exception {
		String id = created();
		OrderDetailActivity screen = accepted(id, "13966666420", null, null, "司机生成", "待定");
		// A key other than back must not leave the screen.
		press(screen, KeyEvent.KEYCODE_VOLUME_UP);
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.btn_waiting_start).performClick();
		confirm("确定要开始等待吗？");
		TextView timer = (TextView) screen.findViewById(R.id.tv_timer);
		for (int i = 0; i < 300 && "00:00:00".equals(timer.getText().toString()); i++) {
			Start.idle(100);
		}
		// Back during a running wait is refused with the same dialog that blocks starting service.
		press(screen, KeyEvent.KEYCODE_BACK);
		assertEquals("您还没有结束等待...", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
		assertFalse(screen.isFinishing());

		// a tick is waiting in the queue when the driver turns the phone and the screen is made anew
		Thread.sleep(1100);
		controller.recreate();
		Start.idle(0);
		// The cancel must reach the recreated screen, read through controller.get, not the first
		// instance.
		Dispatcher.cancelByCustomer(id);
		Start.idle(0);
		confirm("尾号为6420的客户订单已取消,请勿前往");
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void backingOutOfTheCancelScreenStillHearsTheCustomerCancel() throws Exception {
		String id = created();
		OrderDetailActivity screen = accepted(id, "13966666420", null, null, "司机生成", "待定");
		screen.findViewById(R.id.btn_service_end).performClick();
		confirm("确定要取消订单吗？");
		Intent cancel = Start.nextScreen(screen, CannelOrderActivity.class, 10, 0);
		// Hands the screen a cancelled result from the cancel screen, as backing out of it would.
		shadowOf(screen).receiveResult(cancel, Activity.RESULT_CANCELED, null);

		// After that, the customer's cancel must still be heard and shown as a toast.
		Dispatcher.cancelByCustomer(id);
		Start.idle(0);
		assertEquals("客户已取消订单", ShadowToast.getTextOfLatestToast());
	}
}
