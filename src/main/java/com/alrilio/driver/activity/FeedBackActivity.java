/*
 * Sends the driver's free-text feedback to the server and confirms it with a dialog. Pressing
 * submit with no text shows a notice instead. Otherwise a POST carries the driver id, the content
 * and the app identifiers. A success reply shows a dialog whose OK button closes the screen with
 * result code 10101; a server rejection shows the reply's "msg" text, and a network error shows a
 * toast.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.view.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends HeaderActivity {
	private RequestQueue requestQueue;
	private TextView edit_feedBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initialHeader("意见反馈");
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		edit_feedBack = (TextView) findViewById(R.id.edit_feedBack);
		findViewById(R.id.btn_Submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the exact empty string is refused; text made only of spaces is
						// sent.
						if (edit_feedBack.getText().toString().equals("")) {
							new CustomDialog(FeedBackActivity.this,
									"温馨提示", "内容部能为空", "知道了").show();
							return;
						}
						MyPostRequest request = new MyPostRequest(
								FeedBackActivity.this,// 上下文对象
								"http://admin.example/drivers/feedback",// 请求的URL
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject data) {
										try {
											// The reply is parsed again from its string form,
											// giving a separate object to read "result" and "msg"
											// from.
											JSONObject jsonObject = new JSONObject(
													data.toString());
											Log.d("测试", jsonObject.toString());
											if (jsonObject.getString("result")
													.equals("1")) {
												new CustomDialog(
														FeedBackActivity.this,
														"温馨提示", "反馈已提交,谢谢！",
														"知道了")
														.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
															@Override
															public void onClickOK(
																	View v) {
																// Result code 10101 is set only when the user
																// dismisses the success dialog with OK.
																FeedBackActivity.this.setResult(10101);
																FeedBackActivity.this.finish();
															}

															// Cancel does nothing here, so the screen stays
															// open.
															@Override
															public void onClickCannel(
																	View v) {
															}
														}).show();

											} else {
												// This reply is read under the "msg" key, not the
												// "message" key the voucher check uses; a missing
												// key throws and is only logged below.
												new CustomDialog(FeedBackActivity.this,
														"温馨提示", jsonObject.getString("msg"),
														"知道了").show();
											}
										} catch (JSONException e) {
											// A parse failure shows nothing to the user.
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError volleyError) {
										Toast.makeText(FeedBackActivity.this,
												"网络请求失败！", Toast.LENGTH_SHORT).show();
									}
								});
						request.put("driver_id",
								SystemData.getUserInfo(FeedBackActivity.this)
										.getDriver_id());// driver_id
						request.put("content", edit_feedBack.getText()
								.toString());
						request.put("appname", SystemData.app_name);
						request.put("company", SystemData.company);
						requestQueue.add(request);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue = null;
		edit_feedBack = null;
	}
}
