/*
 * Lists the driver's cancelled orders in a pull-to-refresh list, fetched page by page with POST
 * requests. Pulling the header calls refreshTask, which resets the page counter to 0 and replaces
 * the list. Pulling the footer calls loadTask, which advances the counter and appends the next
 * page. Both share curPage, list and adapter, and each request is tagged with the activity so
 * onDestroy can cancel any that are still pending. Tapping a row opens a dialog showing that
 * order's cancellation reason.
 */
package com.alrilio.driver.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbLogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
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
import com.alrilio.driver.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的消单
 */
public class MyCannelOrderActivity extends HeaderActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView lv;
	private MyBaseAdapter<MyCannelOrder> adapter;
	/**
	 * Zero-based page number sent as page_number. refreshTask sets it to 0 and each footer load
	 * adds one.
	 */
	private int curPage = 0;
	/**
	 * This same list object is handed to the adapter, so appends made in loadTask appear once
	 * notifyDataSetChanged is called.
	 */
	private List<MyCannelOrder> list = new ArrayList<MyCannelOrder>();
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycannelorder);
		initialHeader("我的消单");
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		lv = (ListView) findViewById(R.id.lv);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		adapter = new MyBaseAdapter<MyCannelOrder>(MyCannelOrderActivity.this, R.layout.listview_cell_mycanellorder_item, list) {

			@Override
			protected void initialData(int position, View converView, ViewGroup parent) {
				try {
					MyCannelOrder order = getItem(position);

					TextView tvOrderNum = (TextView) converView.findViewById(R.id.tv_orderNum);// 序号

					// Row numbers are padded to two digits: position 0 shows "01", position 8
					// shows "09" and position 9 shows "10".
					if (position < 9) {
						tvOrderNum.setText("0" + (position + 1));// 序号
					} else {
						tvOrderNum.setText((position + 1) + "");
					}

					TextView diandanhao = (TextView) converView.findViewById(R.id.diandanhao);// 订单号
					diandanhao.setText("订单号：" + order.getId());

					TextView shijian = (TextView) converView.findViewById(R.id.shijian);// 时间
					shijian.setText(order.getCreated_at() + "");
				} catch (Exception e) {
					// Any exception while binding is only logged, and the text views not yet set
					// keep whatever text they held before.
					e.printStackTrace();
				}
			}
		};
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog shows the order's reason field with a single confirm button.
				MyCannelOrder order = adapter.getItem(position);
				CustomDialog dialog = new CustomDialog(MyCannelOrderActivity.this, "消单原因", order.getReason(), "确定");
				dialog.show();
			}
		});
		// The first page is fetched as soon as the screen is created, without waiting for a pull.
		refreshTask();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		loadTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}

	/**
	 * 刷新任务
	 */
	private void refreshTask() {
		curPage = 0;
		System.out.println("第" + curPage + "页。");
		AbLogUtil.prepareLog(MyOrderActivity.class);
		Map<String, String> param = new HashMap<String, String>();
		// The driver is identified from the stored user info, and the app name and company come
		// from SystemData.
		param.put("driver_id", SystemData.getUserInfo(MyCannelOrderActivity.this).getDriver_id());
		param.put("page_number", curPage + "");
		param.put("appname", SystemData.app_name);
		param.put("company", SystemData.company);
		MyPostRequest request = new MyPostRequest(MyCannelOrderActivity.this, "http://adminv3.example/orders/my_canceled_orders", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				System.out.println("我的消单：" + jsonObject.toString());
				if (jsonObject != null) {
					try {
						// A "result" of "1" means success. The "orders" array is parsed into a
						// fresh list that replaces the field, so later footer loads append to this
						// new list.
						if (jsonObject.getString("result").equals("1")) {
							list = JSON.parseArray(jsonObject.getString("orders"), MyCannelOrder.class);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(MyCannelOrderActivity.this, "暂无订单", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// A missing key or an unparsable array ends up here and is shown the same
						// way as an empty result.
						Toast.makeText(MyCannelOrderActivity.this, "暂无订单", Toast.LENGTH_LONG).show();
					}
				}
				// The header spinner is stopped after every delivered response, whatever its
				// content.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
				Toast.makeText(MyCannelOrderActivity.this, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
			}

		}, param);
		// Tagging with the activity lets onDestroy drop this request through cancelAll(this).
		request.setTag(this);
		requestQueue.add(request);
	}

	/**
	 * 加载任务
	 */
	private void loadTask() {
		// The counter moves forward before the request is built, so the first footer load after a
		// refresh asks for page 1.
		curPage++;
		System.out.println("第" + curPage + "页。");
		AbLogUtil.prepareLog(MyOrderActivity.class);
		Map<String, String> param = new HashMap<String, String>();
		param.put("driver_id", SystemData.getUserInfo(getApplicationContext()).getDriver_id());
		param.put("page_number", curPage + "");
		param.put("appname", SystemData.app_name);
		param.put("company", SystemData.company);
		MyPostRequest request = new MyPostRequest(MyCannelOrderActivity.this, "http://adminv3.example//orders/my_canceled_orders", new Response.Listener<JSONObject>() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(JSONObject jsonObject) {
				System.out.println("订单数据：" + jsonObject.toString());
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("1")) {
							JSONArray jsonArray = jsonObject.getJSONArray("orders");
							List<MyCannelOrder> newList = new ArrayList<MyCannelOrder>();
							newList = JSON.parseArray(jsonArray.toString(), MyCannelOrder.class);
							System.out.println("newList共" + newList.size() + "项。");
							// An empty page leaves the list and the adapter unchanged.
							if (newList != null && newList.size() > 0) {
								list.addAll(newList);
								adapter.setList(list);
								adapter.notifyDataSetChanged();
							}
						} else {
							Toast.makeText(MyCannelOrderActivity.this, "暂无订单", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(MyCannelOrderActivity.this, "抱歉，数据加载失败！", Toast.LENGTH_SHORT).show();
					}
				}
				// The footer spinner is stopped on every delivered response, whether it succeeded,
				// reported no orders or failed to parse.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MyCannelOrderActivity.this, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, param);

		request.setTag(this);
		requestQueue.add(request);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lv = null;
		mAbPullToRefreshView = null;
		adapter = null;
		list.clear();
		// Cancelling by tag drops pending refresh and load requests, so Volley does not deliver
		// their responses after the views are released.
		requestQueue.cancelAll(this);
		requestQueue = null;
	}
}
