/*
 * Wraps Android's LocationManager to track the device's GPS position and satellite counts and pass
 * events on to a replaceable callback. initMyGPSSignal seeds the position from the best provider's
 * last known fix, then registers a GPS status listener and GPS location updates. stopMyGPSSignal
 * removes both and must come after init, because it uses the manager that init sets. Positions go
 * into SystemData fields and into preferences under "lat" and "lng", and status events recount
 * satellites into SystemData.
 */
package com.alrilio.driver.listenner;

import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.util.SPUtils;

import java.util.Iterator;

public class MyGpsSignalListenner {
	
	
	private static final String TAG = "GPS";
	//更新间隔时间
	public long intervalTime = 1500;
	private LocationManager locationManager;
	private Context context;
	//回调接口
	public interface MyGpsSignalCallBack{
		//位置信息变化时调用
		 void onLocationChanged(Location location);
		 
		 void onStatusChanged(String provider, int status, Bundle extras);
		//Provider被enable时触发此函数，比如GPS被打开
		 void onProviderEnabled(String provider);
		//Provider被disable时触发此函数，比如GPS被关闭
		 void onProviderDisabled(String provider);
		//GPS状态变化时被调用
		 void onGpsStatusChanged(int event);
		//第一次定位时调用
		 void GPS_EVENT_FIRST_FIX();
		 void GPS_EVENT_STARTED();
		 void GPS_EVENT_STOPPED();
		 //卫星状态变化时被调用
		 void GPS_EVENT_SATELLITE_STATUS(GpsStatus status);

	}
	/**
	 * The default callback: only onLocationChanged does any work. setMyGpsSignalCallBack replaces
	 * the whole object, and with it that conversion and storage.
	 */
	public MyGpsSignalCallBack myGpsSignalCallBack = new MyGpsSignalCallBack( ) {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
		
		@Override
		public void onProviderEnabled(String provider) {

		}
		
		@Override
		public void onProviderDisabled(String provider) {

		}
		
		@Override
		public void onLocationChanged(Location location) {
			if(location!=null)
			{
				CoordinateConverter converter = new CoordinateConverter();
				// Converts from raw GPS coordinates to the map SDK's coordinate system, so stored
				// positions line up on that map.
				converter.from(CoordinateConverter.CoordType.GPS);
				// sourceLatLng待转换坐标点
				converter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
				LatLng desLatLng = converter.convert();

				//GPS坐标
				SystemData.lat_GPS = desLatLng.latitude;
				SystemData.lng_GPS = desLatLng.longitude;

				SPUtils.putValue(context, "lat", String.valueOf(desLatLng.latitude));
				SPUtils.putValue(context, "lng", String.valueOf(desLatLng.longitude));
			}
		}
		
		@Override
		public void onGpsStatusChanged(int event) {

		}
		
		@Override
		public void GPS_EVENT_STOPPED() {

		}
		
		@Override
		public void GPS_EVENT_STARTED() {

		}
		
		@Override
		public void GPS_EVENT_SATELLITE_STATUS(GpsStatus gpsStatus) {

		}
		
		@Override
		public void GPS_EVENT_FIRST_FIX() {

		}
	};

	public MyGpsSignalListenner(Context context){
		this.context = context;
	};


	public void setMyGpsSignalCallBack(MyGpsSignalCallBack myGpsSignalCallBack) {
		this.myGpsSignalCallBack = myGpsSignalCallBack;
	}

	/**
	 * The provider is chosen with fine accuracy, low power, and no cost, speed, bearing or
	 * altitude required; getBestProvider's true argument limits the choice to enabled providers.
	 */
	public void initMyGPSSignal(){

		//获取地理位置管理器
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		//获取GPS最佳对象
		String provider = locationManager.getBestProvider(getCriteria(), true);
		//获取位置信息
		Location location = locationManager.getLastKnownLocation(provider);

		// Seeds the stored position so readers have a value before the first update arrives; with
		// no last fix, SystemData and the preferences keep their earlier values.
		if(location!=null)
		{
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.GPS);
			// sourceLatLng待转换坐标点
			converter.coord(new LatLng(location.getLatitude(), location.getLongitude()));
			LatLng desLatLng = converter.convert();

			//GPS坐标
			SystemData.lat_GPS = desLatLng.latitude;
			SystemData.lng_GPS = desLatLng.longitude;

			SPUtils.putValue(context, "lat", String.valueOf(desLatLng.latitude));
			SPUtils.putValue(context, "lng", String.valueOf(desLatLng.longitude));


		}

		// Updates always come from the GPS provider, whichever provider was picked above.
		// intervalTime is read only here as the minimum gap in milliseconds, and 1 is the minimum
		// distance in metres between updates.
		locationManager.addGpsStatusListener(listener);
		//按intervalTime间隔获得GPS定位信息
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalTime, 1, locationListener);
	}

	public void stopMyGPSSignal(){
		// These are the same listener instances registered in initMyGPSSignal, which removal needs
		// in order to match them.
		locationManager.removeGpsStatusListener(listener);
		locationManager.removeUpdates(locationListener);
	}

	/**
	 * 获取默认标准
	 *@return
	 */
	private Criteria getCriteria(){
		//设置信息获得对象为最佳对象
		Criteria criteria = new Criteria();
		// 设置定位精确度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置是否需要方位信息
		criteria.setBearingRequired(false);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		return criteria;
	}


	//位置变化监听
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// The status is forwarded before the switch, and the cases themselves do nothing.
			myGpsSignalCallBack.onStatusChanged(provider, status, extras);
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				//不可见
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				//暂时不可用
				break;
			case LocationProvider.AVAILABLE:
				//可见时
				break;
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			Location location = locationManager.getLastKnownLocation(provider);
			myGpsSignalCallBack.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			myGpsSignalCallBack.onProviderDisabled(provider);
		}

		@Override
		public void onLocationChanged(Location location) {

			Log.d("zhr", "当前经纬度：-1");

			Log.i("ZHR", "时间：" + location.getTime());
			Log.i("ZHR", "经度：" + location.getLongitude());
			Log.i("ZHR", "纬度：" + location.getLatitude());
			Log.i("ZHR", "海拔：" + location.getAltitude());
			// Raw, unconverted coordinates are written first. The default callback then overwrites
			// "lat" and "lng" with converted values, but a replacement callback leaves these raw
			// ones in place.
			SPUtils.putValue(context, "lat", String.valueOf(location.getLatitude()));
			SPUtils.putValue(context, "lng", String.valueOf(location.getLongitude()));
			myGpsSignalCallBack.onLocationChanged(location);

		}
	};


	//GPS状态变化时触发
	GpsStatus.Listener listener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			myGpsSignalCallBack.onGpsStatusChanged(event);
			switch (event) {
			//第一次定位
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				Log.i(TAG, "第一次定位");
				myGpsSignalCallBack.GPS_EVENT_FIRST_FIX();
				break;
			//卫星状态改变
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				//获取当前状态
				
				GpsStatus gpsStatus = locationManager.getGpsStatus(null);
				//获取卫星颗数的默认最大值
				int maxSatellites = gpsStatus.getMaxSatellites();
				//创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
				// Before recounting, SystemData.inUseSatellite is reset to 0, so it holds the
				// latest snapshot rather than a running total.
				int count = 0;
				//参与定位的卫星数
				SystemData.inUseSatellite = 0;
				// The loop stops once count exceeds maxSatellites: with a maximum of 3 and 5
				// satellites reported, it reads four, so GPScount becomes 4.
				while (iters.hasNext() && count <= maxSatellites) {
					GpsSatellite s = iters.next();
					if(s.usedInFix()){
						SystemData.inUseSatellite++;
					}
					count++;
				}
				SystemData.GPScount = count;

				// The callback gets a freshly fetched GpsStatus rather than the gpsStatus object
				// counted above.
				myGpsSignalCallBack.GPS_EVENT_SATELLITE_STATUS(locationManager.getGpsStatus(null));
				break;
				//定位启动
			case GpsStatus.GPS_EVENT_STARTED:
				Log.i(TAG, "定位启动");
				myGpsSignalCallBack.GPS_EVENT_STARTED();
				break;
				//定位结束
			case GpsStatus.GPS_EVENT_STOPPED:
				Log.i(TAG, "定位结束");
				myGpsSignalCallBack.GPS_EVENT_STOPPED();
				break;
			}
		}
	};
}
