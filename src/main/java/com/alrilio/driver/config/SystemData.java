/*
 * Process-wide static state. It holds the constant app and company values sent with requests, the
 * latest Baidu location fix, and the logged-in driver's info. The driver's info is parsed lazily
 * from the login JSON that LoginService stores.
 */
package com.alrilio.driver.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alrilio.driver.entity.UserInfo;
import com.alrilio.driver.service.LoginService;
import com.alrilio.driver.util.SPUtils;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

/**
 * 全局数据
 */
public class SystemData {

	public static String app_name = "driver";// 哪个平台
	public static String company = "alrilio";// 公司简称

	public static String Imsi;// 本机SIM卡的IMSI
	public static String userName;// 登录帐号
	public static String passWord;// 登录密码
	public static String service_phone;// 客服电话
	public static String require_camera;
	public static String branch_id;

	public static BDLocation bdLocation;// 百度定位的最新结果

	// GPS坐标（已转为百度坐标）
	public static double lat_GPS;
	public static double lng_GPS;
	public static int inUseSatellite;// 参与定位的卫星数
	public static int GPScount;// 搜到的卫星数

	private static UserInfo userInfo;
	private static String userInfoJson;

	/**
	 * 登录的司机信息：由LoginService保存的登录JSON解析而来，没有登录过时为null。
	 * 每次返回同一个对象，保存了新的JSON后才重新解析；退出登录清空后仍返回原来的对象。
	 */
	public static synchronized UserInfo getUserInfo(Context context) {
		String json = LoginService.getUserInfoToPF(context).get(LoginService.USERINFO);
		// The JSON is parsed again only when it differs from the last text seen. For example,
		// calls with JSON A, then A again, return one object. After logout, when the stored JSON
		// is null, the old object is still returned. When A comes back after that, it no longer
		// equals the cached null, so it is parsed into a new object.
		if (json != null && !json.equals(userInfoJson)) {
			userInfo = JSON.parseObject(json, UserInfo.class);
		}
		userInfoJson = json;
		return userInfo;
	}

	/**
	 * 当前位置：还没有定位结果时，用上次保存的坐标。
	 */
	public static BDLocation getBdLocation(Context context) {
		if (bdLocation == null) {
			BDLocation location = new BDLocation();
			String lat = SPUtils.getValue(context, "lat");
			String lng = SPUtils.getValue(context, "lng");
			// Saved coordinates are used only when both are non-empty. The fallback is stored in
			// bdLocation, so later calls return it until the listener delivers a real fix.
			if (!lat.equals("") && !lng.equals("")) {
				location.setLatitude(Double.parseDouble(lat));
				location.setLongitude(Double.parseDouble(lng));
			}
			bdLocation = location;
		}
		return bdLocation;
	}

	/**
	 * 当前位置的坐标，还没有定位到时为null。
	 */
	public static LatLng getCurLatLng(Context context) {
		BDLocation location = bdLocation;
		// This reads the field directly, not getBdLocation, so it gives null before any fix or
		// fallback exists. A point at exactly 0,0 also counts as none.
		if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0)) {
			return null;
		}
		return new LatLng(location.getLatitude(), location.getLongitude());
	}
}
