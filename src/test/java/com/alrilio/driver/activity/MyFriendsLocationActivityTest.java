/*
 * Checks the friends map screen, opened from the friends list either for all friends or for one.
 * Markers are views inside the map view, found by the name they show. With all friends, the online
 * ones appear and the offline one does not. Tapping a marker asks whether to dial, and confirming
 * starts an ACTION_CALL intent. Locating one friend shows only that friend's marker, with the map
 * centred on fixed coordinates.
 */
package com.alrilio.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFriendsLocationActivityTest {

	@Before
	public void setUp() throws Exception {
		OnDuty.logIn();
	}

	@Test
	public void theMapOfAllFriendsShowsTheOnlineOnesAndCallsOne() throws Exception {
		MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		assertNotNull(MyFriendsActivityTest.rowOf(friends, "刘洋"));
		// Tapping 全部好友 starts the map screen; the test opens that screen with the same intent so
		// it receives the same extras.
		friends.findViewById(R.id.tv_allFriends).performClick();
		Intent open = shadowOf(friends).getNextStartedActivity();
		assertEquals(MyFriendsLocationActivity.class.getName(), open.getComponent().getClassName());

		MyFriendsLocationActivity screen = Robolectric.buildActivity(MyFriendsLocationActivity.class, open).setup().get();
		ViewGroup map = (ViewGroup) screen.findViewById(R.id.mMapView);
		View marker = OnDuty.childShowing(map, "李强");
		assertNotNull("地图上没有好友", marker);
		assertEquals("工号：8002", ((TextView) marker.findViewById(R.id.tv_account)).getText().toString());
		// The marker shows the friend's work number with its label and a distance in kilometres.
		assertEquals("2.6km", ((TextView) marker.findViewById(R.id.tv_juli)).getText().toString());
		assertNotNull(OnDuty.childShowing(map, "赵磊"));
		assertNotNull(OnDuty.childShowing(map, "刘洋"));
		assertNull("下线的好友不应在地图上", OnDuty.childShowing(map, "陈刚"));

		// Unlike the list's phone button, a marker tap first asks for confirmation and dials only
		// after OK.
		marker.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打：13800138002", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.btn_OK).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138002", call.getDataString());
	}

	@Test
	public void locatingOneFriendShowsOnlyThatFriendInTheMiddleOfTheMap() throws Exception {
		MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		View row = MyFriendsActivityTest.rowOf(friends, "赵磊");
		row.findViewById(R.id.fraLayout_Location).performClick();
		Intent open = shadowOf(friends).getNextStartedActivity();
		assertEquals(MyFriendsLocationActivity.class.getName(), open.getComponent().getClassName());

		MyFriendsLocationActivity screen = Robolectric.buildActivity(MyFriendsLocationActivity.class, open).setup().get();
		ViewGroup map = (ViewGroup) screen.findViewById(R.id.mMapView);
		View marker = OnDuty.childShowing(map, "赵磊");
		assertNotNull("地图上没有这位好友", marker);
		// Reads the map's current centre from its status; the located friend is expected exactly
		// there, within 1e-9 degrees.
		LatLng middle = ((MapView) map).getMap().getMapStatus().target;
		assertEquals(39.9080, middle.latitude, 1e-9);
		assertEquals(116.3970, middle.longitude, 1e-9);
		// Only the located friend is drawn, so another online friend is absent.
		assertNull(OnDuty.childShowing(map, "李强"));
	}
}
