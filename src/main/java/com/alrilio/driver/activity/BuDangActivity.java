/*
 * Lets a driver record a call that was not reported. The driver picks the source, enters the
 * customer's 11-character phone number, and chooses the call date with a wheel dialog plus a typed
 * hour and minute. On confirm the inputs are validated, joined into a call-time string and posted
 * with the driver id to the append_order endpoint. When the server answers result "1", its msg
 * becomes the order id and its price field is parsed into a Price. Both are then handed to
 * BuDangDetailActivity through its static fields before this screen finishes.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;
import com.alibaba.fastjson.JSON;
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
import com.alrilio.driver.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 补单填写未报单页面
 * */
public class BuDangActivity extends HeaderActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    
	private RadioButton rdo_kefu,rdo_kehu;
	private String source = "0";  //来源：0客服中心，5客户呼叫
	private EditText edit_Phone,edit_hour,edit_minute;
	private TextView tv_date;
	private Button btn_OK;
	private View view;
	private RequestQueue requestQueue;
	/**
	 * Filled in step by step: the source label before the request, then the id, call time and
	 * phone once the server accepts it.
	 */
	private UnReportOrder order = new UnReportOrder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_budang);
		initialHeader("补单");
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		initialUI();
	}

	private void initialUI() {
		rdo_kefu = (RadioButton) findViewById(R.id.rdo_kefu);
		rdo_kehu = (RadioButton) findViewById(R.id.rdo_kehu);
		edit_Phone = (EditText) findViewById(R.id.edit_phone);
		tv_date = (TextView) findViewById(R.id.tv_date);
		edit_hour = (EditText) findViewById(R.id.edit_hour);
		edit_minute = (EditText) findViewById(R.id.edit_minute);
		btn_OK = (Button) findViewById(R.id.btn_OK);
		
		tv_date.setOnClickListener(this);
		rdo_kefu.setOnCheckedChangeListener(this);
		rdo_kehu.setOnCheckedChangeListener(this);
		btn_OK.setOnClickListener(this);
		
		initialData();
	}
    
	private void initialData(){
		// Starts with today's date as yyyy-MM-dd, which the call-time string uses unchanged.
		tv_date.setText(DateUtil.converToStringWithFormatter(new Date(),"yyyy-MM-dd"));
	}
	
	public void initWheelDate(View mDateView,TextView mText) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to pass a 1-based month.
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		AbWheelView mWheelViewY = (AbWheelView)mDateView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView)mDateView.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView)mDateView.findViewById(R.id.wheelView3);
		Button okBtn = (Button)mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button)mDateView.findViewById(R.id.cancelBtn);
		mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		// Binds the three wheels and the OK and cancel buttons to mText through AbWheelUtil,
		// passing today's year, month and day.
		AbWheelUtil.initWheelDatePicker(BuDangActivity.this, mText, mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn, year, month, day,year, 120,false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_OK:    //确定按钮
			// The phone check is by length only: exactly 11 characters of any content.
			if(edit_Phone.getText().toString().length() != 11){
				Toast.makeText(BuDangActivity.this, "请填写正确的客户电话！", 500).show();
				return;
			}
			//校验呼叫时间
			if(tv_date.getText().toString().length() > 1 && edit_hour.getText().toString().length() > 0 && edit_minute.getText().toString().length() > 0){
				if(Integer.parseInt(edit_hour.getText().toString())<24 && Integer.parseInt(edit_minute.getText().toString())<60){
					
				}else{
					Toast.makeText(BuDangActivity.this, "请选择正确的呼叫时间！", 500).show();
					return;
				}
			}else{
				Toast.makeText(BuDangActivity.this, "请选择正确的呼叫时间！", 500).show();
				return;
			}
			//将呼叫时间拼接成字符串
			final StringBuffer sb = new StringBuffer();
			// With hour 9 and minute 5 the result is the date text, a space and "9:5:00"; no zero
			// padding is added.
			sb.append(tv_date.getText().toString()+" ");
			sb.append(edit_hour.getText().toString()+":"+edit_minute.getText().toString()+":00");
			//开始补单
			if(source.equals("0")){
				order.setSource("客服中心");
			}else if(source.equals("5")){
				order.setSource("客户呼叫");
			}
			
			MyPostRequest postRequest = new MyPostRequest(this, "http://driver-admin.example/drivers/append_order",
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							// 补单结果
							System.out.println("补单："+jsonObject);
							try {
								// Only result "1" counts as accepted. Any other value shows the
								// server's msg, and a missing key or a failed parse lands in the
								// catch as a server error.
								if(jsonObject.getString("result").equals("1")){
									String orderId = jsonObject.getString("msg");
									Price price = JSON.parseObject(jsonObject.getString("price"), Price.class);
									
									order.setId(orderId);      //订单ID
									order.setCreated_at(sb.toString());   //呼叫时间
									order.setCustomer_phone(edit_Phone.getText().toString());  //客户电话
									
									Intent i = new Intent(BuDangActivity.this, BuDangDetailActivity.class);
									// The detail screen reads order and price from these static
									// fields, so they must be set before startActivity.
									BuDangDetailActivity.order = order;
									BuDangDetailActivity.price = price;
									startActivity(i);
									finish();
								}else{
									Toast.makeText(BuDangActivity.this, jsonObject.getString("msg"), 500).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(BuDangActivity.this, "服务器错误...", 500).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(BuDangActivity.this,
									"网络请求失败,请检查网络...", 500).show();
						}
					});
			postRequest.put("driver_id", SystemData.getUserInfo(this).getDriver_id());
			postRequest.put("source", source);
			postRequest.put("phone", edit_Phone.getText().toString());
			postRequest.put("created_at", sb.toString());
			postRequest.put("appname", SystemData.app_name);
			postRequest.put("company", SystemData.company);
			requestQueue.add(postRequest);
			break;
		case R.id.tv_date:  //时间选择
			// Tapping the date opens a bottom dialog built from choose_date, with its wheels bound
			// to tv_date.
			view = mInflater.inflate(R.layout.choose_date,null);
			initWheelDate(view,tv_date);
			AbDialogUtil.showDialog(view, Gravity.BOTTOM);
			break;
		default:
			break;
		}
	}

	/**
	 * Each radio change swaps the two buttons' drawables and stores a source code, which later
	 * picks the order's label and is sent as the source parameter.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean flag) {
		switch (button.getId()) {
		case R.id.rdo_kefu:
			rdo_kefu.setButtonDrawable(R.drawable.budang_undo);
			rdo_kehu.setButtonDrawable(R.drawable.budang_do);
			source = "5";
			break;
		case R.id.rdo_kehu:
			source = "0";
			rdo_kefu.setButtonDrawable(R.drawable.budang_do);
			rdo_kehu.setButtonDrawable(R.drawable.budang_undo);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		rdo_kefu = null;
		rdo_kehu = null;
		edit_Phone = null;
		edit_hour = null;
		edit_minute = null;
		tv_date = null;
		btn_OK = null;
		view = null;
		requestQueue = null;
		source = null;
		order = null;
	}
	
	
}
