/*
 * Compares the comments screen with my_comments pages fetched directly from the server. The first
 * test blanks the total, pulls down and waits for the total to be written again. It then checks
 * the count, the first row's number, content, date and star image. The second test records the
 * first page's row count. It then pulls up and expects page_number 1 to be appended after those
 * rows.
 */
package com.alrilio.driver.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的评价: the first page of the customers' comments, with their stars, again on a pull down; the next on a pull up. */
@RunWith(RobolectricTestRunner.class)
public class MyEvaluationActivityTest {

	@Test
	public void showsTheServersCommentsWithTheirStarsAndPullingDownReloads() throws Exception {
		String driver = Start.logIn(Start.account());
		JSONArray comments = Start.post("/drivers/my_comments", "driver_id", driver, "page_number", "0")
				.getJSONArray("comments");
		MyEvaluationActivity screen = Robolectric.buildActivity(MyEvaluationActivity.class).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		MyScreens.idleUntilMoreRows(lv, 0);
		TextView total = (TextView) screen.findViewById(R.id.tv_totalPinJia);
		// Clears the total so the wait below ends only once the pull-down's answer has written it
		// again.
		total.setText("");

		MyScreens.pullDown((AbPullToRefreshView) screen.findViewById(R.id.mPullRefreshView));
		for (int i = 0; i < 500 && total.length() == 0; i++) {
			Start.idle(0);
		}
		assertEquals("总评价 / " + comments.size(), total.getText().toString());
		assertEquals(comments.size(), lv.getCount());
		JSONObject first = comments.getJSONObject(0);
		View row = lv.getAdapter().getView(0, null, lv);
		// Rows are numbered with two digits, the first being 01.
		assertEquals("01", ((TextView) row.findViewById(R.id.tv_Number)).getText().toString());
		assertEquals(first.getString("content"), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(first.getString("created_at"), ((TextView) row.findViewById(R.id.tv_dateTime)).getText().toString());
		// Stars 1 to 5 map to mymark_2 to mymark_6. For example, 3 stars gives marks[2], which is
		// mymark_4. A stars value outside 1..5 would throw ArrayIndexOutOfBoundsException here.
		int[] marks = {R.drawable.mymark_2, R.drawable.mymark_3, R.drawable.mymark_4, R.drawable.mymark_5, R.drawable.mymark_6};
		ImageView stars = (ImageView) row.findViewById(R.id.iv_Level);
		assertEquals(marks[first.getIntValue("stars") - 1], shadowOf(stars.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pullingUpAddsTheNextPage() throws Exception {
		String driver = Start.logIn(Start.account());
		// The second page is fetched directly from the server to know what the pull-up should add.
		JSONArray next = Start.post("/drivers/my_comments", "driver_id", driver, "page_number", "1")
				.getJSONArray("comments");
		MyEvaluationActivity screen = Robolectric.buildActivity(MyEvaluationActivity.class).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		MyScreens.idleUntilMoreRows(lv, 0);
		int first = lv.getCount();

		MyScreens.pullUp((AbPullToRefreshView) screen.findViewById(R.id.mPullRefreshView), lv);
		// Waits for more rows than the first page held; the new rows are expected after them, so
		// the last row must be the second page's last comment.
		MyScreens.idleUntilMoreRows(lv, first);
		assertEquals(first + next.size(), lv.getCount());
		assertEquals(next.getJSONObject(next.size() - 1).getString("content"),
				MyScreens.rowText(lv, lv.getCount() - 1, R.id.tv_content));
	}
}
