/*
 * Checks the friends list screen after OnDuty.logIn runs before each test. rowOf waits for a named
 * friend's row to appear and status reads its status text. The first test checks four friends in
 * four states and dials one. It then writes one friend's status to Wilddog and expects a fresh
 * screen to show the change. The second test removes a friend with a long press and checks that
 * both the open list and a reopened list lose him. leave destroys a screen and keeps turning, so
 * the last test can leave while requests are still pending.
 */
package com.alrilio.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.MyFriends;
import com.wilddog.client.Wilddog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFriendsActivityTest {

	@Before
	public void setUp() throws Exception {
		OnDuty.logIn();
	}

	/** The row of the friend of that name, once the list shows it (null if it never does). */
	static View rowOf(MyFriendsActivity screen, String name) throws InterruptedException {
		return OnDuty.rowShowing((ListView) screen.findViewById(R.id.lv), name, 300);
	}

	private static String status(View row) {
		return ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
	}

	@Test
	public void theListShowsEachFriendsStateAndCallsOne() throws Exception {
		MyFriendsActivity screen = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();

		// One friend is online and idle, one online and busy, one shows 我要回家 as his status, and
		// one is offline.
		View idle = rowOf(screen, "李强");
		assertNotNull("好友列表没有显示", idle);
		assertEquals("[在线]空闲", status(idle));
		assertEquals("[在线]忙碌", status(rowOf(screen, "赵磊")));
		assertEquals("我要回家", status(rowOf(screen, "刘洋")));
		View offline = rowOf(screen, "陈刚");
		assertEquals("[下线]", status(offline));
		// An offline friend's locate button is hidden but keeps its space: INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, offline.findViewById(R.id.fraLayout_Location).getVisibility());

		// Tapping the phone button is expected to start an ACTION_CALL intent for that friend's
		// number straight away, with no dialog.
		idle.findViewById(R.id.fraLyout_Phone).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138002", call.getDataString());

		// 赵磊's own app ends his order and writes him idle: the list follows what it wrote
		new Wilddog(Dispatcher.WILDDOG + "drivers/103/status").setValue("0");
		Start.idle(0);
		// A new screen is opened to read the status written above; the one already open is not
		// checked.
		MyFriendsActivity again = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		assertEquals("[在线]空闲", status(rowOf(again, "赵磊")));
	}

	@Test
	public void aLongPressRemovesTheFriendOnTheServer() throws Exception {
		MyFriendsActivity screen = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		View row = rowOf(screen, "吴斌");
		assertNotNull(row);

		int position = lv.getPositionForView(row);
		// Calls the list's long-click listener directly with the row's position and id, as a real
		// long press would.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, position, lv.getItemIdAtPosition(position));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除吗？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.btn_OK).performClick();
		// Waits at most 300 turns of Start.idle(20) for the removal's toast.
		for (int i = 0; i < 300 && !"删除成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Start.idle(20);
		}
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		Start.idle(0);
		assertNull(OnDuty.childShowing(lv, "吴斌"));

		MyFriendsActivity again = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		// Waits for a friend who stays, so the fresh list has loaded before the scan. Otherwise an
		// empty list would pass the loop below.
		assertNotNull(rowOf(again, "李强"));
		ListView list = (ListView) again.findViewById(R.id.lv);
		for (int i = 0; i < list.getCount(); i++) {
			assertNotEquals("吴斌", ((MyFriends) list.getItemAtPosition(i)).getName());
		}
	}

	/** The driver leaves the screen; what was on its way still arrives. */
	private static void leave(ActivityController<MyFriendsActivity> controller) throws InterruptedException {
		// Destroys the screen, then 50 turns of Start.idle(20) let answers already requested
		// arrive after it is gone. The test fails only if handling one of them throws.
		controller.pause().stop().destroy();
		for (int i = 0; i < 50; i++) {
			Start.idle(20);
		}
	}

	@Test
	public void leavingWhileTheListItsAvatarsOrARemovalAreOnTheirWay() throws Exception {
		// the list has come, its avatars have not
		ActivityController<MyFriendsActivity> controller = Robolectric.buildActivity(MyFriendsActivity.class)
				.create().start().resume();
		// untilTheListCame stops right after the list arrives, so the screen is left while its
		// avatars are still pending.
		MyScreens.untilTheListCame(controller.get());
		leave(controller);

		// the list has not come
		leave(Robolectric.buildActivity(MyFriendsActivity.class).create().start().resume());

		// a friend of its own (as MyFriendsAddActivity adds him), removed as the screen is left
		Start.post("drivers/add_friend", "driver_id", Start.account().getString("driver_id"), "account", "8102");
		controller = Robolectric.buildActivity(MyFriendsActivity.class).setup();
		ListView lv = (ListView) controller.get().findViewById(R.id.lv);
		View row = rowOf(controller.get(), "郑伟");
		int position = lv.getPositionForView(row);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, position, lv.getItemIdAtPosition(position));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_OK).performClick();
		leave(controller);
		// The removal's toast is still expected, though the screen was destroyed before the server
		// answered.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}
}
