// Stand-in for the Baidu Navigation SDK's BaiduNaviManager (com.baidu.navisdk): launchNavigator hands its listener, on the main looper, a Bundle of the route to navigate, which BNavigator.init shows.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class BaiduNaviManager {

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	/** Keys of the route Bundle. */
	public static final String KEY_START_NAME = "start_name";
	public static final String KEY_END_NAME = "end_name";

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** Hands the listener the route from start to end. */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int preference,
			boolean realGps, int strategy, final OnStartNavigationListener listener) {
		// Ignores activity, preference, realGps and strategy and plans no route, unlike the SDK,
		// which computes one before jumping.
		final Bundle route = new Bundle();
		route.putString(KEY_START_NAME, start.name);
		route.putString(KEY_END_NAME, end.name);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(route);
			}
		});
	}
}
