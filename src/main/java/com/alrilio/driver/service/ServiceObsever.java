/*
 * Watches two services once a minute from a Timer started in onStartCommand. When isCheck is true
 * it checks whether the Baidu trace service is running. If it is not, tracing restarts with the
 * TraceService client already built, or with one rebuilt from the order saved by OrderService.
 * Every tick also starts OrderService if no running service has that class name, and isServiceWork
 * does these checks by scanning the ActivityManager's running-service list.
 */
package com.alrilio.driver.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.alrilio.driver.activity.ValuationActivity;
import com.alrilio.driver.entity.OrderReceiving;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceObsever extends Service {

	private static final String TAG = "ServiceObsever";
	/**
	 * 轨迹定时器
	 **/
	private Timer timer = null;
	/**
	 * Instance fields created once per instance; the null checks in onStartCommand keep repeated
	 * starts from scheduling a second loop.
	 */
	private TimerTask mTimerTask = null;
	/**
	 * 判断轨迹服务是否开启
	 */
	public static boolean isCheck = false;
	/**
	 * 轨迹服务类名
	 */
	private static final String SERVICE_NAME_TRACE = "com.baidu.trace.LBSTraceService";
	/**
	 * 抢单服务类名
	 */
	private static final String SERVICE_NAME_ORDER = "com.alrilio.driver.service.OrderService";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand: serviceObserver 系统定时检测");
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					if(isCheck) {
						if (!isServiceWork(getApplicationContext(),
								SERVICE_NAME_TRACE)) {
							System.out.println("轨迹服务已停止，重启轨迹服务");
							//轨迹服务
							TraceService.getInstant(getApplicationContext());
							//判断是否初始化
							if (TraceService.client != null && TraceService.trace != null && ValuationActivity.orderReceivings != null) {
								//开启服务
								TraceService.client.startTrace(TraceService.trace);
							} else {
								// Fallback when TraceService isn't fully set up or
								// ValuationActivity holds no orders: the saved "order" JSON is
								// parsed and its order id becomes the trace entity name; with no
								// saved order, tracing is not restarted on this tick.
								Map<String, String> curentOrder = OrderService.getCurrentOrder(getApplicationContext());
								if (curentOrder != null) {
									OrderReceiving orderReceivings = JSON.parseObject(curentOrder.get("order"), OrderReceiving.class);
									//初始化参数
									TraceService.client = null;
									TraceService.client = new LBSTraceClient(getApplicationContext());
									TraceService.entityName = orderReceivings.getOrder_id();
									TraceService.trace = new Trace(getApplicationContext(), TraceService.serviceId, TraceService.entityName);
									//开启服务
									TraceService.client.startTrace(TraceService.trace);
								}
							}
						} else {
							System.out.println("轨迹服务正在运行");
						}
					}
					// Runs whether or not isCheck is set, so OrderService is started again within
					// a minute after it stops.
					if (!isServiceWork(getApplicationContext(), SERVICE_NAME_ORDER)) {
						//检测并启动服务 接单服务
						startService(new Intent(ServiceObsever.this,
								OrderService.class));
					}
				}
			};
		}
		if (timer == null) {
			timer = new Timer();
			// The first check runs immediately, then every 60000 ms.
			timer.schedule(mTimerTask, 0, 60 * 1000);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 判断某个服务是否正在运行的方法
	 *
	 * @param mContext
	 * @param serviceName
	 *            包名+服务的类名
	 * @return true代表正在运行，false代表服务没有正在运行
	 */
	public boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 80 running services are scanned, and a match needs the exact fully
		// qualified class name, as in SERVICE_NAME_ORDER.
		List<ActivityManager.RunningServiceInfo> myList = myAM
				.getRunningServices(80);
		// An empty list means nothing can match.
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}
}
