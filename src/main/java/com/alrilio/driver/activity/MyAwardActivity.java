/*
 * Shows the driver's crown rewards in a grid with pull-to-refresh, where both pull directions
 * reload the whole list. getAwardMessage posts to a path, puts the in-use crown first and the
 * available crowns after it, then hands the list to the adapter. An available crown's button opens
 * a confirmation dialog, and confirming calls sendAwardMessage; a successful use reloads the grid.
 * Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.alrilio.driver.entity.MyAward;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.util.DateUtil;
import com.alrilio.driver.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyAwardActivity extends HeaderActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Replaced with a fresh list on every load, so a reload never duplicates entries.
	 */
	private List<MyAward> list = new ArrayList<MyAward>();
	private MyBaseAdapter<MyAward> adapter;
	private GridView gv;
	private RequestQueue requestQueue;
	private AbPullToRefreshView mAbPullToRefreshView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_award);
		initialHeader("我的奖励");
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		gv = (GridView)findViewById(R.id.gv);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		adapter = new MyBaseAdapter<MyAward>(this,R.layout.gridview_cell_myaward,list) {
			@Override
			protected void initialData(int position, View converView, ViewGroup parent) {
				System.out.println("Adapter:"+MyAwardActivity.this.list.size());
				TextView tv_day = (TextView) converView.findViewById(R.id.tv_day);
				TextView tv_date = (TextView) converView.findViewById(R.id.award_date);
				Button btn = (Button) converView.findViewById(R.id.award_btn);
				MyAward award = getItem(position);
				// A null credits value marks the crown in use: it shows its created-to-expired
				// dates and hides the day count.
				if(award.getCredits() == null){
					String s = DateUtil.converToStringWithFormatter(award.getCreated_at(),"yy-MM-dd");
					String e = DateUtil.converToStringWithFormatter(award.getExpired_at(),"yy-MM-dd");
					tv_date.setText(s+"至"+e);
					btn.setText("正在使用");
					tv_day.setVisibility(View.INVISIBLE);
				}else{
					String s = DateUtil.converToStringWithFormatter(award.getFrom(),"yy-MM-dd");
					String e = DateUtil.converToStringWithFormatter(award.getTo(),"yy-MM-dd");
					tv_date.setText(s+"至"+e);
					btn.setText("使用");
					// Credits must be numeric; a value such as "7" shows "7天", while non-numeric
					// text throws NumberFormatException while the row is being bound.
					Integer count = Integer.parseInt(award.getCredits());
					tv_day.setText(count+"天");
					tv_day.setVisibility(View.VISIBLE);
				}
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("点击了使用按钮。");
						// On the in-use crown the button does nothing, because its credits are
						// null.
						if(award.getCredits() != null){
							CustomDialog dialog = new CustomDialog(MyAwardActivity.this, "温馨提示",
									"确定要使用吗？", "确定", "取消");
							dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
								@Override
								public void onClickOK(View v) {
									sendAwardMessage("drivers/use_my_crown",award.getId());
								}
								@Override
								public void onClickCannel(View v) {
								}
							}).show();
						}
					}
				});
			}
		};
		gv.setAdapter(adapter);
		getAwardMessage("drivers/get_my_crown");
	}

	/**
	 * Loads the in-use crown and the available crowns into a new list; every refresh and load-more
	 * path calls it.
	 */
	public void getAwardMessage(String path) {
		list = new ArrayList<MyAward>();
		Map<String,String> map = new HashMap<String,String>();
		map.put("driver_id",SystemData.getUserInfo(this).getDriver_id());
		map.put("appname",SystemData.app_name);
		map.put("company",SystemData.company);
		Request<JSONObject> request = new MyPostRequest(this,"http://admin.example/"+path,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonobject) {
				System.out.println(jsonobject.toString());
				if (jsonobject != null) {
					try {
						if (jsonobject.getString("result").equals("1")) {
								System.out.println("List数据入库");
								// The "msg" object carries "driver_crown_in_using" and the
								// "driver_crown" array.
								JSONObject msg = (JSONObject)jsonobject.get("msg");
								// The inner try lets a missing or unparsable in-use crown be
								// skipped while the available crowns still load.
								try{
									MyAward myAward = JSON.parseObject(msg.getString("driver_crown_in_using"),MyAward.class);
									if(myAward != null){
										list.add(myAward);
									}
								}catch(Exception e){
								}
								List<MyAward> newList = JSON.parseArray(msg.getString("driver_crown"), MyAward.class);
								if(newList != null){
									list.addAll(newList);
								}
								// An empty result leaves the rows shown earlier on screen.
								if (list != null && list.size() > 0) {
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								}
						}else{
							Toast.makeText(MyAwardActivity.this, "当前无皇冠活动", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MyAwardActivity.this, "抱歉，数据加载失败！", Toast.LENGTH_SHORT).show();
						System.out.println(e.getMessage());
					}
				}
				// Both spinners are stopped because a pull from either end lands here.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				Toast.makeText(MyAwardActivity.this, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
			}
		},map);
		request.setTag(this);
		requestQueue.add(request);
	}

	/**
	 * Posts the chosen crown id to the given path and shows the server's "msg" whatever the
	 * result.
	 */
	public void sendAwardMessage(String path,String crown_id) {
		Map<String,String> map = new HashMap<String,String>();
		map.put("driver_id",SystemData.getUserInfo(getApplicationContext()).getDriver_id());
		map.put("crown_id",crown_id);
		Request<JSONObject> request = new MyPostRequest(this,"http://admin.example/"+path,new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonobject) {
				System.out.println("奖励数据：" + jsonobject.toString());
				if (jsonobject != null) {
					try {
						String result = jsonobject.getString("result");
						String msg = jsonobject.getString("msg");
						if (result.equals("1")) {
							// On success the grid is reloaded so the used crown moves into the
							// in-use slot.
							getAwardMessage("drivers/get_my_crown");
							Toast.makeText(MyAwardActivity.this, msg, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(MyAwardActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(MyAwardActivity.this, "抱歉，数据加载失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(MyAwardActivity.this, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
			}
		},map);
		request.setTag(this);
		requestQueue.add(request);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
		getAwardMessage("drivers/get_my_crown");
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
		getAwardMessage("drivers/get_my_crown");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
		// Cancels tagged requests before the fields they use are nulled.
		requestQueue.cancelAll(this);
		requestQueue = null;
		list = null;
		gv = null;
		mAbPullToRefreshView = null;
	}
}
