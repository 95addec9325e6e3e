/*
 * Keeps a first-launch flag in a private SharedPreferences file: getSplashInfoToPF reports true
 * until saveSplashInfoToPF stores false, and it reports false from then on until the file is
 * cleared.
 */
package com.alrilio.driver.service;

import android.content.Context;
import android.content.SharedPreferences;

public class SplashService {

	public static final String SPLASHINFO = "alrilio_splash";
	public static final String FIRST = "first";

	/**
	 * 共享数据
	 **/
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(
				SplashService.SPLASHINFO, Context.MODE_PRIVATE);
	}

	/**
	 * 记录已不是首次启动
	 *
	 * @param context
	 */
	public static void saveSplashInfoToPF(Context context) {
		SharedPreferences SP = SplashService.getSharedPreferences(context);
		SharedPreferences.Editor ed = SP.edit();
		ed.putBoolean(SplashService.FIRST, false);
		ed.commit();
	}

	/**
	 * 是否首次启动
	 *
	 * @param context
	 * @return
	 */
	public static boolean getSplashInfoToPF(Context context) {
		SharedPreferences SP = SplashService.getSharedPreferences(context);
		// A missing key means false was never stored, so the default true is returned.
		return SP.getBoolean(SplashService.FIRST, true);
	}
}
