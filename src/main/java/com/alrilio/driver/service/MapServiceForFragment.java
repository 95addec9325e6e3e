/*
 * Gives the same map handling as MapService, but for a map inside a fragment. Views are looked up
 * in the View passed to the constructor instead of the activity, the start zoom is fixed at 16,
 * and the locate button is wired without being kept. The activity is still needed for location
 * lookups and toasts. InitialMap must run before the other methods, and the fragment's lifecycle
 * calls must be forwarded to onResume, onPause and onDestroy.
 */
package com.alrilio.driver.service;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;

public class MapServiceForFragment {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private Activity activity;
	private Button btnBig;
	private Button btnSmall;
	private View view;

	/**
	 * The view must already contain mMapView, btn_location, btn_Big and btn_Small; a missing id
	 * makes InitialMap throw at its first use.
	 */
	public MapServiceForFragment(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	/**
	 * initial BaiduMap
	 */
	public void InitialMap(boolean isFirstLoc) {
		mMapView = (MapView) view.findViewById(R.id.mMapView);
		mMapView.showZoomControls(false);// 隐藏百度地图缩放控制按钮
		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMyLocationEnabled(true);
		// The marker is placed before any recentring. So with isFirstLoc false, the marker shows
		// at the stored position while the map keeps its default centre.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(SystemData.getBdLocation(activity).getRadius())
				.direction(100).latitude(SystemData.bdLocation.getLatitude())
				.longitude(SystemData.bdLocation.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		if (isFirstLoc) {
			// 定位，显示地图为当前地址的中心，只需加载一次即可=。=~
			refreshLocationOnMap();
		}

		// ----------location button----------------
		view.findViewById(R.id.btn_location).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						System.out.println("点击的定位自己按钮。");
						// The location counts as unknown while getCurLatLng returns null, and the
						// click then only shows a toast.
						if (SystemData.getCurLatLng(activity) == null) {
							Toast.makeText(activity, "正在定位", 1000).show();
						}

						else {
							refreshLocationOnMap();
						}
					}
				});
		// -------------Big Button-----
		btnBig = (Button) view.findViewById(R.id.btn_Big);
		btnBig.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				float zoomLevel = mBaiduMap.getMapStatus().zoom;
				System.out
						.println("点击了放大按钮:" + zoomLevel + "级别");
				// Allows at most one zoom step per click. Reaching the limit disables this button,
				// and the opposite button re-enables it after its own successful step.
				if (zoomLevel < mBaiduMap.getMaxZoomLevel()) {
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
					btnSmall.setEnabled(true);
				} else {
					Toast.makeText(activity, "已经放至最大！", Toast.LENGTH_SHORT)
							.show();
					btnBig.setEnabled(false);
				}
			}
		});
		// -------------Small Button-----
		btnSmall = (Button) view.findViewById(R.id.btn_Small);
		btnSmall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				float zoomLevel = mBaiduMap.getMapStatus().zoom;
				System.out
						.println("点击了缩小按钮:" + zoomLevel + "级别");
				if (zoomLevel > mBaiduMap.getMinZoomLevel()) {
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
					btnBig.setEnabled(true);
				} else {
					btnSmall.setEnabled(false);
					Toast.makeText(activity, "已经缩至最小！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		onLocationSuccessful();
	}

	/**
	 * 更新界面状态，供子类覆盖
	 */
	public void getLocationServiceData() {

	}

	/**
	 * 负责更新地图的中心位置，按下定位按钮后会被执行
	 */
	public void refreshLocationOnMap() {
		// The direction is fixed at 100 whatever the real heading is; the centre animates to the
		// point while the zoom stays as it is.
		BDLocation location = SystemData.bdLocation;
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(100).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 供子类覆盖，初始化地图上的各种层
	 * 
	 * @param mBaiduMap
	 * @param mMapView
	 */
	public void InitialOverlay(BaiduMap mBaiduMap, MapView mMapView) {

	}

	/**
	 * 在 InitialMap 的最后一步调用，供子类覆盖
	 */
	public void onLocationSuccessful() {

	}

	public MapView getmMapView() {
		return mMapView;
	}

	public BaiduMap getmBaiduMap() {
		return mBaiduMap;
	}

	public void onResume()

	{
		mMapView.onResume();
	}

	public void onPause() {
		mMapView.onPause();
	}

	/**
	 * Clears view as well as the map references, so the fragment's view hierarchy is no longer
	 * held once it has been destroyed.
	 */
	public void onDestroy() {
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mBaiduMap = null;
		btnBig = null;
		btnSmall = null;
		activity = null;
		view = null;
	}

}
