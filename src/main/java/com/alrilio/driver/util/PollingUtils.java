/*
 * Starts a polling Service and records whether polling is on in a public static flag. initialize
 * must be called first, because startPollingService uses the stored context both to check for the
 * service and to start it. Stopping only clears isPolling and leaves the service running.
 */
package com.alrilio.driver.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 任务调度工具类
 */
public class PollingUtils {
	private static Context applicationContext = null;
	public static boolean isPolling = true;

	public PollingUtils() {

	}

	public static void initialize(Context context) {
		applicationContext = context;
	}

	/**
	 * 开始轮询服务
	 * 
	 * @param seconds
	 *            未使用
	 * @param cls
	 *            服务
	 * @param action
	 *            未使用
	 */
	public static void startPollingService(int seconds, Class<?> cls,
			String action) {
		System.out.println("开始轮询...");
		// 调用isServiceRunning方法判断该服务是否已经在运行
		if (!isServiceRunning(applicationContext, cls.getName())) {
			Intent intent = new Intent(applicationContext, cls);
			applicationContext.startService(intent);
		}
		isPolling = true;
	}

	/**
	 * 停止轮询服务
	 * 
	 * @param cls
	 * @param action
	 */
	public static void stopPollingService(Class<?> cls, String action) {
		System.out.println("停止轮询....");
		isPolling = false;
	}

	/**
	 * 判断某个服务是否正在运行的方法
	 * 
	 * @param mContext
	 * @param className
	 *            服务类名 （包名+类名）
	 * @return true 运行中，false 未运行
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 running services are examined, and a match also needs the service to run in
		// this app's own process.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(100);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)
					&& serviceList.get(i).pid == android.os.Process.myPid()) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
