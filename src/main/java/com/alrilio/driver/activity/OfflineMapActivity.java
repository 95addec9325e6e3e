/*
 * Lists Baidu offline-map cities in a two-page ViewPager, a city page and a download page, kept in
 * step with two radio buttons. initialFragmentData flattens the SDK's province and city tree into
 * list_all. It copies entries matching the located city, country or province into list_cur, and
 * removes cities whose download has finished. The fragments read these public lists. Download
 * progress callbacks from MKOfflineMap are forwarded to the download fragment.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyFragmentPagerAdapter;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.fragment.OfflineMapCityFragment;
import com.alrilio.driver.fragment.OfflineMapDownloadFragment;
import com.alrilio.driver.util.RandomUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapActivity extends HeaderActivity implements View.OnClickListener,MKOfflineMapListener  {
	public MKOfflineMap mOffline = null;
	public List<MKOLSearchRecord> list_all = null;
	public List<MKOLSearchRecord> list_cur = null;
	public List<MKOLUpdateElement> list_download_ed = null;
	public List<MKOLUpdateElement> list_download_ing = null;
	
	
	private OfflineMapCityFragment offlineMapCity;
	private OfflineMapDownloadFragment offlineMapDownload;

	/**
	 * ViewPager
	 */
	public ViewPager vPager;
	private RadioButton rdb_city;
	private RadioButton rdb_download;
	/**
	 * 放置在ViewPager中所有界面的集合
	 */
	private List<Fragment> list_Pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offlinemap);
		initialHeader("离线地图");
		initialUIData();
		// mOffline must be initialised before initialFragmentData, which queries it. The lists
		// must be built before initialViewPager creates the fragments that read them.
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		initialFragmentData();
		initialViewPager();
	}

	/**
	 * 初始化控件
	 */
	private void initialUIData() {
		rdb_city = (RadioButton) findViewById(R.id.rdb_city);
		rdb_download=(RadioButton) findViewById(R.id.rdb_download);
		
		
		
		rdb_city.setOnClickListener(this);
		rdb_download.setOnClickListener(this);
	}

	/**
	 * 初始化ViewPager控件
	 */
	public void initialViewPager() {
		vPager = (ViewPager) findViewById(R.id.vPager);
		list_Pager = new ArrayList<Fragment>();

		offlineMapCity = new OfflineMapCityFragment();
		offlineMapDownload=new OfflineMapDownloadFragment();
		
		list_Pager.add(offlineMapCity);
		list_Pager.add(offlineMapDownload);
			
		vPager.setCurrentItem(0);
		// Keeps the radio buttons in step with swipes; onClick handles the other direction.
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					rdb_city.setChecked(true);
				}else{
					rdb_download.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		vPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), list_Pager));
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.rdb_download:
			vPager.setCurrentItem(1);
			break;
		case R.id.rdb_city:
			vPager.setCurrentItem(0);
			break;
		}
	}
	public void initialFragmentData( ){

		List<MKOLSearchRecord>  list_all_temp = mOffline.getOfflineCityList();
		//已下载的城市
		list_download_ed = mOffline.getAllUpdateInfo();
		// A fresh list on each call, so the refresh methods rebuild the data from scratch instead
		// of appending to it.
		list_all=new ArrayList<>();
		for(MKOLSearchRecord	mkolSearchRecord : list_all_temp){
			// Entries with children are provinces. Only leaf cities go into list_all, through the
			// recursion in ListCityData.
			if(mkolSearchRecord.childCities != null){//省份
				ListCityData(mkolSearchRecord.childCities);
			}else{//城市
				list_all.add(mkolSearchRecord);
			}
		}

		list_cur=new ArrayList<>();
		for(MKOLSearchRecord  mkolSearchRecord	: list_all){
			// A record is added once, when its name matches the city, the country or the province.
			if(mkolSearchRecord.cityName .equals(SystemData.bdLocation.getCity())){
				list_cur.add(mkolSearchRecord);
			}
			else if(mkolSearchRecord.cityName .equals(SystemData.bdLocation.getCountry())){
				list_cur.add(mkolSearchRecord);
			}
			else if(mkolSearchRecord.cityName .equals(SystemData.bdLocation.getProvince())){
				list_cur.add(mkolSearchRecord);
			}
		}

		if(list_download_ed!=null){
			for(MKOLUpdateElement mkolUpdateElement	: list_download_ed){
				for(MKOLSearchRecord	mkolSearchRecord	:	list_all){
					if(mkolSearchRecord.cityID ==mkolUpdateElement.cityID ){
						// ratio is a percentage, so only fully downloaded cities leave list_all.
						// Partly downloaded cities stay listed.
						if(mkolUpdateElement.ratio==100){
							// Removing inside the for-each is followed at once by break, so the
							// iterator is never advanced after the change.
							list_all.remove(mkolSearchRecord);
							break;
						}
					}
				}
				System.out.println(mkolUpdateElement.cityName +","+mkolUpdateElement.level);
			}
		}

	}

	/**
	 * Recurses to any depth, adding only records without childCities to list_all.
	 */
	public void ListCityData(List<MKOLSearchRecord> list_all_temp){
		for(MKOLSearchRecord	mkolSearchRecord : list_all_temp){
			if(mkolSearchRecord.childCities != null){//省份
				ListCityData(mkolSearchRecord.childCities);
			}else{//城市
				list_all.add(mkolSearchRecord);
			}
		}
	}
	/**
	 * Rebuilds the lists first so the city fragment reloads from current data.
	 */
	public void RefreshCityPager(){
		initialFragmentData();
		offlineMapCity.getOfflineMap();
		offlineMapCity.getCurrentMap();
	}

	public void RefreshDownloadPager(){
		initialFragmentData();
		offlineMapDownload.initView();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
			case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
				// For TYPE_DOWNLOAD_UPDATE, state carries the city ID whose progress changed.
				MKOLUpdateElement update = mOffline.getUpdateInfo(state);
				if (update != null) {

					System.out.println(String.format("%s : %s : %s : %d%%", update.cityName,
							update.level,RandomUtil.formatDataSize(update.size),
							update.ratio));
					offlineMapDownload.updateDownloadingView(update);
				}
			}
			break;
			case MKOfflineMap.TYPE_NEW_OFFLINE:
				Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
				break;
			default:
				break;
		}
	}
	@Override
	public void onDestroy() {
		// The offline map is destroyed before super, then all references are cleared.
		mOffline.destroy();
		super.onDestroy();
		clear();
	}
	private void clear(){
		vPager = null;
		rdb_city = null;
		rdb_download = null;
		list_Pager = null;
		mOffline = null;
		list_all = null;
		list_cur = null;
		list_download_ed = null;
		list_download_ing = null;
		offlineMapCity = null;
		offlineMapDownload = null;
	}
}
