/*
 * Shows one past order read-only: onCreate takes the MyOrder serialized into the launching intent
 * under "myOrder", puts its order id in the header and copies its fields into the detail layout's
 * text views, keeping no other state.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.entity.MyOrder;
import com.alrilio.driver.util.DateUtil;
import com.alrilio.driver.util.RandomUtil;

import java.util.Date;

public class MyOrderDetailActivity extends HeaderActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder_detail);
		Intent intent = getIntent();
		// The extra must be present and be a MyOrder: a missing extra gives null and the next line
		// throws, and any other type fails the cast.
		MyOrder myOrder = (MyOrder) intent.getSerializableExtra("myOrder");
		initialHeader("订单编号："+myOrder.getOrder_id());
		// created_at is parsed once, and the same Date feeds both the date view and the time view.
		Date date = DateUtil.converToDate(myOrder.getCreated_at());
		((TextView)findViewById(R.id.tv_date)).setText(DateUtil.converToStringForMyOrder(date));
		((TextView)findViewById(R.id.tv_time)).setText(DateUtil.converToStringTime(date));
		((TextView)findViewById(R.id.tv_customerPhone)).setText(myOrder.getCustomer_contact_phone());
		((TextView)findViewById(R.id.tv_distance)).setText(myOrder.getDistance());
		((TextView)findViewById(R.id.tv_subtotal)).setText(myOrder.getSubtotal());
		
		((TextView)findViewById(R.id.tv_waiting_time)).setText(RandomUtil.formatSecond2(Double.parseDouble(myOrder.getWaiting_time())));
											
		((TextView)findViewById(R.id.tv_waiting_charge)).setText(myOrder.getWaiting_charge());
		((TextView)findViewById(R.id.tv_start)).setText(myOrder.getStart_address());
		((TextView)findViewById(R.id.tv_end)).setText(myOrder.getEnd_address());
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
