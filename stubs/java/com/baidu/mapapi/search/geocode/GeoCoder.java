// Stand-in for the Baidu Map SDK's GeoCoder (com.baidu.mapapi.search.geocode): reverse geocoding answered with the nearest places of the stand-ins' place table, delivered to the listener on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private static final int MAX_POIS = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** The answer reaches the listener set at the time it arrives. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result;
		if (option.location == null) {
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			List<PoiInfo> pois = new ArrayList<PoiInfo>();
			// Answers from the local place table, where the SDK's GeoCoder asks Baidu's servers.
			for (Places.Place place : Places.nearest(option.location, MAX_POIS)) {
				PoiInfo poi = new PoiInfo();
				poi.name = place.name;
				poi.address = place.address();
				poi.city = place.city;
				poi.location = place.location;
				poi.type = PoiInfo.POITYPE.POINT;
				pois.add(poi);
			}
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, pois);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
