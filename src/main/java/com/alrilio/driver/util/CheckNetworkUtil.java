/*
 * Reports whether the device has a connected network. getActiveNetworkInfo gives null when no
 * network is active, which counts as not connected, and so does an active network that is not yet
 * connected.
 */
package com.alrilio.driver.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络
 */
public class CheckNetworkUtil {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
