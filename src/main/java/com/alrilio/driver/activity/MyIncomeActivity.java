/*
 * Shows the logged-in driver's order counts, income and rankings for all time, this month and
 * today. loadContent posts driver_id, appname and company to the income endpoint. It parses the
 * JSON reply into MyIncome with fastjson and writes each figure into its TextView. The portrait
 * comes from the cached user info when it is present, and otherwise from a MyImageRequest on the
 * same queue. The header's right-hand button reruns loadContent and plays a rotation.
 */
package com.alrilio.driver.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbAnimationUtil;
import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.MyIncome;
import com.alrilio.driver.http.MyImageRequest;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.util.ImageLoader;

import org.json.JSONObject;

public class MyIncomeActivity extends HeaderActivity {
	// 控件区
	private TextView tv_name;
	private RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myincome);
		initialHeader("收入排名");
		tv_name = (TextView) findViewById(R.id.tv_name);
		// The name comes from the cached user info, not from the income response, so it shows
		// before the request returns.
		tv_name.setText(SystemData.getUserInfo(this).getName());
		// Must be assigned before loadContent, which adds both the POST and any portrait request
		// to this queue.
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		loadContent();
	}

	public void loadContent() {
		MyPostRequest myPostRequest = new MyPostRequest(this, "http://api.example/drivers/my_income",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						System.out.println("我的收入：" + jsonObject.toString());
						try {
							// Any failure while parsing or filling views lands in the catch and
							// shows one load-failed toast. Fields written before the failure keep
							// their new values.
							MyIncome myIncome = JSON.parseObject(jsonObject.toString(), MyIncome.class);
							// 总排名
							((TextView) findViewById(R.id.tv_NoRanking)).setText(myIncome.getIndex_all() + "");
							// 总订单
							((TextView) findViewById(R.id.tv_totalOrder)).setText(myIncome.getTotal_orders_all() + "");
							// 总收入
							((TextView) findViewById(R.id.tv_totalIncome)).setText(myIncome.getTotal_commissions_all() + "");
							// 月订单
							((TextView) findViewById(R.id.tv_monthOrder)).setText(myIncome.getTotal_orders_month() + "");
							// 月收入
							((TextView) findViewById(R.id.tv_monthIncome)).setText(myIncome.getTotal_commissions_month() + "");
							// 月排名
							((TextView) findViewById(R.id.tv_monthRanking)).setText(myIncome.getIndex_month() + "");
							// 日订单
							((TextView) findViewById(R.id.tv_dayOrder)).setText(myIncome.getTotal_orders_today() + "");
							// 日收入
							((TextView) findViewById(R.id.tv_dayIncome)).setText(myIncome.getTotal_commissions_today() + "");
							// 日排名
							((TextView) findViewById(R.id.tv_dayRanking)).setText(myIncome.getIndex_today() + "");
							// 排名改变大小的
							((TextView) findViewById(R.id.tv_paiming)).setText(myIncome.getIndex_all() + "");
							// 头像显示
							final ImageView iv_header = (ImageView) findViewById(R.id.iv_header);
							// 先尝试从用户信息中拿，拿不到再请求
							if (SystemData.getUserInfo(getApplicationContext())
									.getDriver_portrait_bitmap() != null) {
								iv_header.setImageBitmap(SystemData
										.getUserInfo(getApplicationContext()).getDriver_portrait_bitmap());
							} else {
								// Reached only when the cached user info has no bitmap. The
								// downloaded image passes through ImageLoader.getHeaderBitmap
								// before display, and a failed download leaves the header image
								// unchanged.
								new MyImageRequest(SystemData
										.getUserInfo(getApplicationContext())
										.getDriver_portrait_url(), requestQueue) {
									@Override
									public void onMyResponse(Bitmap bitmap) {
										iv_header.setImageBitmap(ImageLoader.getHeaderBitmap(bitmap));
									}
									@Override
									public void onMyErrorResponse(VolleyError error) {
									}
								}.getImage();
							}
						} catch (Exception e) {
							Toast.makeText(MyIncomeActivity.this, "数据加载失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(MyIncomeActivity.this, "网络请求失败！", 3000).show();
					}
				});
		// Parameters are put after the listeners are attached but before the request is queued, so
		// they are part of the request that gets sent.
		myPostRequest.put("driver_id", SystemData.getUserInfo(this).getDriver_id());
		myPostRequest.put("appname", SystemData.app_name);
		myPostRequest.put("company", SystemData.company);
		requestQueue.add(myPostRequest);
	}

	@Override
	protected void onRightResouceClick(View v) {
		super.onRightResouceClick(v);
		try {
			System.out.println("刷新");
			loadContent();
			// loadContent only queues the request, so the 1000 ms rotation marks the click, not
			// the arrival of new data.
			AbAnimationUtil.playRotateAnimation(v, 1000L, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue=null;
	}
}
