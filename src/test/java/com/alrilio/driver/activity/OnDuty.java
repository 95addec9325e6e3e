/*
 * Shared helpers for the activity tests. logIn brings up the back-end, the phone and a logged-in
 * session with location running. rowShowing and childShowing find the view that shows a given
 * text, in a scrolled list or in any view group, by a depth-first search of TextViews.
 */
package com.alrilio.driver.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.driver.Session;
import com.alrilio.driver.Start;
import com.alrilio.driver.application.MyApplication;

/**
 * The state the friends, nearby-driver and map screens are opened in: the seed's driver logged in
 * through the login screen, and the app holding the phone's fix (as it does from the home screen on).
 */
public final class OnDuty {

	private OnDuty() {
	}

	/**
	 * Starts the back-end and the phone, logs the seed's driver in on the login screen (Session.logIn)
	 * and starts the app's location client.
	 */
	public static void logIn() throws Exception {
		Start.startServer();
		Start.setUpPhone();
		Session.logIn();
		MyApplication.locationClientService.start();
	}

	/**
	 * The row of the list that shows the text, scrolled to, waiting at most turns turns for the
	 * list to hold it; null if it does not.
	 */
	public static View rowShowing(ListView list, String text, int turns) throws InterruptedException {
		for (int turn = 0; turn < turns; turn++) {
			for (int position = 0; position < list.getCount(); position++) {
				// Scrolling to each position in turn brings every row into view, since only the
				// rows on screen exist as children.
				list.setSelection(position);
				Start.idle(0);
				View row = childShowing(list, text);
				if (row != null) {
					return row;
				}
			}
			// Waits between passes so that data still arriving can fill the list; a turns of 1
			// gives a single pass and then null.
			Start.idle(20);
		}
		return null;
	}

	/** The child of group (a list's row, a marker on a map) that shows the text, or null. */
	public static View childShowing(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (shows(group.getChildAt(i), text)) {
				// Returns the direct child rather than the nested TextView, so callers can find
				// the child's other views by id.
				return group.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean shows(View view, String text) {
		// Only an exact match of the whole text counts; a name inside a longer label does not
		// match.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
