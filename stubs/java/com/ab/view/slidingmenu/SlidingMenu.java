// Stand-in for the SlidingMenu view that AndBase carries (com.ab.view.slidingmenu): the activity's content above a menu that slides out from the left.
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends ViewGroup {

	/** attachToActivity: slide the whole window, or only the content under the title. */
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	/** setTouchModeAbove: a swipe from the left margin opens the menu, from anywhere, or never. */
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** Called as the menu is drawn, with how far it is open (0 to 1). */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;

	private int mMode;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private int mBehindOffset;
	private float mFadeDegree;
	private CanvasTransformer mTransformer;
	private boolean mMenuShowing;

	private final int mTouchSlop;
	private final int mTouchMargin;
	private float mDownX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTouchMargin = (int) (48 * getResources().getDisplayMetrics().density);
		mBehind = new FrameLayout(context) {
			@Override
			protected void dispatchDraw(Canvas canvas) {
				float percentOpen = getPercentOpen();
				int count = canvas.save();
				if (mTransformer != null) {
					mTransformer.transformCanvas(canvas, percentOpen);
				}
				super.dispatchDraw(canvas);
				canvas.restoreToCount(count);
				// The closer the menu is to shut, the darker it is.
				if (mFadeDegree > 0) {
					canvas.drawColor(Color.argb((int) (255 * mFadeDegree * (1 - percentOpen)), 0, 0, 0));
				}
			}
		};
		mBehind.setVisibility(View.INVISIBLE);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
	}

	/** 0 puts the menu on the left; the value is kept. */
	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	/** How much of the content stays in sight while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
		mTransformer = transformer;
	}

	/** Moves the activity's content (or whole window) into this view's content and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) (slideStyle == SLIDING_WINDOW ? activity.getWindow().getDecorView()
				: activity.findViewById(android.R.id.content));
		List<View> children = new ArrayList<View>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			children.add(parent.getChildAt(i));
		}
		parent.removeAllViews();
		for (View child : children) {
			mAbove.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout behind the content. */
	public void setMenu(int resId) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(resId, mBehind, true);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		updateAbove();
	}

	public void showContent() {
		mMenuShowing = false;
		mBehind.setVisibility(View.INVISIBLE);
		updateAbove();
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private float getPercentOpen() {
		int menuWidth = getMenuWidth();
		return menuWidth == 0 ? (mMenuShowing ? 1f : 0f) : Math.min(1f, mAbove.getTranslationX() / menuWidth);
	}

	private void updateAbove() {
		mAbove.setTranslationX(mMenuShowing ? getMenuWidth() : 0);
		mBehind.invalidate();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), heightSpec);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), mBehind.getMeasuredHeight());
		mAbove.layout(0, 0, mAbove.getMeasuredWidth(), mAbove.getMeasuredHeight());
		mAbove.setTranslationX(mMenuShowing ? getMenuWidth() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow falls from the content's left edge onto the menu.
		if (mShadowDrawable != null && mShadowWidth > 0 && mMenuShowing) {
			int left = (int) mAbove.getTranslationX();
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/**
	 * Takes a swipe to the right from the left margin (or from anywhere in full-screen mode) while the
	 * content shows, and any touch on the strip of content left in sight while the menu shows.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDragging = false;
			if (mMenuShowing && mDownX >= getMenuWidth()) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mMenuShowing && canOpenFrom(mDownX) && event.getX() - mDownX > mTouchSlop) {
				mDragging = true;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	private boolean canOpenFrom(float x) {
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN || (mTouchModeAbove == TOUCHMODE_MARGIN && x <= mTouchMargin);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDragging = false;
			return mMenuShowing ? mDownX >= getMenuWidth() : canOpenFrom(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (!mMenuShowing && event.getX() - mDownX > mTouchSlop) {
				mDragging = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mMenuShowing) {
				showContent();
			} else if (mDragging) {
				showMenu();
			}
			mDragging = false;
			return true;
		default:
			mDragging = false;
			return true;
		}
	}
}
