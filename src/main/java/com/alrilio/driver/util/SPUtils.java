/*
 * Wraps two private SharedPreferences files: one for account, password and SIM values, and one for
 * everything else. Each getter reads one string key and returns "" when it is absent, so an
 * unsaved value and a saved empty string look the same. Each put or remove uses commit, which
 * writes synchronously before it returns.
 */
package com.alrilio.driver.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * SharedPreferences工具类
 */
public class SPUtils {
	private static final String PRIVATE_NAME = "alrilio_private";// 帐号、密码、SIM
	private static final String NAME = "alrilio_config";// 其他数据

	private static SharedPreferences getPrivate(Context context) {
		return context.getSharedPreferences(PRIVATE_NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getShared(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存时返回""
	 */
	public static String getPrivateValue(Context context, String key) {
		return getPrivate(context).getString(key, "");
	}

	public static void putPrivateValue(Context context, String key, String value) {
		getPrivate(context).edit().putString(key, value).commit();
	}

	public static void RemovePrivateValue(Context context, String key) {
		getPrivate(context).edit().remove(key).commit();
	}

	/**
	 * 没有保存时返回""
	 */
	public static String getValue(Context context, String key) {
		return getShared(context).getString(key, "");
	}

	public static void putValue(Context context, String key, String value) {
		getShared(context).edit().putString(key, value).commit();
	}

	/**
	 * 已安装版本的versionCode
	 */
	public static int getVersionCode(Context context) {
		try {
			// The lookup is for this app's own package; if it throws, 0 is returned.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
