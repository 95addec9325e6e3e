// Stand-in for Pgyer's UpdateManagerListener (com.pgyersdk.update): the answer of the update check, with the helpers that read the offer and fetch the new version.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pgyersdk.javabean.AppBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

	/** result: the offer, as getAppBeanFromString reads it. */
	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	/** Reads {"versionCode":"…","downloadURL":"…"}. */
	public static AppBean getAppBeanFromString(String result) {
		try {
			JSONObject json = new JSONObject(result);
			AppBean appBean = new AppBean();
			appBean.setVersionCode(json.getString("versionCode"));
			appBean.setDownloadURL(json.getString("downloadURL"));
			return appBean;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Downloads the package off the main thread, then asks the system to install it. */
	public static void startDownloadTask(final Activity activity, final String downloadURL) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File apk = new File(activity.getCacheDir(), "update.apk");
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadURL).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
