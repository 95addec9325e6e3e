// Stand-in for AndBase's pull-to-refresh header (com.ab.view.pullview): a progress bar and a hint above the list.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

	private final ProgressBar mProgressBar;
	private final TextView mTipsText;

	public AbListViewHeader(Context context) {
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

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		mProgressBar.setIndeterminateDrawable(drawable);
	}

	/** While the user pulls: whether letting go now refreshes. */
	void showPulling(boolean readyToRefresh) {
		mProgressBar.setVisibility(View.GONE);
		mTipsText.setText(readyToRefresh ? "松开刷新" : "下拉刷新");
		setVisibility(View.VISIBLE);
	}

	void showRefreshing() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTipsText.setText("正在刷新...");
		setVisibility(View.VISIBLE);
	}
}
