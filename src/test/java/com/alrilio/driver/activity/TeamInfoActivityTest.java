package com.alrilio.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.service.TeamInfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
		open.setAction(String.valueOf(System.currentTimeMillis()));
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TeamInfoActivity screen = Robolectric.buildActivity(TeamInfoActivity.class, open).setup().get();
		Start.idle(0);
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		View row = OnDuty.childShowing(lv, "姓名：沈浩");
		assertNotNull("组员没有显示", row);

		int position = lv.getPositionForView(row);
		lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打：13800138302", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.btn_OK).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138302", call.getDataString());
	}
}
