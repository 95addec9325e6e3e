// Stand-in for JPush's JPushInterface (cn.jpush.android.api): a push service on this device that answers alias requests; a push reaches the app as the broadcast named here.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;

public class JPushInterface {

	/** A custom message: its text under EXTRA_MESSAGE. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** The user opened a notification: its extra fields, as one JSON object, under EXTRA_EXTRA. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * This does nothing, unlike JPush's init, which starts its push service and registers the
	 * device.
	 */
	public static void init(Context context) {
	}

	/** Answers the callback on the main thread with code 0. */
	public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, newAlias, Collections.unmodifiableSet(new HashSet<String>()));
			}
		});
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
