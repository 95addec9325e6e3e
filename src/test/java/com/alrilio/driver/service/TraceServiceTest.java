/*
 * Drives TraceService through one order under a German locale. GPS fixes along a five-point path
 * are fed to the shadow LocationManager while the main looper is advanced by fixed times.
 * queryProcessedHistoryTrack is then asked for the distance until it matches the summed haversine
 * legs. Answers arrive through the callback given to startTraceService, which appends each to a
 * list that the test clears before each query.
 */
package com.alrilio.driver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alrilio.driver.Start;
import com.baidu.trace.LBSTraceService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TraceServiceTest {

	private Application app;

	@Before
	public void startTraceServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Start.startServer();
	}

	/** On a phone set to German, which writes a decimal comma. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void theDistanceQueryAnswersThePathDrivenDuringTheOrder() throws Exception {
		// The four legs are about 211 m north, 239 m east, 356 m north and 281 m east, about 1087
		// m in all.
		double[][] path = { { 39.9042, 116.4074 }, { 39.9061, 116.4074 }, { 39.9061, 116.4102 }, { 39.9093, 116.4102 },
				{ 39.9093, 116.4135 } };
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		moveTo(lm, path[0]);

		final List<Double> answers = new ArrayList<Double>();
		TraceService traceService = TraceService.getInstant(app);
		// getInstant must hand back the same instance on each call.
		assertSame(traceService, TraceService.getInstant(app));
		traceService.startTraceService("20160503140709", new TraceService.OnQueryHistoryTrack() {
			@Override
			public void onRecieveTraceHistorySuccess(Double distance) {
				answers.add(distance);
			}
		});
		Intent started = null;
		// Tries up to 200 times for the trace service start to appear in the shadow application's
		// queue.
		for (int i = 0; i < 200 && started == null; i++) {
			idleAndWait();
			started = shadowOf(app).getNextStartedService();
		}
		assertNotNull("轨迹服务未开启", started);
		assertEquals(LBSTraceService.class.getName(), started.getComponent().getClassName());

		// one fix per gather interval (5 s), then past the pack interval (11 s)
		for (int i = 1; i < path.length; i++) {
			moveTo(lm, path[i]);
			shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		}
		shadowOf(Looper.getMainLooper()).idleFor(12, TimeUnit.SECONDS);

		double expected = 0;
		for (int i = 1; i < path.length; i++) {
			expected += haversine(path[i - 1], path[i]);
		}
		// the points reach the gateway on their own thread: ask until the whole path is counted
		Double distance = null;
		// Up to 20 queries, repeated while no answer came or the answer is more than 0.051 m off.
		// Each query waits up to 200 rounds of idleAndWait.
		for (int tries = 0; tries < 20 && (distance == null || Math.abs(distance - expected) > 0.051); tries++) {
			answers.clear();
			traceService.queryProcessedHistoryTrack();
			for (int i = 0; i < 200 && answers.isEmpty(); i++) {
				idleAndWait();
			}
			// Only the first answer to each query is used.
			distance = answers.isEmpty() ? null : answers.get(0);
		}
		assertNotNull("里程查询无应答", distance);
		assertEquals(expected, distance, 0.051);

		traceService.stopTraceService();
		// Idles once more so that work posted by the stop runs before the test ends.
		idleAndWait();
	}

	private static void moveTo(LocationManager lm, double[] latLng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latLng[0]);
		location.setLongitude(latLng[1]);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
	}

	private static void idleAndWait() throws InterruptedException {
		// Runs pending main-looper work, then sleeps 30 ms so that work on other threads can move
		// on before the next look.
		Start.idle(0);
		Thread.sleep(30);
	}

	private static double haversine(double[] from, double[] to) {
		double dLat = Math.toRadians(to[0] - from[0]);
		double dLng = Math.toRadians(to[1] - from[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(dLng / 2), 2);
		// Uses a mean earth radius of 6371000 m, so the result is in metres. For example, 39.9042
		// to 39.9061 at the same longitude gives about 211 m.
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
