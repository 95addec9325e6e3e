// Stand-in for AndBase's AbPullToRefreshView (com.ab.view.pullview): wraps a list or grid; a pull down at its top refreshes, a pull up at its end loads more.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private AbListViewHeader mHeaderView;
	private AbListViewFooter mFooterView;
	/** The wrapped list or grid: the child given in XML. */
	private View mAdapterView;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	private boolean mRefreshing;
	private boolean mLoading;
	private int mPull = PULL_NONE;
	private float mDownY;
	private int mTouchSlop;
	/** How far the user must pull before letting go starts a refresh or a load. */
	private int mTriggerDistance;

	public AbPullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new AbListViewHeader(context);
		mHeaderView.setVisibility(View.GONE);
		addView(mHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list fills what the header and footer leave.
		mAdapterView = getChildAt(1);
		if (mAdapterView != null) {
			mAdapterView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		mFooterView = new AbListViewFooter(getContext());
		mFooterView.setVisibility(View.GONE);
		addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	/** The refresh is over: the header goes. */
	public void onHeaderRefreshFinish() {
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	/** The load is over: the footer goes. */
	public void onFooterLoadFinish() {
		mLoading = false;
		mFooterView.setVisibility(View.GONE);
	}

	private boolean canPullDown() {
		return mOnHeaderRefreshListener != null && !mRefreshing && !mLoading && mAdapterView != null
				&& !mAdapterView.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		return mOnFooterLoadListener != null && !mRefreshing && !mLoading && mAdapterView != null
				&& mFooterView != null && !mAdapterView.canScrollVertically(1);
	}

	/** Which pull a move of dy starts, if any. */
	private int pullFor(float dy) {
		if (dy > mTouchSlop && canPullDown()) {
			return PULL_DOWN;
		}
		if (dy < -mTouchSlop && canPullUp()) {
			return PULL_UP;
		}
		return PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			mPull = pullFor(event.getY() - mDownY);
			return mPull != PULL_NONE;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - mDownY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPull = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_NONE) {
				mPull = pullFor(dy);
			}
			if (mPull == PULL_DOWN) {
				mHeaderView.showPulling(dy >= mTriggerDistance);
			} else if (mPull == PULL_UP) {
				mFooterView.showPulling(-dy >= mTriggerDistance);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPull == PULL_DOWN) {
				if (dy >= mTriggerDistance) {
					mRefreshing = true;
					mHeaderView.showRefreshing();
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					mHeaderView.setVisibility(View.GONE);
				}
			} else if (mPull == PULL_UP) {
				if (-dy >= mTriggerDistance) {
					mLoading = true;
					mFooterView.showRefreshing();
					mOnFooterLoadListener.onFooterLoad(this);
				} else {
					mFooterView.setVisibility(View.GONE);
				}
			}
			mPull = PULL_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPull == PULL_DOWN) {
				mHeaderView.setVisibility(View.GONE);
			} else if (mPull == PULL_UP) {
				mFooterView.setVisibility(View.GONE);
			}
			mPull = PULL_NONE;
			return true;
		default:
			return true;
		}
	}
}
