// Stand-in for AndBase's AbDialogUtil (com.ab.util): the loading dialog of a request, and a view shown as a dialog at a screen edge.
package com.ab.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.ab.fragment.AbLoadDialogFragment;

import java.util.Map;
import java.util.WeakHashMap;

public class AbDialogUtil {

	/** The dialog showing each view given to showDialog. */
	private static final Map<View, Dialog> dialogs = new WeakHashMap<View, Dialog>();

	/**
	 * Shows a loading dialog on the activity through the platform fragment manager, so it works on
	 * plain Activities as on FragmentActivities. The dialog appears when the main looper runs the
	 * transaction.
	 */
	public static AbLoadDialogFragment showLoadDialog(Context context, int indeterminateDrawable, String message) {
		AbLoadDialogFragment fragment = new AbLoadDialogFragment();
		Bundle args = new Bundle();
		args.putInt(AbLoadDialogFragment.ARG_INDETERMINATE_DRAWABLE, indeterminateDrawable);
		args.putString(AbLoadDialogFragment.ARG_MESSAGE, message);
		fragment.setArguments(args);
		((Activity) context).getFragmentManager().beginTransaction()
				.add(fragment, "AbLoadDialogFragment").commitAllowingStateLoss();
		return fragment;
	}

	/** Shows the view in a dialog with no title, the full width of the screen, at the gravity's edge. */
	public static void showDialog(final View view, int gravity) {
		Dialog dialog = new Dialog(view.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(gravity);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				dialogs.remove(view);
			}
		});
		dialogs.put(view, dialog);
		dialog.show();
	}

	/** Closes the dialog that showDialog opened on the view holding this one. */
	public static void removeDialog(View view) {
		for (View v = view; v != null; ) {
			Dialog dialog = dialogs.get(v);
			if (dialog != null) {
				dialog.dismiss();
				return;
			}
			ViewParent parent = v.getParent();
			v = parent instanceof View ? (View) parent : null;
		}
	}
}
