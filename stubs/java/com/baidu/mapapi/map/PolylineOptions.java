// Stand-in for the Baidu Map SDK's PolylineOptions (com.baidu.mapapi.map): describes a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;

	/**
	 * Takes a null or one-point list without complaint, unlike the SDK, which throws
	 * IllegalArgumentException for fewer than two points.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Polyline(new ArrayList<LatLng>(points));
	}
}
