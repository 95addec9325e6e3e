/*
 * Checks the screen that adds a friend by work number. add types the number, clicks the add button
 * and returns the first toast that differs from the one seen before the click. The first test
 * opens the add screen from the friends list through the intent it started. It then adds a known
 * number and expects the add screen to finish. Finally it hands the result back to the friends
 * screen and expects the new friend's row there. The second test expects blank and unknown numbers
 * to be refused with the screen still open.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.widget.EditText;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFriendsAddActivityTest {

	@Before
	public void setUp() throws Exception {
		OnDuty.logIn();
	}

	private static String toastAfter(String before) throws InterruptedException {
		// Compares by identity (==), not equals. The wait ends once the latest toast's text is no
		// longer the very object seen before, or after 300 turns of Start.idle(20).
		for (int i = 0; i < 300 && before == ShadowToast.getTextOfLatestToast(); i++) {
			Start.idle(20);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static String add(MyFriendsAddActivity screen, String account) throws InterruptedException {
		((EditText) screen.findViewById(R.id.edit_content)).setText(account);
		// Records the latest toast before clicking, so toastAfter waits for the one this click
		// causes.
		String before = ShadowToast.getTextOfLatestToast();
		screen.findViewById(R.id.btn_Add).performClick();
		return toastAfter(before);
	}

	@Test
	public void aDriverAddedByWorkNumberJoinsTheFriendsList() throws Exception {
		MyFriendsActivity friends = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
		assertNotNull(MyFriendsActivityTest.rowOf(friends, "李强"));
		friends.findViewById(R.id.iv_right).performClick();
		Intent open = shadowOf(friends).getNextStartedActivity();
		assertEquals(MyFriendsAddActivity.class.getName(), open.getComponent().getClassName());

		MyFriendsAddActivity screen = Robolectric.buildActivity(MyFriendsAddActivity.class, open).setup().get();
		assertEquals("添加成功。", add(screen, "8102"));
		assertTrue(screen.isFinishing());
		// The add screen finishes with result code 0, the value of Activity.RESULT_CANCELED.
		assertEquals(0, shadowOf(screen).getResultCode());

		// Delivers that result to the friends screen as the answer to the intent it started; the
		// added friend must then appear in its list.
		shadowOf(friends).receiveResult(open, shadowOf(screen).getResultCode(), null);
		assertNotNull("添加的好友没有出现在列表里", MyFriendsActivityTest.rowOf(friends, "郑伟"));
	}

	@Test
	public void withoutAKnownWorkNumberNothingIsAdded() throws Exception {
		MyFriendsAddActivity screen = Robolectric.buildActivity(MyFriendsAddActivity.class).setup().get();

		// Blank input is refused with 请输入工号。, and an unknown work number with its own toast. The
		// screen stays open in both cases.
		assertEquals("请输入工号。", add(screen, "  "));
		assertEquals("没有这个工号的司机", add(screen, "8999"));
		assertFalse(screen.isFinishing());
	}
}
