/*
 * Logs in seed driver 5004 through Session and builds the bind-SIM screen from the intent that
 * login starts. It checks that back doesn't close the screen and that binding stores this phone's
 * IMSI at the back-end. The bind is confirmed in a dialog; the test then turns the looper up to
 * 200 times until the screen finishes, and reads the driver's sim back with Start.post.
 */
package com.alrilio.driver.activity;

import android.content.Intent;

import com.alrilio.driver.R;
import com.alrilio.driver.Session;
import com.alrilio.driver.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindSimActivityTest {

	@Before
	public void setUp() throws Exception {
		Start.startServer();
		Start.setUpPhone();
	}

	/** Driver 5004 of the seed has no SIM bound yet. */
	@Test
	public void aDriverWithoutASimMustBindThisPhonesSim() throws Exception {
		Session.logIn("5004", "123456");
		Intent bind = Session.screen(BindSimActivity.class, 100);
		assertNotNull("没有打开绑定SIM卡页面", bind);
		BindSimActivity screen = Robolectric.buildActivity(BindSimActivity.class, bind).setup().get();

		screen.onBackPressed();
		assertFalse("返回键不应关闭绑定页面", screen.isFinishing());

		screen.findViewById(R.id.btn_Bind).performClick();
		// The latest dialog is the confirmation the bind button just opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_OK).performClick();
		// Turns with no clock movement, each with a 20 ms real sleep, give the bind request about
		// four seconds.
		for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
			Start.idle(0);
		}
		assertTrue(screen.isFinishing());
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Start.account().getString("sim"),
				Start.post("drivers/getUserData", "driver_id", "5004").getString("sim"));
	}
}
