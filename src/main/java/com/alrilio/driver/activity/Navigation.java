/*
 * Starts Baidu turn-by-turn navigation between two points passed in the launching intent and shows
 * the navigator inside the fl_valuation frame. onCreate reads the current order from OrderService
 * and parses its "order" JSON, then reads "flag". With "1" the start arrives as doubles and the
 * end as strings, which StartNavi1 handles. With "0" the start arrives as strings and the end as
 * doubles, which StartNavi handles. Both build BD09_MC points, and when the SDK is ready they
 * replace the frame with an OrderDetailNaviFragment built from the SDK's config bundle;
 * addFragment and addFragment1 instead put map or route fragments in the same frame.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.alrilio.driver.BaseActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.fragment.OrderDetailInfoWindow;
import com.alrilio.driver.fragment.OrderDetailMapFragmet;
import com.alrilio.driver.fragment.OrderDetailNaviFragment;
import com.alrilio.driver.fragment.OrderDetailRouteFragmet;
import com.alrilio.driver.service.OrderService;

import java.util.Map;

/**
 * 导航Activity
 */
public class Navigation extends BaseActivity{
	/**
	 * The frame that every fragment here is placed into; addFragment1 does nothing while it is
	 * null.
	 */
	private  FrameLayout mMapView = null;
	private MediaPlayer mediaPlayer;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Null when OrderService has no current order, and addFragment1 dereferences it without a
	 * check.
	 */
	private OrderReceiving orderReceivings;
	private Map<String, String> curentOrder;
	private String lang="";
	private String lat="";
	private String start="";
	/**
	 * lang, lang1 and the end longitudes hold longitude: each is passed as the first coordinate to
	 * BNaviPoint, before latitude.
	 */
	private double lang1=0;
	private double lat1=0;
	private String endLatitude1="";
	private String ordetreString="";
	private String endLongitude1="";
	private String endAddress="";
	private Double endLatitude=0.0;
	private Double endLongitude=0.0;
	private String flag;
	OrderDetailNaviFragment detailNaviFragment=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		curentOrder = OrderService.getCurrentOrder(this);
		if(curentOrder!=null){
			orderReceivings = JSON.parseObject(curentOrder.get("order"), OrderReceiving.class);
		}
		mMapView=(FrameLayout) findViewById(R.id.fl_valuation);
		Intent intent =getIntent();
	    // The flag extra is required: null throws at the next line, and any value other than "1"
	    // or "0" starts no navigation and leaves the frame empty.
	    flag = intent.getStringExtra("flag");
		
		if(flag.equals("1")){
			// Missing numeric extras fall back to 0, so the route would start from coordinate (0,
			// 0).
			lang1=intent.getDoubleExtra("lang",0);
			lat1=intent.getDoubleExtra("lat",0);
			start=intent.getStringExtra("start");
			endAddress = intent.getStringExtra("endAddress");
			// Kept as strings and parsed in StartNavi1, where null or non-numeric text throws
			// NumberFormatException or NullPointerException.
			endLatitude1 = intent.getStringExtra("endLatitude");
			endLongitude1 = intent.getStringExtra("endLongitude");
			StartNavi1();
		}else if(flag.equals("0")){
			
			lang = intent.getStringExtra("lang");
			lat = intent.getStringExtra("lat");
			start=intent.getStringExtra("start");
			endAddress = intent.getStringExtra("endAddress");
			endLatitude = intent.getDoubleExtra("endLatitude",0);
			endLongitude = intent.getDoubleExtra("endLongitude",0);
			StartNavi();
		}
		
	}
	
	
	/**
	  *  开启GPS导航（坐标为数值起点、字符串终点）
	  */
	private void StartNavi1(){
		// Points are tagged BD09_MC, so callers must pass coordinates already in that system;
		// nothing here converts them.
		BNaviPoint startPoint = new BNaviPoint(lang1, lat1,start, BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(Double.parseDouble(endLongitude1), Double.parseDouble(endLatitude1),endAddress, BNaviPoint.CoordinateType.BD09_MC);
		// The SDK reports back through this listener: onJumpToNavigator carries the bundle for
		// building the navigator view, while onJumpToDownloader does nothing here.
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2, true, 1, 
                new BaiduNaviManager.OnStartNavigationListener() {
                    public void onJumpToNavigator(Bundle configParams) {

        				android.app.FragmentManager fm = getFragmentManager();
        				android.app.FragmentTransaction tx = fm.beginTransaction();
        				// A fresh fragment is made for each launch and kept in detailNaviFragment,
        				// replacing any earlier reference.
        				detailNaviFragment = new OrderDetailNaviFragment();
        				// Both page-jump callbacks are empty, so a failed route plan or the end of
        				// guidance leaves this activity and its fragment on screen.
        				detailNaviFragment.setIbnNavigatorOnPageJumpListener(new OrderDetailNaviFragment.IBNavigatorOnPageJumpListener() {
							
							@Override
							public void onPageJumpWhenRoutePlanFail() {
								
								
							}
							
							@Override
							public void onPageJumpWhenGuideEnd() {
								
							}
						});
        				// The SDK's config bundle becomes the fragment's arguments, which is how
        				// the navigator settings reach it.
        				detailNaviFragment.setArguments(configParams);
        				tx.replace(R.id.fl_valuation, detailNaviFragment);
        				tx.commit();
                    }

					@Override
					public void onJumpToDownloader() {
						
					}
                });
		
	}
	
	
	/**
	  *  开启GPS导航（坐标为字符串起点、数值终点）
	  */
	private void StartNavi(){
		// lang and lat must hold numeric text here; null or other text throws before navigation
		// starts.
		BNaviPoint startPoint = new BNaviPoint(Double.parseDouble(lang), Double.parseDouble(lat),start, BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(endLongitude, endLatitude,endAddress, BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2, true, 1, 
                new BaiduNaviManager.OnStartNavigationListener() {
                    public void onJumpToNavigator(Bundle configParams) {

        				android.app.FragmentManager fm = getFragmentManager();
        				android.app.FragmentTransaction tx = fm.beginTransaction();
        				detailNaviFragment = new OrderDetailNaviFragment();
        				detailNaviFragment.setIbnNavigatorOnPageJumpListener(new OrderDetailNaviFragment.IBNavigatorOnPageJumpListener() {
							
							@Override
							public void onPageJumpWhenRoutePlanFail() {
								
							}
							
							@Override
							public void onPageJumpWhenGuideEnd() {
								
							}
						});
        				detailNaviFragment.setArguments(configParams);
        				tx.replace(R.id.fl_valuation, detailNaviFragment);
        				tx.commit();
        				
                    }

					@Override
					public void onJumpToDownloader() {
						
					}
                });
		
	}
	
	
	
	/**
	 * Shows a plain map fragment in place of whatever the frame holds, with no order data.
	 */
	public void addFragment(){
		android.app.FragmentManager fm = getFragmentManager();
		android.app.FragmentTransaction transaction = fm.beginTransaction();
		android.app.Fragment fragment = new OrderDetailMapFragmet();
		transaction.replace(R.id.fl_valuation,fragment);
		transaction.commit();
	}
	
	
	//有订单坐标时显示路线和信息窗，否则只显示地图
	private void addFragment1(){
		if(mMapView!=null){
			android.app.FragmentManager fm = getFragmentManager();
			android.app.FragmentTransaction transaction = fm.beginTransaction();
			// Both coordinates are needed for the route: the route fragment replaces the frame's
			// contents and the info window is added on top in the same container, both in one
			// commit.
			if(orderReceivings.getLatitude()!=null&&orderReceivings.getLangitude()!=null){
				OrderDetailRouteFragmet routeFragmet = new OrderDetailRouteFragmet(orderReceivings);
				transaction.replace(R.id.fl_valuation, routeFragmet);
				android.app.Fragment infoWindow = new OrderDetailInfoWindow(orderReceivings);
				transaction.add(R.id.fl_valuation, infoWindow);
			}else{
				// Without coordinates only the bare map is shown, as in addFragment.
				OrderDetailMapFragmet mapFragmet = new OrderDetailMapFragmet();
				transaction.replace(R.id.fl_valuation, mapFragmet);
			}
			transaction.commit();
		}
	}
	
	
}
