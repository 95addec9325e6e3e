/*
 * Lets a driver fill in and submit the finishing details of an order that has not been reported
 * yet. The order and its Price arrive through the static fields, and initialUI reads the order at
 * once, so both must be set or restored from the bundle before the form is built. The form starts
 * with the order's source, phone and creation date and time. The end date comes from a bottom
 * wheel dialog. The OK button checks every field in turn, recomputes the fare with RandomUtil from
 * the wait minutes and kilometres, and posts only when the typed amount matches. A server result
 * of "1" resets the driver's status to 0 and hands result code 10010 back to the caller.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;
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
import com.alrilio.driver.util.RandomUtil;

import java.util.Calendar;

import org.json.JSONObject;

public class BuDangUnReportActivity extends HeaderActivity implements View.OnClickListener{

	private TextView tv_source;
	private TextView tv_phone;
	private TextView tv_startDate;
	private TextView tv_endDate;
	private EditText edit_carNo;
	private EditText edit_startHour;
	private EditText edit_startMinute;
	private EditText edit_endHour;
	private EditText edit_endMinute;
	private EditText edit_waitTime;
	private EditText edit_startAddress;
	private EditText edit_endAddress;
	private EditText edit_KM;
	private EditText edit_Money;
	private Button btn_OK;

	/**
	 * Shared static input: initialUI calls methods on order straight away, so it must be non-null
	 * when onCreate runs; onDestroy clears it again.
	 */
	public static UnReportOrder order;
	/**
	 * Supplies the rates used for both the wait charge and the driving charge in onClick.
	 */
	public static Price price;
	private RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_budang_unreport);
		initialHeader("报单");
		// A non-null bundle means the activity is being recreated, so the statics are refilled
		// from what onSaveInstanceState stored before initialUI uses them.
		if(savedInstanceState != null){
			order = (UnReportOrder) savedInstanceState.get("order");
			price = (Price) savedInstanceState.get("price");
		}
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		initialUI();
	}

	private void initialUI(){
		tv_source = (TextView) findViewById(R.id.tv_source);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_startDate = (TextView) findViewById(R.id.tv_start_date);
		tv_endDate = (TextView) findViewById(R.id.tv_end_date);
		edit_carNo = (EditText) findViewById(R.id.edit_carNo);
		edit_startHour = (EditText) findViewById(R.id.edit_start_hour);
		edit_startMinute = (EditText) findViewById(R.id.edit_start_minute);
		edit_endHour = (EditText) findViewById(R.id.edit_end_hour);
		edit_endMinute = (EditText) findViewById(R.id.edit_end_minute);
		edit_waitTime = (EditText) findViewById(R.id.edit_waitTime);
		edit_startAddress = (EditText) findViewById(R.id.edit_startAddress);
		edit_endAddress = (EditText) findViewById(R.id.edit_endAddress);
		edit_KM = (EditText) findViewById(R.id.edit_km);
		edit_Money = (EditText) findViewById(R.id.edit_money);
		btn_OK = (Button) findViewById(R.id.btn_OK);

		tv_startDate.setOnClickListener(this);
		tv_endDate.setOnClickListener(this);
		btn_OK.setOnClickListener(this);

		// Only the start side comes from the order; the end date, end time and all fare inputs are
		// left for the driver.
		tv_source.setText(order.getSource());
		tv_phone.setText(order.getCustomer_phone());
		tv_startDate.setText(DateUtil.converToStringWithFormatter(order.getCreated_at(), "yyyy-MM-dd"));
		// Characters 0–1 are taken as the hour and 3–4 as the minute, so the time string must
		// begin in HH:mm form; for example "09:35:00" gives "09" and "35".
		edit_startHour.setText(DateUtil.converToStringTime(order.getCreated_at()).substring(0, 2));
		edit_startMinute.setText(DateUtil.converToStringTime(order.getCreated_at()).substring(3, 5));		
	}
	
	/**
	 * 显示日期选择
	 * @param mDateView 选择日期的view
	 * @param mText 设置日期选择的控件
	 */
	public void initWheelDate(View mDateView , final TextView mText) {
		// Seeds the picker with today's date; Calendar.MONTH counts from zero, so the +1 turns it
		// into a month from 1 to 12.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		// The wheels and buttons are looked up inside mDateView, so the view passed in must be
		// inflated from a layout that holds wheelView1–3, okBtn and cancelBtn.
		final AbWheelView mWheelViewY = (AbWheelView)mDateView.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewM = (AbWheelView)mDateView.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewD = (AbWheelView)mDateView.findViewById(R.id.wheelView3);
		Button okBtn = (Button)mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button)mDateView.findViewById(R.id.cancelBtn);

		mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));

		AbWheelUtil.initWheelDatePicker(this, mText, mWheelViewY, mWheelViewM, mWheelViewD, okBtn, cancelBtn, year, month, day, year,120,false);
	}

	/**
	 * Each check below shows a toast and returns on failure, so no request is built until every
	 * field has passed, and they run in the order written.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_OK){
			final String editCarCard = edit_carNo.getText().toString().trim();
			final String startAddr = edit_startAddress.getText().toString().trim();
			final String endAddr = edit_endAddress.getText().toString().trim();
			String waitTime = edit_waitTime.getText().toString().trim();
			String km = edit_KM.getText().toString().trim();
			String money = edit_Money.getText().toString().trim();
			
			// The trimmed plate must be 7 to 9 characters long; the sample plate in the message is
			// 7.
			if(editCarCard.length()<7 || editCarCard.length()>9){
				Toast.makeText(this, "请填写正确的车牌号，例如：京A12345", 1000).show();
				return;
			}
			
			// An end date of one character or less counts as not chosen, and the hour must be
			// below 24 and the minute below 60.
			if(tv_endDate.getText().toString().length()<=1 || 
					edit_endHour.getText().toString().length()<=0 || edit_endMinute.getText().toString().length()<=0 || 
					Integer.parseInt(edit_endHour.getText().toString())>=24 || Integer.parseInt(edit_endMinute.getText().toString())>=60){
				Toast.makeText(this, "请选择正确的呼叫时间！", 500).show();
				return;
			}
			
			// Joins the picked date text with the hour and minute exactly as typed plus ":00"
			// seconds; this becomes updated_at in the request.
			StringBuffer sb = new StringBuffer();
			sb.append(tv_endDate.getText().toString() + " ");
			sb.append(edit_endHour.getText().toString() + ":" + edit_endMinute.getText().toString() + ":00");
			final String endDatetime = sb.toString();
			
			if(waitTime.length()<=0){
				Toast.makeText(this, "请选择等待时间,单位为分钟！", 500).show();
				return;
			}
			
			if(startAddr.isEmpty() || endAddr.isEmpty()){
				Toast.makeText(this, "起点和终点不能为空！", 1000).show();
				return;
			}
						
			if(km.length()<=0){
				Toast.makeText(this, "请输入行走的里程！", 1000).show();
				return;
			}
			
			if(money.length()<=0){
				Toast.makeText(this, "请输入代驾金额！", 1000).show();
				return;
			}
			
			// The fare is the sum of two whole-number parts worked out from price; the typed
			// amount must equal it exactly, e.g. a wait charge of 10 and a driving charge of 39
			// accept only "49".
			int waitMonery = RandomUtil.getWaitMoneyByMinutes(waitTime, price);
			int drivingMoney = RandomUtil.getDriverMonery(Double.parseDouble(km), price);
			System.out.println("计算金额为："+(waitMonery+drivingMoney));
			if(Integer.parseInt(money)!= waitMonery+drivingMoney){
				Toast.makeText(BuDangUnReportActivity.this, "抱歉,您填写的金额与系统计算的金额不符！", 1000).show();
				return;
			}
			
			// Any "result" other than "1" shows a failure toast, and a missing key or any other
			// exception in the handler shows the server-error toast instead.
			MyPostRequest postRequest = new MyPostRequest(this,"https://admin.driver-service.example/orders/submitOrder",new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonObject) {
					System.out.println("提交订单："+jsonObject.toString());
					try {
						if(jsonObject.getString("result").equals("1")){
							Toast.makeText(BuDangUnReportActivity.this, "提交订单成功。", 1000).show();
							SystemData.getUserInfo(getApplicationContext()).setStatus(0);//更改司机状态
							// Result code 10010 tells the calling screen that the order was
							// submitted before this one finishes.
							setResult(10010);
							finish();
						}
						else{
							Toast.makeText(BuDangUnReportActivity.this, "提交订单失败。", 1000).show();
						}
					} catch (Exception e) {
						Toast.makeText(BuDangUnReportActivity.this, "服务器错误。", 1000).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Toast.makeText(BuDangUnReportActivity.this, "请求服务器失败,请检查网络...", 1000).show();
				}
			});
			// subtotal and waiting_charge send the recomputed amounts rather than the typed text,
			// created_at keeps the order's own start time, and updated_at is the end time built
			// above.
			postRequest.put("driver_id", SystemData.getUserInfo(this).getDriver_id());
			postRequest.put("order_id", order.getId());
			postRequest.put("distance", km);
			postRequest.put("subtotal", waitMonery+drivingMoney+"");
			postRequest.put("start_address", startAddr);
			postRequest.put("end_address", endAddr);
			postRequest.put("registration_number", editCarCard);
			postRequest.put("created_at", order.getCreated_at());
			postRequest.put("updated_at", endDatetime);
			postRequest.put("waiting_time", RandomUtil.formatWaitMinutesToString(waitTime));
			postRequest.put("waiting_charge", waitMonery+"");
			postRequest.put("appname", SystemData.app_name);
			postRequest.put("company", SystemData.company);
			requestQueue.add(postRequest);

		}
		else if(v.getId() == R.id.tv_end_date){
			// The end-date label opens the wheel picker in a dialog anchored to the bottom of the
			// screen, targeting tv_endDate.
			View view = mInflater.inflate(R.layout.choose_date, null);
			initWheelDate(view,tv_endDate);
			AbDialogUtil.showDialog(view, Gravity.BOTTOM);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both statics are stored with putSerializable, so UnReportOrder and Price must be
		// Serializable for this to work.
		super.onSaveInstanceState(outState);
		outState.putSerializable("order", order);	
		outState.putSerializable("price", price);
	}

	@Override
	protected void onDestroy() {	
		// Besides the views, the statics are nulled too, so a later instance needs order and price
		// assigned again before it starts.
		super.onDestroy();
		tv_source = null;
		tv_phone = null;
		tv_startDate = null;
		tv_endDate = null;
		edit_carNo = null;
		edit_startHour = null;
		edit_startMinute = null;
		edit_endHour = null;
		edit_endMinute = null;
		edit_waitTime = null;
		edit_startAddress = null;
		edit_endAddress = null;
		edit_KM = null;
		edit_Money = null;
		btn_OK = null;
		order = null;
		price = null;
		requestQueue = null;
	}
}
