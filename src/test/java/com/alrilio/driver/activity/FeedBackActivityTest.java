/*
 * Tests FeedBackActivity and MyFeedBackActivity. The first test submits an empty note, dismisses
 * the refusal dialog, then submits text and waits for a new dialog, requiring result 10101 when it
 * is confirmed. The second finds the note that has a reply, checks its marker image, taps it and
 * builds MyFeedBackDetailActivity from the intent that was started, checking the number and the
 * reply's text and date.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import static org.robolectric.Shadows.shadowOf;

/** 意见反馈: sending a note to the company; 我的反馈, the notes sent, one with the company's reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Test
	public void anEmptyNoteIsRefusedAndASentOneIsThankedFor() throws Exception {
		Start.logIn(Start.account());
		FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		screen.findViewById(R.id.btn_Submit).performClick();
		// The empty-note check also answers with a CustomDialog, so it is awaited the same way as
		// a server answer.
		CustomDialog empty = MyScreens.idleUntilDialog(null);
		assertEquals("内容部能为空", MyScreens.text(empty, R.id.tv_message));
		empty.findViewById(R.id.btn_OK).performClick();

		((EditText) screen.findViewById(R.id.edit_feedBack)).setText("希望夜间单多派一些。");
		screen.findViewById(R.id.btn_Submit).performClick();
		// Passing the dismissed refusal dialog makes the wait skip it and return only the dialog
		// the submit's answer brings.
		CustomDialog thanks = MyScreens.idleUntilDialog(empty);
		assertNotNull("反馈没有提交成功", thanks);
		assertEquals("反馈已提交,谢谢！", MyScreens.text(thanks, R.id.tv_message));
		thanks.findViewById(R.id.btn_OK).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(10101, shadowOf(screen).getResultCode());
	}

	@Test
	public void myNotesMarkTheOneWithAReplyAndItOpensWithTheReply() throws Exception {
		Start.logIn(Start.account());
		MyFeedBackActivity list = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv);
		View row = OnDuty.rowShowing(lv, "报单页面的里程能否自动填写？", 100);
		assertNotNull("没有列出有回复的反馈", row);
		// A row with a reply shows the myfeedback_2 marker; getCreatedFromResId ties the image
		// back to that resource.
		assertEquals(R.drawable.myfeedback_2,
				shadowOf(((ImageView) row.findViewById(R.id.iv_mark)).getDrawable()).getCreatedFromResId());
		int position = lv.getPositionForView(row);
		lv.performItemClick(row, position, lv.getItemIdAtPosition(position));

		Intent next = Start.nextScreen(list, MyFeedBackDetailActivity.class, 1, 0);
		assertNotNull("没有打开反馈详情", next);
		MyFeedBackDetailActivity screen = Robolectric.buildActivity(MyFeedBackDetailActivity.class, next).setup().get();
		// tv_num shows the tapped row's position counted from one and padded to two digits:
		// position 0 shows "01", position 11 shows "12".
		assertEquals(String.format("%02d", position + 1), ((TextView) screen.findViewById(R.id.tv_num)).getText().toString());
		ListView reply = (ListView) screen.findViewById(R.id.lv);
		assertEquals(1, reply.getCount());
		assertEquals("已收到，下个版本改进。", MyScreens.rowText(reply, 0, R.id.tv_comment));
		assertEquals("2025-12-03", MyScreens.rowText(reply, 0, R.id.tv_date));
	}
}
