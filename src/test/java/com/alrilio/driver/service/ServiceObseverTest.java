/*
 * Robolectric test that runs ServiceObsever once after driver 5001 is logged in through Session.
 * It then collects the class names of the services the watchdog starts. setUp prepares the server
 * and phone through Start.
 */
package com.alrilio.driver.service;

import android.app.Application;
import android.content.Intent;

import com.alrilio.driver.Session;
import com.alrilio.driver.Start;
import com.alrilio.driver.activity.OrderDetailActivity;
import com.baidu.trace.LBSTraceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watchdog: when it finds the order service and, while an order is metered, the trace service
 * not running, it starts them again; the trace is rebuilt from the current order kept on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceObseverTest {

	@Before
	public void setUp() throws Exception {
		Start.startServer();
		Start.setUpPhone();
	}

	@After
	public void tearDown() {
		// isCheck is static and this test sets it to true. Resetting it keeps that state out of
		// later tests in the same process.
		ServiceObsever.isCheck = false;
	}

	@Test
	public void itRestartsTheOrderServiceAndTheTraceOfTheCurrentOrder() throws Exception {
		// Driver 5001 is back at the order he waits on (5101), kept as the current order.
		Session.logIn("5001", "123456");
		assertNotNull(Session.screen(OrderDetailActivity.class, 200));
		// The meter is running, and the process was restarted: no trace client in memory.
		ServiceObsever.isCheck = true;
		// With the static client set to null, the watchdog must build the trace again. entityName
		// then shows it used the kept order 5101.
		TraceService.client = null;
		Application app = RuntimeEnvironment.getApplication();
		// Cleared so that only the starts made by the watchdog are counted.
		shadowOf(app).clearStartedServices();

		Robolectric.buildService(ServiceObsever.class).create().startCommand(0, 1);
		Set<String> started = new HashSet<String>();
		// Idles until both class names are seen or 200 turns pass. A set is used because the same
		// service may be started more than once.
		for (int i = 0; i < 200 && started.size() < 2; i++) {
			Start.idle(0);
			for (Intent service : shadowOf(app).getAllStartedServices()) {
				started.add(service.getComponent().getClassName());
			}
		}
		assertTrue("没有重启接单服务", started.contains(OrderService.class.getName()));
		assertTrue("没有重启轨迹服务", started.contains(LBSTraceService.class.getName()));
		assertEquals("5101", TraceService.entityName);
	}
}
