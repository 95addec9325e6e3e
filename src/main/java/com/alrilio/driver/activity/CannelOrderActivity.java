/*
 * Cancels an order, with either one of four preset reasons or text the driver types. The order id
 * comes from the "order_id" intent extra, or from the saved state after recreation. Each Cannel
 * call sets a fresh click listener on the OK view that captures the reason code it was given, so
 * the last radio choice or tap on the text box decides what is sent. On a server result of "1" it
 * clears the stored current order and valuation data, removes the driver from the Wilddog busy
 * list, sets their status and offline flags to "0", then opens MainActivity and finishes.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.MainActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.service.ValuationService;
import com.wilddog.client.Wilddog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单界面
 */
public class CannelOrderActivity extends HeaderActivity implements View.OnClickListener{
	private RequestQueue requestQueue;
	/**
	 * Kept in the instance state so a recreated screen cancels the same order.
	 */
	private String orderId;//订单id
	private EditText edit;
	RadioGroup radiogroup1;
	private RadioButton radiobutton1;
	private RadioButton radiobutton2;
	private RadioButton radiobutton3;
	private RadioButton radiobutton4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cannelorder);
		initialHeader("取消订单");
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		if(savedInstanceState != null){
			orderId = savedInstanceState.getString("orderId");
		}else {
			orderId = getIntent().getStringExtra("order_id");
		}

		edit = (EditText) findViewById(R.id.edit);
		radiogroup1 = (RadioGroup) findViewById(R.id.radiogroup1);
		radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
		radiobutton3 = (RadioButton) findViewById(R.id.radiobutton3);
		radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
		radiobutton4 = (RadioButton) findViewById(R.id.radiobutton4);
        // Picking any preset reason takes focus away from the text box, then rebinds OK with that
        // reason's code "1" to "4".
        radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == radiobutton1.getId() || checkedId == radiobutton2.getId()
						|| checkedId == radiobutton3.getId()|| checkedId == radiobutton4.getId()) {
					edit.clearFocus();//当其它的获取焦点的时候，清除EditText控件的焦点
					edit.setFocusable(false);
					edit.setSelected(false);
				}

				if (checkedId == radiobutton1.getId()) {
					Cannel("1");
				}else if (checkedId == radiobutton2.getId()) {
					Cannel("2");
				}else if (checkedId == radiobutton3.getId()) {
					Cannel("3");
				}else if (checkedId == radiobutton4.getId()) {
					Cannel("4");
				}
			}
		});
        
        //添加取消编辑文本框的点击事件
        edit.setOnClickListener(this);
        
        //默认第一个为编辑文本框
        Cannel(edit.getText().toString());
	}

	/**
	 * 取消订单
	 * @param flage 取消原因编号，或文本框内容
	 */
	private void Cannel(final String flage){
		// Setting the listener again replaces the previous one, so only the flage from the latest
		// call is used when OK is pressed.
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks only when the text box is empty and no code was given; a preset code "1"
				// to "4" passes even with the box empty.
				if(edit.getText().toString().equals("") && (flage== null || flage.equals(""))){
					Toast.makeText(CannelOrderActivity.this, "请输入取消订单说明。", Toast.LENGTH_LONG).show();
				}else{
					MyPostRequest postRequest = new MyPostRequest(CannelOrderActivity.this,"http://admin.driver-service.example/orders/driver_cancel_order",new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject arg0) {
							try {
								// Only the string "1" counts as success; every other result shows
								// the server's "msg" text.
								if(arg0.getString("result").equals("1")){
									Toast.makeText(CannelOrderActivity.this, "订单取消成功.", Toast.LENGTH_SHORT).show();
									SystemData.getUserInfo(getApplicationContext()).setStatus(0);//更改司机状态
									// Local order and valuation caches are cleared before the
									// realtime updates, so the driver comes back idle either way.
									OrderService.removeCurrentOrder(CannelOrderActivity.this);//取消待服务订单
									ValuationService.removeValuationData(CannelOrderActivity.this);//取消定价数据缓存
									// Result code 10000 marks a cancelled order to whoever started
									// this screen.
									setResult(10000);//返回主界面
									//将当前司机从实时库的忙碌列表中移除，并更新司机状态
									Wilddog wilddog=new Wilddog("https://your-wilddog-app.wilddogio.com/drivers_busy_alrilio/");
									// The busy list is keyed by driver id, so removing that child
									// frees this driver.
									wilddog.child(SystemData.getUserInfo(getApplicationContext()).getDriver_id()).removeValue();
									Wilddog wilddog_alrilio_status = new Wilddog("https://your-wilddog-app.wilddogio.com/drivers/");
									Map<String, Object> map =new HashMap<>();
									// updateChildren changes only these two keys, both written as
									// the string "0", and leaves the rest of the driver record
									// alone.
									map.put("status","0");
									map.put("is_offline","0");
									wilddog_alrilio_status.child(SystemData.getUserInfo(CannelOrderActivity.this).getDriver_id()).updateChildren(map);
									startActivity(new Intent(CannelOrderActivity.this, MainActivity.class));
									finish();
								}else{
									Toast.makeText(CannelOrderActivity.this, arg0.getString("msg"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(CannelOrderActivity.this, "服务器错误,请重试...", Toast.LENGTH_SHORT).show();
							}		
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(CannelOrderActivity.this, "订单取消失败,请重试...", Toast.LENGTH_SHORT).show();
						}
					});
					postRequest.put("driver_id", SystemData.getUserInfo(CannelOrderActivity.this).getDriver_id());
					// Codes "1" to "4" send the matching string resource, and any other flage,
					// including "", sends the text box contents as they are when OK is pressed.
					if(flage.equals("1")){
						postRequest.put("reason_of_canel", getResources().getString(R.string.radiobutton1));
					}else if(flage.equals("2")){
						postRequest.put("reason_of_canel", getResources().getString(R.string.radiobutton2));
					} else if(flage.equals("3")){
						postRequest.put("reason_of_canel", getResources().getString(R.string.radiobutton3));
					}else if(flage.equals("4")){
						postRequest.put("reason_of_canel", getResources().getString(R.string.radiobutton4));
					}else{
						postRequest.put("reason_of_canel", edit.getText().toString());
					}
					postRequest.put("order_id", orderId);
					postRequest.put("appname", SystemData.app_name);
					postRequest.put("company", SystemData.company);
					requestQueue.add(postRequest);
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the order id needs saving; the reason is picked again after recreation.
		outState.putString("orderId", orderId);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		edit = null;
		requestQueue = null;
		orderId = null;
	}

	@Override
	public void onClick(View v) {
         // A tap on the text box makes it editable and focusable, unchecks every preset, and
         // rebinds OK with "" so the typed text becomes the reason.
         if(v.getId()== R.id.edit){
        	 edit.requestFocus();//获取EditText控件焦点
        	 edit.setSelected(true);
        	 edit.setEnabled(true);
        	 edit.setFocusable(true);
        	 edit.setFocusableInTouchMode(true);
        	 radiobutton1.setFocusable(false);
        	 radiobutton2.setFocusable(false);
        	 radiobutton3.setFocusable(false);
        	 radiobutton4.setFocusable(false);
 			 //设置RadioButton按钮不选中
 			 radiobutton2.setChecked(false);
 			 radiobutton3.setChecked(false);
 			 radiobutton1.setChecked(false);
 			 radiobutton4.setChecked(false);
 			 Cannel("");
         }
	}
}
