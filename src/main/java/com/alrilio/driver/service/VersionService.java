/*
 * Asks the server whether a newer app version exists and offers an upgrade. getNetVersion posts
 * the driver id, app name and company through the given Volley queue. On a successful reply it
 * compares the server's version_number with the installed version. If the server's is higher, it
 * shows a toast and a CustomDialog; the dialog's confirm button passes the download URL to
 * AutoUpdateVersionActivity through a static field and starts that activity.
 */
package com.alrilio.driver.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.activity.AutoUpdateVersionActivity;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.util.RandomUtil;
import com.alrilio.driver.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionService {

	/**
	 * Filled from the latest reply and read only when the user confirms, so the dialog always
	 * launches with the most recently received URL.
	 */
	private static String downloadApp; // APP升级下载地址
	private static String info;
	public static void getNetVersion(final Context context,
			RequestQueue mRequestQueue) {
		MyPostRequest request = new MyPostRequest("https://api.example/drivers/getVersion/2",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response != null
									&& response.getString("result").equals("1")) {
								System.out.println("app版本信息：" + response.toString());
								if (response != null) {
									try {
										JSONObject json_version = new JSONObject(
												response.toString());
										Log.d("测试", json_version.toString());
										if (json_version.getString("result")
												.equals("1")) {
											downloadApp = json_version
													.getString("url").replace(
															"\\", "/");
											// A non-numeric version segment makes compareVersion
											// throw NumberFormatException. The inner JSONException
											// catch does not take it, so the outer handler shows
											// the load-failure toast.
											if (compareVersion(json_version.getString(
													"version_number"),
															RandomUtil
																	.getVersion(context)) > 0) {
												info = "当前版本为："
														+ RandomUtil
																.getVersion(context)
														+ "\n最新版本为："
														+ json_version
																.getString("version_number");
												Toast.makeText(context,
														info,
														Toast.LENGTH_SHORT)
														.show();
												new CustomDialog(context,
														"版本更新", info, "升级")
														.setOnClickListenerInterface(
																new CustomDialog.ClickListenerInterface() {
																	@Override
																	public void onClickOK(
																			View v) {
																		AutoUpdateVersionActivity.downloadUrl = downloadApp;
																		context.startActivity(new Intent(
																				context,
																				AutoUpdateVersionActivity.class));
																	}

																	@Override
																	public void onClickCannel(
																			View v) {
																	}
																}).show();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						} catch (Exception e) {
							Toast.makeText(context, "抱歉，数据加载失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(context, "抱歉，网络请求失败！", Toast.LENGTH_SHORT)
								.show();
					}
				});
		request.put("driver_id", SystemData.getUserInfo(context).getDriver_id());
		request.put("appname", SystemData.app_name);
		request.put("company", SystemData.company);
		mRequestQueue.add(request);
	}

	// 逐段按数字比较版本号（"1.10" 比 "1.9" 新），缺的段按 0 算
	private static int compareVersion(String v1, String v2) {
		String[] a = v1.split("\\."), b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// Returns the raw difference of the first unequal segment, so callers should test only
			// its sign; "2.3" against "2.0.5" gives 3.
			int d = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}
}
