// Stand-in for the Baidu Map SDK's MapStatusUpdate (com.baidu.mapapi.map): a change to the map's centre or zoom, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	/** null keeps the centre. */
	private final LatLng target;
	/** NaN keeps the zoom. */
	private final float zoom;
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus current, float minZoom, float maxZoom) {
		float newZoom = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
		newZoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
		return new MapStatus(target == null ? current.target : target, newZoom);
	}
}
