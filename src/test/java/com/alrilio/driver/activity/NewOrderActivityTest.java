/*
 * Exercises the new-order offer screen against the back-end that Start.logIn prepares. offered
 * opens NewOrderActivity with an order id and waits until the order number is drawn. Each test
 * then accepts, refuses, lets the countdown run out, or has the customer cancel. It checks the
 * next screen, OrderService's saved current order, and the values written under
 * Dispatcher.WILDDOG. The controller field keeps the last built screen so a test can recreate it
 * or destroy it.
 */
package com.alrilio.driver.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alrilio.driver.MainActivity;
import com.alrilio.driver.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewOrderActivityTest {

	private Application app;
	private String driverId;
	/**
	 * Reassigned by every offered call; the cancel test uses it to recreate the screen and, at its
	 * end, to take down the second screen it opened.
	 */
	private ActivityController<NewOrderActivity> controller;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Logs in the account Start.account gives and keeps the returned driver id, which the
		// back-end paths and order lists below are keyed by.
		driverId = Start.logIn(Start.account());
	}

	/** The offer screen as OrderService opens it, once it shows the order the dispatcher put. */
	private NewOrderActivity offered(String orderId) throws Exception {
		Intent intent = new Intent(app, NewOrderActivity.class);
		intent.putExtra("orderid", orderId);
		// A start from outside an activity needs this flag, so the intent matches the one the
		// screen receives from a service.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		controller = Robolectric.buildActivity(NewOrderActivity.class, intent).setup();
		NewOrderActivity screen = controller.get();
		TextView number = (TextView) screen.findViewById(R.id.tv_orderId);
		// Up to 50 turns of Start.idle(0) until the order number text is non-empty, meaning the
		// order has been read. The screen is returned either way, so a load that never came fails
		// the caller's own assertions.
		for (int i = 0; i < 50 && number.getText().length() == 0; i++) {
			Start.idle(0);
		}
		return screen;
	}

	@Test
	public void acceptingTheOfferOpensTheOrderTheServerNowGivesTheDriver() throws Exception {
		// an ordinary order without a remark: its node holds no comments
		new Wilddog(Dispatcher.WILDDOG + "orders/3101/comments").removeValue();
		NewOrderActivity screen = offered("3101");
		assertEquals("订单编号：3101", ((TextView) screen.findViewById(R.id.tv_orderId)).getText().toString());

		// On this screen btn_reject is the button that accepts the offer, as the opened order
		// details and the my_not_start_orders listing confirm.
		screen.findViewById(R.id.btn_reject).performClick();

		assertNotNull("接单后没有打开订单详情", Start.nextScreen(screen, OrderDetailActivity.class, 300, 10));
		assertTrue(Dispatcher.list("orders/my_not_start_orders", "orders", driverId).contains("3101"));
		Map<String, String> current = OrderService.getCurrentOrder(app);
		// Step "0" is the step that accepted in OrderDetailActivityTest also saves for an accepted
		// order; it becomes "1" once the meter opens.
		assertEquals("0", current.get("step"));
		OrderReceiving order = JSON.parseObject(current.get("order"), OrderReceiving.class);
		assertEquals("3101", order.getOrder_id());
		assertEquals("微信", order.getSource());
		assertEquals("朝阳区国贸商城", order.getStart_address());
		assertEquals("1", Start.read(Dispatcher.WILDDOG + "drivers/" + driverId + "/status"));
	}

	@Test
	public void refusingTheOfferIsAskedFirstThenTheServerKeepsTheRefusal() throws Exception {
		NewOrderActivity screen = offered("3102");

		// Refusing asks first; only the dialog's OK commits the refusal.
		screen.findViewById(R.id.btn_refuse).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否拒绝该订单", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
		ask.findViewById(R.id.btn_OK).performClick();

		assertNotNull("拒单后没有回到主页", Start.nextScreen(screen, MainActivity.class, 300, 10));
		assertTrue(Dispatcher.list("orders/my_rejected_orders", "orders", driverId).contains("3102"));
		// Only the end of the stored value is compared against the driver id.
		assertTrue(String.valueOf(Start.read(Dispatcher.WILDDOG + "orders/3102/reject_driver_id")).endsWith(driverId));
		assertEquals("0", Start.read(Dispatcher.WILDDOG + "drivers/" + driverId + "/is_offline"));
	}

	@Test
	public void anOfferLeftThirtySecondsIsRefusedByItself() throws Exception {
		NewOrderActivity screen = offered("6001");

		TextView countdown = (TextView) screen.findViewById(R.id.tV_overTime);
		// the customer adds a remark while the offer is shown: the countdown keeps its pace
		new Wilddog(Dispatcher.WILDDOG + "orders/6001/comments").setValue("客户在东门等候");
		// 29000 leaves the offer just short of its thirty seconds, so the screen must not have
		// left yet. The loop then adds up to five steps of 1000 until the countdown text flips.
		Start.idle(29000);
		assertNull(Start.nextScreen(screen, MainActivity.class, 1, 0));
		for (int i = 0; i < 5 && !countdown.getText().toString().startsWith("接受"); i++) {
			Start.idle(1000);
		}

		// Reaching zero refuses the order on its own, as the my_rejected_orders listing confirms.
		assertEquals("接受( 0 秒倒计时)", countdown.getText().toString());
		assertNotNull("倒计时结束后没有拒单", Start.nextScreen(screen, MainActivity.class, 300, 10));
		assertTrue(Dispatcher.list("orders/my_rejected_orders", "orders", driverId).contains("6001"));
	}

	@Test
	public void anOrderTheServerNoLongerOffersIsNotTaken() throws Exception {
		// 6004 went to another driver at the back-end while it was still shown here
		NewOrderActivity screen = offered("6004");

		screen.findViewById(R.id.btn_reject).performClick();

		assertNotNull(Start.nextScreen(screen, MainActivity.class, 300, 10));
		// A failed accept leaves no current order saved and the order absent from the driver's
		// not-started list.
		assertNull(OrderService.getCurrentOrder(app));
		assertFalse(Dispatcher.list("orders/my_not_start_orders", "orders", driverId).contains("6004"));
	}

	@Test
	public void theCustomerCancellingWhileOfferedTellsTheDriverAndFreesHim() throws Exception {
		NewOrderActivity screen = offered("6401");
		// the driver turns the phone: the screen is made anew
		controller.recreate();
		// recreate replaces the activity instance, so the screen is taken anew from the
		// controller.
		screen = controller.get();
		Start.idle(0);

		Dispatcher.cancelByCustomer("6401");
		// Lets the cancellation reach the screen before the toast and the dialog are checked.
		Start.idle(0);

		assertEquals("客户已取消订单", ShadowToast.getTextOfLatestToast());
		Dialog told = ShadowDialog.getLatestDialog();
		assertEquals("尾号为6401的客户订单已取消,请勿前往", ((TextView) told.findViewById(R.id.tv_message)).getText().toString());
		told.findViewById(R.id.btn_OK).performClick();
		assertNotNull(Start.nextScreen(screen, MainActivity.class, 10, 0));
		assertEquals("0", Start.read(Dispatcher.WILDDOG + "drivers/" + driverId + "/is_offline"));

		// offered again once cancelled: told at once, and the screen closes
		screen = offered("6401");
		// A second offer of an order already cancelled shows the cancel dialog at once; confirming
		// it closes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_OK).performClick();
		assertNotNull(Start.nextScreen(screen, MainActivity.class, 10, 0));
		// Takes down the second screen, since this test class has no tearDown to end it.
		controller.pause().stop().destroy();
	}
}
