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
	public static final String KEY_START_X = "start_x";
	public static final String KEY_START_Y = "start_y";
	public static final String KEY_END_NAME = "end_name";
	public static final String KEY_END_X = "end_x";
	public static final String KEY_END_Y = "end_y";
	public static final String KEY_COORDINATE_TYPE = "coordinate_type";
	public static final String KEY_PREFERENCE = "preference";
	public static final String KEY_REAL_GPS = "real_gps";
	public static final String KEY_STRATEGY = "strategy";

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private BaiduNaviManager() {
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Plans the route from start to end (preference: the route plan mode; realGps: guide by the
	 * real GPS rather than a simulation; strategy: the guidance strategy) and hands it to the
	 * listener.
	 */
	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int preference,
			boolean realGps, int strategy, final OnStartNavigationListener listener) {
		final Bundle route = new Bundle();
		route.putString(KEY_START_NAME, start.name);
		route.putDouble(KEY_START_X, start.longitude);
		route.putDouble(KEY_START_Y, start.latitude);
		route.putString(KEY_END_NAME, end.name);
		route.putDouble(KEY_END_X, end.longitude);
		route.putDouble(KEY_END_Y, end.latitude);
		route.putString(KEY_COORDINATE_TYPE, start.coordinateType.name());
		route.putInt(KEY_PREFERENCE, preference);
		route.putBoolean(KEY_REAL_GPS, realGps);
		route.putInt(KEY_STRATEGY, strategy);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onJumpToNavigator(route);
			}
		});
	}
}
