/*
 * Robolectric tests of how OrderService and OrderServiceMain poll the Wilddog back end for a
 * logged-in driver. Each test writes the driver's is_offline value and starts a service the way
 * the app does. It then turns the phone with Start.idle and reads drivers/<id> and
 * drivers_online_alrilio/<id> to see what the polls wrote, or waits for the screen a service
 * opens. setUp stores the driver id through ShareData before any service starts. Every service
 * started through start() is kept in services, so stopPolling can destroy it after the test.
 */
package com.alrilio.driver.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.Session;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderServiceTest {

	private Application app;
	/**
	 * Id of the driver the services poll for. A test that logs in another account must also pass
	 * the new id to ShareData.UpdateDriverId, as aDriverJustLoggedInIsPolledAsOffDuty does.
	 */
	private String driverId;
	/** The services this test started; each is stopped at its end. */
	private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// setUp runs before each test, so this id is stored before any startPolling call.
		driverId = Start.logIn(Start.account());
		// LoginActivity shares the id with the service this way
		ShareData.UpdateDriverId(app, driverId);
	}

	@After
	public void stopPolling() {
		// a stopped service ends its static polling timer, so that it polls no other test
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
		}
	}

	/** The service as MainActivity starts it (PollingUtils, no extras). */
	private ServiceController<OrderService> startPolling() {
		// The intent that PollingUtils leaves in the shadow application's started-service queue is
		// used to build the service, so onStartCommand sees the same intent as in the app.
		// Robolectric only records a start; it builds no service by itself.
		PollingUtils.startPollingService(10, OrderService.class, "com.alrilio.driver.service.OrderService");
		return start(Robolectric.buildService(OrderService.class, shadowOf(app).getNextStartedService()));
	}

	private <T extends Service> ServiceController<T> start(ServiceController<T> service) {
		services.add(service);
		// The controller is added to services before create(), so even a service whose start
		// throws is destroyed at the end. startCommand(0, 1) passes flags 0 and start id 1, as for
		// a first start.
		return service.create().startCommand(0, 1);
	}

	/** Whether the driver is in the online index within the given turns of the phone. */
	private boolean online(String driver, int turns) throws InterruptedException {
		// Each turn idles the phone once and stops early as soon as the entry exists. The read
		// after the loop decides, so an entry written during the last turn still counts.
		for (int i = 0; i < turns && Start.read(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driver) == null; i++) {
			Start.idle(10);
		}
		return Start.read(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driver) != null;
	}

	private void moveTo(double latitude, double longitude) {
		// simulateLocation hands the fix to listeners registered on the shadow LocationManager,
		// stamped with the current time.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private double latitudeOf(String driver) throws InterruptedException {
		// The value is cast to Number rather than Double, so an integral value read back as
		// another Number type still converts. A missing latitude makes this throw
		// NullPointerException.
		return ((Number) Start.read(Dispatcher.WILDDOG + "drivers/" + driver + "/latitude")).doubleValue();
	}

	/** The next screen the service opens within the given turns of the phone, or null. */
	private Intent opened(int turns) throws InterruptedException {
		// The check comes before the idle, so a screen already started is returned without a
		// further turn. With turns of 0 this returns null at once.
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
		// The driver from setUp is replaced by 5004, and the new id is shared again so that the
		// service polls for him.
		driverId = Start.logIn(fresh);
		ShareData.UpdateDriverId(app, driverId);
		startPolling();
		// Twenty turns with no early stop give the service time to poll. The test then expects
		// status "3" and no online entry, whatever the service wrote in between.
		for (int i = 0; i < 20; i++) {
			Start.idle(10);
		}
		assertEquals("3", Start.read(Dispatcher.WILDDOG + "drivers/" + driverId + "/status"));
		assertNull(Start.read(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId));
	}

	@Test
	public void aLoginHandsItsDriverToTheRunningService() throws Exception {
		// get() gives the running OrderService instance. The assertion follows Session.logIn with
		// no idle in between, so driver_id must already be set when logIn returns.
		OrderService service = startPolling().get();
		Session.logIn("5004", "123456");
		assertEquals("5004", service.driver_id);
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

		// The offer is made only after the driver is online, because the listener on
		// current_order_id exists only after the first poll. opened(100) must then give
		// NewOrderActivity with the order id under orderid.
		Dispatcher.offer(driverId, "6402");

		Intent offer = opened(100);
		assertNotNull("派单后没有打开新订单页面", offer);
		assertEquals(NewOrderActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals("6402", offer.getStringExtra("orderid"));
	}

	@Test
	public void aBusyDriverLeavesTheOnlineIndexAndHearsNoOffer() throws Exception {
		new Wilddog(Dispatcher.WILDDOG + "drivers/" + driverId + "/is_offline").setValue("1");
		// The driver starts with an online entry at a fixed point, so the loop below can watch the
		// service remove it for a driver whose is_offline is "1".
		new WildGeo(new Wilddog(Dispatcher.WILDDOG + "drivers_online_alrilio/")).setLocation(driverId,
				new GeoLocation(39.9151, 116.4039));
		startPolling();
		for (int i = 0; i < 100 && Start.read(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId) != null; i++) {
			Start.idle(10);
		}
		assertNull(Start.read(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId));

		Dispatcher.offer(driverId, "6403");
		// Thirty turns in which no screen opens count as the offer not being heard.
		assertNull(opened(30));
	}

	@Test
	public void aDriverWhoseWorkStateIsNotStoredYetIsPolledWithoutACrash() throws Exception {
		Wilddog workState = new Wilddog(Dispatcher.WILDDOG + "drivers/" + driverId + "/is_offline");
		workState.removeValue();
		new Wilddog(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId).removeValue();
		// Both services poll with no is_offline stored. An exception from either fails the test,
		// and neither may put the driver online within 30 turns.
		startPolling();
		start(Robolectric.buildService(OrderServiceMain.class));
		assertFalse(online(driverId, 30));
		// The work state is written back only after the assertion, so a failed assertion leaves it
		// removed.
		workState.setValue("3");
	}

	@Test
	public void aServiceStoppedAndStartedAgainPollsOnItsOwnAndTheStoppedOneNoLongerLocates() throws Exception {
		new Wilddog(Dispatcher.WILDDOG + "drivers/" + driverId + "/is_offline").setValue("0");
		new Wilddog(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId).removeValue();
		ServiceController<OrderService> first = startPolling();
		assertTrue(online(driverId, 100));
		// the driver quits (MenuFragment stops the service) and the service starts itself again
		services.remove(first);
		// first is taken out of services beforehand, so stopPolling does not destroy it a second
		// time.
		first.destroy();
		// The intent the stopped service queued when starting itself again is kept, to build the
		// second service later.
		Intent again = shadowOf(app).getNextStartedService();
		// The value is kept as a Double, so assertEquals compares objects. If the stopped service
		// still received the fix below, the static curLatitude would change during the 20000 of
		// idling.
		Double latitude = OrderService.curLatitude;
		moveTo(39.9241, 116.4039);
		Start.idle(20000);
		assertEquals("停止的服务仍在定位", latitude, OrderService.curLatitude);

		// another driver logs in on this phone and goes on duty: the new service polls for him
		JSONObject other = new JSONObject();
		other.put("account", "5004");
		other.put("password", "123456");
		String otherId = Start.logIn(other);
		ShareData.UpdateDriverId(app, otherId);
		new Wilddog(Dispatcher.WILDDOG + "drivers/" + otherId + "/is_offline").setValue("0");
		new Wilddog(Dispatcher.WILDDOG + "drivers_online_alrilio/" + otherId).removeValue();
		// The kept intent starts the new service, which must read the id now stored for 5004 and
		// put him online.
		start(Robolectric.buildService(OrderService.class, again));
		assertTrue("重启的服务没有轮询", online(otherId, 100));
		new Wilddog(Dispatcher.WILDDOG + "drivers/" + otherId + "/is_offline").setValue("3");
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void onAPhoneWithADecimalCommaEachServiceUploadsItsOwnFixAlsoAfterADrive() throws Exception {
		new Wilddog(Dispatcher.WILDDOG + "drivers/" + driverId + "/is_offline").setValue("0");
		new Wilddog(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId).removeValue();
		// The first fix is set before OrderServiceMain starts, so a position exists before its
		// first poll.
		moveTo(39.9061, 116.4074);
		OrderServiceMain main = start(Robolectric.buildService(OrderServiceMain.class)).get();
		assertTrue(online(driverId, 100));
		// Under de-DE a number turned into text would carry a decimal comma. The stored latitude
		// must still equal the service's curLatitude within 1e-9.
		assertEquals(OrderServiceMain.curLatitude, latitudeOf(driverId), 1e-9);
		// he drives 1 km between two polls: a later poll uploads where he now is
		Start.idle(10000);
		// Moving from 39.9061 to 39.9151 is 0.009 degrees of latitude, about 1.0 km north.
		moveTo(39.9151, 116.4074);
		Start.idle(10000);
		// startTimer is called twice, 10000 apart, to force polls after the move. The check
		// compares with curLatitude, so what matters is that the upload follows the fix the
		// service holds.
		main.startTimer();
		Start.idle(10000);
		main.startTimer();
		Start.idle(10);
		assertEquals(OrderServiceMain.curLatitude, latitudeOf(driverId), 1e-9);

		new Wilddog(Dispatcher.WILDDOG + "drivers_online_alrilio/" + driverId).removeValue();
		// OrderServiceMain is still running. After the entry is removed, OrderService must write
		// it again on its own.
		startPolling();
		assertTrue(online(driverId, 100));
	}
}
