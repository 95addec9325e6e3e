// Stand-in for Pgyer's PgyUpdateManager (com.pgyersdk.update): the update check of an app-distribution service; there is no update unless a test's own call offers one.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {

	/** The update on offer, as the JSON UpdateManagerListener.getAppBeanFromString reads; null for none. */
	private static String update;

	/** Sets the update the service offers from now on: {"versionCode":"…","downloadURL":"…"}, or null for none. */
	public static synchronized void setUpdateForTest(String json) {
		update = json;
	}

	/** Checks for an update and answers the listener on the main thread. */
	public static void register(Activity activity, final UpdateManagerListener listener) {
		// No request is made; the answer is the last setUpdateForTest offer, where Pgyer asks its
		// service.
		final String offered;
		synchronized (PgyUpdateManager.class) {
			offered = update;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (offered != null) {
					listener.onUpdateAvailable(offered);
				} else {
					listener.onNoUpdateAvailable();
				}
			}
		});
	}
}
