/*
 * Keeps one team-member value in private SharedPreferences, tagged with the driver id that was
 * logged in when it was saved. Reads return the value only when that tag matches the current
 * driver from SystemData, so another driver on the same device gets null. Clearing wipes the whole
 * file and also empties the in-memory list held by TeamInfoActivity.
 */
package com.alrilio.driver.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrilio.driver.activity.TeamInfoActivity;
import com.alrilio.driver.config.SystemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TeamInfoService {
	public static final String TEAMINFO = "alrilio_teaminfo";
	public static final String MAP = "map";
	private static final String DRIVER = "driver";

	// 获取SharedPreferences对象
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(TEAMINFO, Context.MODE_PRIVATE);

	}

	// 存入组员信息
	public static void saveValuationData(Context context, String map) {
		// The driver id is rewritten on every save, but a null map leaves any earlier stored value
		// in place.
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(DRIVER,
				SystemData.getUserInfo(context).getDriver_id());
		if (map != null) {
			editor.putString(MAP, map);
		}
		editor.commit();
	}

	// 获取当前司机的组员信息
	public static Map<String, String> getValuationData(Context context) {
		Map<String, String> map = null;
		SharedPreferences sp = getSharedPreferences(context);
		if (sp.getString(DRIVER, "") != ""
				&& sp.getString(DRIVER, "").equals(
						SystemData.getUserInfo(context).getDriver_id())) {
			map = new HashMap<String, String>();
			map.put(MAP, sp.getString(MAP, null));
			// A matching driver with no stored value still gets null, never a map holding a null
			// entry.
			if (sp.getString(MAP, null) == null) {
				map = null;
			}
		}
		return map;
	}

	// 清除组员信息
	public static void removeValuationData(Context context) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
		TeamInfoActivity.teamInfos =new ArrayList<>();
		System.out.println("SP移除组员信息。");
	}
}
