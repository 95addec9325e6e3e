// Stand-in for the Baidu Map SDK's InfoWindow (com.baidu.mapapi.map): a view shown over the map, raised by a y offset (the stand-in map shows it in its middle, whatever the point).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	final View view;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.yOffset = yOffset;
	}
}
