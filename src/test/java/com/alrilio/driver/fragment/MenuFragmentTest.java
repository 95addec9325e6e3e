/*
 * Checks the side menu fragment of MainActivity: the driver's name, order count and score, the
 * unread-announcement tip and where it leads, each entry's screen, closing the menu, and logout.
 * openHome logs in, keeps the menu fragment's view and waits for the tip. Every test therefore
 * starts after the tip has appeared or after 100 idle rounds have passed. account is read once in
 * setUp and serves as the expected driver.
 */
package com.alrilio.driver.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alrilio.driver.MainActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.Session;
import com.alrilio.driver.Start;
import com.alrilio.driver.activity.ComplaintsActivity;
import com.alrilio.driver.activity.FeedBackActivity;
import com.alrilio.driver.activity.MyAnnouncementActivity;
import com.alrilio.driver.activity.MyAwardActivity;
import com.alrilio.driver.activity.MyBillActivity;
import com.alrilio.driver.activity.MyEvaluationActivity;
import com.alrilio.driver.activity.MyFeedBackActivity;
import com.alrilio.driver.activity.MyIncomeActivity;
import com.alrilio.driver.activity.MyOrderActivity;
import com.alrilio.driver.service.AnnouncementService;
import com.alrilio.driver.util.SPUtils;
import com.wilddog.client.Wilddog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu: the driver's card, the unread announcements, its entries and the logout. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	private JSONObject account;
	private MainActivity main;
	private View menu;

	@Before
	public void setUp() throws Exception {
		Start.startServer();
		Start.setUpPhone();
		account = Start.account();
	}

	private void openHome() throws Exception {
		Intent home = Session.logIn();
		main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		Fragment fragment = main.getFragmentManager().findFragmentById(R.id.menu_frame);
		menu = fragment.getView();
		// The menu offers the unread announcements once their list has come.
		for (int i = 0; i < 100 && !isTip(ShadowDialog.getLatestDialog()); i++) {
			Start.idle(0);
		}
	}

	/**
	 * A dialog counts as the tip only if it has a tv_message TextView with exactly this text. A
	 * null dialog or another layout gives false, so the wait in openHome also copes with no dialog
	 * appearing.
	 */
	private static boolean isTip(Dialog dialog) {
		View message = dialog == null ? null : dialog.findViewById(R.id.tv_message);
		return message instanceof TextView && "您有未读的公告请查看！".equals(((TextView) message).getText().toString());
	}

	/**
	 * Reads a TextView from the menu view; this only works after openHome has set menu.
	 */
	private String text(int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	@Test
	public void theCardShowsTheDriverAndTheUnreadAnnouncementsAreOffered() throws Exception {
		// The value is stored before openHome so it is in place when the announcement list
		// arrives; the expected count of 3 in the intent below follows from it.
		AnnouncementService.saveAnnouncementInfoToPF(RuntimeEnvironment.getApplication(), "13");
		openHome();

		// Count and score are checked against the user data fetched from the back-end, not against
		// constants.
		JSONObject user = Start.post("drivers/getUserData", "driver_id", account.getString("driver_id"));
		assertEquals(account.getString("name"), text(R.id.tv_name));
		assertEquals(user.getString("completed_orders_number"), text(R.id.tv_count));
		assertEquals(user.getString("score"), text(R.id.tv_score));
		assertEquals("2", text(R.id.tv_orderNum));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.frameLayout1).getVisibility());

		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue("没有提示未读公告", isTip(tip));
		tip.findViewById(R.id.btn_OK).performClick();
		Intent announcements = shadowOf(main).getNextStartedActivity();
		assertEquals(MyAnnouncementActivity.class.getName(), announcements.getComponent().getClassName());
		assertEquals(3, announcements.getIntExtra("number", 0));
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		openHome();
		int[] entries = { R.id.income_ico, R.id.comments_ico, R.id.award_ico, R.id.complain_ico, R.id.my_order_ico,
				R.id.mybill_ico, R.id.advice_ico, R.id.myfeedback_ico, R.id.message_txt };
		Class<?>[] screens = { MyIncomeActivity.class, MyEvaluationActivity.class, MyAwardActivity.class,
				ComplaintsActivity.class, MyOrderActivity.class, MyBillActivity.class, FeedBackActivity.class,
				MyFeedBackActivity.class, MyAnnouncementActivity.class };
		// Clearing drops anything started while opening, so each lookup matches its own click.
		shadowOf(main).clearNextStartedActivities();
		for (int i = 0; i < entries.length; i++) {
			menu.findViewById(entries[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertNotNull(Arrays.toString(screens) + "[" + i + "] 没有打开", next);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}

		// openOptionsMenu is expected to open the side menu, and iv_returnIndex must then hide it
		// again.
		main.openOptionsMenu();
		assertTrue(menu.isShown());
		menu.findViewById(R.id.iv_returnIndex).performClick();
		assertFalse("返回首页没有收起菜单", menu.isShown());
	}

	@Test
	public void logoutTakesTheDriverOfflineAndForgetsTheAccount() throws Exception {
		String id = account.getString("driver_id");
		openHome();
		// An online entry is written first so the test can see logout remove this driver's whole
		// drivers_online_alrilio node.
		new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers_online_alrilio/" + id + "/l")
				.setValue(Arrays.asList(account.getDouble("latitude"), account.getDouble("longitude")));

		menu.findViewById(R.id.btn_finish).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗？", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
		confirm.findViewById(R.id.btn_OK).performClick();

		// After confirming, the activity finishes, username and pwd are stored as "", the online
		// node is gone, and status and is_offline both read "3".
		assertTrue(main.isFinishing());
		assertEquals("", SPUtils.getPrivateValue(main, "username"));
		assertEquals("", SPUtils.getPrivateValue(main, "pwd"));
		assertNull(Start.read("https://YOUR_APP_ID.wilddogio.com/drivers_online_alrilio/" + id));
		assertEquals("3", Start.read("https://YOUR_APP_ID.wilddogio.com/drivers/" + id + "/status"));
		assertEquals("3", Start.read("https://YOUR_APP_ID.wilddogio.com/drivers/" + id + "/is_offline"));
	}
}
