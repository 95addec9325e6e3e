// Stand-in for the Baidu Navigation SDK's BNavigator (com.baidu.navisdk.ui.routeguide): the route guidance; init makes its view, a plain text naming the start and the end of the route Bundle from BaiduNaviManager.launchNavigator.
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.BaiduNaviManager;

public class BNavigator {
	private static BNavigator instance;

	/** The guidance view while navigating, else null. */
	private TextView guidanceView;

	private BNavigator() {
	}

	public static synchronized BNavigator getInstance() {
		if (instance == null) {
			instance = new BNavigator();
		}
		return instance;
	}

	/**
	 * Starts guiding along the route in bundle and returns the guidance view to show. mapView is
	 * the map the guidance would be drawn over; nothing is drawn on it here.
	 */
	public View init(Activity activity, Bundle bundle, View mapView) {
		// Shows only a line of text and draws nothing on mapView, where the SDK's guidance renders
		// a map.
		guidanceView = new TextView(activity);
		guidanceView.setText("导航：" + bundle.getString(BaiduNaviManager.KEY_START_NAME) + " → "
				+ bundle.getString(BaiduNaviManager.KEY_END_NAME));
		return guidanceView;
	}

	/** Ends the guidance. */
	public void quitNav() {
		guidanceView = null;
	}

	/** Lets go of the navigator; the next getInstance makes a new one. */
	public static synchronized void destory() {
		instance = null;
	}
}
