/*
 * Shows a map with a walking route from the device's current location to an order's coordinates.
 * onCreateView restores the order if needed, builds the map through MapServiceForFragment, and
 * starts a RoutePlanSearch with this fragment as the result listener. onGetWalkingRouteResult then
 * draws the first route through a WalkingRouteOverlay subclass whose end marker comes from a
 * layout. A five-second refresh thread and the synchronized onDestroy share the fragment's lock.
 * The map view's pause, resume and destroy are forwarded from the fragment lifecycle.
 */
package com.alrilio.driver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.fragment.AbFragment;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.service.MapServiceForFragment;

public class OrderDetailRouteFragmet extends AbFragment implements OnGetRoutePlanResultListener {

	/**
	 * Its coordinate strings give the route's end point and the end marker. It is saved and
	 * restored under "orderReceivings".
	 */
	private OrderReceiving orderReceivings;
	private boolean autoRefresh = true;
	private MapServiceForFragment mapService;
	private View routeMap;
	/**
	 * The last end-marker icon built by the overlay.
	 */
	private BitmapDescriptor ico;
	private MapView mMapView;
	private BaiduMap mBaidumap;
	/**
	 * Holds the overlay after a successful walking search.
	 */
	OverlayManager routeOverlay = null;
	RoutePlanSearch mSearch = null;
	/**
	 * The first route line of the last successful result.
	 */
	RouteLine route = null;

	/**
	 * With this constructor the order must come from the saved bundle, or parsing the coordinates
	 * in onCreateView fails.
	 */
	public OrderDetailRouteFragmet() {
	}

	public OrderDetailRouteFragmet(OrderReceiving orderReceivings) {
		this.orderReceivings = orderReceivings;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			orderReceivings = (OrderReceiving) savedInstanceState.getSerializable("orderReceivings");
		}
		// Inflated with no parent. The map is set up right here rather than in a load callback.
		routeMap = inflater.inflate(R.layout.activity_map, null);
		mapService = new MapServiceForFragment(getActivity(), routeMap);
		mapService.InitialMap(true);
		// Cached for lifecycle forwarding and for drawing the route.
		mMapView = mapService.getmMapView();
		mBaidumap = mapService.getmBaiduMap();

		// 初始化路线规划
		mSearch = RoutePlanSearch.newInstance();
		// Results come back to this fragment. Only walking results are handled.
		mSearch.setOnGetRoutePlanResultListener(this);
		// Start point is the current position held by SystemData.
		LatLng curLatLng = SystemData.getCurLatLng(getActivity());
		PlanNode stNode = PlanNode.withLocation(curLatLng);
		LatLng latLng = new LatLng(Double.parseDouble(orderReceivings.getLatitude()), Double.parseDouble(orderReceivings
				.getLangitude()));
		PlanNode enNode = PlanNode.withLocation(latLng);
		// 地图中标注路线，并不是一个真实的导航，只是路线标注
		mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
		// Started only after mapService exists, which the refresh loop needs.
		AutoRefreshLocationOnMap();

		return routeMap;
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Console trace markers printed without a newline. They do not affect what is drawn.
		System.out.print("运行了1");
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			System.out.print("运行了2");
		}
		// Nothing to draw if there is no result or onDestroy has already nulled the map.
		if (result == null || mBaidumap == null) {
			return;
		}
		// An ambiguous address is only traced. No route is drawn.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			System.out.print("运行了3");
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			System.out.print("运行了4");
			// Only the first route line is used, and any others are ignored.
			route = result.getRouteLines().get(0);
			MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaidumap);
			// The overlay also receives marker clicks.
			mBaidumap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			// The route data must be set before the overlay is added. Zooming afterwards fits the
			// view to the drawn route.
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	/**
	 * Walking overlay with custom start and end icons.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		/**
		 * Never changed in the code shown, so the custom end icon is always used.
		 */
		private boolean useDefaultIcon = true;
		/**
		 * Set each time getTerminalMarker builds the icon.
		 */
		private LatLng latLng;

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * 覆写此方法以改变默认起点图标
		 * 
		 * @return 起点图标
		 */
		public BitmapDescriptor getStartMarker() {
			// Null leaves the start icon to WalkingRouteOverlay.
			return null;
		}

		/**
		 * 覆写此方法以改变默认终点图标
		 * 
		 * @return 终点图标
		 */
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {

				SystemData.getCurLatLng(getActivity());
				View hintView = getActivity().getLayoutInflater().inflate(R.layout.order_detail_over, null);

				Double latitude = Double.parseDouble(orderReceivings.getLatitude());
				Double longitude = Double.parseDouble(orderReceivings.getLangitude());
				latLng = new LatLng(latitude, longitude);
				// The end icon is drawn from the inflated order_detail_over layout and also kept
				// in the fragment's ico field.
				ico = BitmapDescriptorFactory.fromView(hintView);

				return ico;
			}
			return null;
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
	}

	/**
	 * @description:自动刷新位置图标
	 */
	public void AutoRefreshLocationOnMap() {
		// Same pattern as the map fragment: check the flag, refresh under the fragment's lock, and
		// sleep five seconds.
		new Thread() {
			public void run() {
				while (autoRefresh) {
					// onDestroy holds the fragment's lock, so the flag is checked again under it
					synchronized (OrderDetailRouteFragmet.this) {
						// Checked again under the lock, because onDestroy may have cleared the
						// flag and nulled mapService.
						if (autoRefresh) {
							mapService.refreshLocationOnMap();
						}
					}
					try {
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("orderReceivings", orderReceivings);
	}

	@Override
	public void onPause() {
		// The map view is paused before the fragment.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// The map view is resumed before the fragment.
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
	 */
	public synchronized void onDestroy() {
		// Holding the lock, the map view is destroyed and the flag cleared before any reference is
		// nulled, so a pending refresh step skips.
		mMapView.onDestroy();
		autoRefresh = false;
		super.onDestroy();
		// References are dropped after the flag is cleared.
		mapService = null;
		mMapView = null;
		mBaidumap = null;

		routeOverlay = null;

		mSearch = null;
		route = null;
		ico = null;
		routeMap = null;
	}
}
