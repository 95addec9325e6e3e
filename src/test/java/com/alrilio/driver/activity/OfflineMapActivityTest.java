/*
 * Checks the offline-map screen's city lists and its download page. download finds a city's row,
 * taps its icon and switches the pager to the download page. Rows are then found again by name
 * with OnDuty.rowShowing, because list rows are reused as the list scrolls. They are tapped
 * through tap to pause, resume or delete. Progress is read from a row's size text after set
 * amounts of Start.idle.
 */
package com.alrilio.driver.activity;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapActivityTest {

	private OfflineMapActivity screen;

	@Before
	public void setUp() throws Exception {
		OnDuty.logIn();
		screen = Robolectric.buildActivity(OfflineMapActivity.class).setup().get();
		// Lets the lists fill before a test looks for rows.
		Start.idle(0);
	}

	private ListView list(int id) {
		return (ListView) screen.findViewById(id);
	}

	private static String size(View row) {
		return ((TextView) row.findViewById(R.id.tv_citySize)).getText().toString();
	}

	/** Taps the city's download icon in the list and goes to the download page. */
	private void download(int listId, String city) throws InterruptedException {
		// A single pass over the list; the row is whichever view shows the city name at that
		// moment.
		View row = OnDuty.rowShowing(list(listId), city, 1);
		assertNotNull(city + "没有列出", row);
		row.findViewById(R.id.iv_ico).performClick();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		// A queued city's icon is hidden.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_ico).getVisibility());
		screen.findViewById(R.id.rdb_download).performClick();
		// Page 1 of the pager is the download page, whose lists the tests read after this.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.vPager)).getCurrentItem());
	}

	private void tap(ListView list, View row) {
		int position = list.getPositionForView(row);
		// performItemClick needs the adapter position and item id, not the child index, since a
		// scrolled list's first child need not be position 0.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	@Test
	public void theCurrentCitysDownloadShowsItsProgressAndPausesAndResumes() throws Exception {
		download(R.id.lv_curCity, "北京市");

		Start.idle(1000);
		ListView downloading = list(R.id.lv_download_ing);
		View row = OnDuty.rowShowing(downloading, "北京市", 1);
		// After one Start.idle(1000) of running, the download stands at 20%.
		assertEquals("55.6MB : 20%", size(row));

		tap(downloading, row);
		assertEquals("暂停下载", ShadowToast.getTextOfLatestToast());
		// A paused download does not move during Start.idle(2000). After resuming, one more
		// Start.idle(1000) brings it to 40%, so paused time adds nothing.
		Start.idle(2000);
		assertEquals("55.6MB : 20%", size(OnDuty.rowShowing(downloading, "北京市", 1)));

		tap(downloading, OnDuty.rowShowing(downloading, "北京市", 1));
		assertEquals("继续下载", ShadowToast.getTextOfLatestToast());
		Start.idle(1000);
		assertEquals("55.6MB : 40%", size(OnDuty.rowShowing(downloading, "北京市", 1)));
	}

	@Test
	public void aFinishedCityCanBeRemoved() throws Exception {
		download(R.id.lv_otherCity, "天津市");

		// Start.idle(5000) is five times the step that gave 20% above, enough for the row to reach
		// the finished list.
		Start.idle(5000);
		ListView downloaded = list(R.id.lv_download_ed);
		View row = OnDuty.rowShowing(downloaded, "天津市", 1);
		assertEquals("完成", size(row));

		tap(downloaded, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除该离线地图吗？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		// Deleting takes the dialog's OK; after the idle that follows, the row is gone from the
		// finished list.
		dialog.findViewById(R.id.btn_OK).performClick();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		Start.idle(0);
		assertNull(OnDuty.rowShowing(list(R.id.lv_download_ed), "天津市", 1));
	}

	@Test
	public void theCurrentCityStaysDownloadedAmongOthers() throws Exception {
		download(R.id.lv_curCity, "北京市");
		// download leaves the pager on the download page, so the city page is chosen again before
		// each further download.
		screen.findViewById(R.id.rdb_city).performClick();
		download(R.id.lv_otherCity, "上海市");
		screen.findViewById(R.id.rdb_city).performClick();
		download(R.id.lv_otherCity, "天津市");
		Start.idle(5000);

		// removing one draws the city page again
		ListView downloaded = list(R.id.lv_download_ed);
		tap(downloaded, OnDuty.rowShowing(downloaded, "天津市", 1));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_OK).performClick();
		// The current city's row is looked up anew in the redrawn city page; its icon must stay
		// hidden because its map is still downloaded.
		View row = OnDuty.rowShowing(list(R.id.lv_curCity), "北京市", 1);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_ico).getVisibility());
	}
}
