/*
 * Checks TeamInfoActivity, which lists the drivers of a multi-driver order from the data
 * TeamInfoService saved on the phone. The first test opens the list for order 8300, taps a member
 * and confirms the dialog, then checks the ACTION_CALL intent to that member's working number. The
 * second saves twenty members and pages the list past the first ten before any avatar load can
 * finish. It then checks that rows reused for the later members show no image left over from
 * earlier ones. setUp logs in through OnDuty before each test.
 */
package com.alrilio.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.service.TeamInfoService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamInfoActivityTest {

	@Before
	public void setUp() throws Exception {
		OnDuty.logIn();
	}

	@Test
	public void aMemberOfTheTeamCanBeCalled() throws Exception {
		// the members of a multi-driver order, as they are kept for the logged-in driver
		TeamInfoService.saveValuationData(RuntimeEnvironment.getApplication(), "["
				+ "{\"driverid\":\"8301\",\"order_id\":\"8300\",\"name\":\"蒋涛\",\"account\":\"8301\","
				+ "\"mobile_working\":\"13800138301\",\"avatar\":\"http://img.example/avatars/driver_106.png\"},"
				+ "{\"driverid\":\"8302\",\"order_id\":\"8300\",\"name\":\"沈浩\",\"account\":\"8302\","
				+ "\"mobile_working\":\"13800138302\",\"avatar\":\"http://img.example/avatars/driver_107.png\"}]");

		Intent open = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class);
		open.putExtra("orderId", "8300");
		// The action is set to the current time, so no earlier intent is equal to this one by
		// Intent.filterEquals.
		open.setAction(String.valueOf(System.currentTimeMillis()));
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TeamInfoActivity screen = Robolectric.buildActivity(TeamInfoActivity.class, open).setup().get();
		Start.idle(0);
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		// childShowing returns the shown row whose text matches, or null when that member is not
		// on screen.
		View row = OnDuty.childShowing(lv, "姓名：沈浩");
		assertNotNull("组员没有显示", row);

		// The adapter position is taken from the row itself, so the click reaches that member
		// wherever it sits in the list.
		int position = lv.getPositionForView(row);
		lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打：13800138302", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.btn_OK).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138302", call.getDataString());
	}

	@Test
	public void aRowReusedForAnotherMemberShowsNoOtherMembersAvatar() throws Exception {
		// a large team: the first ten have avatars, the last ten none the server holds
		StringBuilder team = new StringBuilder("[");
		for (int i = 0; i < 20; i++) {
			// Members 0-6 get driver_101 to driver_107, 7-9 get driver_5001 to driver_5003, and
			// 10-19 get none_10 to none_19; for example i = 8 gives driver_500 + 2 = driver_5002.
			String avatar = i < 7 ? "driver_10" + (i + 1) : i < 10 ? "driver_500" + (i - 6) : "none_" + i;
			// Ids and phone endings use i + 10, so member 0 is 8410 and member 19 is 8429.
			team.append(i == 0 ? "" : ",").append("{\"driverid\":\"84").append(i + 10).append("\",\"order_id\":\"8400\",")
					.append("\"name\":\"组员").append(i).append("\",\"mobile_working\":\"138001384").append(i + 10)
					.append("\",\"avatar\":\"http://img.example/avatars/").append(avatar).append(".png\"}");
		}
		TeamInfoService.saveValuationData(RuntimeEnvironment.getApplication(), team.append("]").toString());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TeamInfoActivity.class);
		open.putExtra("orderId", "8400");
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);// scrolled by finger
		TeamInfoActivity screen = Robolectric.buildActivity(TeamInfoActivity.class, open).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.lv);

		// pages down in one go: rows are reused for later members before the avatars come
		for (int i = 0; i < 10 && lv.getFirstVisiblePosition() < 10; i++) {
			lv.scrollListBy(lv.getHeight());
		}
		assertTrue(lv.getFirstVisiblePosition() >= 10);
		// Fifty idle rounds give every pending avatar load time to finish before the rows are
		// checked.
		for (int i = 0; i < 50; i++) {
			Start.idle(20);
		}
		for (int i = 10; i < 20; i++) {
			View row = OnDuty.childShowing(lv, "姓名：组员" + i);
			// A row not on screen passes as null; a shown one must have no drawable, since none of
			// members 10-19 has an avatar the server holds.
			assertNull(row == null ? null : ((ImageView) row.findViewById(R.id.iv_header)).getDrawable());
		}
	}
}
