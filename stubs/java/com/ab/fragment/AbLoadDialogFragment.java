// Stand-in for AndBase's AbLoadDialogFragment (com.ab.fragment): a platform DialogFragment showing a turning image and a message until loadFinish.
package com.ab.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbAnimationUtil;

public class AbLoadDialogFragment extends DialogFragment {

	/** Argument keys: the drawable that turns and the message under it. */
	public static final String ARG_INDETERMINATE_DRAWABLE = "indeterminateDrawable";
	public static final String ARG_MESSAGE = "message";

	public AbLoadDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		ImageView image = new ImageView(getActivity());
		if (args.getInt(ARG_INDETERMINATE_DRAWABLE) != 0) {
			image.setImageResource(args.getInt(ARG_INDETERMINATE_DRAWABLE));
		}
		TextView message = new TextView(getActivity());
		message.setText(args.getString(ARG_MESSAGE));
		layout.addView(image);
		layout.addView(message);
		AbAnimationUtil.playRotateAnimation(image, 1000L, Animation.INFINITE, Animation.RESTART);
		return layout;
	}

	/** The load is over: the dialog closes, even after the screen saved its state. */
	public void loadFinish() {
		dismissAllowingStateLoss();
	}
}
