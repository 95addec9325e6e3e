/*
 * Lists the driver's orders page by page in a pull-to-refresh ListView and opens
 * MyOrderDetailActivity for a tapped order. refreshTask resets curPage to 0 and replaces the list
 * with the first page. loadTask advances curPage and appends the next page, moving the counter
 * back when the server returns nothing or the request fails. Both post driver_id, page_number,
 * appname and company, and both tag the request with the activity so clear can cancel them on
 * destroy. The two buttons open the cancelled-order and refused-order screens.
 */
package com.alrilio.driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.alrilio.driver.entity.MyOrder;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderActivity extends HeaderActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {
	// 控件区------------------------------------------
	private ListView lv;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private Button btn_cannelOrder;
	private Button btn_refuseOrder;
	// 变量区------------------------------------------
	private MyBaseAdapter<MyOrder> adapter;
	// 网络请求----------------------------------------
	private RequestQueue requestQueue;
	/**
	 * Zero-based number of the last page loaded: refresh sets it to 0 and each footer load adds
	 * one.
	 */
	private int curPage = 0; // 当前页
	/**
	 * The adapter is built on this list; refreshTask replaces the object and loadTask appends to
	 * it, and each then hands it to the adapter with setList.
	 */
	private List<MyOrder> list = new ArrayList<MyOrder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		initialHeader("我的订单");
		// 参数初始化
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		// 控件获取
		btn_cannelOrder = (Button) findViewById(R.id.btn_CannelOrder);
		btn_refuseOrder = (Button) findViewById(R.id.btn_refuseOrder);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		lv = (ListView) findViewById(R.id.lv);
		// 事件监听
		btn_cannelOrder.setOnClickListener(this);
		btn_refuseOrder.setOnClickListener(this);
		// 设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// 控件设置
		adapter = new MyBaseAdapter<MyOrder>(this, R.layout.listview_cell_myorder, list) {
			@Override
			protected void initialData(int position, View converView, ViewGroup parent) {
				try {
					RelativeLayout relativeLayout = ((RelativeLayout) converView);
					TextView tvStart = (TextView) relativeLayout.findViewById(R.id.tv_start);
					TextView tvEnd = (TextView) relativeLayout.findViewById(R.id.tv_end);
					TextView tvDate = (TextView) relativeLayout.findViewById(R.id.tv_date);
					TextView tvMoney = (TextView) relativeLayout.findViewById(R.id.tv_money);
					// Reads from the adapter's own list, which setList swaps after each response.
					MyOrder myOrder = getList().get(position);
					tvStart.setText(myOrder.getStart_address());
					tvEnd.setText(myOrder.getEnd_address());
					tvDate.setText(DateUtil.converToStringWithFormatter(
							DateUtil.converToDate(myOrder.getCreated_at()),
							"yyyy年MM月dd日"));
					tvMoney.setText(myOrder.getSubtotal() + "元");
				} catch (Exception e) {
					System.out.println(e.getStackTrace());
				}
			}
		};
		lv.setAdapter(adapter);
		// 给listView添加点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(MyOrderActivity.this,
						MyOrderDetailActivity.class);
				// 写入数据
				Bundle bundle = new Bundle();
				// The item at the tapped position is put in the bundle under key "myOrder"; the
				// cast is needed because getItem's declared type is not Serializable.
				bundle.putSerializable("myOrder", (Serializable) adapter.getItem(position));
				i.putExtras(bundle);
				startActivity(i);
			}
		});
		System.out.println("总共订单数据："
				+ SystemData.getUserInfo(getApplicationContext())
						.getTotal_orders_number() + "条,包括成交，拒单，消单等...");
		System.out.println("成交订单数据："
				+ SystemData.getUserInfo(getApplicationContext())
						.getCompleted_orders_number() + "条...");
		// The first page is requested as soon as the screen is built, without waiting for a pull.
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
	 * 刷新数据
	 */
	private void refreshTask() {
		// Reset before the map is built, so page_number is sent as "0".
		curPage = 0;
		System.out.println("第" + curPage + "页。");
		AbLogUtil.prepareLog(MyOrderActivity.class);
		Map<String, String> map = new HashMap<String, String>();
		map.put("driver_id",
				SystemData.getUserInfo(MyOrderActivity.this).getDriver_id());
		map.put("page_number", curPage + "");
		map.put("appname", SystemData.app_name);
		map.put("company", SystemData.company);
		Request<JSONObject> request = new MyPostRequest(this, "http://api.example/orders/myOrder",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						System.out.println("订单数据：" + jsonObject.toString());
						if (jsonObject != null) {
							try {
								// A result of "1" means success; any other value shows the
								// no-orders toast. Orders then count as empty when their string
								// form has 2 characters or fewer, for example "[]".
								if (jsonObject.getString("result").equals("1")) {
									// 若orders对象值的长度不大于2时，表示没有数据
									if ((jsonObject.getString("orders"))
											.length() > 2) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("orders");
										// Replaces the field itself with the parsed page, so the
										// adapter has to be pointed at the new object with
										// setList. An empty parsed page leaves the adapter on its
										// previous list.
										list = JSON.parseArray(
												jsonArray.toString(),
												MyOrder.class);
										System.out
												.println("list共" + list.size() + "项。");
										if ((list != null) && (list.size() > 0)) {
											adapter.setList(list);
											adapter.notifyDataSetChanged();
										}
									} else {
										Toast.makeText(MyOrderActivity.this,
												"暂无订单", Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(MyOrderActivity.this,
											"暂无订单", Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Toast.makeText(MyOrderActivity.this, "抱歉，数据加载失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
						// Runs after the success, empty and exception paths alike, so the header
						// spinner always stops; the error listener stops it as well.
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mAbPullToRefreshView.onHeaderRefreshFinish();
						Toast.makeText(MyOrderActivity.this, "抱歉，网络请求失败！",
								Toast.LENGTH_SHORT).show();
					}
				}, map);
		request.setTag(this);
		requestQueue.add(request);
	}

	/**
	 * 加载更多数据，用于获取后续数据
	 */
	private void loadTask() {
		// Incremented before the request, so page_number is the next page; after a refresh (page
		// 0), the first footer load asks for page 1.
		curPage = curPage + 1;
		System.out.println("第" + curPage + "页。");
		AbLogUtil.prepareLog(MyOrderActivity.class);
		Map<String, String> map = new HashMap<String, String>();
		map.put("driver_id",
				SystemData.getUserInfo(getApplicationContext()).getDriver_id());
		map.put("page_number", curPage + "");
		map.put("appname", SystemData.app_name);
		map.put("company", SystemData.company);
		Request<JSONObject> request = new MyPostRequest(this, "http://api.example//orders/myOrder",
				new Response.Listener<JSONObject>() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(JSONObject jsonObject) {
				System.out.println("订单数据：" + jsonObject.toString());
				if (jsonObject != null) {
					try {
						if (jsonObject.getString("result").equals("1")) {
							// 若orders对象值的长度不大于2时，表示没有数据
							if ((jsonObject.getString("orders")).length() > 2) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("orders");
								List<MyOrder> newList = new ArrayList<MyOrder>();
								newList = JSON.parseArray(jsonArray.toString(),
										MyOrder.class);
								System.out.println("newList共" + newList.size()
										+ "项。");
								if ((newList != null) && (newList.size() > 0)) {
									// Appends to the list the adapter already holds, so earlier
									// pages stay in view below the new rows.
									list.addAll(newList);
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								}
							} else {
								// No data: curPage steps back, so the next footer load asks for
								// the same page again. For example, if page 2 is empty, curPage
								// returns to 1 and the next pull requests page 2 again.
								curPage = curPage - 1;
								Toast.makeText(MyOrderActivity.this, "暂无订单",
										Toast.LENGTH_LONG).show();
							}
						} else {
							curPage = curPage - 1;
							Toast.makeText(MyOrderActivity.this, "暂无订单",
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Toast.makeText(MyOrderActivity.this, "抱歉，数据加载失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Stops the footer spinner on every path through the success listener.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network failure also moves the page back, so the next pull retries the same
				// page.
				curPage = curPage - 1;
				Toast.makeText(MyOrderActivity.this, "抱歉，网络请求失败！",
						Toast.LENGTH_SHORT).show();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, map);
		request.setTag(this);
		requestQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// clear runs after super.onDestroy and drops the views, adapter, list and queue.
		clear();
	}
	/**
	 * 释放内存
	 */
	public void clear() {
		lv = null;
		mAbPullToRefreshView = null;
		btn_cannelOrder = null;
		btn_refuseOrder = null;
		adapter = null;
		list = null;
		// Cancels every request tagged with this activity in refreshTask and loadTask. This has to
		// happen before the queue reference is set to null on the next line.
		requestQueue.cancelAll(this);
		requestQueue = null;
	}

	@Override
	public void onClick(View view) {
		// Only the cancelled-order and refused-order buttons register this listener, so any other
		// id falls through to default and does nothing.
		switch (view.getId()) {
		case R.id.btn_CannelOrder:
			startActivity(new Intent(MyOrderActivity.this,
					MyCannelOrderActivity.class));
			break;
		case R.id.btn_refuseOrder:
			startActivity(new Intent(MyOrderActivity.this,
					MyRefuseOrderActivity.class));
			break;
		default:
			break;
		}
	}
}
