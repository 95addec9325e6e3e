/*
 * Tests DaiJinKaActivity opened for order 2301; check() types a card number and password and taps
 * OK. With the right password, the screen must finish with SubmitOrderActivity.DAIJINKARESULTCODE
 * and a DaiJinKa carrying the card number and its value. With a wrong password, the server's
 * message is toasted and the screen stays open.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.widget.EditText;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.DaiJinKa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 代金券校验: a voucher card checked with the server, handed back to the order with its value. */
@RunWith(RobolectricTestRunner.class)
public class DaiJinKaActivityTest {

	/** The seed's card these tests check: 88887001, password 7001, 40 yuan, unused. */
	private static final String CARD = "88887001";

	private DaiJinKaActivity screen;

	@Before
	public void setUp() throws Exception {
		Start.logIn(Start.account());
		screen = Robolectric.buildActivity(DaiJinKaActivity.class, new Intent().putExtra("order_id", "2301")).setup().get();
	}

	private void check(String card, String password) {
		((EditText) screen.findViewById(R.id.edit_No)).setText(card);
		((EditText) screen.findViewById(R.id.edit_pass)).setText(password);
		screen.findViewById(R.id.btn_OK).performClick();
	}

	@Test
	public void aGoodCardGoesBackToTheOrderWithItsValue() throws Exception {
		check(CARD, "7001");
		// Up to 500 idle rounds, stopping once the screen finishes; the assertTrue that follows
		// fails if it never did.
		for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
			Start.idle(0);
		}

		assertTrue("代金卡没有通过校验", screen.isFinishing());
		assertEquals(SubmitOrderActivity.DAIJINKARESULTCODE, shadowOf(screen).getResultCode());
		DaiJinKa card = (DaiJinKa) shadowOf(screen).getResultIntent().getSerializableExtra("daijinka");
		assertEquals(CARD, card.getCardNo());
		// getCredits returns a String, so the card's 40 yuan is compared as "40".
		assertEquals("40", card.getCredits());
	}

	@Test
	public void aWrongPasswordShowsTheServersReasonAndStays() throws Exception {
		check(CARD, "0000");

		assertEquals("卡号或密码错误", MyScreens.idleUntilToast());
		assertFalse(screen.isFinishing());
	}
}
