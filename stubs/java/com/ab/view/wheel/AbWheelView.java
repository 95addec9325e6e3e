// Stand-in for AndBase's AbWheelView (com.ab.view.wheel): a wheel of whole numbers turned by dragging, the chosen one in the middle.
package com.ab.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AbWheelView extends View {

	/** Told when the value in the middle changes. */
	interface OnWheelChangedListener {
		void onChanged(AbWheelView wheel, int oldValue, int newValue);
	}

	/** Rows in sight: the chosen one and two on each side. */
	private static final int VISIBLE_ITEMS = 5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mItemHeight;
	private Drawable mCenterSelectDrawable;
	private OnWheelChangedListener mListener;

	private int mMin;
	private int mMax;
	private String mLabel = "";
	private int mCurrent;
	/** How far the rows are dragged from their places, in pixels. */
	private float mOffset;
	private float mLastY;

	public AbWheelView(Context context) {
		this(context, null);
	}

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(18 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mItemHeight = (int) (36 * density);
	}

	/** Drawn behind the middle row. */
	public void setCenterSelectDrawable(Drawable drawable) {
		mCenterSelectDrawable = drawable;
		invalidate();
	}

	/** The numbers min..max, each shown with the label after it. */
	void setValues(int min, int max, String label) {
		mMin = min;
		mMax = max;
		mLabel = label;
		setCurrentValue(mCurrent);
	}

	void setCurrentValue(int value) {
		int old = mCurrent;
		mCurrent = Math.max(mMin, Math.min(mMax, value));
		invalidate();
		if (old != mCurrent && mListener != null) {
			mListener.onChanged(this, old, mCurrent);
		}
	}

	int getCurrentValue() {
		return mCurrent;
	}

	void setOnWheelChangedListener(OnWheelChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) mPaint.measureText("0000" + mLabel) + getPaddingLeft() + getPaddingRight();
		int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		if (mCenterSelectDrawable != null) {
			mCenterSelectDrawable.setBounds(0, (int) (centerY - mItemHeight / 2f), getWidth(), (int) (centerY + mItemHeight / 2f));
			mCenterSelectDrawable.draw(canvas);
		}
		float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int value = mCurrent + i;
			if (value < mMin || value > mMax) {
				continue;
			}
			float y = centerY + i * mItemHeight + mOffset;
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(value + mLabel, getWidth() / 2f, y - textOffset, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Dragging up brings the larger numbers to the middle, dragging down the smaller ones.
			int value = mCurrent;
			while (mOffset <= -mItemHeight / 2f && value < mMax) {
				value++;
				mOffset += mItemHeight;
			}
			while (mOffset >= mItemHeight / 2f && value > mMin) {
				value--;
				mOffset -= mItemHeight;
			}
			if ((value == mMax && mOffset < 0) || (value == mMin && mOffset > 0)) {
				mOffset = 0;
			}
			setCurrentValue(value);
			return true;
		default:
			// Letting go puts the rows straight back in their places, with no fling or settling
			// scroll as the library's wheel has.
			mOffset = 0;
			invalidate();
			return true;
		}
	}
}
