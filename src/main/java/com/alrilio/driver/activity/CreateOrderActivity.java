/*
 * Lets a driver create an order for a customer phone number. The button handler checks the input
 * and posts it with the driver and app identifiers. On success it marks the driver busy in the
 * Wilddog sync store and locally, then clears the stored current order and valuation data. It then
 * shows a dialog whose OK button calls getCurrentOrder, sets result code 10101 and finishes.
 * getCurrentOrder fetches the driver's not-started orders and opens the screen for the stored
 * order's step, or stores the first fetched order at step "0". Both requests share the cached
 * queue taken in onCreate.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.service.ValuationService;
import com.alrilio.driver.view.CustomDialog;
import com.wilddog.client.Wilddog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateOrderActivity extends HeaderActivity {
	private EditText edit_content;
	private Button btn_submit;
	
	private RequestQueue requestQueue;
	
	/**
	 * Filled only by getCurrentOrder from the server's "orders" array, and only element 0 is ever
	 * used.
	 */
	private List<OrderReceiving> orderReceivings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createorder);
		initialHeader("生成订单");
		// One shared queue serves both the create request and the follow-up lookup in
		// getCurrentOrder.
		requestQueue=MyRequestQueue.getRequestQueue(MyRequestQueue.CACHE);
		
		edit_content=(EditText) findViewById(R.id.edit_content);
		btn_submit=(Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content=edit_content.getText().toString().trim();
				System.out.println("输入的客户手机号码："+content);
				// The input is trimmed first, so a field holding only spaces counts as empty and
				// shows the dialog instead of sending a request.
				if(content.length()<=0){
					new CustomDialog(CreateOrderActivity.this,"温馨提示", "内容不能为空！","知道了").show();
					return;
				}else if(!Pattern.compile("^[0|1][0-9]{10,11}$").matcher(content).matches()){
					new CustomDialog(CreateOrderActivity.this,"温馨提示", "号码输入有误！","知道了").show();
					return;
				}else{
					//发起请求，为该客户手机号生成订单
					MyPostRequest request_fuhe=new MyPostRequest(CreateOrderActivity.this, "http://admin.example/orders/driver_create", new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								// Only the string "1" in "result" counts as success; any other
								// value shows the server's "msg" as a toast.
								if(response.getString("result").equals("1")){
									// 刷新服务器上的司机状态
									Wilddog fengheStatus = new Wilddog(
											"https://sync.example/drivers/");
									Map<String, Object> childrenstatus = new HashMap<String, Object>();
									childrenstatus.put("status", "1");
									childrenstatus.put("is_offline", "1");
									// The remote record is keyed by the logged-in driver's id and
									// gets status "1" and is_offline "1", while the local user
									// info is set to status 2 on the next line.
									fengheStatus.child(SystemData.getUserInfo(CreateOrderActivity.this).getDriver_id()).updateChildren(childrenstatus);
									//修改本地司机状态
									SystemData.getUserInfo(getApplicationContext()).setStatus(2);
									
									String order_id=response.getString("order_id");
									//删除本地当前订单以及费用估算信息
									OrderService.removeCurrentOrder(CreateOrderActivity.this);
									ValuationService.removeValuationData(CreateOrderActivity.this);
									
									new CustomDialog(CreateOrderActivity.this,"温馨提示", "订单已生成 , 请到当前订单里查看","确定")
									.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
										@Override
										public void onClickOK(View view) {
											// getCurrentOrder only queues a request, so setResult
											// and finish run at once and the lookup's response
											// arrives after this screen has started to close.
											getCurrentOrder();
											setResult(10101);
											finish();
										}
										@Override
										public void onClickCannel(View view) {
										}
									})
									.show();
									return;
								}else{
									Toast.makeText(CreateOrderActivity.this, response.getString("msg"),Toast.LENGTH_LONG).show();
									return;
								}
							} catch (Exception e) {
								// Catches any failure here, such as a missing "result" or "msg"
								// key, and shows a generic server error instead.
								Toast.makeText(CreateOrderActivity.this, "服务器异常 , 请稍后重试...",Toast.LENGTH_LONG).show();
								return;
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(CreateOrderActivity.this, "网络请求失败,请检查网络...",Toast.LENGTH_LONG).show();
							return;
						}
					});
					// The body sends the driver id, the validated number as "mobile", and the app
					// name and company from SystemData, the same identifiers getCurrentOrder
					// sends.
					request_fuhe.put("driver_id", SystemData.getUserInfo(CreateOrderActivity.this).getDriver_id());
					request_fuhe.put("mobile", content);
					request_fuhe.put("appname", SystemData.app_name);
					request_fuhe.put("company", SystemData.company);
					requestQueue.add(request_fuhe);
					return;
				}
			}
		});

	}
	
	/**
	 * 查询当前是否有接单
	 */
	private void getCurrentOrder() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("driver_id",
				SystemData.getUserInfo(getApplicationContext()).getDriver_id());
		map.put("appname", SystemData.app_name);
		map.put("company", SystemData.company);
		Request<JSONObject> request_order = new MyPostRequest(this,
				"http://admin.example/orders/my_not_start_orders",
				new Response.Listener<JSONObject>() {
					// 服务器端执行成功后返回的数据
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("订单数据：" + response.toString());
						try {
							if (response.getString("result").equals("1")) {
								// Compares the raw text of "orders" to tell an empty array from a
								// filled one: "[]" has length 2 and falls through to the "no
								// orders" toast, while any array with an element is longer.
								if(response.getString("orders").length()>2){
									// 当前正在执行的订单里有数据
									Map<String, String> result = OrderService
											.getCurrentOrder(CreateOrderActivity.this);
									// A locally stored order wins over the fetched list, and its
									// "step" value picks the screen: "0" opens the detail page,
									// "1" the valuation page, "2" the submit page.
									if (result != null) {
										Intent intent = null;
										String step=result.get("step");
										if(step.equals("0")){
											// 跳转到订单详情页
											intent = new Intent(
													CreateOrderActivity.this,
													OrderDetailActivity.class);
										}else if(step.equals("1")){
											// 跳转到计价页
											intent = new Intent(
													CreateOrderActivity.this,
													ValuationActivity.class);
										}else if(step.equals("2")){
											// 跳转到提交订单页
											intent = new Intent(
													CreateOrderActivity.this,
													SubmitOrderActivity.class);
										}
										startActivity(intent);
									} else {
										// Without a stored order, the array is parsed into
										// OrderReceiving objects and the first one is saved as the
										// current order at step "0" before the detail page opens.
										JSONArray orders = response
												.getJSONArray("orders");
										orderReceivings = JSON.parseArray(
												orders.toString(),
												OrderReceiving.class);
										System.out.println("orderReceivings :"
												+ orderReceivings.get(0));
										Intent intent = new Intent(
												CreateOrderActivity.this,
												OrderDetailActivity.class);
										OrderService
												.saveCurrentOrder(
														CreateOrderActivity.this,
														JSON.toJSONString(orderReceivings
																.get(0)), "0",
														null, null, null, null);
										startActivity(intent);
									}
								} else {
									Toast.makeText(CreateOrderActivity.this,
											"暂无订单",Toast.LENGTH_LONG).show();
									return;
								}
							} else {
								Toast.makeText(CreateOrderActivity.this,
										"暂无订单",Toast.LENGTH_LONG).show();
								return;
							}
						} catch (Exception e) {
							// Any parse failure, such as a missing key or an "orders" value that
							// is not an array, lands here as a short toast.
							Toast.makeText(CreateOrderActivity.this,
									"抱歉，数据加载失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(CreateOrderActivity.this,
								"抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
					}
				}, map);
		requestQueue.add(request_order);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the references held by this screen once it is destroyed.
		this.edit_content=null;
		this.btn_submit=null;
		this.requestQueue=null;
		this.orderReceivings=null;
	}
}
