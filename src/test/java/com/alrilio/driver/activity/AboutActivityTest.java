/*
 * Builds AboutActivity, reads its title view and clicks the return button. isFinishing is checked
 * straight after the click, with no looper turn in between.
 */
package com.alrilio.driver.activity;

import android.widget.TextView;

import com.alrilio.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The About screen and the shared title bar: its title, and the return button closing it. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void theTitleBarNamesTheScreenAndReturnClosesIt() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());

		about.findViewById(R.id.btnReturn).performClick();
		assertTrue(about.isFinishing());
	}
}
