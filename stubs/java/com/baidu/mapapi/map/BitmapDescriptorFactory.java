// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map): makes marker images from a drawable resource or from a view.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null);
	}

	/**
	 * Keeps the caller's live view, unlike the SDK, which draws it into a bitmap at this call.
	 */
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(0, view);
	}
}
