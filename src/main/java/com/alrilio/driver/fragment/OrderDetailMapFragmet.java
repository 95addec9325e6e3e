/*
 * Shows a map with a marker at an order's coordinates and refreshes the location icon every five
 * seconds. onCreateContentView registers a load listener; its onLoad calls InitialMap. InitialMap
 * builds a MapServiceForFragment whose overrides redraw the marker after each successful location
 * fix, shows the content, and starts the refresh thread. The refresh thread and the synchronized
 * onDestroy share autoRefresh and mapService under the fragment's lock, so a refresh never runs
 * after the map has been torn down.
 */
package com.alrilio.driver.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.fragment.AbFragment;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.alrilio.driver.R;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.service.MapServiceForFragment;

public class OrderDetailMapFragmet extends AbFragment {

    /**
     * Its latitude and getLangitude strings are parsed as doubles each time the marker is drawn.
     */
    private OrderReceiving order;
    /**
     * Loop flag for the refresh thread. onDestroy clears it.
     */
    private boolean autoRefresh = true;
    /**
     * Created only in InitialMap and set to null in onDestroy.
     */
    private MapServiceForFragment mapService;
    private Activity activity;

    public OrderDetailMapFragmet(OrderReceiving order) {
        this.order = order;
    }

    /**
     * Leaves order null, so onLocationSuccessful never draws a marker.
     */
    public OrderDetailMapFragmet() {
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the map service and its overrides can inflate views. It is cleared in onDestroy.
        activity = getActivity();

        final View view = LayoutInflater.from(activity).inflate(R.layout.activity_map, null);
        // Map setup waits until the listener's onLoad is invoked.
        setAbFragmentOnLoadListener(new AbFragmentOnLoadListener() {
            @Override
            public void onLoad() {
                // 初始化地图
                InitialMap(view);
            }
        });

        return view;
    }

    /**
     * @description:初始化地图
     */
    private void InitialMap(View view) {
        mapService = new MapServiceForFragment(activity, view) {
            @SuppressWarnings("deprecation")
            @Override
            public void InitialOverlay(BaiduMap mBaiduMap, MapView mMapView) {

                // Each location fix redraws, so old markers are cleared first or they would pile
                // up.
                mBaiduMap.clear();//清除覆盖物
                View InfoWindowView = LayoutInflater.from(activity).inflate(R.layout.order_detail_over, null);
                // parseDouble throws on a null or non-numeric string. onLocationSuccessful checks
                // for null first.
                Double latitude = Double.parseDouble(order.getLatitude());
                Double longitude = Double.parseDouble(order.getLangitude());
                LatLng latLng = new LatLng(latitude, longitude);
                // The marker image is drawn from the inflated order_detail_over layout.
                BitmapDescriptor ico = BitmapDescriptorFactory.fromView(InfoWindowView);
                OverlayOptions overOption = new MarkerOptions().position(latLng).icon(ico).zIndex(0);
                mBaiduMap.addOverlay(overOption);
                // Centres the map on the order's position.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.setMapStatus(u);
            }

            @Override
            public void onLocationSuccessful() {
                // Draws only when the order and both coordinate strings exist.
                if (order != null && order.getLatitude() != null && order.getLangitude() != null) {
                    InitialOverlay(getmBaiduMap(), getmMapView());
                }
            }
        };

        // 初始化地图
        mapService.InitialMap(true);

        // 显示内容
        showContentView();

        // 自动刷新位置图标
        AutoRefreshLocationOnMap();
    }

    /**
     * @description:自动刷新位置图标
     */
    public void AutoRefreshLocationOnMap() {
        // Started after mapService is set. Each cycle checks the flag, refreshes under the lock,
        // then sleeps five seconds, so the thread ends within about one sleep after onDestroy.
        // Each call starts another thread.
        new Thread() {
            public void run() {
                while (autoRefresh) {
                    // onDestroy holds the fragment's lock, so the flag is checked again under it
                    synchronized (OrderDetailMapFragmet.this) {
                        // Checked again, because onDestroy may have run between the loop test and
                        // taking the lock.
                        if (autoRefresh) {
                            mapService.refreshLocationOnMap();
                        }
                    }
                    try {
                        Thread.sleep(5 * 1000);
                    } catch (InterruptedException e) {
                        // An interrupt only logs, and the loop keeps running while the flag is
                        // true.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapService.onResume();
    }

    public void onPause() {
        super.onPause();
        mapService.onPause();
    }

    /**
     * Synchronized on the same lock as the refresh step, so the map is not destroyed in the middle
     * of a refresh.
     */
    public synchronized void onDestroy() {

        /**
         * 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
         */
        mapService.onDestroy();
        // Cleared under the lock, so a waiting refresh step sees false and skips the mapService
        // that is being nulled below.
        autoRefresh = false;
        super.onDestroy();
        activity = null;
        mapService = null;
        order = null;
    }

}
