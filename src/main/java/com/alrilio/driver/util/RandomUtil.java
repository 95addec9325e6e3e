/*
 * Fare and formatting helpers. Price fields are decimal strings, parsed again on every call.
 * Distance and waiting time are turned into whole metres or seconds and charged through
 * startedUnits, which counts any started unit as a full one. Distances use the haversine formula
 * on a sphere of EARTH_RADIUS, and all three distance methods give the same result.
 */
package com.alrilio.driver.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alrilio.driver.entity.Price;

import java.util.Locale;

/**
 * 计价、距离、格式化工具
 */
public class RandomUtil {

	private static final double EARTH_RADIUS = 6371.0;// 地球平均半径，公里

	/**
	 * 当前安装的版本名称
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 秒数转为 HH:MM:SS
	 */
	public static String formatSecond2(Double seconds) {
		// The fraction of a second is cut off, not rounded: 3725.9 gives 01:02:05.
		long second = seconds.longValue();
		return String.format(Locale.US, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
	}

	/**
	 * 等待分钟数转为 HH:MM:SS
	 */
	public static String formatWaitMinutesToString(String waitMinutes) {
		return formatSecond2(Double.parseDouble(waitMinutes) * 60);
	}

	/**
	 * 字节数转为简短的大小文字，如 12.3MB
	 */
	public static String formatDataSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// Each tier divides by its own power of 1024, so 1536 bytes shows as 1.5KB.
			return String.format(Locale.US, "%.1fKB", size / 1024.0);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
	}

	/**
	 * 两个经纬度之间的球面距离，单位公里
	 */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat2 - radLat1) / 2);
		double b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
		// Rounding can push sqrt(h) just above 1 for points nearly opposite each other, and asin
		// would then give NaN, so the value is capped at 1.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * 两个经纬度之间的距离，单位公里
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		return distance(lat1, lng1, lat2, lng2);
	}

	/**
	 * 两个百度坐标之间的距离，单位公里
	 */
	public static Double getDistanceByBaiDu(Double lat1, Double lng1, Double lat2, Double lng2) {
		return distance(lat1, lng1, lat2, lng2);
	}

	/**
	 * 行驶费用（元）：起步价含起步公里数，超出部分每开始一个计价单位公里加一次单价
	 */
	public static int getDriverMonery(double km, Price price) {
		int basicCharge = Integer.parseInt(price.getBasic_charge());
		int unitPrice = Integer.parseInt(price.getUnit_price_out_of_basic());
		// 按米计算，避免累加公里数的小数误差多算一个单位
		long overMeters = Math.round((km - Double.parseDouble(price.getBasic_distance())) * 1000);
		long unitMeters = Math.round(Double.parseDouble(price.getUnit_distance_out_of_basic()) * 1000);
		return basicCharge + (int) startedUnits(overMeters, unitMeters) * unitPrice;
	}

	/**
	 * 等候费用（元），waitTime为 HH:MM:SS
	 */
	public static int getWaitMoney(String waitTime, Price price) {
		// waitTime must have three colon-separated parts; "00:12:30" is 750 seconds.
		String[] times = waitTime.split(":");
		long seconds = Long.parseLong(times[0]) * 3600 + Long.parseLong(times[1]) * 60 + Long.parseLong(times[2]);
		return getWaitMoneyBySeconds(seconds, price);
	}

	/**
	 * 等候费用（元），waitMinutes为分钟数
	 */
	public static int getWaitMoneyByMinutes(String waitMinutes, Price price) {
		return getWaitMoneyBySeconds(Math.round(Double.parseDouble(waitMinutes) * 60), price);
	}

	/**
	 * 免费等候分钟数内不收费，之后每开始一个计价单位分钟收一次等候单价
	 */
	private static int getWaitMoneyBySeconds(long seconds, Price price) {
		// Example: 750 s with 10 free minutes leaves 150 s over. With 5-minute units that is one
		// started unit, so one waiting price is charged.
		long overSeconds = seconds - Math.round(Double.parseDouble(price.getFree_waiting_time()) * 60);
		long unitSeconds = Math.round(Double.parseDouble(price.getUnit_time_out_of_basic()) * 60);
		return (int) startedUnits(overSeconds, unitSeconds) * Integer.parseInt(price.getUnit_price_waiting());
	}

	/**
	 * over中已开始的unit个数，over不大于0时为0
	 */
	private static long startedUnits(long over, long unit) {
		if (over <= 0) {
			return 0;
		}
		// Ceiling division: 2300 over a unit of 2500 gives (2300+2499)/2500 = 1, and 2501 gives 2.
		// unit must be positive.
		return (over + unit - 1) / unit;
	}
}
