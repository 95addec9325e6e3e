package com.alrilio.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	@Test
	public void aPlaceFoundByNameIsHandedBackToTheTaximeter() throws Exception {
		// as the taximeter opens it for the start point (request 10000)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomLocationAty.class);
		open.putExtra("address", "");
		open.putExtra("latitude", "39.9210");
		open.putExtra("longtude", "116.4170");
		CustomLocationAty screen = Robolectric.buildActivity(CustomLocationAty.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertNotNull("周边地点没有列出", OnDuty.rowShowing(list, "王府井百货大楼", 100));

		((EditText) screen.findViewById(R.id.searchkey)).setText("站");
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
		assertEquals(Double.parseDouble(text(row, R.id.lat)), result.getDoubleExtra("latitude", 0), 0);
		assertEquals(Double.parseDouble(text(row, R.id.lng)), result.getDoubleExtra("longtude", 0), 0);
	}
}
