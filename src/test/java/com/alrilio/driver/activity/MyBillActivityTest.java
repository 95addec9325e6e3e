/*
 * Checks the bills screen's two pager tabs against answers fetched straight from the server. The
 * first test leaves the screen before its answers come, then reopens it and waits for both tabs'
 * lists to fill. The second test compares the commissions tab's first page with offset 0 of
 * my_commissions. A pull-up should then append offset 1. The test then switches to the recharges
 * tab and compares every row with my_recharges. page looks up each tab's fragment by type so its
 * list view can be read.
 */
package com.alrilio.driver.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.fragment.MyBillComeFragment;
import com.alrilio.driver.fragment.MyBillOutFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 我的账单: the commissions tab pages by offset, the recharges tab names the manual top-ups. */
@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest {

	/**
	 * Searches the activity's fragment manager for the tab of the given type; entries of other
	 * types are skipped by isInstance. A missing tab fails the test at once with an AssertionError
	 * naming the type, rather than with a NullPointerException later.
	 */
	private static Fragment page(MyBillActivity screen, Class<? extends Fragment> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("没有" + type.getSimpleName());
	}

	@Test
	public void leavingBeforeTheBillsComeIsSafe() throws Exception {
		Start.logIn(Start.account());
		MyScreens.leaveBeforeTheAnswer(MyBillActivity.class, null);
		// The same bills asked again are answered after the left screen's answers.
		MyBillActivity screen = Robolectric.buildActivity(MyBillActivity.class).setup().get();
		ListView out = (ListView) page(screen, MyBillOutFragment.class).getView().findViewById(R.id.lv);
		ListView come = (ListView) page(screen, MyBillComeFragment.class).getView().findViewById(R.id.lv);
		// Both tabs request their bills as the screen opens, so both lists are waited on before
		// either is counted.
		MyScreens.idleUntilMoreRows(out, 0);
		MyScreens.idleUntilMoreRows(come, 0);
		assertTrue(out.getCount() > 0 && come.getCount() > 0);
	}

	@Test
	public void commissionsPageByOffsetAndTheRechargeTabShowsTheTopUps() throws Exception {
		String driver = Start.logIn(Start.account());
		// The expected rows are fetched before the screen opens: commissions at offset 0 and 1,
		// and the recharges at offset 0.
		JSONArray first = Start.post("/drivers/my_commissions", "driver_id", driver, "offset", "0").getJSONArray("commissions");
		JSONArray second = Start.post("/drivers/my_commissions", "driver_id", driver, "offset", "1").getJSONArray("commissions");
		JSONArray recharges = Start.post("/drivers/my_recharges", "driver_id", driver, "offset", "0").getJSONArray("recharges");
		MyBillActivity screen = Robolectric.buildActivity(MyBillActivity.class).setup().get();

		Fragment out = page(screen, MyBillOutFragment.class);
		ListView lv = (ListView) out.getView().findViewById(R.id.lv);
		MyScreens.idleUntilMoreRows(lv, 0);
		JSONObject bill = first.getJSONObject(0);
		assertEquals("订单号：" + bill.getString("order_id"), MyScreens.rowText(lv, 0, R.id.dingdanhao));
		assertEquals(bill.getString("expense") + "元", MyScreens.rowText(lv, 0, R.id.expends));
		assertEquals("余额：" + bill.getString("credit") + "元", MyScreens.rowText(lv, 0, R.id.yue));
		// Pulling up should load offset 1 after the first page. For example, 10 bills then 4 bills
		// gives 14 rows, with the second page's last bill in row 13.
		MyScreens.pullUp((AbPullToRefreshView) out.getView().findViewById(R.id.mPullRefreshView), lv);
		MyScreens.idleUntilMoreRows(lv, first.size());
		assertEquals(first.size() + second.size(), lv.getCount());
		assertEquals("订单号：" + second.getJSONObject(second.size() - 1).getString("order_id"),
				MyScreens.rowText(lv, lv.getCount() - 1, R.id.dingdanhao));

		// Clicking the recharges radio button should turn the pager to page 1 and leave that
		// button checked.
		screen.findViewById(R.id.rdb_come).performClick();
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.vPager)).getCurrentItem());
		assertTrue(((RadioButton) screen.findViewById(R.id.rdb_come)).isChecked());
		ListView come = (ListView) page(screen, MyBillComeFragment.class).getView().findViewById(R.id.lv);
		MyScreens.idleUntilMoreRows(come, 0);
		assertEquals(recharges.size(), come.getCount());
		for (int i = 0; i < recharges.size(); i++) {
			JSONObject r = recharges.getJSONObject(i);
			// A recharge whose order_id is "0" has no order and is shown as 人工充值; any other
			// recharge shows its order_id.
			String order = "0".equals(r.getString("order_id")) ? "人工充值" : r.getString("order_id");
			assertEquals("订单号：" + order, MyScreens.rowText(come, i, R.id.dingdanhao));
			assertEquals(r.getString("recharge") + "元", MyScreens.rowText(come, i, R.id.expends));
		}
	}
}
