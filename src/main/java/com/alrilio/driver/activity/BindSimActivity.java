/*
 * Asks the driver to confirm binding the current SIM, then posts the driver id, SystemData.Imsi,
 * app name and company to the assign_sim endpoint. A response with any content shows a success
 * toast and closes the screen. A network error only shows a toast, and the back key is ignored, so
 * within this class the screen closes only after a response arrives.
 */
package com.alrilio.driver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.view.CustomDialog;

import org.json.JSONObject;

/**
 * 绑定SIM卡页面
 * */
public class BindSimActivity extends Activity {
    
	private Button btn_Bind;
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindsim);
		
		// Requests are sent through the queue that MyRequestQueue returns for the NOCACHE option.
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		
		btn_Bind = (Button) findViewById(R.id.btn_Bind);
		
		btn_Bind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 // The request is sent only from the dialog's confirm button; cancel leaves the
				 // screen unchanged.
				 CustomDialog dialog = new CustomDialog(BindSimActivity.this, "温馨提示", "确定要绑定该SIM卡吗？", "确定", "取消");		
				 dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
					
					@Override
					public void onClickOK(View v) {
						// 绑定sim卡
						bindTheAssignSim();
					}
					
					@Override
					public void onClickCannel(View v) {
						// 不做任何操作
						
					}
				});
				 dialog.show();
			}
		});
		
	}

	/**
	 * 绑定Sim卡操作
	 * */
	public void bindTheAssignSim(){
		MyPostRequest postRequest = new MyPostRequest("http://driver-admin.example/drivers/assign_sim",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						// 绑定成功
						System.out.println("绑定Sim:"+jsonObject);
						// The body is not examined, so any successful HTTP response counts as a
						// bind.
						Toast.makeText(BindSimActivity.this, "绑定成功！", 1000).show();
						
						BindSimActivity.this.finish();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(BindSimActivity.this,
								"网络请求失败,请检查网络!", 1000).show();
					}
				});
		postRequest.put("driver_id", SystemData.getUserInfo(BindSimActivity.this).getDriver_id());
		postRequest.put("sim", SystemData.Imsi);
		postRequest.put("appname", SystemData.app_name);
		postRequest.put("company", SystemData.company);
		requestQueue.add(postRequest);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btn_Bind = null;
		requestQueue = null;
	}
	
	/**
	 * Overriding without calling super keeps the back key from closing this screen.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽返回
	}
}
