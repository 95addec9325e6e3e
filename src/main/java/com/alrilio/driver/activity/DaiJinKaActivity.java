/*
 * Verifies a voucher card for an order. The user enters a card number and password, and a POST
 * sends them with the driver id and the order id from the "order_id" intent extra. A successful
 * reply returns the card, its password and the credited amount to the calling screen. Any failure
 * is shown as a toast and the screen stays open.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.DaiJinKa;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;

import org.json.JSONObject;

public class DaiJinKaActivity extends HeaderActivity {
	private EditText editNo, editPass;
	private RequestQueue requestQueue;
	private String order_id;// 订单ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daijinka);
		initialHeader("代金券校验");
		editNo = (EditText) findViewById(R.id.edit_No);
		editPass = (EditText) findViewById(R.id.edit_pass);
		order_id = getIntent().getStringExtra("order_id");
		// Requests go through the queue MyRequestQueue hands out for its no-cache option.
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		findViewById(R.id.btn_OK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must hold something other than whitespace, but the values later sent
				// and stored are the untrimmed text.
				if (editNo.getText().toString().trim().isEmpty()) {
					Toast.makeText(DaiJinKaActivity.this, "请输入正确的代金卡卡号.",
							1000).show();
					return;
				}
				if (editPass.getText().toString().trim().isEmpty()) {
					Toast.makeText(DaiJinKaActivity.this, "请输入正确的密码。", 1000)
							.show();
					return;
				}
				MyPostRequest postRequest = new MyPostRequest(
						DaiJinKaActivity.this,// 上下文对象
						"https://admin.example/drivers/verify_coupon",// 请求的URL
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject jsonObject) {
								System.out.println(jsonObject.toString());
								try {
									// Only a "result" of "1" counts as success; a missing "result"
									// or "credits" key throws and ends in the server-error toast
									// in the catch below.
									if (jsonObject.getString("result").equals(
											"1")) {// 返回成功时
										DaiJinKa d = new DaiJinKa();
										d.setCardNo(editNo.getText().toString());
										d.setCardPass(editPass.getText()
												.toString());
										d.setCredits(jsonObject
												.getString("credits"));
										Bundle b = new Bundle();
										b.putSerializable("daijinka", d);
										// The caller's own intent comes back with the card added
										// under "daijinka", using the result code
										// SubmitOrderActivity defines for this screen.
										setResult(SubmitOrderActivity.DAIJINKARESULTCODE, getIntent().putExtras(b));
										DaiJinKaActivity.this.finish();
									} else {
										Toast.makeText(DaiJinKaActivity.this,
												jsonObject.getString("message"),
												1000).show();
									}
								} catch (Exception e) {
									Toast.makeText(DaiJinKaActivity.this,
											"服务器错误。", 1000).show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								Toast.makeText(DaiJinKaActivity.this,
										"请求失败,请检查网络...", 1000).show();
							}
						});
				// The driver id is read from the user info SystemData returns for this context at
				// the moment the button is pressed.
				postRequest.put("driver_id", SystemData
						.getUserInfo(DaiJinKaActivity.this).getDriver_id());// driver_id
				postRequest.put("coupon_code", editNo.getText().toString());
				postRequest.put("coupon_secret", editPass.getText().toString());
				postRequest.put("order_no", order_id);
				postRequest.put("appname", SystemData.app_name);
				postRequest.put("company", SystemData.company);
				requestQueue.add(postRequest);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		editNo = null;
		editPass = null;
		requestQueue = null;
		order_id = null;
	}
}
