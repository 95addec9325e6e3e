/*
 * Lets the user pick a place by typing a keyword. Each non-empty edit starts a Baidu POI search in
 * the current city, and the results fill a list. Tapping an item puts its name in the box, and OK
 * returns that item's name and coordinates. When the caller passes a start position, it is kept as
 * the first row, labelled as the current location, ahead of every result set. The input address,
 * coordinates and city survive recreation through the saved state.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.alrilio.driver.BaseActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyBaseAdapter;
import com.alrilio.driver.config.SystemData;

import java.util.ArrayList;
import java.util.List;

public class KeyWordLocationActivity extends BaseActivity implements View.OnClickListener, 
				OnGetPoiSearchResultListener,AdapterView.OnItemClickListener{
	
	private Button btn_back = null;
	private Button btn_OK = null;
	private AutoCompleteTextView actv_searchkey ;
	private PoiSearch mPoiSearch = null;
	private List<PoiInfo> list_poiinfos = new ArrayList<PoiInfo>();
	private MyBaseAdapter<PoiInfo> adapter ;
	private ListView lv_search_result ;
	private PoiInfo poiInfo = null ;
	private String address ;
	private String startLatitude ,startLongtude;
	private String curCity = "";
	/**
	 * True when the caller supplied start coordinates; row 0 of every list is then the start
	 * point.
	 */
	private boolean StartPoint = false ;
	/**
	 * Time of entry, used to ignore the back key during the first second.
	 */
	private long lastComeInTime = 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyword_location);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		SystemData.getBdLocation(KeyWordLocationActivity.this);
		lastComeInTime = System.currentTimeMillis();
		if(savedInstanceState == null){// 首次进入
			address = getIntent().getStringExtra("address");
			startLatitude = getIntent().getStringExtra("latitude");
			startLongtude = getIntent().getStringExtra("longtude");
			// The city is read from the location SystemData holds after getBdLocation; an unknown
			// city becomes the empty string.
			curCity = (SystemData.bdLocation.getCity() == null? "" : SystemData.bdLocation.getCity());
		}else {// 当前Activity被强制回收时重新进入
			address = savedInstanceState.getString("address");
			startLatitude = savedInstanceState.getString("latitude");
			startLongtude = savedInstanceState.getString("longtude");
			curCity = savedInstanceState.getString("city");
		}
		initUI();
	}

	// 初始化 各控件
	private void initUI() {
		actv_searchkey = (AutoCompleteTextView) findViewById(R.id.searchkey);
		btn_back = (Button) findViewById(R.id.back);
		btn_OK = (Button) findViewById(R.id.ok);
		btn_back.setOnClickListener(this);
		btn_OK.setOnClickListener(this);
		lv_search_result = (ListView) findViewById(R.id.search_result);
		adapter = new MyBaseAdapter<PoiInfo>(KeyWordLocationActivity.this,R.layout.listview_cell_keylocation,list_poiinfos) {
			@Override
			protected void initialData(int position,View converView,ViewGroup parent) {
				TextView iv = (TextView)converView.findViewById(R.id.iv_header);
				// Row 0 gets the current-location label and no icon, and other rows get the icon
				// and no text; without a start point the header view is left untouched.
				if(StartPoint){
					if(position == 0){
						iv.setText("当前位置");
						iv.setBackgroundResource(0);
					}else {
						iv.setText("");
						iv.setBackgroundResource(R.drawable.myfriends_4);
					}
				}
				
				TextView tv_name = (TextView)converView.findViewById(R.id.tv_name);
				TextView tv_phone = (TextView)converView.findViewById(R.id.tv_phone);
				
				PoiInfo p = getItem(position);
				tv_name.setText(p.name);
				tv_phone.setText(p.address);
			}
		};
		lv_search_result.setAdapter(adapter);
		lv_search_result.setOnItemClickListener(this);
		actv_searchkey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				if(cs.length() > 0) {
					// Results come back later in onGetPoiResult, and setting the text from code,
					// as in initUI and onItemClick, also starts a search.
					mPoiSearch.searchInCity((new PoiCitySearchOption()).city(curCity).keyword(cs.toString()));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		if(address != null){
			actv_searchkey.setText(address);
			// The passed address is preselected so that typing replaces it, and the setText above
			// has already started a search for it.
			actv_searchkey.selectAll();
		}
		if(startLatitude != null && startLongtude != null){
			StartPoint = true ;
			addStartPoint();
			adapter.notifyDataSetChanged();
		}
	}
	
	private void addStartPoint() {
		PoiInfo po = new PoiInfo();
		po.address = address ;
		po.name = address;
		// Both coordinate strings must parse as doubles, or this throws.
		LatLng location = new LatLng(Double.parseDouble(startLatitude),Double.parseDouble(startLongtude));
		po.location = location;
		list_poiinfos.add(po);
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// OK does nothing until a row has been tapped and the box is not empty; the
			// coordinates are returned as doubles under "latitude" and "longtude" with code 10010.
			if(poiInfo != null && !actv_searchkey.getText().toString().equals("")){
				Intent intent = new Intent();
				intent.putExtra("address", poiInfo.name);
				intent.putExtra("latitude", poiInfo.location.latitude);
				intent.putExtra("longtude", poiInfo.location.longitude);
				setResult(10010, intent);
				finish();
			}
			break;
		case R.id.back:
			// Back returns code 10000 with no data.
			setResult(10000);
			finish();
			break;
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("address", address);
		outState.putString("latitude", startLatitude);
		outState.putString("longtude", startLongtude);
		outState.putString("city", curCity);
	}
	
	@Override
	protected void onDestroy() {
		mPoiSearch.destroy();
		super.onDestroy();
		btn_back = null;
		btn_OK = null;
		actv_searchkey = null;
		mPoiSearch = null;
		list_poiinfos = null;
		lv_search_result = null;
	}
	
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}
	@Override
	public void onGetPoiResult(PoiResult result) {
		// Each reply replaces the list rather than appending, and the start point is added again
		// first, so results never pile up across keystrokes. For example, a start point plus three
		// hits gives four rows, and the first is labelled as the current location.
		list_poiinfos = new ArrayList<PoiInfo>();
		if(StartPoint){
			System.out.println("向列表中添加当前位置...");
			addStartPoint();
		}
		// A null or not-found reply leaves only the start point, or an empty list when there is
		// none.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND){
			adapter.setList(list_poiinfos);
			return;
		}
		
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<PoiInfo> list = result.getAllPoi();
			if(list == null){
				adapter.setList(list_poiinfos);
				return ;
			}
			list_poiinfos.addAll(list);
			adapter.setList(list_poiinfos);
			adapter.notifyDataSetChanged();
		}
		// 当城市的输入不正确时
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// An ambiguous keyword yields one placeholder row holding the typed text and a
			// not-found message; its name is null, so onItemClick will not select it.
			adapter.removeAll();
			PoiInfo po = new PoiInfo();
			po.city = actv_searchkey.getText().toString();
			po.address = "在" + curCity + "内，未找到改地址！";
			list_poiinfos.add(po);
			adapter.setList(list_poiinfos);
			adapter.notifyDataSetChanged();
		}
		adapter.setList(list_poiinfos);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int positon,
			long id) {
		// Rows without a name are ignored, and the selected row stays in poiInfo for OK.
		if(list_poiinfos.get(positon).name != null){
			poiInfo = list_poiinfos.get(positon);
			actv_searchkey.setText(poiInfo.name);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Back presses within 1000 ms of onCreate are ignored; later ones finish without setting a
		// result code.
		if((System.currentTimeMillis() - lastComeInTime) >= 1000){
			finish();
		}
	}

}
