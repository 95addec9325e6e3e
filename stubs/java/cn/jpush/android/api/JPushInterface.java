// Stand-in for JPush's JPushInterface (cn.jpush.android.api): a push service on this device that keeps its settings and answers alias requests; a push reaches the app as the broadcast named here.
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

	private static boolean debugMode;
	private static boolean initialized;
	private static String alias;
	/** The screen in the foreground, between onResume and onPause. */
	private static Context resumed;

	public static synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static synchronized void init(Context context) {
		initialized = true;
	}

	/** Keeps the alias and answers the callback on the main thread with code 0. */
	public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			alias = newAlias;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, newAlias, Collections.unmodifiableSet(new HashSet<String>()));
			}
		});
	}

	public static synchronized void onResume(Context context) {
		resumed = context;
	}

	public static synchronized void onPause(Context context) {
		if (resumed == context) {
			resumed = null;
		}
	}
}
