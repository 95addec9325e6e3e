// Stand-in for the Baidu Map SDK's PoiSearch (com.baidu.mapapi.search.poi): keyword search over the stand-ins' place table, ten places a page, answered on the main looper.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	/**
	 * The page size is fixed at ten here, while the SDK's search option lets it be set.
	 */
	private static final int PAGE_CAPACITY = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The places of the city whose name holds the keyword, page pageNum. When none of the city has
	 * it but places of another city do, the answer is AMBIGUOUS_KEYWORD; when none at all, or the
	 * page lies past the last, RESULT_NOT_FOUND.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> inCity = new ArrayList<PoiInfo>();
		boolean elsewhere = false;
		// Matches names against the local place table, where the SDK's PoiSearch queries Baidu's
		// servers.
		for (Places.Place place : Places.all()) {
			if (!place.name.contains(option.keyword)) {
				continue;
			}
			if (option.city.length() > 0 && place.city.startsWith(option.city)) {
				PoiInfo poi = new PoiInfo();
				poi.name = place.name;
				poi.address = place.address();
				poi.city = place.city;
				poi.location = place.location;
				poi.type = PoiInfo.POITYPE.POINT;
				inCity.add(poi);
			} else {
				elsewhere = true;
			}
		}
		int from = option.pageNum * PAGE_CAPACITY;
		final PoiResult result;
		if (from < inCity.size()) {
			result = new PoiResult(SearchResult.ERRORNO.NO_ERROR,
					new ArrayList<PoiInfo>(inCity.subList(from, Math.min(from + PAGE_CAPACITY, inCity.size()))));
		} else if (inCity.isEmpty() && elsewhere) {
			result = new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null);
		} else {
			result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** Answers still on their way are dropped. */
	public void destroy() {
		listener = null;
	}
}
