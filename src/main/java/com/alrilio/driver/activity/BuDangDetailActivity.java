/*
 * Shows the order created by BuDangActivity (id, source label, phone and call time) and lets the
 * driver either continue or cancel it. The order and price arrive through public static fields set
 * before the screen starts. They are saved to and restored from the instance state, so a recreated
 * screen still has them. Continue passes the same order and price on to BuDangUnReportActivity
 * through its static fields and waits for a result. Cancel asks for confirmation, posts the order
 * id to the cancel_appended_order endpoint, and closes the screen when the server answers result
 * "1".
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.Price;
import com.alrilio.driver.entity.UnReportOrder;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.view.CustomDialog;

import org.json.JSONObject;

/**
 * 补单生成 未报单详情页面
 * */
public class BuDangDetailActivity extends HeaderActivity implements View.OnClickListener{
    
	public static UnReportOrder order;
	public static Price price;
	private TextView tv_order,tv_source;
	private TextView tv_phone,tv_datetime;
	private Button btn_OK,btn_Cannel;
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_budang_detail);
		initialHeader("未报订单");
		// onDestroy nulls the static fields, so a recreated screen restores them from the bundle
		// before initialUI reads order.
		if(savedInstanceState != null){
			order = (UnReportOrder) savedInstanceState.get("order");
			price = (Price) savedInstanceState.get("price");
		}
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		initialUI();
	}

	private void initialUI() {
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_source = (TextView) findViewById(R.id.tv_source);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_datetime = (TextView) findViewById(R.id.tv_date);
		btn_OK = (Button) findViewById(R.id.btn_OK);
		btn_Cannel = (Button) findViewById(R.id.btn_Cannel);
		
		btn_OK.setOnClickListener(this);
		btn_Cannel.setOnClickListener(this);
		
		// order must be non-null here; its fields come straight from what BuDangActivity or the
		// saved state set.
		tv_order.setText(order.getId());
		tv_source.setText(order.getSource());
		tv_datetime.setText(order.getCreated_at());
		tv_phone.setText(order.getCustomer_phone());
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_OK:
			BuDangUnReportActivity.order = order;
			BuDangUnReportActivity.price = price;
			// Request code 10010 pairs with onActivityResult, which closes this screen when the
			// returned result code is also 10010.
			startActivityForResult(new Intent(BuDangDetailActivity.this, BuDangUnReportActivity.class),10010);
			break;
		case R.id.btn_Cannel:
			CustomDialog dialog = new CustomDialog(BuDangDetailActivity.this, "温馨提示", "确定要取消报单吗？", "确定", "取消");		
			dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
				
				@Override
				public void onClickOK(View v) {
					// 取消报单操作
					MyPostRequest postRequest = new MyPostRequest(BuDangDetailActivity.this, "http://driver-admin.example/drivers/cancel_appended_order",
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject jsonObject) {
									try {
										// In the cancel reply, only result "1" closes the screen;
										// other results show the server's msg and leave the order
										// on screen.
										if(jsonObject.getString("result").equals("1")){
											Toast.makeText(BuDangDetailActivity.this, "取消报单成功。", 1000).show();
											finish();
										}else{
											Toast.makeText(BuDangDetailActivity.this, jsonObject.getString("msg"), 1000).show();
										}
									} catch (Exception e) {
										Toast.makeText(BuDangDetailActivity.this, "服务器错误。", 1000).show();
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
									Toast.makeText(BuDangDetailActivity.this,
											"网络请求失败，请检查网络...", 1000).show();
								}
							});
					postRequest.put("driver_id", SystemData.getUserInfo(BuDangDetailActivity.this).getDriver_id());
					postRequest.put("order_id", order.getId());
					postRequest.put("appname", SystemData.app_name);
					postRequest.put("company", SystemData.company);
					requestQueue.add(postRequest);
				}
				
				@Override
				public void onClickCannel(View v) {
					// 不做任何操作 
					
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both values are stored with putSerializable, so UnReportOrder and Price have to be
		// Serializable.
		outState.putSerializable("order", order);
		outState.putSerializable("price", price);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tv_order = null;
		tv_source = null;
		tv_phone = null;
		tv_datetime = null;
		btn_OK = null;
		btn_Cannel = null;
		requestQueue = null;
		// The statics are cleared when this screen goes away, while BuDangUnReportActivity keeps
		// its own references from the continue step.
		order = null;
		price = null;
	}
	
	@Override
	protected void onActivityResult(int arg0, int resultCode, Intent arg2) {
		super.onActivityResult(arg0, resultCode, arg2);
		// The request code is not checked; any returned result code of 10010 closes this screen.
		if(resultCode == 10010){
			finish();
		}
	}
}
