/*
 * Shows a one-second fade-in splash, then either sends the driver to the login screen or logs in
 * automatically with the stored account and password. When both stored values are empty,
 * LoginActivity opens at once. Otherwise checkUpdate runs first, and only when no newer build is
 * offered does Login post the credentials. A successful login fills SystemData and the
 * preferences, writes driver fields and on-disconnect actions to the Wilddog tree, loads the
 * portrait and calls comeInNextPage, which opens MainActivity and may then reopen an unfinished
 * order screen. A ten-second MyCount, kept in the shared field mc, sends the driver to
 * LoginActivity if this path stalls.
 */
package com.alrilio.driver;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.alrilio.driver.activity.BuDangUnReportActivity;
import com.alrilio.driver.activity.LoginActivity;
import com.alrilio.driver.activity.OrderDetailActivity;
import com.alrilio.driver.activity.SubmitOrderActivity;
import com.alrilio.driver.activity.ValuationActivity;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.contentprovider.com.provider.provider.ShareData;
import com.alrilio.driver.entity.NewOrderInfo;
import com.alrilio.driver.entity.OrderInfo;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.entity.UnReportOrder;
import com.alrilio.driver.http.MyImageRequest;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.BaiduNaviManagerService;
import com.alrilio.driver.service.LoginService;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.util.CheckNetworkUtil;
import com.alrilio.driver.util.ImageLoader;
import com.alrilio.driver.util.RandomUtil;
import com.alrilio.driver.util.SPUtils;
import com.alrilio.driver.view.CustomDialog;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AbActivity {

    /**
     * Holds the first undone order from getWeiBaoOrder so the asynchronous status listener, which
     * fires after the response callback has returned, can still read its id.
     */
    UnReportOrder myOrder;

    private ProgressDialog progressDialog;

    /**
     * Obtained in onCreate with the NOCACHE option; every request in this class goes through this
     * one queue.
     */
    private RequestQueue requestQueue;

    private Timer timer = new Timer();
    /**
     * Created by each Login call and also used as a flag: onResume retries Login only once mc is
     * non-null, that is after the first Login attempt.
     */
    private MyCount mc = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT means the task already exists; this
        // instance then finishes without inflating a layout, creating the request queue or
        // starting the animation, so no second login starts.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);

            View viewa = View.inflate(this, R.layout.splash, null);
            setContentView(viewa);


            // Fades the splash from 20% to full opacity over 1000 ms; the login decision waits for
            // the end callback, so the splash is always shown for about one second.
            AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
            aa.setDuration(1000);
            viewa.startAnimation(aa);

            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The login screen opens directly only when both the stored username and
                    // password are empty; if either is set, an automatic login is attempted,
                    // preceded by the update check.
                    if ("".equals(SPUtils.getPrivateValue(SplashActivity.this, "username")) &&
                            "".equals(SPUtils.getPrivateValue(SplashActivity.this, "pwd"))) {
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        SplashActivity.this.finish();
                    } else {
                        checkUpdate();//登录之前判断版本更新
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

            });

            // Runs on every fresh launch while the animation plays, whatever the later login
            // outcome.
            BaiduNaviManagerService.initialNav(this);
        }
    }


    /**
     * Returns true for a first Back press, so the update dialog consumes it; together with
     * setCancelable(false) the dialog can only be left through its button.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        }
    };


    /**
     * Starts the ten-second fallback timer before any check, so even when a check fails and only
     * shows a dialog, MyCount.onFinish later opens LoginActivity. Returning from a settings screen
     * resumes this activity, and onResume then cancels this timer and calls Login again.
     */
    private void Login() {

        mc = new MyCount(10000, 1000);
        mc.start();

        // Each check shows its own dialog on failure and returns false; no request is sent in that
        // case.
        if (checkNet()) {
            //网络正常时 查询GPS
            if (checkGPS()) {
                //GPS正常
                final String username = SPUtils.getPrivateValue(this, "username");
                final String password = SPUtils.getPrivateValue(this, "pwd");


                // The response's result is 1 on success and 0 for rejected credentials. Any other
                // value only toasts the message and leaves the timer running, so onFinish
                // eventually opens LoginActivity.
                MyPostRequest myPostRequest = new MyPostRequest("https://admin.driver-app.example/drivers/login", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        // Any missing key makes getString throw JSONException, which is caught
                        // below with only a stack trace; navigation then rests on the countdown
                        // reaching onFinish.
                        try {
                            final String result = jsonObject.getString("result");
                            if (result.equals("1")) {

                                // The full response JSON is stored first; branch_id, driver_id and
                                // the portrait URL below are then read through
                                // SystemData.getUserInfo rather than from jsonObject.
                                LoginService.saveUserInfoToPF(SplashActivity.this, username, password, jsonObject.toString());
                                SPUtils.putPrivateValue(SplashActivity.this, "username", username);
                                SPUtils.putPrivateValue(SplashActivity.this, "pwd", password);
                                // The stored sim is replaced by SystemData.Imsi, while this
                                // request itself sent the previously stored sim value.
                                SPUtils.putPrivateValue(SplashActivity.this, "sim", SystemData.Imsi);
                                SystemData.service_phone = jsonObject.getString("service_phone");
                                SystemData.userName = username;
                                SystemData.passWord = password;
                                SystemData.branch_id = SystemData.getUserInfo(SplashActivity.this.getApplicationContext()).getBranch_id();
                                SystemData.require_camera = jsonObject.getString("require_camera");

                                // Writes the listed profile fields under the driver's id with
                                // updateChildren; order_pay_push is always reset to an empty
                                // string.
                                Wilddog fengheStatus = new Wilddog("https://your-app-id.wilddogio.com/drivers/");
                                Map<String, Object> user = new HashMap<>();
                                user.put("id", jsonObject.getString("driver_id"));
                                user.put("name", jsonObject.getString("name"));
                                user.put("driver_portrait_url", jsonObject.getString("driver_portrait_url"));
                                user.put("stars", jsonObject.getString("stars"));
                                user.put("saving", jsonObject.getString("saving"));
                                user.put("is_crown", jsonObject.getString("is_crown"));
                                user.put("experience", jsonObject.getString("experience"));
                                user.put("completed_orders_number", jsonObject.getString("completed_orders_number"));
                                user.put("order_pay_push", "");
                                user.put("mobile", jsonObject.getString("mobile"));
                                user.put("branch_id", jsonObject.getString("branch_id"));
                                user.put("account", jsonObject.getString("account"));
                                fengheStatus.child(SystemData.getUserInfo(SplashActivity.this.getApplicationContext()).getDriver_id()).updateChildren(user);


                                // A local broadcast with action com.service.OrderService carries
                                // the new driver id to in-process receivers registered for that
                                // action.
                                final Intent intent = new Intent();
                                intent.setAction("com.service.OrderService");
                                intent.putExtra("driver_id",jsonObject.getString("driver_id"));
                                LocalBroadcastManager.getInstance(SplashActivity.this).sendBroadcast(intent);

                                // A failure to update the shared provider data is logged and
                                // swallowed, so it cannot abort the rest of the login.
                                try {
                                    ShareData.UpdateDriverId(SplashActivity.this, jsonObject.getString("driver_id"));
                                }catch (Exception e){
                                    Log.d("dbg","共享数据更新失败！");
                                    e.printStackTrace();
                                }


                                // Registers on-disconnect actions: when the connection drops, the
                                // driver's entry in the online list is removed and the driver's
                                // status is set to 3.
                                Wilddog driverOnline = new Wilddog("https://your-app-id.wilddogio.com/drivers_online_alrilio/");
                                driverOnline.child(SystemData.getUserInfo(SplashActivity.this.getApplicationContext()).getDriver_id()).onDisconnect().removeValue();


                                Wilddog driverStatusRef = new Wilddog("https://your-app-id.wilddogio.com/drivers/");

                                Map<String, Object> status = new HashMap<>();
                                status.put("status", "3");
                                driverStatusRef.child(SystemData.getUserInfo(SplashActivity.this.getApplicationContext()).getDriver_id()).onDisconnect().updateChildren(status);


                                // The profile is saved again after the remote writes;
                                // saveConfigureInfoToPF gets 3, the same value used as the
                                // on-disconnect status.
                                LoginService.saveUserInfoToPF(SplashActivity.this, username, password, jsonObject.toString());
                                LoginService.saveConfigureInfoToPF(SplashActivity.this, "3");
                                // The success and error paths of the portrait download both call
                                // comeInNextPage; a missing or broken portrait only skips the
                                // header bitmap and never blocks entry to MainActivity.
                                new MyImageRequest(SystemData.getUserInfo(SplashActivity.this
                                        .getApplicationContext()).getDriver_portrait_url(), requestQueue) {
                                    @Override
                                    public void onMyResponse(Bitmap response) {
                                        SystemData.getUserInfo(SplashActivity.this.getApplicationContext())
                                                .setDriver_portrait_bitmap(ImageLoader.getHeaderBitmap(response));
                                          comeInNextPage();
                                           }

                                    @Override
                                    public void onMyErrorResponse(VolleyError error) {
                                              comeInNextPage();
                                            }
                                }.getImage();
                            }  else if(result.equals("0")){
                                // The timer is cancelled before leaving, so onFinish cannot start
                                // a second LoginActivity on top of this one.
                                mc.cancel();
                                SplashActivity.this.startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                                SplashActivity.this.finish();
                            } else {
                                Toast.makeText(SplashActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any transport error also falls back to manual login, again cancelling
                        // the timer first.
                        Toast.makeText(SplashActivity.this, "请求服务器失败,请检查网络连接...", Toast.LENGTH_SHORT).show();
                        mc.cancel();
                        SplashActivity.this.startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                        SplashActivity.this.finish();
                    }
                });
                // Parameters are set after the listeners are built; nothing is sent until
                // requestQueue.add.
                myPostRequest.put("account", username);
                myPostRequest.put("password", password);
                myPostRequest.put("sim", SPUtils.getPrivateValue(this, "sim"));
                myPostRequest.put("device","android");
                myPostRequest.put("appname",SystemData.app_name);
                myPostRequest.put("company",SystemData.company);
                requestQueue.add(myPostRequest);
            }
        }
    }

    /**
     * Cancels the fallback timer before starting MainActivity, so onFinish cannot replace it with
     * LoginActivity. The follow-up order request is sent after finish(), and its callbacks still
     * use this activity as the Context when they start order screens.
     */
    private void comeInNextPage() {
        mc.cancel();//关闭计时器
        startActivity(new Intent(SplashActivity.this,MainActivity.class));
        SplashActivity.this.finish();

        // A waiting order id other than "0" takes priority; the undone-order lookup runs only
        // without one and with a non-zero undone count. For example, id "0" and a count of 2 call
        // getWeiBaoOrder.
        if (!SystemData.getUserInfo(SplashActivity.this).getOnsite_waiting_order_id().equals("0")) {
           getCurrentOrder();
        }else if (SystemData.getUserInfo(SplashActivity.this).getTotal_undone_orders_number()!=0){
            getWeiBaoOrder();
        }

    }

    /**
     * Fetches orders that have not started. A locally saved current order wins over the server
     * list, and its step picks the screen: 0 opens the detail screen, 1 valuation, 2 submit.
     */
    private void getCurrentOrder() {
        MyPostRequest myPostRequest = new MyPostRequest("http://admin.driver-app.example/orders/my_not_start_orders", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject.getString("result").equals("1")) {

                        // The orders value is tested by its text length; an empty array's text is
                        // "[]", so anything of length 2 or less is skipped.
                        if (jsonObject.getString("orders").length() > 2) {

                            Map<String, String> currentOrder = OrderService.getCurrentOrder(SplashActivity.this);
                            if (currentOrder != null) {
                                Intent intent = null;
                                String step = currentOrder.get("step");
                                if (step.equals("0")) {
                                    intent = new Intent(SplashActivity.this, OrderDetailActivity.class);
                                } else if (step.equals("1")) {
                                    intent = new Intent(SplashActivity.this, ValuationActivity.class);
                                } else if (step.equals("2")) {
                                    intent = new Intent(SplashActivity.this, SubmitOrderActivity.class);
                                }
                                SplashActivity.this.startActivity(intent);
                            } else {

                                // With no local order, only the first server order is used: it is
                                // saved as the current order with step "0" and the detail screen
                                // opens. Later entries are ignored.
                                JSONArray orders = jsonObject.getJSONArray("orders");

                                List<OrderReceiving> orderReceivings = JSON.parseArray(orders.toString(), OrderReceiving.class);

                                System.out.println("orderReceivings :" + orderReceivings.get(0));

                                Intent sintent = new Intent(SplashActivity.this, OrderDetailActivity.class);
                                OrderService.saveCurrentOrder(SplashActivity.this, JSON.toJSONString(orderReceivings.get(0)),
                                        "0", null, null, null, null);
                                SplashActivity.this.startActivity(sintent);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            // Failures are silent here because MainActivity has already been started.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        myPostRequest.put("driver_id", SystemData.getUserInfo(SplashActivity.this.getApplicationContext()).getDriver_id());
        myPostRequest.put("appname", SystemData.app_name);
        myPostRequest.put("company", SystemData.company);
        requestQueue.add(myPostRequest);
    }

    /**
     * Fetches undone orders and routes on the first one's is_normal flag. With "0", the order and
     * its price go to BuDangUnReportActivity through static fields before it starts. With "1", a
     * locally saved order is resumed, or else the order's remote status is read. Exceptions in the
     * callback are swallowed.
     */
    private void getWeiBaoOrder(){

        MyPostRequest myPostRequest = new MyPostRequest("http://admin.driver-app.example/orders/my_undone_orders", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try{
                    if (jsonObject != null) {
                        if (jsonObject.getString("result").equals("1")) {

                            if (jsonObject.getString("orders").length() > 2) {
                                JSONArray orders = jsonObject.getJSONArray("orders");
                                List<UnReportOrder> unReportOrders = JSON.parseArray(orders.toString(), UnReportOrder.class);
                                // Reset before parsing so an order from an earlier response cannot
                                // carry over into this one.
                                myOrder = null;
                                if (unReportOrders != null && unReportOrders.size() > 0) {
                                    myOrder = unReportOrders.get(0);
                                    if (myOrder.getIs_normal().equals("0")) {//0 为补单代办，1 为正常单

                                        // The static fields are set before startActivity so the
                                        // new screen finds them when it is created.
                                        BuDangUnReportActivity.order = myOrder;
                                        BuDangUnReportActivity.price = myOrder.getPrice();
                                        Intent intent = new Intent(SplashActivity.this, BuDangUnReportActivity.class);
                                        SplashActivity.this.startActivity(intent);
                                    } else if (myOrder.getIs_normal().equals("1")) {

                                        // A locally saved order takes precedence and is routed by
                                        // step exactly as in getCurrentOrder.
                                        final Map<String, String> curOrder = OrderService.getCurrentOrder(SplashActivity.this);
                                        if (curOrder != null) {
                                            Log.d ("DBG111",curOrder + curOrder.get("step"));
                                            Intent intent = null;
                                            String step = curOrder.get("step");
                                            if (step.equals("0")) {
                                                intent = new Intent(SplashActivity.this, OrderDetailActivity.class);
                                            } else if (step.equals("1")) {
                                                intent = new Intent(SplashActivity.this, ValuationActivity.class);
                                            } else if (step.equals("2")) {
                                                intent = new Intent(SplashActivity.this, SubmitOrderActivity.class);
                                            }
                                            SplashActivity.this.startActivity(intent);
                                      }else {

                                            // Without a local order, one read of the order's
                                            // status node decides: 6 or 7 opens the submit screen
                                            // through gotoSubumit, and any other value does
                                            // nothing.
                                            Wilddog wanjiaan = new Wilddog("https://your-app-id.wilddogio.com/orders/"+myOrder.getId()+"/status");
                                            wanjiaan.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    // String.valueOf turns the snapshot value into text,
                                                    // so stored numbers and strings compare alike; a
                                                    // missing value becomes "null" and matches neither
                                                    // case.
                                                    if (String.valueOf(dataSnapshot.getValue()).equals("6")){
                                                        gotoSubumit(myOrder.getId(),"6");
                                                    }else if (String.valueOf(dataSnapshot.getValue()).equals("7")){
                                                        gotoSubumit(myOrder.getId(),"7");
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(WilddogError wilddogError) {

                                                }
                                            });
                                        }
                                    }

                                }
                            }
                        }
                    }
                }catch(Exception e){}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(SplashActivity.this, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
            }
        });
        myPostRequest.put("driver_id", SystemData.getUserInfo(SplashActivity.this.getApplicationContext()).getDriver_id());
        myPostRequest.put("appname", SystemData.app_name);
        myPostRequest.put("company", SystemData.company);
        requestQueue.add(myPostRequest);
    }
    /**
     * Reads the whole order node once and passes its fields as extras to SubmitOrderActivity.
     * Status 6 maps the node to NewOrderInfo and also passes the customer coordinates. Status 7
     * maps it to OrderInfo, sends no coordinates and parses waiting_charge to an int.
     */
    private void gotoSubumit(String id,String status) {

        if (status.equals("6")){
            Wilddog wanjiaan = new Wilddog("https://your-app-id.wilddogio.com/orders/"+id);
            wanjiaan.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    NewOrderInfo no = dataSnapshot.getValue(NewOrderInfo.class);
                    UnReportOrder unReportOrder=new UnReportOrder();
                    Intent i = new Intent(SplashActivity.this, SubmitOrderActivity.class);
                    i.putExtra("orderid", no.getId());
                    // An empty address label is replaced by a fixed placeholder; the end address
                    // always gets that same placeholder.
                    if (no.getAddress_label().equals("")) {
                        i.putExtra("strat_address", "待定");
                    } else {
                        i.putExtra("strat_address", no.getAddress_label());
                    }
                    i.putExtra("soure", no.getSource());
                    i.putExtra("end_address", "待定");

                    i.putExtra("Subtotal", no.getSubtotal());

                    i.putExtra("distance", no.getDistance());

                    i.putExtra("driving_charge", no.getDriver_charge());
                    Log.d("DBG11111111",no.getDriver_charge());
                    i.putExtra("waiting_charge", no.getWaiting_charge());

                    // A waiting time of zero is sent as 00:00:00. Otherwise the stored value is
                    // multiplied by 60 and passed to formatSecond2 as a double: 5 becomes 300.0.
                    // The log line formats the value without that multiplication.
                    if (no.getWaiting_time()==0){
                        i.putExtra("waiting_time", "00:00:00");
                    }else {
                        int waittime=no.getWaiting_time()*60;
                        Log.d("DBGWW", RandomUtil.formatSecond2(Double.parseDouble(String.valueOf(no.getWaiting_time()))));
                        i.putExtra("waiting_time", RandomUtil.formatSecond2(Double.parseDouble(String.valueOf(waittime))));
                    }
                    i.putExtra("phone", no.getCustomer_phone());
                    // datafromnet is always "1", credit always "0" and id always "0", whatever the
                    // order contains.
                    i.putExtra("datafromnet", "1");

                    i.putExtra("balance_pay", no.getBalance_pay());
                    i.putExtra("credit", "0");
                    // Null or empty coordinates fall back to the string "0.0", so both extras are
                    // always present.
                    if (no.getCustomer_latitude() == null || no.getCustomer_latitude().equals("")) {
                        i.putExtra("start_lat", "0.0");
                    } else {
                        i.putExtra("start_lat", no.getCustomer_latitude());
                    }

                    if (no.getCustomer_longitude() == null || no.getCustomer_longitude().equals("")) {
                        i.putExtra("start_lag", "0.0");
                    } else {
                        i.putExtra("start_lag", no.getCustomer_longitude());
                    }
                    i.putExtra("id", "0");
                    SplashActivity.this.startActivity(i);

                }

                @Override
                public void onCancelled(WilddogError wilddogError) {

                }
            });


        }else if (status.equals("7")){
            Wilddog wanjiaan = new Wilddog("https://your-app-id.wilddogio.com/orders/"+id);
            wanjiaan.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    OrderInfo no = dataSnapshot.getValue(OrderInfo.class);
                    Intent i = new Intent(SplashActivity.this, SubmitOrderActivity.class);
                    i.putExtra("orderid", no.getId());
                    if (no.getAddress_label().equals("")) {
                        i.putExtra("strat_address", "待定");
                    } else {
                        i.putExtra("strat_address", no.getAddress_label());
                    }
                    i.putExtra("soure", no.getSource());
                    i.putExtra("end_address", "待定");

                    i.putExtra("Subtotal", no.getSubtotal());
                    i.putExtra("distance", no.getDistance());
                    i.putExtra("driving_charge", no.getDriver_charge());
                    // Integer.parseInt makes this extra an int, unlike the status 6 branch; a
                    // non-integer string throws NumberFormatException inside the callback and no
                    // screen opens.
                    i.putExtra("waiting_charge", Integer.parseInt(no.getWaiting_charge()));
                    if (no.getWaiting_time()==0){
                        i.putExtra("waiting_time", "00:00:00");
                    }else {
                        int waittime=no.getWaiting_time()*60;
                        Log.d("DBGWW", RandomUtil.formatSecond2(Double.parseDouble(String.valueOf(no.getWaiting_time()))));
                        i.putExtra("waiting_time", RandomUtil.formatSecond2(Double.parseDouble(String.valueOf(waittime))));
                    }
                    i.putExtra("phone", no.getCustomer_phone());
                    i.putExtra("datafromnet", "1");
                    i.putExtra("balance_pay", no.getBalance_pay());
                    i.putExtra("credit", "0");
                    i.putExtra("id", "0");

                    SplashActivity.this.startActivity(i);

                }

                @Override
                public void onCancelled(WilddogError wilddogError) {

                }
            });


        }


     }


    @Override
    protected void onPause() {
        super.onPause();
        // JPush pause and resume calls are kept paired with the activity lifecycle.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);

        // mc is non-null only after Login has run once, so the resume before the animation ends
        // does nothing. Later resumes, such as returning from the network or GPS settings, stop
        // the old timer and retry the whole login with a fresh one.
        if (mc != null) {
            mc.cancel();
            Login();
        }

    }


    /**
     * Left empty so Back is ignored on the splash and cannot interrupt the login flow.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Returns false right after showing the dialog without waiting for it; the button only opens
     * settings, and the retry comes from onResume when the user returns.
     */
    public boolean checkNet() {
        boolean isNet = true;
        if (CheckNetworkUtil.isNetworkConnected(SplashActivity.this) == false) { //没有开启网络
            new CustomDialog(
                    SplashActivity.this,
                    "温馨提示",
                    "您没有开启网络连接", "开启")
                    .setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
                        @Override
                        public void onClickOK(View view) {
                            Intent intent = new Intent();
                            // Tries the wireless settings screen first and falls back to the
                            // general settings screen if that fails; if both fail the click does
                            // nothing. NEW_TASK is set on the intent.
                            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                SplashActivity.this.startActivity(intent);
                            } catch (Exception ignore) {
                                intent.setAction(Settings.ACTION_SETTINGS);
                                try {
                                    SplashActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        public void onClickCannel(View view) {

                        }
                    }).show();
            isNet = false;
        }
        return isNet;
    }

    /**
     * Only the GPS provider is checked, so network-based location alone counts as off and blocks
     * the login.
     */
    private boolean checkGPS() {
        boolean isOpen = true;
        LocationManager locationManager = (LocationManager) getSystemService(Context.
                LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false) {
            new CustomDialog(
                    SplashActivity.this,
                    "温馨提示",
                    "您的GPS没有开启，为了不影响您正常工作，请将GPS打开", "开启")
                    .setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
                        @Override
                        public void onClickOK(View view) {
                            Intent intent = new Intent();
                            // Same fallback as in checkNet: the location source settings first,
                            // then the general settings, ignoring a second failure.
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                SplashActivity.this.startActivity(intent);
                            } catch (Exception ignore) {
                                intent.setAction(Settings.ACTION_SETTINGS);
                                try {
                                    SplashActivity.this.startActivity(intent);
                                } catch (Exception ignored) {
                                }
                            }
                        }

                        @Override
                        public void onClickCannel(View view) {

                        }
                    }).show();
            isOpen = false;
        }
        return isOpen;
    }

    /**
     * Login runs only when no update is offered or the offered versionCode is not higher than the
     * installed one. For example, offered 12 against installed 11 shows the dialog. That dialog
     * has only a download button and never calls Login, and mc stays null, so onResume does not
     * retry either.
     */
    public void checkUpdate() {
        PgyUpdateManager.register(SplashActivity.this,
                new UpdateManagerListener() {

                    @Override
                    public void onUpdateAvailable(final String result) {
                        // 将新版本信息封装到AppBean中
                        final AppBean appBean = getAppBeanFromString(result);
                        if (Integer.valueOf(appBean.getVersionCode()) > SPUtils.getVersionCode(SplashActivity.this)) {
                            new AlertDialog
                                    .Builder(SplashActivity.this).setTitle("更新").setMessage("有新版了，下载试试吧！")
                                    .setNegativeButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // 调用方法启动更新过程
                                                    startDownloadTask(
                                                            SplashActivity.this,
                                                            appBean.getDownloadURL());
                                                }
                                            })
                                    .setOnKeyListener(keylistener)
                                    .setCancelable(false)
                                    .show();

                        } else {
                            Login();
                        }
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                        Login();
                    }
                });
    }


    /**
     * Fallback countdown: Login creates it with 10000 ms in total and 1000 ms ticks, and onFinish
     * sends the driver to LoginActivity unless comeInNextPage, rejected credentials or a request
     * error cancels it first.
     */
    class MyCount extends CountDownTimer {
        //millisInFuture:从开始调用start()到倒计时完成并onFinish()调用的毫秒数，countDownInterval:接收onTick（长）回调的间隔
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        // mc refers to this timer unless a later Login has replaced it; the old timer was then
        // already cancelled in onResume.
        mc.cancel();
        SplashActivity.this.startActivity(new Intent(SplashActivity.this,LoginActivity.class));
        this.cancel();
        SplashActivity.this.finish();
    }

    @Override
    public void onTick(long l) {
        // Logs the whole seconds remaining, for example 9400 ms logs 9.
        Log.d("DBG222",l/1000 + "");
        if (l/1000==10000){
            mc.cancel();
            SplashActivity.this.startActivity(new Intent(SplashActivity.this,LoginActivity.class));
            this.cancel();
            SplashActivity.this.finish();
        }
    }
}

}
