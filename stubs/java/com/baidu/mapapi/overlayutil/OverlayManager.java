// Stand-in for OverlayManager (com.baidu.mapapi.overlayutil), the helper Baidu ships as source with its map samples: puts a group of overlays on a BaiduMap and fits the map to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	final BaiduMap mBaiduMap;
	private final List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.mBaiduMap = baiduMap;
	}

	/** What the subclass puts on the map. */
	abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		for (OverlayOptions options : getOverlayOptions()) {
			mOverlayList.add(mBaiduMap.addOverlay(options));
		}
	}

	/** Centres the map on the overlays added and zooms so that they all fit. */
	public void zoomToSpan() {
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
		for (Overlay overlay : mOverlayList) {
			List<LatLng> points = new ArrayList<LatLng>();
			if (overlay instanceof Marker) {
				points.add(((Marker) overlay).getPosition());
			} else if (overlay instanceof Polyline) {
				points.addAll(((Polyline) overlay).getPoints());
			}
			for (LatLng p : points) {
				minLat = Math.min(minLat, p.latitude);
				maxLat = Math.max(maxLat, p.latitude);
				minLng = Math.min(minLng, p.longitude);
				maxLng = Math.max(maxLng, p.longitude);
			}
		}
		if (minLat > maxLat) {
			return;
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(
				new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
		// The zoom comes from the degree span alone, not from the view's size, unlike the SDK
		// helper, which fits the bounds to the map view: a span of 0.05 degrees gives
		// floor(log2(7200)) + 1 = 12 + 1 = 13.
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		if (span > 0) {
			// a level shows twice the degrees of the next; level 1 shows the whole 360 degrees
			float zoom = (float) Math.floor(Math.log(360 / span) / Math.log(2)) + 1;
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
		}
	}

	/** A click on one of these markers is not handled here. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
