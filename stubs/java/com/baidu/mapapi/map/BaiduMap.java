// Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map): the state of one MapView (overlays, info window, centre and zoom) and its listeners, told on the main looper when the map's status changes or a marker is tapped; the MapView draws the markers and dots.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.Places;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;
	private static final float START_ZOOM = 12f;

	private final MapView mapView;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	/** Starts on the city centre, as the SDK starts on its home city. */
	private MapStatus status = new MapStatus(Places.all().get(0).location, START_ZOOM);
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/** Nothing is drawn, so the animation ends at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public synchronized MapStatus getMapStatus() {
		return status;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	/** The map draws no location layer. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		final Overlay overlay = options.createOverlay();
		synchronized (this) {
			overlays.add(overlay);
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				mapView.draw(overlay);
			}
		});
		return overlay;
	}

	/** Takes every overlay and the info window off the map. */
	public void clear() {
		synchronized (this) {
			overlays.clear();
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				mapView.eraseAll();
			}
		});
		showOnView(null);
	}

	/** What the app has put on the map, for a test to read. */
	public synchronized List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void showInfoWindow(InfoWindow window) {
		showOnView(window);
	}

	public synchronized void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public synchronized void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.mapStatusChangeListener = listener;
	}

	/** A tap on a marker's icon: the marker listener hears it. */
	void markerTapped(Marker marker) {
		OnMarkerClickListener listener;
		synchronized (this) {
			listener = markerClickListener;
		}
		if (listener != null) {
			listener.onMarkerClick(marker);
		}
	}

	/** MapView.onDestroy: the map lets go of all it holds. */
	void destroy() {
		clear();
		synchronized (this) {
			markerClickListener = null;
			mapStatusChangeListener = null;
		}
	}

	private void changeStatus(MapStatusUpdate update) {
		final MapStatus changed;
		synchronized (this) {
			status = update.applyTo(status, MIN_ZOOM, MAX_ZOOM);
			changed = status;
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				mapView.placeAll();
				OnMapStatusChangeListener listener;
				synchronized (BaiduMap.this) {
					listener = mapStatusChangeListener;
				}
				if (listener != null) {
					// All three calls come together for each change, where the SDK spreads them
					// over the gesture or animation.
					listener.onMapStatusChangeStart(changed);
					listener.onMapStatusChange(changed);
					listener.onMapStatusChangeFinish(changed);
				}
			}
		});
	}

	/** The info window's view is a real view: it goes over the map's placeholder, in its middle. */
	private void showOnView(final InfoWindow window) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (infoWindow != null) {
					mapView.removeView(infoWindow.view);
				}
				infoWindow = window;
				if (window != null) {
					if (window.view.getParent() != null) {
						((ViewGroup) window.view.getParent()).removeView(window.view);
					}
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.CENTER);
					// Only the view and yOffset are used, so the window sits at the map's middle
					// raised by yOffset, wherever its map position lies.
					params.bottomMargin = window.yOffset;
					mapView.addView(window.view, params);
				}
			}
		});
	}

	private void onMain(Runnable action) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			action.run();
		} else {
			mainHandler.post(action);
		}
	}
}
