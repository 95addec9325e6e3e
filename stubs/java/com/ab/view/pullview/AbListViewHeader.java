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
	private final String mPullText, mReadyText, mBusyText;

	public AbListViewHeader(Context context) {
		this(context, "下拉刷新", "松开刷新", "正在刷新...");
	}

	/** The footer is the same view with its own hints. */
	AbListViewHeader(Context context, String pullText, String readyText, String busyText) {
		super(context);
		mPullText = pullText;
		mReadyText = readyText;
		mBusyText = busyText;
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

	/** While the user pulls: whether letting go now refreshes (or loads more). */
	void showPulling(boolean ready) {
		mProgressBar.setVisibility(View.GONE);
		mTipsText.setText(ready ? mReadyText : mPullText);
		setVisibility(View.VISIBLE);
	}

	void showRefreshing() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTipsText.setText(mBusyText);
		setVisibility(View.VISIBLE);
	}
}
