// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map): a plain view holding a BaiduMap; it draws no map tiles, only a plain placeholder colour with the markers and dots over it where they lie (a tapped marker goes to the map's marker listener), and the info window's view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapView extends FrameLayout {
	private static final int PLACEHOLDER_COLOR = 0xFFE8E4DA;

	private final BaiduMap map = new BaiduMap(this);
	/** The view drawn for each marker and dot on the map. */
	private final Map<Overlay, View> drawn = new LinkedHashMap<Overlay, View>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(PLACEHOLDER_COLOR);
	}

	/**
	 * The options are ignored here, unlike the SDK, which applies them to the new map.
	 */
	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		setBackgroundColor(PLACEHOLDER_COLOR);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** It draws no controls. */
	public void showZoomControls(boolean show) {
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

	/** Main thread: draws a marker as its icon, which a tap hands to the map's marker listener, and a dot as a filled circle. */
	void draw(final Overlay overlay) {
		View view;
		if (overlay instanceof Marker) {
			final Marker marker = (Marker) overlay;
			FrameLayout pin = new FrameLayout(getContext()) {
				@Override
				public boolean onInterceptTouchEvent(MotionEvent event) {
					// the icon is a picture: its own views take no touches
					return true;
				}
			};
			View icon = marker.icon == null ? null : marker.icon.view;
			if (icon == null && marker.icon != null) {
				ImageView image = new ImageView(getContext());
				image.setImageResource(marker.icon.resourceId);
				icon = image;
			}
			if (icon != null) {
				// fromView hands over the caller's live view, so it is taken off any parent first,
				// because an Android view has only one parent and addView would throw; the SDK
				// instead draws a snapshot and leaves the view where it was.
				if (icon.getParent() != null) {
					((ViewGroup) icon.getParent()).removeView(icon);
				}
				pin.addView(icon);
			}
			pin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					map.markerTapped(marker);
				}
			});
			view = pin;
		} else if (overlay instanceof Dot) {
			Dot dot = (Dot) overlay;
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(dot.color);
			circle.setSize(2 * dot.radius, 2 * dot.radius);
			view = new View(getContext());
			view.setBackground(circle);
			view.setMinimumWidth(2 * dot.radius);
			view.setMinimumHeight(2 * dot.radius);
		} else {
			return;
		}
		addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		drawn.put(overlay, view);
		place(overlay, view, map.getMapStatus());
	}

	/** Main thread: takes every marker and dot off the view. */
	void eraseAll() {
		for (View view : drawn.values()) {
			removeView(view);
		}
		drawn.clear();
	}

	/** Main thread: puts every marker and dot where it lies for the map's centre and zoom. */
	void placeAll() {
		MapStatus status = map.getMapStatus();
		for (Map.Entry<Overlay, View> entry : drawn.entrySet()) {
			place(entry.getKey(), entry.getValue(), status);
		}
	}

	/** Offsets the view from the middle of the map by its point's Web Mercator pixels at the zoom (256 pixels a tile). */
	private static void place(Overlay overlay, View view, MapStatus status) {
		LatLng point = overlay instanceof Marker ? ((Marker) overlay).getPosition() : ((Dot) overlay).center;
		if (point == null || status.target == null) {
			return;
		}
		double world = 256 * Math.pow(2, status.zoom);
		view.setTranslationX((float) ((mercatorX(point) - mercatorX(status.target)) * world));
		view.setTranslationY((float) ((mercatorY(point) - mercatorY(status.target)) * world));
	}

	private static double mercatorX(LatLng point) {
		return (point.longitude + 180) / 360;
	}

	private static double mercatorY(LatLng point) {
		double lat = Math.toRadians(point.latitude);
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
	}
}
