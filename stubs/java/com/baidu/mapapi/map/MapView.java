// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map): a plain view holding a BaiduMap; it draws no map, only a plain placeholder colour (and the info window's view over it).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private static final int PLACEHOLDER_COLOR = 0xFFE8E4DA;

	private final BaiduMap map = new BaiduMap(this);
	private boolean zoomControlsShown = true;
	private boolean scaleControlShown = true;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(PLACEHOLDER_COLOR);
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		setBackgroundColor(PLACEHOLDER_COLOR);
		zoomControlsShown = options.zoomControlsEnabled;
		scaleControlShown = options.scaleControlEnabled;
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	/** Nothing is rendered, so there is nothing to resume. */
	public void onResume() {
	}

	/** Nothing is rendered, so there is nothing to pause. */
	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}
}
