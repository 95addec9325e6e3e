/*
 * Shows every friend in the static list_friends as a custom marker on a Baidu map and offers to
 * phone a friend when their marker is tapped. onCreate builds an anonymous MapService whose
 * onLocationSuccessful redraws the markers through InitialOverlay. InitialOverlay inflates one
 * view per friend with createOverlayView and getXingji, turns it into a marker icon and stores the
 * friend in the marker's extra info. The marker click listener reads that friend back to build the
 * call dialog. The activity lifecycle calls are passed on to mapService so the map view follows
 * them.
 */
package com.alrilio.driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.alrilio.driver.service.MapService;
import com.alrilio.driver.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsLocationActivity extends HeaderActivity {
	/**
	 * Static and shared: whatever another screen puts here before starting this activity is what
	 * gets drawn, and nothing here empties it.
	 */
	public static List<MyFriends> list_friends = new ArrayList<MyFriends>();
	private MapService mapService;
	private boolean isFirstLoc = true; // 是否首次定位
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_myfriends_location);
		initialHeader("好友位置");
		// With exactly one friend, isFirstLoc is false by the time InitialMap receives it, so the
		// map is not handled as a first location fix.
		if (list_friends.size() == 1) {
			// 好友列表只有1个好友时，不按首次定位处理
			isFirstLoc = false;
		}
		mapService = new MapService(this) {
			@Override
			public void onLocationSuccessful() {
				super.onLocationSuccessful();
				InitialOverlay(getmBaiduMap(), getmMapView()); 
			}
			@Override
			public void InitialOverlay(BaiduMap mBaiduMap, MapView mMapView) {
				super.InitialOverlay(mBaiduMap, mMapView);
				// 1.清空百度地图上的覆盖物
				mBaiduMap.clear();
				LatLng latLng = null;
				// 2.批量画图
				for (MyFriends myFriend : list_friends) {
					// The try wraps each friend on its own, so a friend whose latitude, longitude
					// or view data fails to parse is skipped and the loop goes on with the rest.
					try {
						LatLng curLatLng = SystemData.getCurLatLng(MyFriendsLocationActivity.this);
						View view = createOverlayView(myFriend, curLatLng);
						Double latitude = Double.parseDouble(myFriend.getLatitude());
						Double longitude = Double.parseDouble(myFriend.getLongitude());
						// Overwritten on every friend that parses, so after the loop it holds the
						// last friend's position. If the list is empty, or every friend fails
						// before this line, it is still null when the map is centred.
						latLng = new LatLng(latitude, longitude);	// 这个点将作为地图的中心点
						BitmapDescriptor ico = BitmapDescriptorFactory.fromView(view);
						OverlayOptions overOption = new MarkerOptions().position(latLng).icon(ico).zIndex(0);
						Marker marker = (Marker) mBaiduMap.addOverlay(overOption);
						// 3.将一些其他信息放入Marker
						Bundle b = new Bundle();
						b.putSerializable("myFriend", myFriend);
						// Key "myFriend" must match the key onMarkerClick uses to read the friend
						// back.
						marker.setExtraInfo(b);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 4.以最后一个好友的位置作为地图中心
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng); 
				mBaiduMap.setMapStatus(u);
			}
		};
		// Set before InitialMap so the zoom level of 14 is already in place when the map is first
		// shown.
		mapService.zoomTo = 14f; 
		mapService.InitialMap(isFirstLoc);// 初始化地图视图。isFirstLoc为是否首次定位
		// The listener is attached only after InitialMap, because it must bind to the map that
		// InitialMap sets up.
		mapService.getmBaiduMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				final MyFriends myFriend = (MyFriends) marker.getExtraInfo().getSerializable("myFriend");
				CustomDialog dialog = new CustomDialog(MyFriendsLocationActivity.this, "温馨提示",
						"是否拨打：" + myFriend.getMobile_working(),  "确定",
						"取消");
				dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
					@Override
					public void onClickOK(View view) {
						// 拨打电话
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + myFriend.getMobile_working()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					@Override
					public void onClickCannel(View view) {
					}
				});
				dialog.show();
				return false;
			}
		});
	}

	/**
	 * 生成好友覆盖物的视图
	 */
	@SuppressLint({ "UseValueOf", "DefaultLocale" }) 
	public View createOverlayView(MyFriends myFriends, LatLng curLatLng) {
		// All fields are filled inside one try. A failure, such as a null status or a non-numeric
		// star count, leaves the remaining fields at their layout defaults, and the partly filled
		// view is still returned and used as the icon.
		View view = getLayoutInflater().inflate(R.layout.mapoverlay_driver_view, null);
		try {
			LinearLayout linear_background = (LinearLayout) view.findViewById(R.id.linear_background);
			// Status "1" selects map_overlay_driver_2; any other value selects
			// map_overlay_driver_1.
			if (myFriends.getStatus().equals("1")) {
				linear_background.setBackgroundResource(R.drawable.map_overlay_driver_2);
			} else {
				linear_background.setBackgroundResource(R.drawable.map_overlay_driver_1);
			}
			if (myFriends.getStatus().equals("1")) {
				linear_background.setBackgroundResource(R.drawable.map_overlay_driver_2);
			} else {
				linear_background.setBackgroundResource(R.drawable.map_overlay_driver_1);
			}
			// 头像
			ImageView iv_header = (ImageView) view.findViewById(R.id.iv_header);
			if (myFriends.getDriver_portrait_bitmap() != null) {
				iv_header.setImageBitmap(myFriends.getDriver_portrait_bitmap());
			}
			// 等级
			ImageView iv_level = (ImageView) view.findViewById(R.id.iv_level);
			getXingji(iv_level, Integer.parseInt(myFriends.getStars()));
			// 距离
			TextView tv_juli = (TextView) view.findViewById(R.id.tv_juli);
			tv_juli.setText(myFriends.getDistance() + "km");
			// 名字
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(myFriends.getName());
			// 账户
			TextView tv_account = (TextView) view.findViewById(R.id.tv_account);
			tv_account.setText("工号：" + myFriends.getAccount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	/**
	 * 根据星级显示不同样式的星级图标
	 * 
	 * @param image
	 * @param num
	 */
	public static void getXingji(ImageView image, int num) {
		// Star counts 1 to 5 map to mymark_2 through mymark_6; for example, 3 shows mymark_4. Any
		// other number, including 0, leaves the image as the layout set it.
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
	protected void onResume() {
		super.onResume();
		mapService.onResume(); // 在activity执行onResume时执行mMapView. onResume
								// ()，实现地图生命周期管理
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapService.onPause(); // 在activity执行onPause时执行mMapView. onPause
								// ()，实现地图生命周期管理
	}

	@Override
	protected void onDestroy() {
		// mapService.onDestroy runs before super.onDestroy. The reference is then dropped, so no
		// later callback may use mapService.
		mapService.onDestroy();
		super.onDestroy();
		mapService = null;
	}
}
