/*
 * Shows nearby drivers heading home on a Baidu map once the device location is known, and lets the
 * user call one by tapping their marker. When MapService reports a location, a POST sends this
 * driver's id, app name and company. A result of "1" fills the shared friends list and starts one
 * avatar request per friend. The shared counter counts finished and failed avatar loads alike, and
 * markers are drawn once it equals the list size. onDestroy frees the bitmaps and nulls the shared
 * state so that late callbacks stop early.
 */
package com.alrilio.driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.MyFriends;
import com.alrilio.driver.http.MyImageRequest;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.MapService;
import com.alrilio.driver.util.ImageLoader;
import com.alrilio.driver.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 结伴回家
 */
public class WithHomeDriverActivity extends HeaderActivity{
	
	private MapService mapService;
	
	private List<MyFriends> list = new ArrayList<MyFriends>();
	
	private RequestQueue requestQueue;

	/**
	 * Number of avatar requests that have finished, whether they succeeded or failed. It is
	 * compared with list.size() to know when every avatar has settled; with three friends, the
	 * markers are drawn on the third callback.
	 */
	private int count = 0;
	
	/**
	 * Entry time in milliseconds, used to measure the one-second window after opening in which
	 * back and header-left presses are treated differently.
	 */
	private long comeInDateTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withhomedriver);
		initialHeader("结伴回家");
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		comeInDateTime = System.currentTimeMillis();
		// Anonymous subclass that hooks the location callback to start the friends request, and
		// overrides overlay drawing to place one marker per friend.
		mapService = new MapService(this){

			@Override
			public void onLocationSuccessful() {
				
				super.onLocationSuccessful();
				
				MyPostRequest postRequest = new MyPostRequest(WithHomeDriverActivity.this, 
						"http://adminv3.example/drivers/go_home_with_friends", 
						new Response.Listener<JSONObject> () {//加载成功
					@Override
					public void onResponse(JSONObject jsonObject) {
						System.out.println("结伴回家：" + jsonObject);
						
						if (jsonObject != null) {
							
							try {
								
								// Any result other than "1" is shown as no nearby drivers. A
								// missing key or a malformed friends array throws and reaches the
								// catch below as a server error toast.
								if (jsonObject.getString("result").equals("1")) {
									//加载成功
									list = JSON.parseArray(jsonObject.getJSONArray("friends").toString(), MyFriends.class);

									if (list != null && list.size() > 0) {
										
										// Each friend gets its own image request; the final loop
										// variable lets each callback attach its cropped bitmap to
										// the right entry.
										for (final MyFriends myFriends : list) {
											new MyImageRequest(myFriends.getAvatar(), 
													requestQueue) {
												
												@Override
												public void onMyResponse(
														Bitmap bitmap) {
													// clear() sets list to null on destroy, so a
													// callback that arrives after the page has closed
													// stops here instead of touching the map.
													if (list == null) return;// 页面已关闭
													count++;
													//头像裁剪
													myFriends.setDriver_portrait_bitmap(ImageLoader.getHeaderBitmap(bitmap));
													
													if (count == list.size()) {
														InitialOverlay(getmBaiduMap(), getmMapView());
													}
												}
												
												@Override
												public void onMyErrorResponse(
														VolleyError error) {
													if (list == null) return;// 页面已关闭
													// A failed avatar still counts, so one broken image
													// cannot keep the markers from appearing; that
													// friend's marker keeps whatever image the layout
													// supplies.
													count++;
													
													if (count == list.size()) {
														InitialOverlay(getmBaiduMap(), getmMapView());
													}
												}
											}.getImage();
										}
										
									}
										
								} else {
									
									Toast.makeText(WithHomeDriverActivity.this, "附近暂无司机", 1000).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								
								Toast.makeText(WithHomeDriverActivity.this, "服务器错误,请重试...", 
										Toast.LENGTH_LONG).show();
							}
							
						}
					}
				}, new Response.ErrorListener() {//加载失败
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(WithHomeDriverActivity.this, "请求失败,请检查网络...", 
								Toast.LENGTH_LONG).show();
					}
				});
				postRequest.put("driver_id", SystemData.getUserInfo(WithHomeDriverActivity.this).getDriver_id());
				postRequest.put("appname", SystemData.app_name);
				postRequest.put("company", SystemData.company);
				requestQueue.add(postRequest);
				
			}
			
			@Override
			public void InitialOverlay(BaiduMap mBaiduMap, MapView mMapView) {
				
				super.InitialOverlay(mBaiduMap, mMapView);
				// Clearing first means a redraw replaces the markers instead of stacking
				// duplicates on top of old ones.
				mBaiduMap.clear();
				for (MyFriends myFriend : list) {
					
					// The try sits inside the loop, so a friend whose latitude or longitude cannot
					// be parsed is skipped while the rest are still drawn.
					try {
						LatLng curLatLng = SystemData.getCurLatLng(WithHomeDriverActivity.this);
						View view = createOverlayView(myFriend, curLatLng);
						//创建实体坐标对象
						Double latitude = Double.parseDouble(myFriend.getLatitude());
						Double longitude = Double.parseDouble(myFriend.getLongitude());

						LatLng latLng = new LatLng(latitude, longitude);
						BitmapDescriptor ico = BitmapDescriptorFactory.fromView(view);
						OverlayOptions overOption = new MarkerOptions()
								.position(latLng)
								.icon(ico)
								.zIndex(0);
						Marker marker = (Marker) mBaiduMap.addOverlay(overOption);
						
						// The friend is stored on the marker under "myFriend" so that the click
						// listener can read it back with the same key.
						Bundle b = new Bundle();
		                b.putSerializable("myFriend", myFriend);
		                marker.setExtraInfo(b);

					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}
		};
		
		mapService.InitialMap(true);
		
		//设置地图缩放比例
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
        mapService.getmBaiduMap().setMapStatus(msu);
        
        BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
		
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Reads back the friend that InitialOverlay attached to this marker.
				final MyFriends myFriend = (MyFriends) marker.getExtraInfo().getSerializable("myFriend");
				
				CustomDialog customDialog = new CustomDialog(WithHomeDriverActivity.this,"温馨提示",
						"是否拨打：" + myFriend.getMobile(), "确定", "取消");
				customDialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
					
					@Override
					public void onClickOK(View v) {
						
						// ACTION_CALL places the call directly, so the dialog above is the only
						// confirmation the user sees.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + myFriend.getMobile()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						
					}
					
					@Override
					public void onClickCannel(View v) {
					}
				}).show();
				return false;
			}
		};
        mapService.getmBaiduMap().setOnMarkerClickListener(listener);
        
	}
	
	@SuppressLint({ "UseValueOf", "DefaultLocale" })
	public View createOverlayView(MyFriends myFriends, LatLng curLatLng) {
		View view = getLayoutInflater().inflate(R.layout.mapoverlay_driver_withhome, null);

		// Any lookup or data error is printed and the partly filled view is still returned, so the
		// marker is drawn anyway.
		try {
			
			View mapOverlay = view.findViewById(R.id.linear_map_driver);
			mapOverlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("点击了Window");
				}
			});
			
			ImageView iv_header = (ImageView) view.findViewById(R.id.iv_header);
			
			if (myFriends.getDriver_portrait_bitmap() != null) {
				iv_header.setImageBitmap(myFriends.getDriver_portrait_bitmap());
			}
			
			TextView tv_juli = (TextView) view.findViewById(R.id.tv_juli);
			tv_juli.setText(myFriends.getDistance() + "km");
			
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText("(" + myFriends.getName() + ")");
			
			TextView tv_destination = (TextView) view.findViewById(R.id.tv_destination);
			tv_destination.setText(myFriends.getDestination());
			
		} catch (Exception e) {

			e.printStackTrace();
		}

		return view;
	}
	
	//识别星级
	public static void getXingji(ImageView image, int num) {

		// Maps 1..5 to mymark_2..mymark_6, one drawable above the number; for example, num 3 shows
		// mymark_4. Any other value leaves the image unchanged.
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
		default:
			break;
		}
	}
	
	@Override
	protected void onLeftResouceClick(View v) {
		super.onLeftResouceClick(v);
		
		// Within the first second after entry, a left-header press sets ActivityLeftClose to
		// false, and after that to true; a press at 800 ms gives false.
		if (System.currentTimeMillis() - comeInDateTime < 1000) {
			ActivityLeftClose = false;
		} else {
			ActivityLeftClose = true;
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Back presses within 1000 ms of entry are swallowed; at 1500 ms the normal back handling
		// runs.
		if (System.currentTimeMillis() - comeInDateTime < 1000) {
			
		} else {
			super.onBackPressed();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// MapService receives the activity's resume, pause and destroy calls in step with the
		// activity.
		mapService.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapService.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapService.onDestroy();
		// clear() runs after mapService.onDestroy() because it sets mapService to null.
		clear();
	}
	
	public void clear() {
		mapService = null;
		
		for (MyFriends i : list) {
			// avatars that failed to load have no bitmap
			if (i.getDriver_portrait_bitmap() != null) {
				i.getDriver_portrait_bitmap().recycle();
			}
		}
		
		// Setting list to null is the signal that pending avatar callbacks check before doing
		// anything.
		list = null;
		requestQueue = null;
		System.gc();
	}
	
}
