/*
 * Lets the user pick a location from a map or a keyword search and returns it to the caller. The
 * map is centred on coordinates passed in the intent. A reverse geocode of that point, and of each
 * new centre after the map is dragged, replaces result_list with nearby places. Typing runs a city
 * place search from page 0, and scrolling to the list footer asks for the next page; both append
 * to result_list, which the anonymous adapter shows. Tapping a row returns its name and
 * coordinates with result code 10010, while the back icon returns 10000 with no data.
 */
package com.alrilio.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义地点
 */
public class CustomLocationAty extends Activity implements View.OnClickListener,
		OnGetPoiSearchResultListener, OnGetSuggestionResultListener,AbsListView.OnScrollListener {
	/**
	 * 返回
	 */
	private ImageView iv_return;
	/**
	 * 搜索输入框
	 */
	private EditText searchkey;

	/**
	 * 百度地图视图
	 */
	private LinearLayout ll_mapview;
	private MapView mMapView;

	/**
	 * 下部列表视图
	 */
	private ListView listview;

	/**
	 * Footer row that marks the end of the list. onScrollStateChanged watches for it to trigger
	 * paging, and it is removed once a page comes back short.
	 */
	private View footer_view;

	private String tag = "CustomLocationAty";

	private BaiduMap mBaiduMap;

	/**
	 * Starting centre, parsed in processLogic from the "latitude" and "longtude" intent extras and
	 * used by both initBaidu and initListData.
	 */
	private Double Lat;
	private Double Lng;

	/**
	 * Shared rows for every source. Each map holds "name", "address", "lat" and "lng" as strings,
	 * and the adapter and the item click read them by list position.
	 */
	List<HashMap<String, String>> result_list = new ArrayList<HashMap<String, String>>();
	private ArrayAdapter<String> sugAdapter;
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;

	private Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_location);
		findViewById();
		setListener();
		processLogic();
	}

	protected void findViewById() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		searchkey = (EditText) findViewById(R.id.searchkey);
		ll_mapview = (LinearLayout) findViewById(R.id.ll_mapview);
		listview = (ListView) findViewById(R.id.listview);
		// The footer is added here, and removed in onGetPoiResult when a page is short; a new
		// keyword adds it back if it was removed.
		footer_view=getLayoutInflater().inflate(R.layout.listview_footer, null);
		footer_view.setVisibility(View.GONE);
		listview.addFooterView(footer_view);
		listview.setOnScrollListener(CustomLocationAty.this);
		listview.setAdapter(adapter);
	}

	protected void setListener() {
		iv_return.setOnClickListener(CustomLocationAty.this);
		searchkey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// Clearing the box does nothing, so the rows from the last search or geocode stay
				// on screen.
				if (cs.length() <= 0) {
				} else {
					String city=SystemData.getBdLocation(CustomLocationAty.this).getCity();
					// When no city is known, the toast warns but the search is still sent with an
					// empty city.
					if(city.equals("")){
						Toast.makeText(getApplicationContext(), "未能定位到您所在的城市", 3000).show();
					}
					// 开始搜索
					 load_index=0;
					 result_list.clear();
					 adapter.notifyDataSetChanged();
					 if (listview.getFooterViewsCount() == 0) {
						 listview.addFooterView(footer_view);
					 }
					mPoiSearch
							.searchInCity((new PoiCitySearchOption())
									.city(city)
									.keyword(cs.toString())
									.pageNum(load_index));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	protected void processLogic() {
		// The caller must put both extras as decimal strings that Double.valueOf can parse, using
		// the key spelling "longtude".
		Lat = Double.valueOf(CustomLocationAty.this.getIntent()
				.getStringExtra("latitude"));
		Lng = Double.valueOf(CustomLocationAty.this.getIntent()
				.getStringExtra("longtude"));
		// 百度地图
		initBaidu();
		// 搜索
		initSearch();

		// initSearch swaps in the suggestion adapter, so this call puts the results adapter back
		// in place and the list shows result_list.
		listview.setAdapter(adapter);
		initListData();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes result_list directly, and the returned extras are doubles,
				// not the strings stored in the map.
				HashMap<String, String> result = result_list.get(position);
				intent = new Intent(CustomLocationAty.this,
						ValuationActivity.class);
				intent.putExtra("address", result.get("name"));
				intent.putExtra("latitude", Double.valueOf(result.get("lat")));
				intent.putExtra("longtude", Double.valueOf(result.get("lng")));
				CustomLocationAty.this.setResult(10010, intent);
				CustomLocationAty.this.finish();
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				// 中心点 坐标
				LatLng ll = status.target;
				// 反Geo搜索
				ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
				reverseGeoCodeOption.location(ll);
				GeoCoder mSearch = GeoCoder.newInstance();
				mSearch.reverseGeoCode(reverseGeoCodeOption);
				mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {
						// The list is cleared even when the reply has no places, but the adapter
						// is refreshed only when a place list exists.
						result_list.clear();
						List<PoiInfo> list = result.getPoiList();
						if (list != null) {
							for (int i = 0; i < list.size(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("name", list.get(i).name);
								map.put("address", list.get(i).address);
								map.put("lat",
										String.valueOf(list.get(i).location.latitude));
								map.put("lng",
										String.valueOf(list.get(i).location.longitude));
								result_list.add(map);
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onGetGeoCodeResult(GeoCodeResult arg0) {
					}
				});
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {
			}

		});

	}

	private void initListData() {
		// 反Geo搜索
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		// Geocodes the starting point so the list is filled with nearby places before the user
		// types anything.
		reverseGeoCodeOption.location(new LatLng(Lat, Lng));
		GeoCoder mSearch = GeoCoder.newInstance();
		mSearch.reverseGeoCode(reverseGeoCodeOption);
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				result_list.clear();
				List<PoiInfo> list = result.getPoiList();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", list.get(i).name);
						map.put("address", list.get(i).address);
						map.put("lat", String.valueOf(list.get(i).location.latitude));
						map.put("lng",
								String.valueOf(list.get(i).location.longitude));
						result_list.add(map);
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult arg0) {
			}
		});
	}

	// adapter
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return result_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item, so rows are read through result_list by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Inflates a new row on every call and does not reuse the recycled view.
			View view = getLayoutInflater().inflate(
					R.layout.search_result_item, null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView address = (TextView) view.findViewById(R.id.address);
			TextView lat = (TextView) view.findViewById(R.id.lat);
			TextView lng = (TextView) view.findViewById(R.id.lng);
			name.setText(result_list.get(position).get("name"));
			address.setText(result_list.get(position).get("address"));
			lat.setText(result_list.get(position).get("lat"));
			lng.setText(result_list.get(position).get("lng"));
			return view;
		}
	};

	private void initSearch() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		sugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		listview.setAdapter(sugAdapter);

	}

	private void initBaidu() {
		BaiduMapOptions bdo = new BaiduMapOptions();
		bdo.scaleControlEnabled(false);
		bdo.zoomControlsEnabled(false);
		mMapView = new MapView(CustomLocationAty.this, bdo);
		ll_mapview.addView(mMapView);
		mBaiduMap = mMapView.getMap();
		// 放大级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19);
		mBaiduMap.setMapStatus(msu);
		// 中心
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(Lat,
				Lng));
		mBaiduMap.setMapStatus(u);
	}
	
	@Override
	protected void onDestroy() {
		// Frees the map view and both search objects, which were created in initBaidu and
		// initSearch.
		mMapView.onDestroy();
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		this.listview=null;
		System.gc();
		super.onDestroy();
	}

	// click event
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			CustomLocationAty.this.setResult(10000);
			CustomLocationAty.this.finish();
			break;
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or no match returns early and leaves the list and footer as they were.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> list = result.getAllPoi();
			for (int i = 0; i < list.size(); i++) {
				// Bus and subway line results are skipped, so a page can add fewer rows than the
				// places it returned.
				if (list.get(i).type != PoiInfo.POITYPE.BUS_LINE
						&& list.get(i).type != PoiInfo.POITYPE.SUBWAY_LINE) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", list.get(i).name);
					map.put("address", list.get(i).address);
					map.put("lat", String.valueOf(list.get(i).location.latitude));
					map.put("lng",
							String.valueOf(list.get(i).location.longitude));
					result_list.add(map);
				}
			}
			adapter.notifyDataSetChanged();
			// Paging ends when the raw page has fewer than 10 places. With 7 places the footer is
			// removed, so the last visible index can never again equal the item count and
			// addNextPage is not reached.
			if(list.size()<10){
				listview.removeFooterView(footer_view);
				Toast.makeText(this, "数据全部加载完毕！", 3000).show();
			}else{
				footer_view.setVisibility(View.GONE);
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// An ambiguous keyword fills the suggestion adapter with a not-found message for the
			// current city and leaves result_list unchanged.
			sugAdapter.clear();
			sugAdapter.add("在"+SystemData.getBdLocation(getApplicationContext()).getCity()+"内，未找到改地址！");
			sugAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
	}

	//分页加载
	 private int visibleLastIndex = 0;  //最后的可见条目的索引
	 /**
	  * Page number for the current keyword. It is reset to 0 on each text change and raised by one
	  * in addNextPage before each further request.
	  */
	 private int load_index=0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 // Index of the last row on screen, footer included; for example the first row at 4 with 7
		 // rows visible gives 10.
		 visibleLastIndex = firstVisibleItem + visibleItemCount-1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
		// Loads more only when scrolling stops with the footer as the last visible row. With 10
		// results the footer sits at index 10, matching itemsLastIndex 9 plus 1.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex){
		   addNextPage();
		}
	}

	private void addNextPage(){
		String city=SystemData.getBdLocation(getApplicationContext()).getCity();
		if(city.equals("")){
			Toast.makeText(getApplicationContext(), "未能定位到您所在的城市", 3000).show();
		}
		// 开始搜索
		load_index++;
		// Reuses the text now in the box with the next page number, and the results are added to
		// the current list rather than replacing it.
		mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(searchkey.getText().toString()).pageNum(load_index));
	}
}
