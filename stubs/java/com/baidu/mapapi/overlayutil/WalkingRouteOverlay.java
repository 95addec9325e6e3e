// Stand-in for WalkingRouteOverlay (com.baidu.mapapi.overlayutil), the helper Baidu ships as source with its map samples: puts a walking route's line and its start and end markers on a BaiduMap.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay extends OverlayManager {
	private WalkingRouteLine mRouteLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		this.mRouteLine = line;
	}

	/** The start icon; null for the default one. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** The end icon; null for the default one. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		List<LatLng> points = mRouteLine.getPoints();
		options.add(new PolylineOptions().points(points));
		BitmapDescriptor start = getStartMarker();
		// Without an override, the start and end markers use Android's built-in menu icons, not
		// the route icons that the SDK helper ships with.
		options.add(new MarkerOptions().position(points.get(0))
				.icon(start != null ? start : BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation))
				.zIndex(10));
		BitmapDescriptor end = getTerminalMarker();
		options.add(new MarkerOptions().position(points.get(points.size() - 1))
				.icon(end != null ? end : BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_myplaces))
				.zIndex(10));
		return options;
	}
}
