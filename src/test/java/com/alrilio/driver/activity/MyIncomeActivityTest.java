/*
 * Opens the income screen after signing in and fetching my_income for the same driver from the
 * server. It waits for the avatar image to be set. It then compares the name and each order count,
 * commission total and rank with the server's fields for all time, this month and today. text
 * reads a TextView's text by id.
 */
package com.alrilio.driver.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.R;
import com.alrilio.driver.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 收入排名: the server's counts and ranks, the driver's name and avatar. */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {

	@Test
	public void showsTheServersIncomeAndRanksWithTheAvatar() throws Exception {
		JSONObject account = Start.account();
		Start.logIn(account);
		JSONObject income = Start.post("/drivers/my_income", "driver_id", account.getString("driver_id"));
		MyIncomeActivity screen = Robolectric.buildActivity(MyIncomeActivity.class).setup().get();
		ImageView avatar = (ImageView) screen.findViewById(R.id.iv_header);
		// Waits at most 500 turns for the avatar's drawable before any text is read; the final
		// assertion fails if it never loads.
		for (int i = 0; i < 500 && avatar.getDrawable() == null; i++) {
			Start.idle(0);
		}

		assertEquals(account.getString("name"), text(screen, R.id.tv_name));
		// The overall rank is shown in two views, both filled from index_all.
		assertEquals(income.getString("index_all"), text(screen, R.id.tv_NoRanking));
		assertEquals(income.getString("index_all"), text(screen, R.id.tv_paiming));
		assertEquals(income.getString("total_orders_all"), text(screen, R.id.tv_totalOrder));
		assertEquals(income.getString("total_commissions_all"), text(screen, R.id.tv_totalIncome));
		assertEquals(income.getString("total_orders_month"), text(screen, R.id.tv_monthOrder));
		assertEquals(income.getString("total_commissions_month"), text(screen, R.id.tv_monthIncome));
		assertEquals(income.getString("index_month"), text(screen, R.id.tv_monthRanking));
		assertEquals(income.getString("total_orders_today"), text(screen, R.id.tv_dayOrder));
		assertEquals(income.getString("total_commissions_today"), text(screen, R.id.tv_dayIncome));
		assertEquals(income.getString("index_today"), text(screen, R.id.tv_dayRanking));
		assertNotNull("头像没有显示", avatar.getDrawable());
	}

	private static String text(MyIncomeActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
