/*
 * Checks the zoom buttons on the trace screen. Each button is pressed until the map answers with a
 * toast. The number of presses, the toast text and which buttons are enabled afterwards are then
 * asserted.
 */
package com.alrilio.driver.service;

import android.view.View;

import com.alrilio.driver.R;
import com.alrilio.driver.TraceActivity;
import com.alrilio.driver.activity.OnDuty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The map helper's zoom buttons, on the trace screen. */
@RunWith(RobolectricTestRunner.class)
public class MapServiceTest {

	@Before
	public void setUp() throws Exception {
		OnDuty.logIn();
	}

	/** Presses the button until the map answers with a toast; the presses it took. */
	private static int pressUntilToast(View button) {
		// Resetting clears any earlier toast so the loop waits for a new one; the cap of 30
		// presses ends the loop if a button never refuses.
		ShadowToast.reset();
		int presses = 0;
		while (ShadowToast.getTextOfLatestToast() == null && presses < 30) {
			button.performClick();
			presses++;
		}
		return presses;
	}

	@Test
	public void theZoomButtonsStopAtTheMapsLimits() throws Exception {
		TraceActivity screen = Robolectric.buildActivity(TraceActivity.class).setup().get();
		View bigger = screen.findViewById(R.id.btn_Big);
		View smaller = screen.findViewById(R.id.btn_Small);

		// from the helper's zoom 16 up to the map's 21, then the refusal
		assertEquals(6, pressUntilToast(bigger));
		assertEquals("已经放至最大！", ShadowToast.getTextOfLatestToast());
		// The six presses are five steps from 16 to 21 plus the refused one; the refusal also
		// disables the button.
		assertFalse(bigger.isEnabled());

		// down to the map's 3, then the refusal; zooming out lets zooming in again
		assertEquals(19, pressUntilToast(smaller));
		assertEquals("已经缩至最小！", ShadowToast.getTextOfLatestToast());
		assertFalse(smaller.isEnabled());
		assertTrue(bigger.isEnabled());
	}
}
