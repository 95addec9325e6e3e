/*
 * Holds the helpers the "My ..." screen tests share, all static. pullDown and pullUp feed drag a
 * synthetic touch gesture. leaveBeforeTheAnswer holds the no-cache request queue while a screen
 * opens and closes. untilTheListCame runs main-looper tasks until a screen's list field fills. The
 * idleUntil helpers call Start.idle until rows, a new dialog or a toast appear, giving up after a
 * fixed number of turns rather than failing themselves.
 */
package com.alrilio.driver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alrilio.driver.Start;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.view.CustomDialog;

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the "My ..." screens share: the pull gestures of the pull-to-refresh lists,
 * a row's text, and turning the phone until rows, a dialog or a toast show.
 */
final class MyScreens {

	private MyScreens() {
	}

	/** A finger pulling the list down from its top and letting go. */
	static void pullDown(AbPullToRefreshView view) throws InterruptedException {
		drag(view, 100, 500);
	}

	/** Scrolls the list to its end, then a finger pulls it up and lets go. */
	static void pullUp(AbPullToRefreshView view, AbsListView list) throws InterruptedException {
		// Selects the last row and lets the layout settle, so the list sits at its end when the
		// drag begins; an empty list gets -1.
		list.setSelection(list.getCount() - 1);
		Start.idle(0);
		drag(view, 500, 100);
	}

	private static void drag(View view, float fromY, float toY) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		float x = 50;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			// One down, five moves 20 ms apart and an up at 120 ms. From 500 to 100 the moves fall
			// at 420, 340, 260, 180 and 100.
			float y = fromY + (toY - fromY) * i / 5;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, toY, 0));
		Start.idle(0);
	}

	/** Opens the screen and leaves it while its requests are still on the way (the network holds them until then). */
	static void leaveBeforeTheAnswer(Class<? extends Activity> screen, Intent intent) {
		// Stopping the volley queue keeps the screen's requests waiting during setup and destroy.
		// Restarting it afterwards sends them, so their answers reach a destroyed activity. Only
		// the NOCACHE queue is held.
		RequestQueue queue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		queue.stop();
		Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
		queue.start();
	}

	/** Runs the main looper task by task until the screen's list has come (its avatars not yet). */
	static void untilTheListCame(Activity screen) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Reads the screen's private list field by reflection, which must exist and hold a
		// non-null List. It runs one main task at a time, so the loop stops right after the task
		// that fills the list, before any that follow. When the looper is idle it sleeps 5 ms so
		// background answers can post; it makes at most 2000 passes.
		for (int i = 0; i < 2000 && ((List<?>) ReflectionHelpers.getField(screen, "list")).isEmpty(); i++) {
			if (main.isIdle()) {
				Thread.sleep(5);
			} else {
				main.runOneTask();
			}
		}
	}

	/** The text the row at position shows in the view with the given id. */
	static String rowText(AbsListView list, int position, int id) {
		// Builds the row through the adapter with no recycled view, so it also works for rows not
		// laid out on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Turns the phone until the list holds more than count rows, at most 500 turns. */
	static void idleUntilMoreRows(AbsListView list, int count) throws InterruptedException {
		// Ends silently after 500 turns; the callers' assertions catch a list that never grew.
		for (int i = 0; i < 500 && list.getCount() <= count; i++) {
			Start.idle(0);
		}
	}

	/** Turns the phone until a CustomDialog other than the given one shows, at most 500 turns; that dialog, or null. */
	static CustomDialog idleUntilDialog(Dialog shown) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Dialog latest = ShadowDialog.getLatestDialog();
			// Skips the dialog passed in and any not showing, so an earlier or dismissed dialog is
			// not returned again.
			if (latest instanceof CustomDialog && latest != shown && latest.isShowing()) {
				return (CustomDialog) latest;
			}
			Start.idle(0);
		}
		return null;
	}

	/** The text of the view with the given id in the dialog. */
	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Turns the phone until a toast shows, at most 500 turns; its text, or null. */
	static String idleUntilToast() throws InterruptedException {
		// Returns as soon as any toast has been shown, including one from before the call; it
		// returns null if none shows within 500 turns.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Start.idle(0);
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
