/*
 * Checks the home fragment inside MainActivity. The work switch must start from the stored driver
 * record and write status and is_offline when toggled. Each entry button must start its screen,
 * and the menu button must show the side menu. openHome logs in, builds MainActivity with the
 * returned intent and keeps the fragment's view in index. Stored state therefore has to be written
 * before openHome so the fragment sees it when created.
 */
package com.alrilio.driver.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.alrilio.driver.MainActivity;
import com.alrilio.driver.PayActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.Session;
import com.alrilio.driver.Start;
import com.alrilio.driver.TraceActivity;
import com.alrilio.driver.activity.AboutActivity;
import com.alrilio.driver.activity.BuDangActivity;
import com.alrilio.driver.activity.CreateOrderActivity;
import com.alrilio.driver.activity.MyFriendsActivity;
import com.alrilio.driver.activity.NearbyDriverActivity;
import com.alrilio.driver.activity.OfflineMapActivity;
import com.alrilio.driver.activity.QuestionActivity;
import com.alrilio.driver.activity.RegulationsActivity;
import com.alrilio.driver.activity.UnavengedOrderActivity;
import com.alrilio.driver.activity.VersionActivity;
import com.alrilio.driver.activity.WithHomeDriverActivity;
import com.wilddog.client.Wilddog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: the work-state switch and the entries to the driver's screens. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

	private String driver;
	private MainActivity main;
	private View index;

	@Before
	public void setUp() throws Exception {
		Start.startServer();
		Start.setUpPhone();
		// status and is_offline are read and written under this record path, which ends in the
		// account's driver_id.
		driver = "https://YOUR_APP_ID.wilddogio.com/drivers/" + Start.account().getString("driver_id");
	}

	private void openHome() throws Exception {
		Intent home = Session.logIn();
		main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		index = main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
		// One idle round lets work posted during creation run before the test touches the views.
		Start.idle(0);
	}

	@Test
	public void theSwitchShowsTheStoredStateAndTakesTheDriverOnAndOffDuty() throws Exception {
		// Writing "2" before openHome makes the switch start unchecked and show the rest text.
		new Wilddog(driver + "/is_offline").setValue("2");
		openHome();
		Switch work = (Switch) index.findViewById(R.id.sw_indexWork);
		assertFalse(work.isChecked());
		assertEquals(main.getString(R.string.index_work_rest), work.getText().toString());

		// One click goes on duty and sets both status and is_offline to "0"; the second click sets
		// both back to "2".
		work.performClick();
		assertEquals(main.getString(R.string.index_work_free), work.getText().toString());
		assertEquals("0", Start.read(driver + "/status"));
		assertEquals("0", Start.read(driver + "/is_offline"));

		work.performClick();
		assertEquals(main.getString(R.string.index_work_rest), work.getText().toString());
		assertEquals("2", Start.read(driver + "/status"));
		assertEquals("2", Start.read(driver + "/is_offline"));
	}

	@Test
	public void eachEntryOpensItsScreenAndTheMenuButtonTheSideMenu() throws Exception {
		openHome();
		// entries and screens are parallel arrays: the button at index i must start the activity
		// at index i.
		int[] entries = { R.id.btn_indexNearbyDriver, R.id.btn_indexMyFriends, R.id.btn_indexWithHomeDriver,
				R.id.btn_indexUnavengedOrder, R.id.btn_indexCreateOrder, R.id.btn_indexBuDang, R.id.btn_indexPay,
				R.id.btn_indexOfflineMap, R.id.btn_indexTrace, R.id.btn_indexQuestion, R.id.btn_indexRegulations,
				R.id.btn_indexAbout, R.id.btn_indexVersion };
		Class<?>[] screens = { NearbyDriverActivity.class, MyFriendsActivity.class, WithHomeDriverActivity.class,
				UnavengedOrderActivity.class, CreateOrderActivity.class, BuDangActivity.class, PayActivity.class,
				OfflineMapActivity.class, TraceActivity.class, QuestionActivity.class, RegulationsActivity.class,
				AboutActivity.class, VersionActivity.class };
		// Clearing first drops anything started while opening home, so each getNextStartedActivity
		// matches the click just made.
		shadowOf(main).clearNextStartedActivities();
		for (int i = 0; i < entries.length; i++) {
			index.findViewById(entries[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertNotNull(screens[i].getSimpleName() + " 没有打开", next);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}

		View menu = main.getFragmentManager().findFragmentById(R.id.menu_frame).getView();
		index.findViewById(R.id.btn_indexMenu).performClick();
		// isShown is true only when the view and all its parents are visible, so it passes only
		// once the side menu is open.
		assertTrue("没有打开侧边菜单", menu.isShown());
	}
}
