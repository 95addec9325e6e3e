/*
 * Lets the driver add a friend by entering that friend's work number. The Add button rejects blank
 * input locally, then posts the driver id and the entered account to the server. On result "1" it
 * calls setResult(0) and finishes, so the list screen that started it for a result reloads its
 * friends. On result "0" it shows the server's message, and a network error or unreadable reply
 * each show their own toast.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;

import org.json.JSONObject;

/**
 * 添加好友
 */
public class MyFriendsAddActivity extends HeaderActivity {

    private EditText edit_Content;
    private ImageView iv_delContent;
    private Button btn_Add;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myfriends_add);
        initialHeader("添加好友");

        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);

        edit_Content = (EditText) findViewById(R.id.edit_content);
        iv_delContent = (ImageView) findViewById(R.id.iv_delContent);
        iv_delContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edit_Content.setText("");// 清空好友工号
            }
        });

        btn_Add = (Button) findViewById(R.id.btn_Add);
        btn_Add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check trims the text, so input made only of spaces is rejected. The value
                // sent below is the text as typed, spaces included.
                if (edit_Content.getText().toString().trim().length() == 0) {
                    Toast.makeText(MyFriendsAddActivity.this, "请输入工号。", 2000).show();
                } else {
                    MyPostRequest postRequest = new MyPostRequest(MyFriendsAddActivity.this,
                            "http://admin.example/drivers/add_friend", new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    System.out.println("添加好友：" + jsonObject.toString());

                                    try {
                                        Log.d("测试", jsonObject.toString());


                                        if (jsonObject.getString("result").equals("1")) {
                                            Toast.makeText(MyFriendsAddActivity.this, "添加成功。", 2000).show();
                                            // Result 0 is the value
                                            // MyFriendsActivity.onActivityResult checks before
                                            // refreshing its list.
                                            setResult(0);
                                            finish();
                                        } else if (jsonObject.getString("result").equals("0")) {
                                            Toast.makeText(MyFriendsAddActivity.this, jsonObject.getString("message"), 2000).show();
                                        }
                                    } catch (Exception e) {
                                        // Covers a reply without a "result" key, or a "0" reply
                                        // without "message".
                                        Toast.makeText(MyFriendsAddActivity.this, "服务器错误。", 2000).show();
                                    }
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(MyFriendsAddActivity.this, "网络请求失败。", 2000).show();
                        }
                    });

                    postRequest.put("driver_id", SystemData.getUserInfo(MyFriendsAddActivity.this).getDriver_id());
                    postRequest.put("account", edit_Content.getText().toString());
                    postRequest.put("appname", SystemData.app_name);
                    postRequest.put("company", SystemData.company);//公司简称
                    requestQueue.add(postRequest);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops view and queue references once the screen is destroyed. Callbacks still pending
        // only use the activity itself and its toasts.
        edit_Content = null;
        iv_delContent = null;
        btn_Add = null;
        requestQueue = null;
    }

}
