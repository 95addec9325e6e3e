/*
 * Application start-up. It sets up the request queue, then the polling helper, then the Baidu
 * location client. The client is only configured here, not started. Its listener stores every fix
 * in SystemData.bdLocation, which the rest of the app reads.
 */
package com.alrilio.driver.application;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.util.PollingUtils;

/**
 * 应用入口：进程启动时初始化请求队列、轮询工具和百度定位。
 * BaseActivity 在 onResume 中启动定位，MainActivity 在退出时停止定位。
 */
public class MyApplication extends Application {

	/**
	 * 百度定位客户端，定位结果保存在 SystemData.bdLocation
	 */
	public static LocationClient locationClientService = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化请求队列
		MyRequestQueue.initRequestQueue(this);
		// 初始化轮询工具
		PollingUtils.initialize(this);
		// 初始化百度定位
		initLocationClient();
	}

	private void initLocationClient() {
		// The client lives in a static field so that activities can start and stop it without
		// holding this Application.
		locationClientService = new LocationClient(this);
		locationClientService.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				// 保存最新的定位结果
				SystemData.bdLocation = bdLocation;
			}
		});
		LocationClientOption locationOption = new LocationClientOption();
		//开启GPS
		locationOption.setOpenGps(true);
		//返回经纬度的类型
		locationOption.setCoorType("bd09ll");
		//10s更新位置
		locationOption.setScanSpan(10 * 1000);
		//返回当前的位置地址
		locationOption.setIsNeedAddress(true);
		locationClientService.setLocOption(locationOption);
	}
}
