// Stand-in for the Baidu Map SDK's OnGetPoiSearchResultListener (com.baidu.mapapi.search.poi): told of PoiSearch answers.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
