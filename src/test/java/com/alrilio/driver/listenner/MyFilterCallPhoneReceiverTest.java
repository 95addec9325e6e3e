/*
 * Sends the call receiver the phone-state broadcasts of one incoming call and checks the static
 * fields it leaves behind. The ringing number is kept in inComeNumber, and canOrder stays false
 * while ringing. canOrder turns true once the call is answered and goes false again on hang-up.
 * Because these fields are static, each broadcast sees what the earlier ones left.
 */
package com.alrilio.driver.listenner;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alrilio.driver.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call watcher follows a call as the phone announces it: ringing, talking, hung up. */
@RunWith(RobolectricTestRunner.class)
public class MyFilterCallPhoneReceiverTest {

	private Application app;
	private TelephonyManager telephony;

	@Before
	public void setUp() throws Exception {
		Start.setUpPhone();
		app = RuntimeEnvironment.getApplication();
		telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Sets the shadow TelephonyManager's state as well as the broadcast extras, so the receiver
	 * sees the same state whichever source it reads. Idling the main looper delivers the broadcast
	 * before the caller asserts.
	 */
	private void phoneState(int state, String extraState, String number) {
		shadowOf(telephony).setCallState(state, number);
		Intent intent = new Intent("android.intent.action.PHONE_STATE");
		intent.putExtra(TelephonyManager.EXTRA_STATE, extraState);
		intent.putExtra("incoming_number", number);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCallIsFollowedFromRingingToHangingUp() {
		phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13955550009");
		assertEquals("13955550009", MyFilterCallPhoneReceiver.inComeNumber);
		assertFalse(MyFilterCallPhoneReceiver.canOrder);

		phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "13955550009");
		assertTrue("通话中应可下单", MyFilterCallPhoneReceiver.canOrder);

		phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13955550009");
		assertFalse("挂断后不应可下单", MyFilterCallPhoneReceiver.canOrder);
	}
}
