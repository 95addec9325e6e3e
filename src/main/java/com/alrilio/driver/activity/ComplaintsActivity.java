/*
 * Sends a driver's complaint about a customer, made of the customer's phone number and a reason,
 * to the server. Both fields must be filled, or a dialog asks for them and nothing is sent. When
 * the server answers with result "1", a confirmation dialog appears and its OK button finishes the
 * activity.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class ComplaintsActivity extends HeaderActivity {
    private RequestQueue requestQueue;//网络请求
    private EditText et_phone;
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaints);
        initialHeader("投诉客户");
        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
        //初始化控件
        et_phone = (EditText) findViewById(R.id.edit_phone);
        et_content = (EditText) findViewById(R.id.edit_content);
        //初始化按钮
        findViewById(R.id.btn_Submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is compared without trimming, so a field holding only spaces still
                // counts as filled.
                if(et_phone.getText().toString().equals("") || et_content.getText().toString().equals("")){
                    new CustomDialog(ComplaintsActivity.this, "温馨提示","内容不能为空！","知道了").show();
                }else{
                    //请求服务器，添加司机投诉信息
                    MyPostRequest request = new MyPostRequest(ComplaintsActivity.this,"http://admin.driver-service.example/drivers/complain", new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Copies the response into a new JSONObject by parsing its text,
                                // then logs it.
                                JSONObject jsonObject=new JSONObject(response.toString());
                                Log.d("测试",jsonObject.toString());
                                // Only result "1" opens the confirmation dialog; other results
                                // leave the form as it is.
                                if(jsonObject.getString("result").equals("1")){
                                    new CustomDialog(ComplaintsActivity.this, "温馨提示","投诉已提交,谢谢！","知道了").setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
                                        @Override
                                        public void onClickOK(View v) {
                                            // Finishing happens only after the driver confirms the
                                            // dialog, not when the response arrives.
                                            finish();
                                        }
                                        @Override
                                        public void onClickCannel(View v) {

                                        }
                                    }).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(ComplaintsActivity.this, "网络请求失败！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The phone and reason are sent exactly as typed, along with the driver id and
                    // the app and company identifiers from SystemData.
                    request.put("driver_id", SystemData.getUserInfo(ComplaintsActivity.this).getDriver_id());
                    request.put("customer_mobile",et_phone.getText().toString());
                    request.put("reason",et_content.getText().toString());
                    request.put("appname", SystemData.app_name);
                    request.put("company", SystemData.company);
                    requestQueue.add(request);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the queue and field references once the screen is gone.
        super.onDestroy();
        requestQueue=null;
        et_phone=null;
        et_content=null;
    }
}
