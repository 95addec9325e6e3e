/*
 * Checks the map of friends heading home. The screen is polled until a marker carrying one
 * friend's name appears, then its destination and distance are read, and a friend who is not going
 * home must be absent. Tapping the marker leads through a confirm dialog to a call intent. The
 * second test destroys the screen while avatars may still be loading, then keeps idling, so a late
 * callback touching the destroyed screen would throw inside the test.
 */
package com.alrilio.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WithHomeDriverActivityTest {

	@Before
	public void setUp() throws Exception {
		OnDuty.logIn();
	}

	@Test
	public void friendsGoingHomeAreShownWithWhereTheyGoAndCanBeCalled() throws Exception {
		WithHomeDriverActivity screen = Robolectric.buildActivity(WithHomeDriverActivity.class).setup().get();
		ViewGroup map = (ViewGroup) screen.findViewById(R.id.mMapView);
		View marker = null;
		// Runs up to 300 rounds of Start.idle(20). The assignment inside the condition keeps the
		// latest lookup, so a null marker after the loop means the friend never showed.
		for (int i = 0; i < 300 && (marker = OnDuty.childShowing(map, "(刘洋)")) == null; i++) {
			Start.idle(20);
		}
		assertNotNull("结伴回家的好友没有显示", marker);
		assertEquals("通州区梨园", ((TextView) marker.findViewById(R.id.tv_destination)).getText().toString());
		assertEquals("4.3km", ((TextView) marker.findViewById(R.id.tv_juli)).getText().toString());
		assertNull("不回家的好友不应显示", OnDuty.childShowing(map, "(李强)"));

		marker.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打：13800138005", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.btn_OK).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138005", call.getDataString());
	}

	@Test
	public void theScreenCanBeLeftWhileTheAvatarsAreOnTheirWay() throws Exception {
		ActivityController<WithHomeDriverActivity> controller = Robolectric.buildActivity(WithHomeDriverActivity.class)
				.create().start().resume();
		MyScreens.untilTheListCame(controller.get());
		controller.pause().stop().destroy();
		// Fifty idle rounds after destroy let pending work run out; the test passes as long as
		// nothing throws.
		for (int i = 0; i < 50; i++) {
			Start.idle(20);
		}
	}
}
