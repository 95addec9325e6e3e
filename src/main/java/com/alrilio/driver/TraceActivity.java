/*
 * Draws a recorded route on a Baidu map and marks the device's current position. onCreate builds a
 * MapService subclass whose location callback clears the map, adds a marker at
 * SystemData.bdLocation and recentres the map on it. The show button then reads a text file named
 * from the typed order id, splits it into "lat,lng" entries separated by semicolons and adds a red
 * dot for each. Because InitialOverlay clears the map first, the dots are wiped if the location
 * callback fires again.
 */
package com.alrilio.driver;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.service.MapService;
import com.alrilio.driver.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹页面
 * */
public class TraceActivity extends BaseActivity {
	
	MapService mapService;
	FileUtil mFileUtil;
	Button show;
	EditText order_id;
	List<LatLng> points = new ArrayList<LatLng>();
    /**
     * Holds the most recently parsed point; each loop pass overwrites it.
     */
    LatLng pt1 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trace); 
		initMapservice();
		 mFileUtil = new FileUtil(this);
		show = (Button)findViewById(R.id.show);
		order_id = (EditText)findViewById(R.id.order_id);
		
		show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The file name is "轨迹" followed by the order id text and ".txt"; its whole
				// content is split on semicolons into one entry per point.
				String[] llFiles = mFileUtil.ReadTxtFile(mFileUtil.getFile("轨迹"+order_id.getText().toString()+".txt")).split(";");
				Log.d("测试", "点的个数："+llFiles.length);
				// The loop stops two entries short of the end: with 5 entries it draws indexes 0
				// to 2, which is three dots.
				for (int i = 0; i < llFiles.length-2; i++) {  
			        // Each entry must hold the latitude first and the longitude second, separated
			        // by a comma.
			        String[] splits = llFiles[i].split(",");  
			        Double latitude = Double.valueOf( splits[0]);  
			        Double longitude = Double.valueOf(splits[1]);  
			      //绘制点
			        pt1 = new LatLng(latitude,longitude);
			        OverlayOptions dot = new DotOptions().center(pt1).color(Color.RED).radius(6);
					//在地图上添加点
					mapService.getmBaiduMap().addOverlay(dot);
					  
			    }  
				
			}
		});
	}
	
	
	public void initMapservice(){
		mapService = new MapService(this) {
			@Override
			public void onLocationSuccessful() {
				super.onLocationSuccessful();
				InitialOverlay(getmBaiduMap(),getmMapView());
			}
			@Override
			public void InitialOverlay(BaiduMap mBaiduMap,MapView mMapView) {
				super.InitialOverlay(mBaiduMap, mMapView);
				// Clearing first means only the marker added below remains, along with whatever
				// super.InitialOverlay drew before this call.
				mBaiduMap.clear();
				LatLng latLng = null;
				try{
				 Double latitude = SystemData.bdLocation.getLatitude();
			     Double longitude = SystemData.bdLocation.getLongitude();
				 latLng = new LatLng(latitude,longitude);
		         //构建Marker图标
		        BitmapDescriptor ico = BitmapDescriptorFactory.fromResource(R.drawable.user_loc_ico);
		        //构建MarkerOption，用于在地图上添加Marker
		        OverlayOptions overOption = new MarkerOptions().position(latLng).icon(ico).zIndex(0);
		        //在地图上添加Marker，并显示
		        mBaiduMap.addOverlay(overOption);
				}catch(Exception e){}
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
        		mBaiduMap.setMapStatus(u);
			}
		};
		mapService.InitialMap(true);
	}
}
