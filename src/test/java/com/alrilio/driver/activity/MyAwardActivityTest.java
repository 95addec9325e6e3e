/*
 * Drives the crowns screen against the server reached through Start. The first test opens and
 * leaves the screen before its request is answered. It then opens the screen again, pulls up the
 * grid and waits for the loading footer to hide. The second test taps the first crown whose button
 * offers 使用 and confirms the dialog. It then checks three things: row 0 reads 正在使用, a toast begins
 * with 皇冠已启用, and the server's get_my_crown answer holds a crown in use.
 */
package com.alrilio.driver.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 我的奖励: the driver's crowns, and using one. */
@RunWith(RobolectricTestRunner.class)
public class MyAwardActivityTest {

	@Test
	public void pullingUpReloadsAndStopsTheFooterAndLeavingEarlyIsSafe() throws Exception {
		Start.logIn(Start.account());
		MyScreens.leaveBeforeTheAnswer(MyAwardActivity.class, null);
		// The same crowns asked again are answered after the left screen's answer.
		MyAwardActivity screen = Robolectric.buildActivity(MyAwardActivity.class).setup().get();
		GridView gv = (GridView) screen.findViewById(R.id.gv);
		// Waits until the grid holds at least one row, so the pull-up below has a last row to
		// scroll to.
		MyScreens.idleUntilMoreRows(gv, 0);

		AbPullToRefreshView pull = (AbPullToRefreshView) screen.findViewById(R.id.mPullRefreshView);
		MyScreens.pullUp(pull, gv);
		// Polls at most 200 turns while the footer is still visible; a footer that never hides
		// ends the loop and fails the assertion rather than hanging the test.
		for (int i = 0; i < 200 && pull.getFooterView().getVisibility() == View.VISIBLE; i++) {
			Start.idle(0);
		}
		assertEquals("加载结束后底部仍在转", View.GONE, pull.getFooterView().getVisibility());
	}

	@Test
	public void usingACrownPutsItInUseOnTheServerAndOnTop() throws Exception {
		String driver = Start.logIn(Start.account());
		MyAwardActivity screen = Robolectric.buildActivity(MyAwardActivity.class).setup().get();
		GridView gv = (GridView) screen.findViewById(R.id.gv);
		MyScreens.idleUntilMoreRows(gv, 0);

		int unused = -1;
		// The loop stops at the first row whose button reads 使用, because unused is then no longer
		// -1. Rows with any other button text leave it at -1.
		for (int i = 0; i < gv.getCount() && unused < 0; i++) {
			unused = "使用".equals(MyScreens.rowText(gv, i, R.id.award_btn)) ? i : -1;
		}
		assertTrue("没有可用的皇冠", unused >= 0);
		// Builds the row through the adapter, as rowText does, so the click reaches that row's own
		// button.
		View cell = gv.getAdapter().getView(unused, null, gv);
		cell.findViewById(R.id.award_btn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要使用吗？", ((android.widget.TextView) ask.findViewById(R.id.tv_message)).getText().toString());
		ask.findViewById(R.id.btn_OK).performClick();
		// The crown put in use is expected at the top, so only row 0 is polled, for at most 500
		// turns.
		for (int i = 0; i < 500 && !"正在使用".equals(MyScreens.rowText(gv, 0, R.id.award_btn)); i++) {
			Start.idle(0);
		}

		assertEquals("正在使用", ((Button) gv.getAdapter().getView(0, null, gv).findViewById(R.id.award_btn)).getText().toString());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("皇冠已启用"));
		// Asks the server directly, so the test checks that the change was stored and not only
		// drawn.
		JSONObject msg = Start.post("/drivers/get_my_crown", "driver_id", driver).getJSONObject("msg");
		assertNotNull("服务器上没有正在使用的皇冠", msg.getJSONObject("driver_crown_in_using"));
	}
}
