/*
 * Checks the nearby-driver map against drivers written into a Wilddog back-end. driverOnline
 * writes each driver's record and a WildGeo place in either the free or the busy index. A newly
 * built NearbyDriverActivity is then polled with markerOf until a marker showing the driver's name
 * appears. Every index entry written is noted in ONLINE, and tearDown removes them all after each
 * test. Distances come from latitude offsets alone, where 0.009 degrees is about 1 km.
 */
package com.alrilio.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.config.SystemData;
import com.baidu.location.BDLocation;
import com.wilddog.client.Wilddog;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.WildGeo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyDriverActivityTest {

	/** The index entries this test put in, "index/id". */
	private static final List<String> ONLINE = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Logs in and starts the location client before each test; the tests then take
		// SystemData.bdLocation as the centre their offsets are measured from.
		OnDuty.logIn();
	}

	/** The drivers this test put on line go off line again. */
	@After
	public void tearDown() {
		for (String entry : ONLINE) {
			new Wilddog("https://driverdata.example/" + entry).removeValue();
		}
		ONLINE.clear();
	}

	/** A driver's app as it goes on line: its record under drivers/, then its place in the index. */
	private static void driverOnline(String index, String id, String name, double latitude, double longitude) {
		Map<String, Object> driver = new HashMap<String, Object>();
		driver.put("id", id);
		driver.put("account", id);
		driver.put("name", name);
		// The four-digit ids give an eleven-digit number, e.g. id 8202 gives 13900008202, the
		// number the call test expects in the dialog and the tel: URI.
		driver.put("mobile", "1390000" + id);
		driver.put("stars", "4");
		driver.put("branch_id", "3");
		driver.put("latitude", String.valueOf(latitude));
		driver.put("longitude", String.valueOf(longitude));
		new Wilddog("https://driverdata.example/drivers/" + id).setValue(driver);
		new WildGeo(new Wilddog("https://driverdata.example/" + index + "/")).setLocation(id,
				new GeoLocation(latitude, longitude));
		ONLINE.add(index + "/" + id);
	}

	private static View markerOf(ViewGroup map, String name) throws InterruptedException {
		View marker = null;
		// Polls up to 200 turns of Start.idle(20), because a marker appears only after both the
		// index query and the record read have answered; null after that means the driver never
		// showed.
		for (int i = 0; i < 200 && (marker = OnDuty.childShowing(map, name)) == null; i++) {
			Start.idle(20);
		}
		return marker;
	}

	private static String text(View marker, int id) {
		return ((TextView) marker.findViewById(id)).getText().toString();
	}

	private static int background(View marker) {
		// Compares the resource id the marker's background drawable was created from, which is
		// what tells the free portrait from the busy one.
		return shadowOf(marker.findViewById(R.id.linear_background).getBackground()).getCreatedFromResId();
	}

	@Test
	public void freeAndBusyDriversAroundAreShownAndCanBeCalled() throws Exception {
		BDLocation here = SystemData.bdLocation;
		// 0.018 degrees of latitude is about 2.0 km north, the distance label asserted below; the
		// busy driver at -0.027 is about 3.0 km south.
		driverOnline("drivers_online_alrilio", "8201", "冯军", here.getLatitude() + 0.018, here.getLongitude());
		driverOnline("drivers_busy_alrilio", "8202", "韩冰", here.getLatitude() - 0.027, here.getLongitude());

		NearbyDriverActivity screen = Robolectric.buildActivity(NearbyDriverActivity.class).setup().get();
		ViewGroup map = (ViewGroup) screen.findViewById(R.id.mMapView);
		View free = markerOf(map, "冯军");
		View busy = markerOf(map, "韩冰");
		assertNotNull("附近的空闲司机没有显示", free);
		assertNotNull("附近的忙碌司机没有显示", busy);
		assertEquals("工号：8201", text(free, R.id.tv_account));
		assertEquals("2.0km", text(free, R.id.tv_juli));
		assertEquals(R.drawable.headportrait_free, background(free));
		assertEquals("3.0km", text(busy, R.id.tv_juli));
		assertEquals(R.drawable.headportrait_buzy, background(busy));

		// Tapping a marker asks before calling; only the dialog's OK starts the ACTION_CALL to the
		// number driverOnline built.
		busy.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打：13900008202", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.btn_OK).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900008202", call.getDataString());
	}

	@Test
	public void onlyTheNineNearestFreeDriversAreShown() throws Exception {
		BDLocation here = SystemData.bdLocation;
		// With i from 0 to 9 the offsets run from 0.054 to 0.135 degrees, so driver 8219 at i = 9
		// is the tenth nearest, the one the assertion expects to be left out.
		for (int i = 0; i < 10; i++) {
			// 6 km to 15 km north, nearest first
			driverOnline("drivers_online_alrilio", String.valueOf(8210 + i), "司机" + (8210 + i),
					here.getLatitude() + 0.054 + i * 0.009, here.getLongitude());
		}

		NearbyDriverActivity screen = Robolectric.buildActivity(NearbyDriverActivity.class).setup().get();
		ViewGroup map = (ViewGroup) screen.findViewById(R.id.mMapView);
		// The nearest marker showing proves the answers have started to arrive; the 20 further
		// idle turns give any tenth marker time to appear before its absence is checked.
		assertNotNull(markerOf(map, "司机8210"));
		for (int i = 0; i < 20; i++) {
			Start.idle(20);
		}
		assertNull("第十近的空闲司机不应显示", OnDuty.childShowing(map, "司机8219"));
	}

	@Test
	public void aDriverWithoutARecordIsLeftOutAndTheScreenCanBeLeftBeforeTheAnswers() throws Exception {
		BDLocation here = SystemData.bdLocation;
		driverOnline("drivers_busy_alrilio", "8203", "褚明", here.getLatitude() + 0.009, here.getLongitude());
		// still in the index, its record under drivers/ already gone
		new WildGeo(new Wilddog("https://driverdata.example/drivers_busy_alrilio/")).setLocation("8204",
				new GeoLocation(here.getLatitude() - 0.009, here.getLongitude()));
		// Added by hand because this entry bypasses driverOnline, so that tearDown still removes
		// it.
		ONLINE.add("drivers_busy_alrilio/8204");

		// A first screen runs its whole life before any back-end answer can reach it; a second
		// screen built afterwards must still show the driver that has a record.
		Robolectric.buildActivity(NearbyDriverActivity.class).create().start().resume().pause().stop().destroy();
		NearbyDriverActivity screen = Robolectric.buildActivity(NearbyDriverActivity.class).setup().get();
		assertNotNull(markerOf((ViewGroup) screen.findViewById(R.id.mMapView), "褚明"));
	}
}
