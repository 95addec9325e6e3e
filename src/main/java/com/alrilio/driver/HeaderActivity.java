/*
 * Base for screens with a title bar: initialHeader sets the title and wires the back button to
 * onLeftResouceClick, followed by finish() unless ActivityLeftClose is false. Its longer forms
 * also show a right image button routed to onRightResouceClick and a number badge. Subclasses
 * override the two empty hooks.
 */
package com.alrilio.driver;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class HeaderActivity extends BaseActivity {

	/**
	 * 左按钮关闭Activity
	 */
	protected boolean ActivityLeftClose = true;

	/**
	 * 初始化头部
	 * 
	 * @param title
	 *            标题
	 */
	public void initialHeader(String title) {
		// 设置标题
		((TextView) findViewById(R.id.tv_title)).setText(title);
		// 点击返回按钮事件
		findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hook runs before finish(), so a subclass sees the click while the activity
				// is still open; setting ActivityLeftClose to false keeps it open.
				onLeftResouceClick(v);
				if (ActivityLeftClose) {
					finish();
				}
			}
		});
	}

	/**
	 * 
	 * @param title
	 *            标题
	 * @param rightResouce
	 *            右边图片
	 */
	public void initialHeader(String title, int rightResouce) {
		// 设置标题
		((TextView) findViewById(R.id.tv_title)).setText(title);
		// 点击返回按钮事件
		findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLeftResouceClick(v);
				if (ActivityLeftClose) {
					finish();
				}
			}
		});

		// 右按钮监听事件
		ImageView iv = (ImageView) findViewById(R.id.iv_right);
		// rightResouce must be a drawable resource id.
		iv.setImageResource(rightResouce);
		// 显示右边按钮
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightResouceClick(v);

			}
		});
	}

	/**
	 * Same as the two-argument form plus a visible count in tv_num, e.g. msgnum 3 shows "3".
	 */
	public void initialHeader(String title, int rightResouce, int msgnum) {
		// 设置标题
		((TextView) findViewById(R.id.tv_title)).setText(title);
		// 点击返回按钮事件
		findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLeftResouceClick(v);
				if (ActivityLeftClose) {
					finish();
				}
			}
		});

		// 右按钮监听事件
		ImageView iv = (ImageView) findViewById(R.id.iv_right);
		iv.setImageResource(rightResouce);
		// 显示右边按钮
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightResouceClick(v);
			}
		});

		// 消息
		TextView textView = (TextView) findViewById(R.id.tv_num);
		// Appending "" turns the count into text; passing the int alone would make setText look it
		// up as a string resource id.
		textView.setText(msgnum + "");
		textView.setVisibility(View.VISIBLE);
	}

	/**
	 * 头部左边事件监听
	 * 
	 * @param v
	 */
	protected void onLeftResouceClick(View v) {

	}

	/**
	 * 头部右边事件监听
	 * 
	 * @param v
	 */
	protected void onRightResouceClick(View v) {

	}
}
