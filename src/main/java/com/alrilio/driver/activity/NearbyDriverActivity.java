/*
 * Shows drivers within 20 km of the current location as markers on a Baidu map, and lets the user
 * tap a marker to call that driver. Once MapService reports a location fix, two WildGeo radius
 * queries run: one on the online drivers set and one on the busy drivers set. Each query gathers
 * key-to-distance pairs, keeps up to nine of them when it is ready, and reads each driver's record
 * from the drivers path. Each record that arrives is copied into a DriversInfo tagged "0" (free)
 * or "1" (busy) and added to the shared driverslist. The whole overlay is then redrawn from that
 * list, and the marker click handler reads the DriversInfo back from the marker's extra bundle.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.DriversInfo;
import com.alrilio.driver.entity.MyFriends;
import com.alrilio.driver.entity.NearbyDrivers;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.MapService;
import com.alrilio.driver.util.ImageLoader;
import com.alrilio.driver.util.RandomUtil;
import com.alrilio.driver.util.Utils;
import com.alrilio.driver.view.CustomDialog;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.GeoQuery;
import com.wilddog.wildgeo.GeoQueryEventListener;
import com.wilddog.wildgeo.WildGeo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NearbyDriverActivity extends HeaderActivity {

	private MapService mapService;
	private String status;
	private RequestQueue requestQueue;
	private List<MyFriends> list = new ArrayList<MyFriends>();
	private List<DriversInfo> mList = new ArrayList<DriversInfo>();
	private List<NearbyDrivers> driverlist = new ArrayList<NearbyDrivers>();
	private int count = 0;

	/**
	 * Distances from the current location, keyed by driver key, for the online query: raw, sorted,
	 * truncated to nine, and the truncated set sorted again. The four "1" maps below hold the same
	 * stages for the busy query.
	 */
	private Map<String, Double> mapGeo = new HashMap<>();
	private Map<String,Double> mapGeo_sort = new HashMap<>();
	private Map<String,Double> mapGeo_driver = new HashMap<>();
	private Map<String,Double> mapGeo_driver_sort = new HashMap<>();
	private Map<String, Double> mapGeo1 = new HashMap<>();
	private Map<String,Double> mapGeo_sort1 = new HashMap<>();
	private Map<String,Double> mapGeo_driver1 = new HashMap<>();
	private Map<String,Double> mapGeo_driver_sort1 = new HashMap<>();
	List<String> listDriverId = new ArrayList<>();
	/**
	 * Shared by both queries' callbacks and read by InitialOverlay on every redraw, so free and
	 * busy drivers appear together.
	 */
	private ArrayList<DriversInfo> driverslist = new ArrayList<>();
	private ArrayList<DriversInfo> driverslistbusy= new ArrayList<>();
	private ImageLoader imageDownloader = new ImageLoader(this);
	/**
	 * Back presses within 1000 ms of this time are ignored by onBackPressed and
	 * onLeftResouceClick.
	 */
	private long comeInDateTime = 0; // 进入页面时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearbydriver);
		initialHeader("附近司机");
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		comeInDateTime = System.currentTimeMillis(); // 获取进入页面时间

		// 初始化地图
		mapService = new MapService(NearbyDriverActivity.this) {
			@Override
			public void onLocationSuccessful() {
				super.onLocationSuccessful();
				//空闲司机半径20km
				WildGeo wildgeo = new WildGeo(new Wilddog("https://driverdata.example/drivers_online_alrilio/"));
				// The radius is 20.0, matching the 20 km note above.
				GeoQuery geoQuery = wildgeo.queryAtLocation(new GeoLocation(SystemData.getBdLocation(NearbyDriverActivity.this).getLatitude(), SystemData.getBdLocation(NearbyDriverActivity.this).getLongitude()), 20.0);
				geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
					@Override
					public void onKeyEntered(String key, GeoLocation location) {
						Double distance = RandomUtil.distance(SystemData.getBdLocation(NearbyDriverActivity.this).getLatitude(),SystemData.getBdLocation(NearbyDriverActivity.this).getLongitude(), location.latitude, location.longitude);
						// A key that enters again overwrites its distance, and onKeyExited does
						// nothing, so entries are never removed.
						mapGeo.put(key,distance);
					}

					@Override
					public void onKeyExited(String key) {
					}

					@Override
					public void onGeoQueryReady() {
						mapGeo_sort = Utils.sortMapByValue(mapGeo);
						Iterator<Map.Entry<String,Double>> iterator = mapGeo_sort.entrySet().iterator();
						int n=0;
						while(iterator.hasNext()){
							Map.Entry<String,Double> mapping=iterator.next();
							// n is incremented before the test, so entries 1 to 9 are kept and the
							// tenth stops the loop; with 15 keys only the first nine in sorted
							// order are kept.
							if(++n<10){
								mapGeo_driver.put(mapping.getKey(),mapping.getValue());
							}else{
								break;
							}
						}
						// mapGeo_driver is a plain HashMap with no order, so it is sorted again
						// before iterating.
						mapGeo_driver_sort = Utils.sortMapByValue(mapGeo_driver);
						Iterator<Map.Entry<String,Double>> iterator1 = mapGeo_driver_sort.entrySet().iterator();
						while(iterator1.hasNext()) {
							Map.Entry<String, Double> mapping = iterator1.next();
							// One single-value read per kept key; results arrive asynchronously
							// and in any order.
							final Wilddog drivers = new Wilddog("https://driverdata.example/drivers/" + mapping.getKey());
							drivers.addListenerForSingleValueEvent(new ValueEventListener() {
								@Override
								public void onDataChange(DataSnapshot dataSnapshot) {
									DriversInfo  drivers = dataSnapshot.getValue(DriversInfo.class);
									// mapService is set to null in onDestroy, so this check also
									// drops callbacks that arrive after the page has closed.
									if (drivers == null || mapService == null) return;// 没有该司机的记录，或页面已关闭
									DriversInfo driver = new DriversInfo();
									driver.setAccount(drivers.getAccount());
									driver.setBranch_id(drivers.getBranch_id());
									driver.setCurrent_order_id(drivers.getCurrent_order_id());
									driver.setDriver_portrait_url(drivers.getDriver_portrait_url());
									driver.setId(drivers.getId());
									driver.setIs_crown(drivers.getIs_crown());
									driver.setIs_offline(drivers.getIs_offline());
									driver.setLatitude(drivers.getLatitude());
									driver.setLongitude(drivers.getLongitude());
									driver.setMobile(drivers.getMobile());
									driver.setName(drivers.getName());
									driver.setSaving(drivers.getSaving());
									driver.setStars(drivers.getStars());
									// Status "0" selects the free background in createOverlayView.
									driver.setStatus("0");
									driverslist.add(driver);
									 // Every arriving record clears and redraws all markers, so
									 // nine records cause nine full redraws.
									 InitialOverlay(getmBaiduMap(),getmMapView());
								}

								@Override
								public void onCancelled(WilddogError wilddogError) {

								}

							});
						}

					}

					@Override
					public void onKeyMoved(String key, GeoLocation location) {
					}

					@Override
					public void onGeoQueryError(WilddogError error) {
					}

				});



				//繁忙司机 半径20km
				WildGeo wildgeo1 = new WildGeo(new Wilddog("https://driverdata.example/drivers_busy_alrilio/"));
				GeoQuery geoQuery1 = wildgeo1.queryAtLocation(new GeoLocation(SystemData.getBdLocation(NearbyDriverActivity.this).getLatitude(), SystemData.getBdLocation(NearbyDriverActivity.this).getLongitude()), 20.0);
				geoQuery1.addGeoQueryEventListener(new GeoQueryEventListener() {
					@Override
					public void onKeyEntered(String key, GeoLocation location) {
						Double distance = RandomUtil.distance(SystemData.getBdLocation(NearbyDriverActivity.this).getLatitude(),SystemData.getBdLocation(NearbyDriverActivity.this).getLongitude(), location.latitude, location.longitude);
						mapGeo1.put(key,distance);
					}

					@Override
					public void onKeyExited(String key) {
					}

					@Override
					public void onGeoQueryReady() {
						mapGeo_sort1 = Utils.sortMapByValue(mapGeo1);
						Iterator<Map.Entry<String,Double>> iterator = mapGeo_sort1.entrySet().iterator();
						int n=0;
						while(iterator.hasNext()){
							Map.Entry<String,Double> mapping=iterator.next();
							if(++n<10){
								mapGeo_driver1.put(mapping.getKey(),mapping.getValue());
							}else{
								break;
							}
						}
						mapGeo_driver_sort1 = Utils.sortMapByValue(mapGeo_driver1);
						Iterator<Map.Entry<String,Double>> iterator1 = mapGeo_driver_sort1.entrySet().iterator();
						while(iterator1.hasNext()) {
							Map.Entry<String, Double> mapping = iterator1.next();
							final Wilddog drivers = new Wilddog("https://driverdata.example/drivers/" + mapping.getKey());
							drivers.addListenerForSingleValueEvent(new ValueEventListener() {
								@Override
								public void onDataChange(DataSnapshot dataSnapshot) {
									DriversInfo  drivers = dataSnapshot.getValue(DriversInfo.class);
									if (drivers == null || mapService == null) return;// 没有该司机的记录，或页面已关闭
									DriversInfo driver = new DriversInfo();
									driver.setAccount(drivers.getAccount());
									driver.setBranch_id(drivers.getBranch_id());
									driver.setCurrent_order_id(drivers.getCurrent_order_id());
									driver.setDriver_portrait_url(drivers.getDriver_portrait_url());
									driver.setId(drivers.getId());
									driver.setIs_crown(drivers.getIs_crown());
									driver.setIs_offline(drivers.getIs_offline());
									driver.setLatitude(drivers.getLatitude());
									driver.setLongitude(drivers.getLongitude());
									driver.setMobile(drivers.getMobile());
									driver.setName(drivers.getName());
									driver.setSaving(drivers.getSaving());
									driver.setStars(drivers.getStars());
									// Status "1" selects the busy background in createOverlayView.
									driver.setStatus("1");
									driverslist.add(driver);
									InitialOverlay(getmBaiduMap(),getmMapView());
								}

								@Override
								public void onCancelled(WilddogError wilddogError) {

								}

							});
						}

					}

					@Override
					public void onKeyMoved(String key, GeoLocation location) {
					}

					@Override
					public void onGeoQueryError(WilddogError error) {
					}

				});



			}

			@Override
			public void InitialOverlay(BaiduMap mBaiduMap, MapView mMapView) {
				super.InitialOverlay(mBaiduMap, mMapView);
				// Clearing first means each redraw does not duplicate markers already on the map.
				mBaiduMap.clear();
				// A single driver with an unparsable latitude or longitude throws here and ends
				// this redraw, so drivers after it in the list get no marker until the next call.
				try {
					for(DriversInfo myFriend : driverslist){
						LatLng curLatLng = SystemData.getCurLatLng(NearbyDriverActivity.this);
						View view = createOverlayView(myFriend, curLatLng);
						Double latitude = Double.parseDouble(myFriend.getLatitude());
						Double longitude = Double.parseDouble(myFriend.getLongitude());
						LatLng latLng = new LatLng(latitude, longitude);
						BitmapDescriptor ico = BitmapDescriptorFactory.fromView(view);
						OverlayOptions overOption = new MarkerOptions().position(latLng)
								.icon(ico).zIndex(0);
						Marker marker = (Marker) mBaiduMap.addOverlay(overOption);
						Bundle b = new Bundle();
						// The click listener reads this bundle back under the same "myFriend" key
						// to get the driver's mobile number.
						b.putSerializable("myFriend", myFriend);
						marker.setExtraInfo(b);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The zoom level is set before InitialMap so the first map view uses it.
		mapService.zoomTo = 14;
		mapService.InitialMap(true);
		// 司机marker点击事件
		mapService.getmBaiduMap().setOnMarkerClickListener(
				new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						Bundle b = marker.getExtraInfo();
						final DriversInfo myFriend = (DriversInfo) b
								.getSerializable("myFriend");
						new CustomDialog(NearbyDriverActivity.this,
								"温馨提示", "是否拨打：" + myFriend.getMobile(), "确定", "取消")
								.setOnClickListenerInterface(
										new CustomDialog.ClickListenerInterface() {
											@Override
											public void onClickOK(View v) {
												// ACTION_CALL dials immediately without the dialer's
												// confirmation and requires the CALL_PHONE
												// permission; the CustomDialog above serves as the
												// confirmation.
												Intent intent = new Intent(
														Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ myFriend
																.getMobile()));
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent);
											}

											@Override
											public void onClickCannel(View v) {
											}
										}).show();
						return false;
					}
				});
	}

	/**
	 * Builds the marker view for one driver. Any exception, such as non-numeric stars or
	 * coordinates, is caught and the partly filled view is still returned.
	 */
	public View createOverlayView(DriversInfo myFriends, LatLng curLatLng) {
		View view = getLayoutInflater().inflate(R.layout.mapoverlay_driver_view,
				null);
		try {
			LinearLayout linear_background = (LinearLayout) view.findViewById(R.id.linear_background);
			Log.d("ZHR111",myFriends.getStatus());
			// Any status other than "0" is shown as busy.
			if(myFriends.getStatus().equals("0")){
				linear_background.setBackgroundResource(R.drawable.headportrait_free);
			}
			else {
				linear_background.setBackgroundResource(R.drawable.headportrait_buzy);
			}
			ImageView iv_level = (ImageView) view.findViewById(R.id.iv_level);
			NearbyDriverActivity.getXingji(iv_level,Integer.parseInt(myFriends.getStars()));

			TextView tv_juli = (TextView) view.findViewById(R.id.tv_juli);
			// Formats to one decimal place, so 3.456 km shows as "3.5km". String.format uses the
			// default locale, which may change the decimal separator.
			String lac = String.format("%.1f", RandomUtil.GetDistance(curLatLng.latitude,curLatLng.longitude,new Double(myFriends.getLatitude()),new Double(myFriends.getLongitude())));
			tv_juli.setText(lac + "km");

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(myFriends.getName());

			TextView tv_account = (TextView) view.findViewById(R.id.tv_account);
			tv_account.setText("工号："+ myFriends.getAccount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Maps stars 1 to 5 onto drawables mymark_2 to mymark_6. Any other value leaves the image
	 * unchanged.
	 */
	public static void getXingji(ImageView image, int num) {
		switch (num) {
			case 1:
				image.setImageResource(R.drawable.mymark_2);
				break;
			case 2:
				image.setImageResource(R.drawable.mymark_3);
				break;
			case 3:
				image.setImageResource(R.drawable.mymark_4);
				break;
			case 4:
				image.setImageResource(R.drawable.mymark_5);
				break;
			case 5:
				image.setImageResource(R.drawable.mymark_6);
				break;
		}
	}

	@Override
	protected void onLeftResouceClick(View v) {
		super.onLeftResouceClick(v);
		// Presses within the first second set ActivityLeftClose to false, which HeaderActivity
		// presumably uses to decide whether to close.
		if (System.currentTimeMillis() - comeInDateTime < 1000)
			ActivityLeftClose = false;
		else
			ActivityLeftClose = true;
	}

	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() - comeInDateTime < 1000)
			return;
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapService.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapService.onPause();
	}

	@Override
	protected void onDestroy() {
		// mapService is released before super and then set to null, which is what the null checks
		// in the fetch callbacks look for.
		mapService.onDestroy();
		super.onDestroy();
		mapService = null;
		// Recycles each cached portrait bitmap before the list reference is dropped.
		for (MyFriends i : list)
			i.getDriver_portrait_bitmap().recycle(); // 清除图像
		list = null;
		requestQueue = null;
		System.gc();
	}
}
