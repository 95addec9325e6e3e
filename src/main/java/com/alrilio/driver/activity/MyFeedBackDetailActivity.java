/*
 * Shows one feedback entry passed in the starting Intent, with its number, text and time, and
 * lists any reply below it. The extras must hold a serializable MyFeedBack under "feedBack" and an
 * int under "position". The list holds that same feedback object once when its comment is
 * non-null, and otherwise stays empty.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyBaseAdapter;
import com.alrilio.driver.entity.MyFeedBack;
import com.alrilio.driver.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈详情
 */
public class MyFeedBackDetailActivity extends HeaderActivity {
	// 数据
	private MyFeedBack feedBack;

	// listview
	private ListView lv;
	private MyBaseAdapter<MyFeedBack> adapter;

	// 评论列表
	private List<MyFeedBack> list = new ArrayList<MyFeedBack>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfeedback_detail);
		initialHeader("意见反馈");
		feedBack = (MyFeedBack) getIntent().getExtras().getSerializable("feedBack");
		TextView tv_num = (TextView) findViewById(R.id.tv_num);
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		TextView tv_datetime = (TextView) findViewById(R.id.tv_datetime);
		ImageView iv_mark = (ImageView) findViewById(R.id.iv_mark);
		lv = (ListView) findViewById(R.id.lv);
		tv_content.setText(feedBack.getContent());
		tv_datetime.setText(feedBack.getCreated_at());
		// position is zero-based, so 0 shows "01", 8 shows "09" and 9 shows "10".
		int position = getIntent().getExtras().getInt("position");
		if (position < 9) {
			tv_num.setText("0" + (position + 1));
		} else {
			tv_num.setText("" + (position + 1));
		}
		// 有回复时标记并显示回复
		if (feedBack.getComment() != null) {
			iv_mark.setImageResource(R.drawable.myfeedback_2);
			// The feedback itself is the only list item, and its cell reads the comment field as
			// the reply text.
			list.add(feedBack);
		}
		adapter = new MyBaseAdapter<MyFeedBack>(MyFeedBackDetailActivity.this, R.layout.listview_cell_myfeedback_detail) {

			@Override
			protected void initialData(int position, View converView, ViewGroup parent) {
				MyFeedBack feedback = getItem(position);
				TextView tv_comment = (TextView) converView.findViewById(R.id.tv_comment);
				TextView tv_date = (TextView) converView.findViewById(R.id.tv_date);
				TextView tv_time = (TextView) converView.findViewById(R.id.tv_time);
				tv_comment.setText(feedback.getComment());
				try {
					String datetime = feedback.getCreated_at();
					// Both the date and the time are taken from the feedback's created_at. If
					// conversion throws, both views keep the text from the layout.
					tv_date.setText(DateUtil.converToStringWithFormatter(datetime, "yyyy-MM-dd"));
					tv_time.setText(DateUtil.converToStringTime(datetime));
				} catch (Exception e) {
				}
			}
		};
		lv.setAdapter(adapter);
		// The adapter is built without data, so the list is supplied and drawn here.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		feedBack = null;
		adapter = null;
		list = null;
		lv = null;
	}
}
