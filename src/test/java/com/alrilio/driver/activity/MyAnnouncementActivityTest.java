/*
 * Tests the announcement list and detail screens. setUp logs in, fetches page 0 of announcements
 * from the back-end, opens MyAnnouncementActivity with their count, and waits for rows.
 * open(position) taps a row and builds the detail screen from the intent that was started. The
 * tests check three things: back is refused until every announcement has been opened; leaving
 * while a list request or a count-down is running throws nothing; and an unread announcement holds
 * its reader through the ten-second count-down and is then marked read.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 相关公告 and 公告详情: every announcement must be read, each for ten seconds, before leaving. */
@RunWith(RobolectricTestRunner.class)
public class MyAnnouncementActivityTest {

	private JSONArray announcements;
	private MyAnnouncementActivity list;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		String driver = Start.logIn(Start.account());
		announcements = Start.post("/annoucements/list_all_mobile", "driver_id", driver, "page_number", "0")
				.getJSONArray("annoucements");
		// The number extra carries the count the back-end just returned, so the screen and the
		// test work from the same number of announcements.
		Intent intent = new Intent().putExtra("number", announcements.size());
		list = Robolectric.buildActivity(MyAnnouncementActivity.class, intent).setup().get();
		lv = (ListView) list.findViewById(R.id.lv);
		MyScreens.idleUntilMoreRows(lv, 0);
	}

	/** Taps the row and opens the detail screen it starts. */
	private MyAnnouncementDetailActivity open(int position) throws Exception {
		// The row view is made by the adapter rather than taken from the ListView's children, so
		// rows off screen can still be tapped; the position is also passed as the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		Intent next = Start.nextScreen(list, MyAnnouncementDetailActivity.class, 1, 0);
		assertNotNull("没有打开公告详情", next);
		return Robolectric.buildActivity(MyAnnouncementDetailActivity.class, next).setup().get();
	}

	@Test
	public void theListCannotBeLeftUntilEveryAnnouncementIsRead() throws Exception {
		assertEquals(announcements.getJSONObject(0).getString("title"), MyScreens.rowText(lv, 0, R.id.tv_title));
		list.onBackPressed();
		assertEquals("您还有未读公告...", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());

		// Opening each detail screen in turn, without waiting out any count-down, is enough for
		// the back press to be allowed.
		for (int i = 0; i < announcements.size(); i++) {
			open(i);
		}
		list.onBackPressed();
		assertTrue("读完公告后仍不能离开", list.isFinishing());
	}

	@Test
	public void leavingBeforeTheListOrTheCountDownEndsIsSafe() throws Exception {
		Intent intent = new Intent().putExtra("number", announcements.size());
		MyScreens.leaveBeforeTheAnswer(MyAnnouncementActivity.class, intent);
		// The same list asked again is answered after the left screen's answer.
		ListView again = (ListView) Robolectric.buildActivity(MyAnnouncementActivity.class, intent).setup().get().findViewById(R.id.lv);
		MyScreens.idleUntilMoreRows(again, 0);
		assertEquals(announcements.size(), again.getCount());

		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent next = Start.nextScreen(list, MyAnnouncementDetailActivity.class, 1, 0);
		// The detail screen is destroyed right after setup, while its count-down runs; twelve
		// rounds of a 100 ms sleep and an idle let about 1.2 seconds of real-clock ticks reach the
		// destroyed screen.
		Robolectric.buildActivity(MyAnnouncementDetailActivity.class, next).setup().pause().stop().destroy();
		for (int i = 0; i < 12; i++) {
			Thread.sleep(100);
			Start.idle(0);
		}
	}

	@Test
	public void anUnreadAnnouncementHoldsTheReaderForItsCountDownAndIsMarkedRead() throws Exception {
		JSONObject first = announcements.getJSONObject(0);
		// A visible tv_mark shows the first row as unread before it is opened.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_mark).getVisibility());
		MyAnnouncementDetailActivity detail = open(0);
		assertEquals(first.getString("title"), ((TextView) detail.findViewById(R.id.tv_announcementTitle)).getText().toString());
		String at = first.getString("created_at");
		// created_at is cut at fixed offsets, so it must have the layout YYYY-MM-DD followed by a
		// separator and the time: characters 0 to 4 are the year, 5 to 7 the month, 8 to 10 the
		// day, and everything from 11 on is the time.
		assertEquals(at.substring(0, 4) + "年" + at.substring(5, 7) + "月" + at.substring(8, 10) + "日 " + at.substring(11),
				((TextView) detail.findViewById(R.id.tv_datetime)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_OK).getVisibility());

		detail.findViewById(R.id.btnReturn).performClick();
		// During the count-down the back button is refused with a toast that begins with the
		// reading prompt, followed by the seconds left.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请仔细阅读相关公告。倒计时："));
		assertFalse(detail.isFinishing());
		// The count-down runs on the phone's real clock: ten seconds.
		TextView ok = (TextView) detail.findViewById(R.id.btn_OK);
		// Up to 150 rounds of 100 ms, about fifteen seconds, cover the ten-second count-down with
		// room to spare; the loop ends as soon as btn_OK reads 我已阅读.
		for (int i = 0; i < 150 && !"我已阅读".equals(ok.getText().toString()); i++) {
			Thread.sleep(100);
			Start.idle(0);
		}
		ok.performClick();
		assertTrue("倒计时结束后“我已阅读”没有关闭公告", detail.isFinishing());
		// A freshly made adapter view for the first row now has tv_mark invisible, showing the
		// announcement was marked read.
		assertEquals(View.INVISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_mark).getVisibility());
	}
}
