package com.alrilio.driver.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.Start;
import com.alrilio.driver.entity.MyFeedBack;
import com.alrilio.driver.view.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 意见反馈: sending a note to the company, and a note with the company's reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Test
	public void anEmptyNoteIsRefusedAndASentOneIsThankedFor() throws Exception {
		Start.logIn(Start.account());
		FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		screen.findViewById(R.id.btn_Submit).performClick();
		CustomDialog empty = MyScreens.idleUntilDialog(null);
		assertEquals("内容部能为空", MyScreens.text(empty, R.id.tv_message));
		empty.findViewById(R.id.btn_OK).performClick();

		((EditText) screen.findViewById(R.id.edit_feedBack)).setText("希望夜间单多派一些。");
		screen.findViewById(R.id.btn_Submit).performClick();
		CustomDialog thanks = MyScreens.idleUntilDialog(empty);
		assertNotNull("反馈没有提交成功", thanks);
		assertEquals("反馈已提交,谢谢！", MyScreens.text(thanks, R.id.tv_message));
		thanks.findViewById(R.id.btn_OK).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(10101, shadowOf(screen).getResultCode());
	}

	@Test
	public void aNoteWithAReplyShowsTheReplyUnderIt() throws Exception {
		Start.logIn(Start.account());
		MyFeedBack note = new MyFeedBack();
		note.setContent("报单页面的里程能否自动填写？");
		note.setCreated_at("2025-12-03 10:15:00");
		note.setComment("已收到，下个版本改进。");
		Intent intent = new Intent().putExtra("feedBack", note).putExtra("position", 2);
		MyFeedBackDetailActivity screen = Robolectric.buildActivity(MyFeedBackDetailActivity.class, intent).setup().get();

		assertEquals("03", ((TextView) screen.findViewById(R.id.tv_num)).getText().toString());
		assertEquals(note.getContent(), ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(R.drawable.myfeedback_2,
				shadowOf(((ImageView) screen.findViewById(R.id.iv_mark)).getDrawable()).getCreatedFromResId());
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		assertEquals(1, lv.getCount());
		assertEquals(note.getComment(), MyScreens.rowText(lv, 0, R.id.tv_comment));
		assertEquals("2025-12-03", MyScreens.rowText(lv, 0, R.id.tv_date));
		assertEquals("10:15:00", MyScreens.rowText(lv, 0, R.id.tv_time));
	}
}
