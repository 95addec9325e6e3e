/*
 * Stores an estimate's distance and coordinates in private SharedPreferences, tagged with the
 * driver id from SystemData at save time. Reads return the values only to that same driver, and
 * only once a latitude has been saved. Clearing removes every key, including the tag.
 */
package com.alrilio.driver.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrilio.driver.config.SystemData;

import java.util.HashMap;
import java.util.Map;

public class ValuationService {
	public static final String VALUATIONINFO = "alrilio_valuation";
	public static final String DISTANCE = "distance";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";

	private static final String DRIVER = "driver";

	// 获取SharedPreferences对象
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(VALUATIONINFO, Context.MODE_PRIVATE);

	}

	// 存入估价信息
	public static void saveValuationData(Context context, String distance,
			String latitude, String longitude) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(DRIVER,
				SystemData.getUserInfo(context).getDriver_id());
		// Each null argument skips its key, so earlier values survive a partial save; for example,
		// saving only a new distance keeps the old latitude and longitude.
		if (distance != null) {
			editor.putString(DISTANCE, distance);
		}
		if (latitude != null) {
			editor.putString(LATITUDE, latitude);
		}
		if (longitude != null) {
			editor.putString(LONGITUDE, longitude);
		}
		editor.commit();
	}

	// 获取当前司机的估价信息
	public static Map<String, String> getValuationData(Context context) {
		Map<String, String> map = null;
		SharedPreferences sp = getSharedPreferences(context);
		if (sp.getString(DRIVER, "") != ""
				&& sp.getString(DRIVER, "").equals(
						SystemData.getUserInfo(context).getDriver_id())) {
			map = new HashMap<String, String>();
			map.put(DISTANCE, sp.getString(DISTANCE, null));
			map.put(LATITUDE, sp.getString(LATITUDE, null));
			map.put(LONGITUDE, sp.getString(LONGITUDE, null));
			// Latitude alone decides whether data exists: if a latitude is stored, the map is
			// returned even when distance or longitude map to null.
			if (sp.getString(LATITUDE, null) == null) {
				map = null;
			}
		}
		return map;
	}

	// 清除估价信息
	public static void removeValuationData(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
}
