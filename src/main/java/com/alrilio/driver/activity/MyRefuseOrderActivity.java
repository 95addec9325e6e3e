/*
 * Lists the driver's rejected orders in a pull-to-refresh list that is paged by a zero-based page
 * number. A header pull runs refreshTask, which resets curPage to 0, posts driver id, page number,
 * app name and company, and replaces the list with the parsed "orders" array. A footer pull runs
 * loadTask, which asks for the next page and appends to the list. Each callback ends its own pull
 * animation on both success and error, and every request is tagged with the activity so onDestroy
 * can cancel any still queued.
 */
package com.alrilio.driver.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbLogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyBaseAdapter;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.MyCannelOrder;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRefuseOrderActivity extends HeaderActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private ListView lv;
	//刷新
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private RequestQueue requestQueue;
	//当前页数，默认为第一页。
	private int curPage = 0;
	// 订单列表清单
	private List<MyCannelOrder> list = new ArrayList<MyCannelOrder>();
	// 列表所用的适配器
	private MyBaseAdapter<MyCannelOrder> adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycannelorder);
		initialHeader("我的拒单");
		requestQueue = MyRequestQueue
				.getRequestQueue(MyRequestQueue.NOCACHE);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		lv = (ListView) findViewById(R.id.lv);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		// 分页加载
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置刷新进度条颜色
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// 设置加载进度条颜色
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// Each row shows a two-digit, one-based row number, the order id and the raw created_at
		// value.
		adapter = new MyBaseAdapter<MyCannelOrder>(this,
				R.layout.listview_cell_mycanellorder_item, list) {
			@Override
			protected void initialData(int position, View converView,
					ViewGroup arg2) {
				// A failure while binding a row is only printed, leaving that row's views as they
				// were.
				try {
					MyCannelOrder order = getItem(position);
					TextView tvOrderNum = (TextView) converView
							.findViewById(R.id.tv_orderNum);
					// Pads rows below ten: position 0 shows "01", position 8 shows "09", position
					// 9 shows "10".
					if (position < 9) {
						tvOrderNum.setText("0" + (position + 1));
					} else {
						tvOrderNum.setText("" + (position + 1));
					}
					TextView diandanhao = (TextView) converView.findViewById(R.id.diandanhao);
					diandanhao.setText("订单号："+order.getId());
					TextView shijian = (TextView) converView.findViewById(R.id.shijian);
					shijian.setText(""+order.getCreated_at());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		lv.setAdapter(adapter);
		// Loads page 0 as soon as the list is set up, so the screen fills without a pull.
		refreshTask();
	}
	/**
	 * 加载处理
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		loadTask();
	}
	/**
	 * 刷新处理
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		refreshTask();
	}

	/**
	 * 刷新
	 */
	private void refreshTask() {
		//先初始化到第一页。
		curPage = 0;
		System.out.println("第" + curPage + "页。");
		AbLogUtil.prepareLog(MyOrderActivity.class);
		Map<String, String> map = new HashMap<String, String>();
		// The stored user info must exist here, since getDriver_id is called on it directly.
		map.put("driver_id", SystemData.getUserInfo(MyRefuseOrderActivity.this).getDriver_id());
		map.put("page_number", curPage + "");
		map.put("appname", SystemData.app_name);
		map.put("company", SystemData.company);		
		
		Request<JSONObject> request = new MyPostRequest(this,
				"http://admin.example/orders/my_rejected_orders", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						System.out.println("我的消单："+jsonObject.toString());
						if (jsonObject != null) {
							try {
								// Only a result of "1" counts as success; any other result, a
								// missing key or an unparsable "orders" value shows the no-orders
								// toast and keeps the current rows.
								if (jsonObject.getString("result").equals("1")) {
									// The field is reassigned and handed to the adapter, so the
									// adapter and later appends in loadTask share this new list.
									list=JSON.parseArray(jsonObject.getString("orders"), MyCannelOrder.class);
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								}else{
									Toast.makeText(MyRefuseOrderActivity.this, "暂无订单", Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Toast.makeText(MyRefuseOrderActivity.this, "暂无订单", Toast.LENGTH_LONG).show();	
							}
						}

						// Sits outside the null check and the try, so the header spinner stops
						// after any response.
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
				Toast.makeText(MyRefuseOrderActivity.this, "抱歉，网络请求失败！",Toast.LENGTH_SHORT).show();
					}
				}, map);
		// The tag lets onDestroy cancel this request through cancelAll(this).
		request.setTag(this);
		requestQueue.add(request);
		
	}
	/**
	 * 加载下一页
	 */
	private void loadTask(){
		// curPage moves forward before the request is sent. It is moved back when the request
		// fails or the result is not "1", not when the page comes back empty.
		curPage =curPage+1;
		System.out.println("第" + curPage + "页。");
		AbLogUtil.prepareLog(MyOrderActivity.class);
		Map<String, String> map = new HashMap<String, String>();
		map.put("driver_id", SystemData.getUserInfo(getApplicationContext()).getDriver_id());
		map.put("page_number", curPage+"");
		map.put("appname", SystemData.app_name);
		map.put("company", SystemData.company);		
		
		Request<JSONObject> request = new MyPostRequest(this,
				"http://admin.example//orders/my_rejected_orders", new Response.Listener<JSONObject>() {
					@Override
					@SuppressLint("NewApi")
					public void onResponse(JSONObject jsonObject) {
						System.out.println("订单数据："+jsonObject.toString());
						if (jsonObject != null) {
							try {
								// A result of "1" with a page that parses to no items leaves the
								// list and adapter untouched.
								if (jsonObject.getString("result").equals("1")) {
									JSONArray jsonArray=jsonObject.getJSONArray("orders");
									List<MyCannelOrder> newList=new ArrayList<MyCannelOrder>();
									newList=JSON.parseArray(jsonArray.toString(), MyCannelOrder.class);
									System.out.println("newList共"+newList.size()+"项。");
									if (newList != null && newList.size() > 0) {
										list.addAll(newList);
										adapter.setList(list);
										adapter.notifyDataSetChanged();
									}
								}else{
									// Undoes the advance from the start of loadTask so the next
									// footer pull asks for the same page again; for example, page
									// 3 rejected means the next pull requests page 3 again.
									curPage =curPage-1;
									Toast.makeText(MyRefuseOrderActivity.this, "暂无订单", Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								// A parse exception only shows the load-failed toast; curPage
								// stays advanced, because only the non-"1" branch and the error
								// listener step it back.
								Toast.makeText(MyRefuseOrderActivity.this, "抱歉，数据加载失败！", Toast.LENGTH_SHORT).show();	
							}
						}
						// Runs after any response, so the footer spinner stops whether or not rows
						// were added.
						mAbPullToRefreshView.onFooterLoadFinish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					curPage =curPage-1;
					Toast.makeText(MyRefuseOrderActivity.this, "抱歉，网络请求失败！",Toast.LENGTH_SHORT).show();
					mAbPullToRefreshView.onFooterLoadFinish();
					}

				}, map);
		request.setTag(this);
		requestQueue.add(request);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fields are cleared after super.onDestroy, so requests still queued must not reach
		// callbacks that use these views.
		lv=null;
		mAbPullToRefreshView=null;
		adapter=null;
		list.clear();
		// Volley drops delivery for cancelled requests, which keeps the callbacks from touching
		// the nulled fields; this must run before requestQueue is nulled on the next line.
		requestQueue.cancelAll(this);
		requestQueue=null;
	}
}
