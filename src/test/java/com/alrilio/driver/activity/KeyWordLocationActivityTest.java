/*
 * Tests KeyWordLocationActivity opened with 王府井 and its coordinates, after OnDuty.logIn in setUp.
 * The list puts the start point first, then the search results. Tapping a result fills the search
 * box, and OK finishes with 10010 and the place's address and coordinates, which are checked
 * against the matching entry in Places.all(). A search with no hits must leave only the
 * start-point row, and choosing it returns the opening latitude.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.baidu.mapapi.model.Places;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeyWordLocationActivityTest {

	@Before
	public void setUp() throws Exception {
		OnDuty.logIn();
	}

	/** The screen opened to search from 王府井. */
	private static KeyWordLocationActivity open() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), KeyWordLocationActivity.class);
		open.putExtra("address", "王府井");
		open.putExtra("latitude", "39.9210");
		open.putExtra("longtude", "116.4170");
		return Robolectric.buildActivity(KeyWordLocationActivity.class, open).setup().get();
	}

	@Test
	public void theStartPointLeadsTheResultsAndAChosenPlaceIsHandedBack() throws Exception {
		KeyWordLocationActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.search_result);

		assertNotNull("搜索结果没有列出", OnDuty.rowShowing(list, "王府井百货大楼", 100));
		// The start-point row is found by its 当前位置 text, yet its tv_name shows the address the
		// screen opened with, and it sits at position 0.
		View start = OnDuty.rowShowing(list, "当前位置", 1);
		assertEquals(0, list.getPositionForView(start));
		assertEquals("王府井", ((TextView) start.findViewById(R.id.tv_name)).getText().toString());

		View found = OnDuty.rowShowing(list, "王府井百货大楼", 1);

		int position = list.getPositionForView(found);
		// A tap only fills searchkey; nothing is returned until OK is clicked.
		list.performItemClick(found, position, list.getItemIdAtPosition(position));
		assertEquals("王府井百货大楼", ((EditText) screen.findViewById(R.id.searchkey)).getText().toString());
		screen.findViewById(R.id.ok).performClick();

		assertTrue(screen.isFinishing());
		assertEquals(10010, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("王府井百货大楼", result.getStringExtra("address"));
		Places.Place place = null;
		// The loop keeps the last entry with that name, and the intent's extras must equal its
		// coordinates exactly.
		for (Places.Place p : Places.all()) {
			if (p.name.equals("王府井百货大楼")) {
				place = p;
			}
		}
		assertNotNull("地点表里没有王府井百货大楼", place);
		assertEquals(place.location.latitude, result.getDoubleExtra("latitude", 0), 0);
		assertEquals(place.location.longitude, result.getDoubleExtra("longtude", 0), 0);
	}

	@Test
	public void aSearchThatFindsNothingLeavesOnlyTheStartPointToChoose() throws Exception {
		KeyWordLocationActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.search_result);
		assertNotNull(OnDuty.rowShowing(list, "王府井百货大楼", 100));

		((EditText) screen.findViewById(R.id.searchkey)).setText("王府井大饭店");
		Start.idle(0);
		// A count of 1 means every search row is gone and only the start-point row is left.
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		screen.findViewById(R.id.ok).performClick();
		assertEquals(10010, shadowOf(screen).getResultCode());
		// 39.9210 is the latitude string the screen was opened with, so choosing the start point
		// returns the opening position.
		assertEquals(39.9210, shadowOf(screen).getResultIntent().getDoubleExtra("latitude", 0), 0);
	}
}
