// Stand-in for the Baidu Map SDK's BitmapDescriptor (com.baidu.mapapi.map): the image of a marker, kept as its source (a drawable resource or a view) since nothing is rendered.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
	/** 0 when made from a view. */
	final int resourceId;
	/** null when made from a resource. */
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
