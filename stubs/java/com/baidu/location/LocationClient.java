// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location): takes the phone's fix from Android's LocationManager and hands it to its listeners at start() and every scan span, on the main looper, until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.Places;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			locate();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Locates at once, then every scan span; a client already started goes on as it was. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		scan.run();
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	/**
	 * Reads only the providers' last known fixes and never asks for a new one, unlike the SDK's
	 * own positioning.
	 */
	private void locate() {
		Location fix = null;
		if (option.openGps) {
			fix = lastKnown(LocationManager.GPS_PROVIDER);
		}
		if (fix == null) {
			fix = lastKnown(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			// no fix yet: nothing to report until the next scan
			return;
		}
		LatLng point = new LatLng(fix.getLatitude(), fix.getLongitude());
		// Baidu's own coordinates when asked for; any other type gets the fix's WGS-84 as it is
		if ("bd09ll".equals(option.coorType)) {
			point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
		}
		Places.Place place = option.isNeedAddress ? Places.nearest(point, 1).get(0) : null;
		BDLocation location = new BDLocation(point.latitude, point.longitude, fix.getAccuracy(), place);
		List<BDLocationListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<BDLocationListener>(listeners);
		}
		for (BDLocationListener listener : copy) {
			listener.onReceiveLocation(location);
		}
	}

	private Location lastKnown(String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (SecurityException | IllegalArgumentException e) {
			return null;
		}
	}
}
