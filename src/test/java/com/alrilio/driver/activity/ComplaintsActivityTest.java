/*
 * Logs a driver in, fills ComplaintsActivity's phone and content fields and submits; it then waits
 * for the CustomDialog the answer brings, checks the thanks text, and requires the dialog's OK to
 * finish the screen.
 */
package com.alrilio.driver.activity;

import android.widget.EditText;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.view.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 投诉客户: a complaint about a customer reaches the company. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsActivityTest {

	@Test
	public void aComplaintIsThankedForAndTheScreenCloses() throws Exception {
		Start.logIn(Start.account());
		ComplaintsActivity screen = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.edit_phone)).setText("13966667777");
		((EditText) screen.findViewById(R.id.edit_content)).setText("客户醉酒后辱骂司机。");
		screen.findViewById(R.id.btn_Submit).performClick();

		// null is passed because no earlier dialog has been shown that needs to be skipped; a null
		// result means the answer never came.
		CustomDialog thanks = MyScreens.idleUntilDialog(null);
		assertNotNull("投诉没有提交成功", thanks);
		assertEquals("投诉已提交,谢谢！", MyScreens.text(thanks, R.id.tv_message));
		thanks.findViewById(R.id.btn_OK).performClick();
		assertTrue(screen.isFinishing());
	}
}
