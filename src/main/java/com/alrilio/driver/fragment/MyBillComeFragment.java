/*
 * Shows the driver's recharge history in a pull-to-refresh list. Pulling the header calls
 * onRefreshData, which resets the offset to 0 and replaces the list. Pulling the footer calls
 * onLoadData, which advances the offset and appends the results. Both post to the same endpoint
 * and share curPage, list and adapter, and each response listener must end its own header or
 * footer animation. Requests are tagged with the fragment so onDestroy can cancel them before the
 * fields are nulled.
 */
package com.alrilio.driver.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyBaseAdapter;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.MyBill;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBillComeFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/** Controls */
	private AbPullToRefreshView mPullToRefreshView;
	private ListView lv;
	private MyBaseAdapter<MyBill> adapter;
	/** Model */
	private List<MyBill> list; // 封装账单数据
	private Activity activity;
	private RequestQueue requestQueue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		View page1 = inflater.inflate(R.layout.pull_to_refresh_view, null);
		mPullToRefreshView = (AbPullToRefreshView) page1.findViewById(R.id.mPullRefreshView);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterLoadListener(this);
		lv = (ListView) page1.findViewById(R.id.lv);
		// Each row shows the order id, time, reason, amount and balance. An order_id of "0" is
		// shown as a manual recharge instead of a number.
		adapter = new MyBaseAdapter<MyBill>(activity, R.layout.listview_cell_mybill) {
			@Override
			protected void initialData(int position, View converView, ViewGroup parent) {
				RelativeLayout relativeLayout = (RelativeLayout) converView;
				MyBill myBill = getItem(position);
				if(myBill.getOrder_id().equals("0")){
					((TextView) relativeLayout.findViewById(R.id.dingdanhao)).setText("订单号：人工充值");
				}else{
					((TextView) relativeLayout.findViewById(R.id.dingdanhao)).setText("订单号：" + myBill.getOrder_id());
				}
				((TextView) relativeLayout.findViewById(R.id.shijian)).setText(myBill.getCreated_at() + "");
				((TextView) relativeLayout.findViewById(R.id.yuanyin)).setText(myBill.getReason() + "");
				((TextView) relativeLayout.findViewById(R.id.expends)).setText(myBill.getRecharge() + "元");
				((TextView) relativeLayout.findViewById(R.id.yue)).setText("余额：" + myBill.getCredit() + "元");

			}
		};
		lv.setAdapter(adapter);
		// Uses the no-cache queue, so every refresh goes to the server.
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		/** 刷新加载任务 */
		onRefreshData();
		return page1;
	}

	/**
	 * Sent as "offset": 0 for the first page, and incremented before each footer load, so the
	 * first footer load sends 1.
	 */
	private int curPage=0;
	public void onRefreshData() {
		curPage=0;
		MyPostRequest postRequest = new MyPostRequest("http://admin.driver-app.example/drivers/my_recharges", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Ends the header animation before parsing, so it stops even when parsing throws.
				mPullToRefreshView.onHeaderRefreshFinish();
				System.out.println("充值账单："+response);
				try {
					if (response.getString("result").equals("1")) {
						JSONArray array = response.getJSONArray("recharges");
						list = JSON.parseArray(array.toString(), MyBill.class);
						// A null or empty page leaves the previous rows in the adapter, so a
						// refresh that returns nothing does not clear the list.
						if (list != null && list.size() > 0) {
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}
					} else {
						// Any result other than "1" is reported as no recharges.
						Toast.makeText(activity, "暂无充值", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "服务器错误。", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mPullToRefreshView.onHeaderRefreshFinish();
				Toast.makeText(activity, "请求数据失败。", Toast.LENGTH_SHORT).show();
			}
		});
		postRequest.put("driver_id", SystemData.getUserInfo(activity).getDriver_id());
		postRequest.put("offset", curPage+"");
		postRequest.put("appname", SystemData.app_name);
		postRequest.put("company", SystemData.company);
		// The tag lets onDestroy cancel pending requests.
		postRequest.setTag(this);
		requestQueue.add(postRequest);
	}

	public void onLoadData() {
		/** 刷新加载任务 */
		curPage++;
		// Same request as onRefreshData, but it sends the advanced offset.
		MyPostRequest postRequest = new MyPostRequest("http://admin.driver-app.example/drivers/my_recharges", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mPullToRefreshView.onFooterLoadFinish();
				System.out.println("充值账单："+response);
				try {
					if (response.getString("result").equals("1")) {
						JSONArray array = response.getJSONArray("recharges");
						List<MyBill> newList = JSON.parseArray(array.toString(), MyBill.class);
						// Non-empty pages are appended to the shared list, and the adapter is
						// given the whole list again.
						if (newList != null && newList.size() > 0) {
							// the first page may have failed, leaving no list yet
							if (list == null) {
								list = newList;
							} else {
								list.addAll(newList);
							}
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(activity, "暂无充值", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "服务器错误。", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mPullToRefreshView.onFooterLoadFinish();
				Toast.makeText(activity, "请求数据失败。", Toast.LENGTH_SHORT).show();
			}
		});
		postRequest.put("driver_id", SystemData.getUserInfo(getActivity()).getDriver_id());
		postRequest.put("offset", curPage+"");
		postRequest.put("appname", SystemData.app_name);
		postRequest.put("company", SystemData.company);
		postRequest.setTag(this);
		requestQueue.add(postRequest);

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		onLoadData();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		onRefreshData();
	}

	/**
	 * Pending requests are cancelled before the fields are nulled, so Volley does not deliver
	 * their responses to listeners that would use the cleared fields.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mPullToRefreshView = null;
		requestQueue.cancelAll(this);
		requestQueue = null;
		list = null;
		lv = null;
		activity = null;
		adapter = null;
	}
}
