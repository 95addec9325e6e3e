/*
 * Takes the login screen through a lost and then a restored connection by swapping the shadow
 * ConnectivityManager's active network and broadcasting CONNECTIVITY_ACTION. It checks that the
 * covering NetworkInterruptActivity opens, stays up after a single back press, and finishes once
 * the network returns.
 */
package com.alrilio.driver.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alrilio.driver.BaseActivity2;
import com.alrilio.driver.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen covers itself while the network is gone, and uncovers when it is back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkInterruptActivityTest {

	private Application app;
	private NetworkInfo network;

	@Before
	public void setUp() throws Exception {
		Start.setUpPhone();
		app = RuntimeEnvironment.getApplication();
		// Kept from the start so the test can later restore the very network the phone began with.
		network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	private void networkBecomes(NetworkInfo info) {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the broadcast to the registered receivers before the
		// caller's assertions run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aLostNetworkCoversTheLoginScreenUntilItIsBack() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Drops the intents the login screen started during setup, so the next started activity
		// read is the one the network loss opens.
		shadowOf(login).clearNextStartedActivities();

		// null means no active network at all.
		networkBecomes(null);
		Intent covered = shadowOf(login).getNextStartedActivity();
		assertNotNull("断网后没有打开网络中断页面", covered);
		assertEquals(NetworkInterruptActivity.class.getName(), covered.getComponent().getClassName());
		NetworkInterruptActivity interrupt = Robolectric.buildActivity(NetworkInterruptActivity.class, covered).setup().get();

		// One back press only warns with a toast; the screen does not finish.
		interrupt.onBackPressed();
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(interrupt.isFinishing());

		networkBecomes(network);
		assertTrue("网络恢复后网络中断页面没有关闭", interrupt.isFinishing());
		// Finishing must also clear the static reference BaseActivity2 keeps to the covering
		// screen.
		assertNull(BaseActivity2.networkInterruptActivity);
	}
}
