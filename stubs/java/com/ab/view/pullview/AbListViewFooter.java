// Stand-in for AndBase's pull-to-load footer (com.ab.view.pullview): a progress bar and a hint under the list.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewFooter extends LinearLayout {

	private final ProgressBar mProgressBar;
	private final TextView mTipsText;

	public AbListViewFooter(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		mTipsText = new TextView(context);
		addView(mProgressBar);
		addView(mTipsText);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}

	/** While the user pulls: whether letting go now loads more. */
	void showPulling(boolean readyToLoad) {
		mProgressBar.setVisibility(View.GONE);
		mTipsText.setText(readyToLoad ? "松开加载更多" : "上拉加载更多");
		setVisibility(View.VISIBLE);
	}

	void showLoading() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTipsText.setText("正在加载...");
		setVisibility(View.VISIBLE);
	}
}
