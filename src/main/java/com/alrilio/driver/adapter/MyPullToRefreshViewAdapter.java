/*
 * Connects a pull-to-refresh list to POST requests. loadPullToRefreshViewData wires up the refresh
 * view, the ListView and a MyBaseAdapter over a shared list, then triggers the first header
 * refresh. The listener callbacks are left abstract. The map-taking onHeaderRefresh and
 * onFooterLoad overloads send the POST to url, call the subclass's success or failure hook, and
 * end the matching header or footer spinner. Request parameters live in postMap, which is either
 * created empty here or supplied by the caller.
 */
package com.alrilio.driver.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.R;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class MyPullToRefreshViewAdapter<T> implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener{

	public AbPullToRefreshView mAbPullToRefreshView = null;
	//ListView id
	private int listView_resourceId;
	//Activity 上下文
	private Activity activity;
	
	private ListView lv;
	
	private MyBaseAdapter<T> adapter;
	
	private List<T> list = new ArrayList<T>();
	
	private RequestQueue requestQueue;
	
	private Map<String, String> postMap;
	private String url = "";
	/**
	 * postMapType records which constructor ran: PostMapChange for the self-created map,
	 * PostMapFixed when the caller supplied one.
	 */
	private static final int PostMapFixed = 0;
	private static final int PostMapChange = 1;
	private int postMapType = PostMapFixed;
	

	public MyPullToRefreshViewAdapter(Activity activity, int listView_resourceId, String url) {
		this.activity = activity;
		this.url = url;
		this.listView_resourceId = listView_resourceId;
		this.postMap = new HashMap<String, String>();
		postMapType = PostMapChange;
	}


	public MyPullToRefreshViewAdapter(Activity activity, int listView_resourceId, String url, Map<String, String> postMap) {
		this.activity = activity;
		this.postMap = postMap;
		this.url = url;
		this.listView_resourceId = listView_resourceId;
	}

	/**
	 * Must run before either request overload, because requestQueue and mAbPullToRefreshView are
	 * only assigned here. Both views are looked up by fixed ids in the activity's current layout.
	 */
	public void loadPullToRefreshViewData() {
		
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		
		mAbPullToRefreshView = (AbPullToRefreshView) 
				activity.findViewById(R.id.mPullRefreshView);
		
		lv = (ListView) activity.findViewById(R.id.lv);
		
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		//设置下拉刷新进元。设置bar的样式
		mAbPullToRefreshView.getHeaderView()
		.setHeaderProgressBarDrawable(activity.getResources().getDrawable(R.drawable.progress_circular));
		//设置上拉刷新进元，设置bar的样式
		mAbPullToRefreshView.getFooterView()
		.setFooterProgressBarDrawable(activity.getResources().getDrawable(R.drawable.progress_circular));
		
		// The adapter is built over list, and each row is filled by the subclass's
		// loadListViewData. An exception in one row is printed and that row is left as it is, so
		// it does not propagate into the ListView.
		adapter = new MyBaseAdapter<T>(activity, listView_resourceId, list) {
			
			@Override
			protected void initialData(int position, View convertView,
					ViewGroup parent) {
				
				try {
					loadListViewData(position, convertView, parent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		
		lv.setAdapter(adapter);
		
		//加载数据
		onHeaderRefresh(mAbPullToRefreshView);
		
	}
	
	/**
	 * 加载
	 */
	public void onFooterLoad(Map<String, String> postMap) {
		
		// On success, the JSON goes to onLoadSuccessful before the footer finishes, so the
		// subclass handles the data before the spinner stops. On failure, onLoadFailure runs, a
		// toast is shown and the footer is also finished, so the spinner stops in both cases.
		Request<JSONObject> request = new MyPostRequest(
				activity, 
				url, 
				//成功监听
				new Response.Listener<JSONObject>() {
						
							@Override
							@SuppressLint("NewApi")
							public void onResponse(JSONObject jsonObject) {
								System.out.println("Json数据：" + jsonObject.toString());
								onLoadSuccessful(jsonObject);
								mAbPullToRefreshView.onFooterLoadFinish();
							}
						},
				//失败监听
				new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									
									onLoadFailure();
									Toast.makeText(activity, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
									mAbPullToRefreshView.onFooterLoadFinish();
								}
							}
				, postMap);
		
		requestQueue.add(request);
	}
	
	/**
	 * 当加载失败时候回调
	 */
	public void onLoadFailure() {
		
	}
	
	public abstract void onLoadSuccessful(JSONObject jsonObject);
	
	/**
	 * Left abstract so that the subclass decides what a footer pull sends; the map overload above
	 * does the actual sending.
	 */
	@Override
	public abstract void onFooterLoad(AbPullToRefreshView mAbPullToRefreshView);
	
	
	
	/**
	 * 刷新
	 */
	public void onHeaderRefresh(Map<String, String> postMap) {
		
		// Same flow as onFooterLoad, but it calls onRefreshSuccessful or onRefreshFailure and ends
		// the header spinner instead.
		Request<JSONObject> request = new MyPostRequest(
				activity, 
				this.url, 
				//成功监听
				new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							
							System.out.println("Json数据：" + jsonObject.toString());
							onRefreshSuccessful(jsonObject);
							
							mAbPullToRefreshView.onHeaderRefreshFinish();
						}
					},
					//失败监听
					new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									onRefreshFailure();
									
									mAbPullToRefreshView.onHeaderRefreshFinish();
									
									Toast.makeText(activity, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
									
								}
							}, postMap);
		requestQueue.add(request);
	}
	
	public void onRefreshFailure(){
		
	}
	
	public abstract void onRefreshSuccessful(JSONObject jsonObject);
	
	@Override
	public abstract void onHeaderRefresh(AbPullToRefreshView mAbPullToRefreshView);
	
	public abstract void loadListViewData(int position, View convertView, ViewGroup parent);
	
	
	/**
	 * Delegates to the adapter, so it needs loadPullToRefreshViewData to have run first.
	 */
	public T getItem(int position) {
		return adapter.getItem(position);
	}
	
	
	public MyBaseAdapter<T> getAdapter() {
		return adapter;
	}
	
	
	/**
	 * Writes into the current map object itself, so a map passed to the constructor or to
	 * setPostMap is changed for its owner too.
	 */
	public void put(String key, String value) {
		postMap.put(key, value);
	}


	public Map<String, String> getPostMap() {
		return postMap;
	}


	/**
	 * The request overloads send whatever map they are given, so the new map is used only where
	 * the subclass passes getPostMap().
	 */
	public void setPostMap(Map<String, String> postMap) {
		this.postMap = postMap;
	}
	
}
