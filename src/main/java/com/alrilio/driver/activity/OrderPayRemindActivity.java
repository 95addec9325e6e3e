/*
 * Checks whether the driver still has an unfinished order and opens the screen for it. onCreate
 * gets a non-caching queue, posts the driver id, app name and company, and calls finish() at once,
 * so this activity never stays on screen. The response listener runs later and starts the target
 * activity. A first order with is_normal "0" goes to BuDangUnReportActivity. A first order with
 * is_normal "1" goes to the screen named by the step saved through OrderService, or to
 * SubmitOrderActivity at step "2" when nothing is saved.
 */
package com.alrilio.driver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.UnReportOrder;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.OrderService;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检测是否有未完成的订单，有则进入对应的订单页面，然后关闭自身
 * */
public class OrderPayRemindActivity extends Activity{
    /**
     * Set in onCreate and cleared in onDestroy; only getWeiBaoOrder uses it.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
        getWeiBaoOrder();//获取未完成报单，经过判断逻辑处理后直接进入进行中页面
        // The activity only routes, so it closes without waiting for the reply; the anonymous
        // listeners keep their reference to it as the Context for startActivity and the toasts.
        finish();
    }

    private void getWeiBaoOrder() {
        MyPostRequest postRequest = new MyPostRequest(this,"http://api.example/orders/my_undone_orders",new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                System.out.println("订单数据："+jsonObject.toString());
                try {
                    if(jsonObject != null){
                        if(jsonObject.getString("result").equals("1")){
                            // The raw text is tested before parsing so an empty list is skipped:
                            // "[]" has length 2 and fails, while any array with an element is
                            // longer.
                            if(jsonObject.getString("orders").length()>2){
                                JSONArray orders = jsonObject.getJSONArray("orders");
                                // fastjson maps each element to UnReportOrder, but only the first
                                // element ever decides the route.
                                List<UnReportOrder> myOrders = JSON.parseArray(orders.toString(),UnReportOrder.class);
                                if(myOrders != null && myOrders.size() > 0){
                                    UnReportOrder myOrder = myOrders.get(0);
                                    if(myOrder.getIs_normal().equals("0")){
                                        //故障单，进入故障单
                                        BuDangUnReportActivity.order = myOrder;
                                        // The order and its price are handed over through static
                                        // fields rather than intent extras, so they are assigned
                                        // before startActivity.
                                        BuDangUnReportActivity.price = myOrder.getPrice();
                                        Intent intent = new Intent(OrderPayRemindActivity.this,BuDangUnReportActivity.class);
                                        startActivity(intent);
                                    }else if(myOrder.getIs_normal().equals("1")){
                                        //正常单
                                        Map<String,String> currentArrays = OrderService.getCurrentOrder(OrderPayRemindActivity.this);
                                        if(currentArrays != null){
                                            Intent intent = null;
                                            String step = currentArrays.get("step");
                                            if(step.equals("0")){
                                                intent = new Intent(OrderPayRemindActivity.this,OrderDetailActivity.class);
                                            }else if(step.equals("1")){
                                                intent = new Intent(OrderPayRemindActivity.this,ValuationActivity.class);
                                            }else if(step.equals("2")){
                                                intent = new Intent(OrderPayRemindActivity.this,SubmitOrderActivity.class);
                                            }
                                            startActivity(intent);
                                        }else{
                                            Intent intent = new Intent(OrderPayRemindActivity.this,SubmitOrderActivity.class);
                                            // With nothing saved locally, the server order is
                                            // serialized to JSON and stored with step "2", which
                                            // matches the SubmitOrderActivity opened here.
                                            OrderService.saveCurrentOrder(OrderPayRemindActivity.this,JSON.toJSONString(myOrder),"2");
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }else{
                            // Any result other than "1" is reported to the driver as all orders
                            // already reported.
                            Toast.makeText(OrderPayRemindActivity.this,"订单已完成上报！",Toast.LENGTH_SHORT).show();
                        }

                    }
                }catch (Exception e){
                    // Missing keys or a parse failure in fastjson end here as a load-failure
                    // toast, and no screen is opened.
                    Toast.makeText(OrderPayRemindActivity.this,"抱歉，数据加载失败！",Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(OrderPayRemindActivity.this,"抱歉，网络请求失败！",Toast.LENGTH_SHORT).show();
            }
        });
        // The body carries the logged-in driver's id plus the app name and company from
        // SystemData.
        postRequest.put("driver_id", SystemData.getUserInfo(this).getDriver_id());
        postRequest.put("appname", SystemData.app_name);
        postRequest.put("company", SystemData.company);
        requestQueue.add(postRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue = null;
    }
}
