/*
 * Tests CustomLocationAty, the place picker opened with address, latitude and longtude extras,
 * after OnDuty.logIn in setUp. The first test waits for the nearby places, searches, taps a
 * result, and checks result 10010 and the returned coordinates against the row's own lat and lng
 * views. The second test moves the list during pending searches, starts new searches and destroys
 * the screen while a search is still unanswered.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomLocationAtyTest {

	@Before
	public void setUp() throws Exception {
		OnDuty.logIn();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** As the taximeter opens it for the start point (request 10000). */
	private static ActivityController<CustomLocationAty> open() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomLocationAty.class);
		// An empty address with fixed coordinates makes the first list the places near those
		// coordinates.
		open.putExtra("address", "");
		open.putExtra("latitude", "39.9210");
		open.putExtra("longtude", "116.4170");
		return Robolectric.buildActivity(CustomLocationAty.class, open).setup();
	}

	@Test
	public void aPlaceFoundByNameIsHandedBackToTheTaximeter() throws Exception {
		CustomLocationAty screen = open().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertNotNull("周边地点没有列出", OnDuty.rowShowing(list, "王府井百货大楼", 100));

		((EditText) screen.findViewById(R.id.searchkey)).setText("站");
		// rowShowing is given 100 the first time, to wait for the search answer, and 1 afterwards,
		// when the rows are already there.
		assertNotNull(OnDuty.rowShowing(list, "北京站", 100));
		assertNotNull(OnDuty.rowShowing(list, "北京南站", 1));
		assertNull("搜索后周边地点应被替换", OnDuty.rowShowing(list, "王府井百货大楼", 1));
		assertEquals("数据全部加载完毕！", ShadowToast.getTextOfLatestToast());
		View row = OnDuty.rowShowing(list, "北京西站", 1);
		assertNotNull("搜索结果没有列出", row);

		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		assertTrue(screen.isFinishing());
		assertEquals(10010, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("北京西站", result.getStringExtra("address"));
		// With a delta of 0, the returned doubles must equal the numbers parsed from the row's
		// text exactly.
		assertEquals(Double.parseDouble(text(row, R.id.lat)), result.getDoubleExtra("latitude", 0), 0);
		assertEquals(Double.parseDouble(text(row, R.id.lng)), result.getDoubleExtra("longtude", 0), 0);
	}

	@Test
	public void theListCanBeScrolledWhileASearchIsOnItsWayAndEachSearchCanPageOn() throws Exception {
		ActivityController<CustomLocationAty> controller = open();
		ListView list = (ListView) controller.get().findViewById(R.id.listview);
		assertNotNull(OnDuty.rowShowing(list, "王府井百货大楼", 100));
		EditText searchkey = (EditText) controller.get().findViewById(R.id.searchkey);

		searchkey.setText("站");
		// Scrolling by the list's full height while the 站 search is still pending checks that the
		// answer lands correctly on a moved list.
		list.scrollListBy(list.getHeight());
		assertNotNull(OnDuty.rowShowing(list, "北京站", 100));
		assertEquals("数据全部加载完毕！", ShadowToast.getTextOfLatestToast());
		// a new search starts from its first page again, with the footer that pages on
		searchkey.setText("北京");
		// A footer count of exactly 1 shows the new search puts back one paging footer rather than
		// adding a second.
		assertEquals(1, list.getFooterViewsCount());
		assertNotNull(OnDuty.rowShowing(list, "北京大学", 100));

		// the driver leaves while a search is still on its way
		searchkey.setText("天");
		// Destroying the screen right after typing 天 leaves that search unanswered; the Start.idle
		// that follows delivers the answer to a destroyed screen, and the test passes as long as
		// nothing throws.
		controller.pause().stop().destroy();
		Start.idle(0);
	}
}
