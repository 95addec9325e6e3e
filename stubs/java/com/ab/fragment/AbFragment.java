// Stand-in for AndBase's AbFragment (com.ab.fragment): a platform Fragment that shows a loading view until its subclass calls showContentView.
package com.ab.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbAnimationUtil;

public class AbFragment extends Fragment {

	/** Called once the content view is made; the listener loads the data and then calls showContentView. */
	public interface AbFragmentOnLoadListener {
		void onLoad();
	}

	private AbFragmentOnLoadListener mAbFragmentOnLoadListener;

	private int mLoadDrawable;
	private String mLoadMessage;
	private int mRefreshDrawable;
	private String mRefreshMessage;

	private View mContentView;
	private View mLoadView;
	private ImageView mLoadImage;

	public AbFragment() {
	}

	/**
	 * Builds a frame holding the subclass's content (hidden) and a loading view, then hands on to the
	 * load listener; without one the content shows at once.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setResource();
		FrameLayout root = new FrameLayout(getActivity());
		mContentView = onCreateContentView(inflater, container, savedInstanceState);
		if (mContentView != null) {
			mContentView.setVisibility(View.GONE);
			root.addView(mContentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		LinearLayout loadView = new LinearLayout(getActivity());
		loadView.setOrientation(LinearLayout.VERTICAL);
		loadView.setGravity(Gravity.CENTER);
		ImageView loadImage = new ImageView(getActivity());
		if (mLoadDrawable != 0) {
			loadImage.setImageResource(mLoadDrawable);
		}
		TextView loadText = new TextView(getActivity());
		loadText.setText(mLoadMessage);
		loadView.addView(loadImage);
		loadView.addView(loadText);
		root.addView(loadView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLoadView = loadView;
		mLoadImage = loadImage;
		AbAnimationUtil.playRotateAnimation(loadImage, 1000L, Animation.INFINITE, Animation.RESTART);

		if (mAbFragmentOnLoadListener != null) {
			mAbFragmentOnLoadListener.onLoad();
		} else {
			showContentView();
		}
		return root;
	}

	/** The subclass's own content. */
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** Where a subclass sets its load and refresh drawables and messages, before the views are made. */
	public void setResource() {
	}

	public void setAbFragmentOnLoadListener(AbFragmentOnLoadListener abFragmentOnLoadListener) {
		mAbFragmentOnLoadListener = abFragmentOnLoadListener;
	}

	/** Hides the loading view and shows the content. */
	public void showContentView() {
		if (mLoadView != null) {
			mLoadImage.clearAnimation();
			mLoadView.setVisibility(View.GONE);
		}
		if (mContentView != null) {
			mContentView.setVisibility(View.VISIBLE);
		}
	}

	public void setLoadDrawable(int resId) {
		mLoadDrawable = resId;
	}

	public void setLoadMessage(String message) {
		mLoadMessage = message;
	}

	public void setRefreshDrawable(int resId) {
		mRefreshDrawable = resId;
	}

	public void setRefreshMessage(String message) {
		mRefreshMessage = message;
	}
}
