/*
 * Checks that MyGpsSignalListenner stores each GPS fix converted to Baidu coordinates, both in
 * SystemData.lat_GPS and lng_GPS and as strings under lat and lng. initMyGPSSignal must store the
 * account's position at once, and a later simulated fix must replace it. stopMyGPSSignal is called
 * at the end to stop listening.
 */
package com.alrilio.driver.listenner;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.Start;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.util.SPUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The meter's raw GPS: each fix is kept in Baidu coordinates for the screens that read it. */
@RunWith(RobolectricTestRunner.class)
public class MyGpsSignalListennerTest {

	/**
	 * Converts from GPS coordinates with the Baidu converter, so each expected value goes through
	 * the conversion the listener is expected to apply.
	 */
	private static LatLng baidu(double latitude, double longitude) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(new LatLng(latitude, longitude));
		return converter.convert();
	}

	private static void assertKept(Context context, LatLng expected) {
		assertEquals(expected.latitude, SystemData.lat_GPS, 1e-9);
		assertEquals(expected.longitude, SystemData.lng_GPS, 1e-9);
		// The stored strings are String.valueOf of the converted doubles, so they must match
		// exactly rather than within 1e-9.
		assertEquals(String.valueOf(expected.latitude), SPUtils.getValue(context, "lat"));
		assertEquals(String.valueOf(expected.longitude), SPUtils.getValue(context, "lng"));
	}

	@Test
	public void theLastFixAndEachNewOneAreKeptInBaiduCoordinates() throws Exception {
		Start.setUpPhone();
		JSONObject account = Start.account();
		Application app = RuntimeEnvironment.getApplication();
		MyGpsSignalListenner gps = new MyGpsSignalListenner(app);

		gps.initMyGPSSignal();
		assertKept(app, baidu(account.getDoubleValue("latitude"), account.getDoubleValue("longitude")));

		Location moved = new Location(LocationManager.GPS_PROVIDER);
		moved.setLatitude(39.9230);
		moved.setLongitude(116.4180);
		moved.setAccuracy(5f);
		// Both clocks of the fix are set two seconds ahead and the looper is advanced two seconds,
		// so this fix is newer than anything seen at start.
		moved.setTime(System.currentTimeMillis() + 2000);
		moved.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + 2000000000L);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
		shadowOf(Looper.getMainLooper()).idle();
		assertKept(app, baidu(39.9230, 116.4180));

		gps.stopMyGPSSignal();
	}
}
