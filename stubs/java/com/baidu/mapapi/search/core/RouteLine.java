// Stand-in for the Baidu Map SDK's RouteLine (com.baidu.mapapi.search.core): a planned route, kept as the points it runs through.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
	private final List<LatLng> points;

	protected RouteLine(List<LatLng> points) {
		this.points = points;
	}

	/** From the start to the end. */
	public List<LatLng> getPoints() {
		return points;
	}
}
