package com.alrilio.driver.service;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.Start;
import com.alrilio.driver.activity.Dispatcher;
import com.alrilio.driver.activity.NewOrderActivity;
import com.alrilio.driver.contentprovider.com.provider.provider.ShareData;
import com.alrilio.driver.util.PollingUtils;
import com.wilddog.client.Wilddog;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.WildGeo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {

	private Application app;
	private String driverId;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		driverId = Start.logIn(Start.account());
		// LoginActivity shares the id with the service this way
		ShareData.UpdateDriverId(app, driverId);
	}

	@After
	public void stopPolling() {
		// the polling timer is static and onDestroy leaves it running: end it so it polls no other test
		if (OrderService.timer != null) {
			OrderService.timer.cancel();
			OrderService.timer = null;
			OrderService.task = null;
		}
	}

	/** The service as MainActivity starts it (PollingUtils, no extras). */
	private void startPolling() {
		PollingUtils.startPollingService(10, OrderService.class, "com.alrilio.driver.service.OrderService");
		Intent start = shadowOf(app).getNextStartedService();
		Robolectric.buildService(OrderService.class, start).create().startCommand(0, 1);
	}

	/** The next screen the service opens within the given turns of the phone, or null. */
	private Intent opened(int turns) throws InterruptedException {
		for (int i = 0; i < turns; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Start.idle(10);
		}
		return null;
	}

	@Test
	public void aDriverJustLoggedInIsPolledAsOffDuty() throws Exception {
		// 5004's work-state switch was never touched: drivers/5004 is as the back-end wrote it
		JSONObject fresh = new JSONObject();
		fresh.put("account", "5004");
		fresh.put("password", "123456");
		driverId = Start.logIn(fresh);
		ShareData.UpdateDriverId(app, driverId);
		startPolling();
		for (int i = 0; i < 20; i++) {
			Start.idle(10);
		}
		assertEquals("3", Start.read(Dispatcher.WILDDOG + "drivers/" + driverId + "/status"));
		assertNull(Start.read(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId));
	}

	@Test
	public void anOnDutyDriverHearsTheDispatchersOfferAndTheOfferScreenOpens() throws Exception {
		new Wilddog(Dispatcher.WILDDOG + "drivers/" + driverId + "/is_offline").setValue("0");
		startPolling();
		// the first poll listens on current_order_id and puts the driver into the online index
		for (int i = 0; i < 100 && Start.read(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId) == null; i++) {
			Start.idle(10);
		}
		assertNotNull("在线司机没有上报位置", Start.read(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId));
		assertEquals("0", Start.read(Dispatcher.WILDDOG + "drivers/" + driverId + "/status"));

		Dispatcher.offer(driverId, "6402");

		Intent offer = opened(100);
		assertNotNull("派单后没有打开新订单页面", offer);
		assertEquals(NewOrderActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals("6402", offer.getStringExtra("orderid"));
	}

	@Test
	public void aBusyDriverLeavesTheOnlineIndexAndHearsNoOffer() throws Exception {
		new Wilddog(Dispatcher.WILDDOG + "drivers/" + driverId + "/is_offline").setValue("1");
		new WildGeo(new Wilddog(Dispatcher.WILDDOG + "drivers_online_alrilio/")).setLocation(driverId,
				new GeoLocation(39.9151, 116.4039));
		startPolling();
		for (int i = 0; i < 100 && Start.read(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId) != null; i++) {
			Start.idle(10);
		}
		assertNull(Start.read(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId));

		Dispatcher.offer(driverId, "6403");
		assertNull(opened(30));
	}
}
