/*
 * Runs the screen where a driver handles an accepted order before the metered trip starts.
 * onCreate loads the order saved by OrderService and starts a thread that writes the driver's
 * position to Wilddog every fifth second until service starts. A Wilddog listener on the order
 * node closes the screen when the status becomes 4, the customer-cancelled case. The wait button
 * starts a once-per-second ticker thread whose ticks reach mHandler on the main thread, which
 * shows the elapsed time and saves it with the order. Starting service opens ValuationActivity and
 * finishes; cancelling goes through CannelOrderActivity and onActivityResult.
 */
package com.alrilio.driver.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.NewOrderInfo;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.entity.Price;
import com.alrilio.driver.fragment.OrderDetailInfoWindow;
import com.alrilio.driver.fragment.OrderDetailMapFragmet;
import com.alrilio.driver.fragment.OrderDetailNaviFragment;
import com.alrilio.driver.fragment.OrderDetailRouteFragmet;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.BaiduNaviManagerService;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.service.ValuationService;
import com.alrilio.driver.util.FileUtil;
import com.alrilio.driver.util.PollingUtils;
import com.alrilio.driver.util.SPUtils;
import com.alrilio.driver.util.timer;
import com.alrilio.driver.view.CustomDialog;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.WildGeo;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 订单详情，具体操作
 *
 */
public class OrderDetailActivity extends HeaderActivity implements View.OnClickListener {

    // 网络请求队列
    private RequestQueue requestQueue;
    private ImageView btnReturn;
    private TextView mOrderNum;
    private TextView mClientPhone;
    private Button mCallPhone;
    private TextView mCardBalance;
    private TextView mFavorableNum;
    private ImageView img_navigation;
    private TextView tv_daohang;
    //开始等待
    private Button mWaittingStart;
    /**
     * True while the wait button would start a wait; it is flipped after a successful
     * start-waiting response and again when the driver ends the wait.
     */
    private boolean isbegin = true;
    /**
     * Mirrors the wait button's label; while it equals "结束等待" the return button, back key,
     * navigation icon, start-service and cancel buttons only show a reminder dialog.
     */
    private String Type = "开始等待";
    private TextView mTimer_tv;
    /**
     * Loop condition of the ticker thread started by startTimer; clearing it lets that thread
     * finish after its current sleep.
     */
    private boolean mTickRun = true;
    /**
     * hour, minute and second hold the last tick received by mHandler and feed the waiting_time
     * write.
     */
    private int hour;
    private int minute;
    private int second;
    /**
     * Built in onCreate from the saved wait time, so a wait that was interrupted resumes from the
     * last saved elapsed time instead of zero.
     */
    private timer mTimer = null;
    /**
     * Created only for orders with more than one driver, in initialHeader; cancelled in onDestroy.
     */
    private Timer timer_freshHeader = null;
    //开始服务
    private Button mServiceStart;
    //取消订单
    private Button mServiceEnd;
    /**
     * Parsed from the saved order JSON in onCreate; later steps read its id and coordinates, and
     * the start-service path overwrites its start address and coordinates.
     */
    private OrderReceiving orderReceivings;
    /**
     * Set to true on each path that ends the order here: missing order, customer cancellation,
     * service started, cancellation completed.
     */
    private boolean endService = false;
    private TimerTask mTimerTask = null;

    /**
     * Pass counter of the recording thread; a position write happens when it is a multiple of 5,
     * so at passes 0, 5, 10 and so on.
     */
    private int recordRoute = 0;
    Handler handler = new Handler();

    /**
     * Saved order data from OrderService; the "order" entry holds the order JSON and "waitTime"
     * the elapsed wait as text.
     */
    private Map<String, String> curentOrder;// 当前订单的数据
    private String waitTime;
    private FrameLayout mMapView;
    /**
     * Loop flag of the recording thread; cleared when start_order succeeds and in onDestroy.
     */
    private boolean isSave = true;// 是否保存
    private FileUtil mFileUtil;// 文件工具类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        // The order polling service is stopped while this screen handles an order.
        PollingUtils.stopPollingService(OrderService.class, "com.alrilio.driver.service.OrderService");// 停止服务
        mFileUtil = new FileUtil(this);
        BaiduNaviManagerService.initialNav(this);
        // Requests from this screen go through the no-cache queue.
        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
        // A null result means no order is saved; the else branch shows a toast and finishes before
        // any view, thread or listener is set up, so the rest of onCreate always has an order.
        curentOrder = OrderService.getCurrentOrder(this);// 获取当前正在执行的订单
        if (curentOrder != null) {
            orderReceivings = JSON.parseObject(curentOrder.get("order"), OrderReceiving.class);
            waitTime = curentOrder.get("waitTime");
            // The saved wait time is expected as three colon-separated fields: "00:12:05" gives
            // the timer hour "00", minute "12" and second "05".
            String[] waitTimes = waitTime.split(":");
            mTimer = new timer(waitTimes[0], waitTimes[1], waitTimes[2]);
            img_navigation = (ImageView) findViewById(R.id.img_navigation);
            tv_daohang = (TextView) findViewById(R.id.tv_daohang);
            // The navigation icon and its label are hidden only when both coordinates are null; if
            // either one is present they stay visible.
            if (orderReceivings.getLangitude() == null && orderReceivings.getLatitude() == null) {
                img_navigation.setVisibility(View.GONE);
                tv_daohang.setVisibility(View.GONE);
            } else {
                img_navigation.setVisibility(View.VISIBLE);
                tv_daohang.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this, "您没有当前订单...", Toast.LENGTH_LONG).show();

            endService = true;
            finish();
            return;
        }

        // Needs orderReceivings, so it must run after the order has been parsed.
        initialHeader();//设置Title
        // 获取定位信息
        SystemData.getBdLocation(this);
        SystemData.getUserInfo(this);
        // initUI must come before setListener and fillData, which use the views it looks up;
        // img_navigation was already found in the order branch above.
        initUI();
        setListener();
        // The recording thread starts before the listener is attached and reads orderReceivings on
        // every write.
        saveOrderTimer();// 开始记录位置
        fillData(orderReceivings);
        // Runs after initUI because it checks mMapView.
        addFragment();// 添加fragment

    }

    /**
     * Starts a plain thread that loops while isSave is true, sleeping one second per pass, and
     * calls recordCarRoute when recordRoute is a multiple of 5. As recordRoute starts at 0, the
     * first write happens at once, then roughly every five seconds. isSave is read only at the top
     * of each pass, so one more write can follow a pass that was already running when it was
     * cleared.
     */
    private void saveOrderTimer() {
        new Thread() {
            @Override
            public void run() {
                while (isSave) {
                    // 每5秒记录一次经纬度
                    if (recordRoute % 5 == 0) {
                        Log.d("DEV", "DDDSSA" + recordRoute);
                        recordCarRoute();
                    }
                    recordRoute++;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged; the loop goes on while isSave
                        // holds.
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    /**
     * Runs on the recording thread. It writes the driver position under orders/<order_id> and sets
     * status "1" and is_offline "1" under drivers/<driver_id>. It also puts the driver into the
     * drivers_busy_alrilio geo index.
     */
    protected void recordCarRoute() {
        // Reads the shared SystemData.bdLocation, which other code updates; each write uses
        // whatever fix it holds at that moment.
        Double curLatitude = SystemData.bdLocation.getLatitude();
        Double curLongitude = SystemData.bdLocation.getLongitude();
        Wilddog alrilioStatus = new Wilddog("https://YOUR_APP_ID.wilddogio.com/orders/");
        Map<String,Object> children = new HashMap<String,Object>();
        children.put("driver_latitude", curLatitude);
        children.put("driver_longitude", curLongitude);
        // updateChildren changes only the two position keys and leaves the other fields of the
        // order node alone.
        alrilioStatus.child(orderReceivings.getOrder_id()).updateChildren(children);

        Wilddog dirverStatus = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers/");
        Map<String,Object> driverschildren = new HashMap<String,Object>();
        // The status "1" and is_offline "1" written here are set back to "0" by the cancellation
        // dialog's OK handler.
        driverschildren.put("status", "1");
        driverschildren.put("is_offline", "1");
        dirverStatus.child(SystemData.getUserInfo(this).getDriver_id()).updateChildren(driverschildren);

        Wilddog alrilio = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers_busy_alrilio/");
        WildGeo wildGeo = new WildGeo(alrilio);
        // WildGeo keys the position by driver id; the cancellation path in fillData removes this
        // same key from the busy index.
        wildGeo.setLocation(SystemData.getUserInfo(this).getDriver_id(), new GeoLocation(curLatitude, curLongitude));
    }

    private void initialHeader() {
        // With how_many_drivers above 1, a Timer posts message 2 to mHandler after one second and
        // then every three seconds, and the handler redraws the header with the team count; "3"
        // takes this branch, "1" gets the plain title once.
        if (Integer.parseInt(orderReceivings.getHow_many_drivers()) > 1) {// 是发布订单
            timer_freshHeader = new Timer();
            timer_freshHeader.schedule(new TimerTask() {

                @Override
                public void run() {
                    System.out.println("刷新头部接单人数。");
                    // The Timer thread cannot touch views, so the header update is handed to
                    // mHandler.
                    mHandler.sendEmptyMessage(2);
                }
            }, 1000, 3000);
        } else {
            initialHeader("订单详情");
        }
    }

    private void addFragment() {

        // With both order coordinates present, the route fragment replaces the container's content
        // and the info window fragment is added over it; otherwise a plain map fragment replaces
        // it.
        if (mMapView != null) {
            FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
            if (orderReceivings.getLatitude() != null && orderReceivings.getLangitude() != null) {
                OrderDetailRouteFragmet detailRouteFragment = new OrderDetailRouteFragmet(orderReceivings);
                beginTransaction.replace(R.id.mapview_layout, detailRouteFragment);
                Fragment PopFragment = new OrderDetailInfoWindow(orderReceivings);
                beginTransaction.add(R.id.mapview_layout, PopFragment);
            } else {
                OrderDetailMapFragmet detailMapFragmet = new OrderDetailMapFragmet();
                beginTransaction.replace(R.id.mapview_layout, detailMapFragmet);
            }

            // All changes of this transaction are applied in one commit.
            beginTransaction.commit();

        }

    }

    private void setListener() {
        // Every view registered here is handled by this activity's onClick, switched on the view
        // id.
        mCallPhone.setOnClickListener(this);
        mWaittingStart.setOnClickListener(this);
        mServiceStart.setOnClickListener(this);
        mServiceEnd.setOnClickListener(this);
        img_navigation.setOnClickListener(this);
    }

    private void initUI() {
        // 界面初始化
        mOrderNum = (TextView) findViewById(R.id.tv_order_num);
        mClientPhone = (TextView) findViewById(R.id.tv_client_phone);
        mCallPhone = (Button) findViewById(R.id.btnCall);
        mWaittingStart = (Button) findViewById(R.id.btn_waiting_start);
        mServiceStart = (Button) findViewById(R.id.btn_service_start);
        mServiceEnd = (Button) findViewById(R.id.btn_service_end);
        mTimer_tv = (TextView) findViewById(R.id.tv_timer);
        mMapView = (FrameLayout) findViewById(R.id.mapview_layout);

        btnReturn = (ImageView) this.findViewById(R.id.btnReturn);
        // While waiting, the return button only shows a reminder; otherwise it stops the ticker,
        // pauses the timer, detaches the order listener and finishes.
        btnReturn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Type.equals("结束等待")) {
                    CustomDialog dialog = new CustomDialog(OrderDetailActivity.this, "温馨提示", "您还没有结束等待...", "知道了");
                    dialog.show();
                } else {
                    mTickRun = false;
                    mTimer.pause();
                    if (order_current != null) {
                        order_current.removeEventListener(listener);
                    }
                    // Nulled after the listener is removed so later null checks on order_current
                    // skip it.
                    order_current = null;
                    finish();
                }
            }
        });

    }

    /**
     * The Wilddog node of the current order; it is set in fillData and nulled when the screen is
     * left through the return button or back key, or on customer cancellation.
     */
    private Wilddog order_current = null;
    /**
     * The same listener instance is removed before the cancel screen opens and attached again by
     * onActivityResult if the cancellation does not complete.
     */
    private ValueEventListener listener;
    /**
     * Order status from the latest snapshot; 4 is the customer-cancelled case.
     */
    private int status;// 订单状态

    // 填数据
    private void fillData(OrderReceiving orderReceiving) {
        // 设置订单状态监听
        if (order_current == null) {
            // The null check makes fillData attach the listener only once; Wilddog calls
            // onDataChange with the current value on attach and again after each change.
            order_current = new Wilddog("https://YOUR_APP_ID.wilddogio.com/orders/" + orderReceiving.order_id);
            listener = order_current.addValueEventListener(new com.wilddog.client.ValueEventListener() {

                @Override
                public void onCancelled(WilddogError arg0) {

                }

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    NewOrderInfo info = snapshot.getValue(NewOrderInfo.class);
                    status = info.getStatus();
                    // 取电话尾号
                    String phone = info.getCustomer_phone();
                    // Keeps the last four characters, or the whole number when shorter:
                    // "13800001234" gives "1234", "12" stays "12".
                    String phon = phone.substring(Math.max(0, phone.length() - 4));
                    // 取消订单提醒
                    String mesg = "尾号为" + phon + "的客户订单已取消,请勿前往";
                    // On customer cancellation the ticker stops, the listener is detached and the
                    // driver's busy-index entry is removed before the dialog shows; saved data is
                    // cleared only when the driver taps OK.
                    if (status == 4) {
                        mTickRun = false;
                        mTimer.pause();
                        order_current.removeEventListener(listener);
                        order_current = null;
                        endService = true;
                        // 移除忙碌司机的位置
                        Wilddog wilddog1 = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers_busy_alrilio/");
                        // Removes the key that recordCarRoute's WildGeo.setLocation writes, taking
                        // the driver out of the busy index.
                        wilddog1.child(SystemData.getUserInfo(getApplicationContext()).getDriver_id()).removeValue();
                        SystemData.getUserInfo(getApplicationContext()).setStatus(0);
                        Toast.makeText(OrderDetailActivity.this, "客户已取消订单", Toast.LENGTH_LONG).show();
                        CustomDialog dialog = new CustomDialog(OrderDetailActivity.this, "有订单取消", mesg, "知道啦");
                        dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {

                            @Override
                            public void onClickOK(View v) {
                                // 清除当前订单数据
                                OrderService.removeCurrentOrder(OrderDetailActivity.this);
                                ValuationService.removeValuationData(OrderDetailActivity.this);
                                //更新司机状态
                                Wilddog alrilioStatus = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers/");
                                Map<String,Object> children = new HashMap<String,Object>();
                                // Sets back the "1" values that recordCarRoute writes to the
                                // driver node.
                                children.put("status", "0");
                                children.put("is_offline", "0");
                                alrilioStatus.child(SystemData.getUserInfo(OrderDetailActivity.this).getDriver_id()).updateChildren(children);
                                finish();
                            }

                            @Override
                            public void onClickCannel(View v) {

                            }
                        }).show();
                        // 语音播报
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // The thread waits one second before speaking, off the main
                                    // thread, so the dialog and toast show first.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                BNTTSPlayer.playTTSText("您有订单已取消。", 0);
                            }
                        }.start();

                    }
                }
            });
        }
        // 订单号
        mOrderNum.setText(getResources().getString(R.string.order_id) + orderReceiving.order_id);

        // 客户电话
        if (orderReceiving.getComments() != null && orderReceiving.getComments().contains("组员")) {

            // A comment containing "组员" switches the label to the team head's phone; other orders
            // show the client phone label.
            mClientPhone.setText(getResources().getString(R.string.teamHead_phone) + orderReceiving.customer_contact_phone);
        } else {

            mClientPhone.setText(getResources().getString(R.string.client_phone) + orderReceiving.customer_contact_phone);
        }

        // Shows the saved wait time until the first tick replaces it.
        mTimer_tv.setText(waitTime);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_navigation:
                if (Type.equals("结束等待")) {
                    CustomDialog dialog = new CustomDialog(OrderDetailActivity.this, "温馨提示", "您还没有结束等待...", "知道了");
                    dialog.show();
                } else {
                    // Navigation starts from the current location and address and ends at the
                    // order's start address and coordinates, with flag "1".
                    Intent intent = new Intent();
                    intent.setClass(OrderDetailActivity.this, Navigation.class);
                    intent.putExtra("lang", SystemData.bdLocation.getLongitude());
                    intent.putExtra("lat", SystemData.bdLocation.getLatitude());
                    intent.putExtra("start", SystemData.bdLocation.getAddrStr());
                    intent.putExtra("endAddress", orderReceivings.getStart_address());
                    intent.putExtra("endLongitude", orderReceivings.getLangitude());
                    intent.putExtra("endLatitude", orderReceivings.getLatitude());
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                }

                break;
            case R.id.btnCall:
                // 拨打客户电话
                CustomDialog dialog1 = new CustomDialog(this, "温馨提示", "是否拨打：" + orderReceivings.getCustomer_contact_phone(), "确定", "取消");
                dialog1.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
                    @Override
                    public void onClickOK(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderReceivings.getCustomer_contact_phone()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onClickCannel(View v) {

                    }
                }).show();
                break;
            case R.id.btn_waiting_start:
                // Starting a wait is confirmed and sent to the server with driver_id and order_id;
                // ending a wait in the else branch is local only and sends nothing.
                if (isbegin) {
                    CustomDialog dialog = new CustomDialog(OrderDetailActivity.this, "温馨提示", "确定要开始等待吗？", "确定", "取消");
                    dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {

                        @Override
                        public void onClickOK(View v) {
                            MyPostRequest postRequest = new MyPostRequest(OrderDetailActivity.this, "http://api.example/orders/start_on_site_waiting", new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        Log.d("DEV",jsonObject.toString());
                                        // Only result "1" sets the order status to "5", switches
                                        // the label, restarts the ticker and flips isbegin; any
                                        // other result shows the server's msg.
                                        if (jsonObject.getString("result").equals("1")) {
                                            // 更改订单状态为司机到达上车地点等待
                                            new Wilddog("https://YOUR_APP_ID.wilddogio.com/orders/" + orderReceivings.getOrder_id()).child("status").setValue("5");

                                            mWaittingStart.setText("结束等待");
                                            Type = "结束等待";
                                            mTickRun = true;
                                            // mTickRun is set before startTimer so the new
                                            // thread's loop runs.
                                            startTimer();
                                            isbegin = isbegin ? false : true;

                                        } else {
                                            Toast.makeText(OrderDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    Toast.makeText(OrderDetailActivity.this, "抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
                                }
                            });
                            postRequest.put("driver_id", SystemData.getUserInfo(getApplicationContext()).getDriver_id());
                            postRequest.put("order_id", orderReceivings.getOrder_id());
                            requestQueue.add(postRequest);

                        }

                        @Override
                        public void onClickCannel(View v) {

                        }
                    }).show();
                } else {
                    // Clearing mTickRun lets the ticker thread leave its loop and pause the timer;
                    // the displayed time keeps its last value.
                    mWaittingStart.setText("开始等待");
                    Type = "开始等待";
                    mTickRun = false;
                    isbegin = isbegin ? false : true;
                }
                break;
            case R.id.btn_service_start:
                if (Type.equals("结束等待")) {
                    CustomDialog dialog = new CustomDialog(OrderDetailActivity.this, "温馨提示", "您还没有结束等待...", "知道了");
                    dialog.show();
                } else {
                    CustomDialog dialog = new CustomDialog(this, "温馨提示", "确定要开始服务吗？", "确定", "取消");
                    dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {

                        @Override
                        public void onClickOK(View v) {

                            // Service starts only with a street name and non-zero coordinates from
                            // a fresh location read.
                            if (SystemData.getBdLocation(OrderDetailActivity.this).getStreet() != null && SystemData.getBdLocation(OrderDetailActivity.this).getLatitude() != 0
                                    && SystemData.getBdLocation(OrderDetailActivity.this).getLongitude() != 0) {
                                // 开始计价
                                MyPostRequest postRequest = new MyPostRequest(OrderDetailActivity.this, "http://api.example/orders/start_order",
                                        new Response.Listener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject jsonObject) {
                                                System.out.println("开始服务：" + jsonObject);
                                                try {
                                                    if (jsonObject.getString("result").equals("1")) {
                                                        // The start time in milliseconds is stored under
                                                        // "TaximeterTime" before the meter screen opens.
                                                        long order_start = System.currentTimeMillis(); // 获取开始时间
                                                        // 保存开始计价时间
                                                        SPUtils.putValue(OrderDetailActivity.this, "TaximeterTime", String.valueOf(order_start));

                                                        // Stops the recording thread; position writes end
                                                        // once service starts.
                                                        isSave = false;// 停止记录位置
                                                        final Price price = JSON.parseObject(jsonObject.getString("price"), Price.class);
                                                        // Street and street number are joined with nothing
                                                        // between them, and a null part is skipped, so
                                                        // street "Main Road" with number "12" gives "Main
                                                        // Road12".
                                                        String addr = "";

                                                        if (SystemData.getBdLocation(OrderDetailActivity.this).getStreet() != null) {
                                                            addr += SystemData.bdLocation.getStreet();
                                                        }
                                                        if (SystemData.bdLocation.getStreetNumber() != null) {
                                                            addr += SystemData.bdLocation.getStreetNumber();
                                                        }

                                                        // The order's start is replaced by the current
                                                        // position, so the saved order records where service
                                                        // actually began.
                                                        orderReceivings.setStart_address(addr);
                                                        orderReceivings.setLatitude(SystemData.bdLocation.getLatitude() + "");
                                                        orderReceivings.setLangitude(SystemData.bdLocation.getLongitude() + "");
                                                        // The order is saved with state "1", the price JSON,
                                                        // the wait time shown on screen and the basic charge
                                                        // before ValuationActivity opens.
                                                        OrderService.saveCurrentOrder(OrderDetailActivity.this, JSON.toJSONString(orderReceivings), "1", JSON
                                                                .toJSONString(price), mTimer_tv.getText().toString(), null, price.getBasic_charge());
                                                        // 传递数据并跳转到计价器
                                                        Intent intent = new Intent(OrderDetailActivity.this, ValuationActivity.class);
                                                        intent.putExtra("orderid", orderReceivings.getOrder_id());
                                                        intent.putExtra("pic", price.getBasic_charge());

                                                        startActivity(intent);

                                                        // 添加司机收费
                                                        Wilddog alrilioStatus = new Wilddog("https://YOUR_APP_ID.wilddogio.com/orders/");
                                                        Map<String, Object> children = new HashMap<String, Object>();
                                                        // The server's basic charge is written to the order
                                                        // node as the driver's charge.
                                                        children.put("driver_charge", price.getBasic_charge());
                                                        alrilioStatus.child(orderReceivings.getOrder_id()).updateChildren(children);

                                                        endService = true;

                                                        // The listener is detached before finish, so later
                                                        // status changes no longer reach this screen.
                                                        order_current.removeEventListener(listener);
                                                        finish();
                                                        // 播报
                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                // The spoken message puts together the basic charge,
                                                                // the basic distance and the rate beyond it from the
                                                                // returned price.
                                                                BNTTSPlayer.playTTSText("欢迎使用安行代驾，代驾开始，当前时间，起步价" + price.getBasic_charge() + "元，含" + price.getBasic_distance()
                                                                        + "公里，里程超过部分每" + price.getUnit_distance_out_of_basic() + "公里" + price.getUnit_price_out_of_basic() + "元。", 0);
                                                            }
                                                        }.start();

                                                    } else {
                                                        Toast.makeText(OrderDetailActivity.this, "开始服务失败 ，请重试！", Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (Exception e) {
                                                    // Any exception in handling the response, such as a
                                                    // missing key or bad price JSON, ends in this toast.
                                                    Toast.makeText(OrderDetailActivity.this, "服务器错误...", 1000).show();
                                                }

                                            }
                                        }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                        Toast.makeText(OrderDetailActivity.this, "网络请求失败,请检查网络...", 1000).show();

                                    }
                                });
                                postRequest.put("order_id", orderReceivings.getOrder_id());
                                postRequest.put("driver_id", SystemData.getUserInfo(getApplicationContext()).getDriver_id());
                                // Platform and company values come from SystemData.
                                postRequest.put("appname", SystemData.app_name);// 哪个平台
                                postRequest.put("company", SystemData.company);// 哪个公司
                                requestQueue.add(postRequest);
                            } else {
                                Toast.makeText(OrderDetailActivity.this, "对不起,定位失败,无法开始服务！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onClickCannel(View v) {

                        }
                    }).show();

                }
                break;
            case R.id.btn_service_end:
                if (Type.equals("结束等待")) {
                    CustomDialog dialog = new CustomDialog(OrderDetailActivity.this, "温馨提示", "您还没有结束等待...", "知道了");
                    dialog.show();
                } else {

                    // Cancelling is confirmed first; the order listener is removed before
                    // CannelOrderActivity opens with request code 0, and onActivityResult either
                    // finishes or attaches it again.
                    CustomDialog dialog2 = new CustomDialog(this, "温馨提示", "确定要取消订单吗？", "确定", "取消");
                    dialog2.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {

                        @Override
                        public void onClickOK(View v) {
                            order_current.removeEventListener(listener);
                            //给司机绑定取消原因的页面
                            Intent i = new Intent(OrderDetailActivity.this, CannelOrderActivity.class);
                            i.putExtra("order_id", orderReceivings.getOrder_id());
                            OrderDetailActivity.this.startActivityForResult(i, 0);
                        }

                        @Override
                        public void onClickCannel(View v) {

                        }
                    }).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRightResouceClick(View v) {
        super.onRightResouceClick(v);
        // Opens the team screen for this order from the header's right icon, which the
        // multi-driver header refresh shows.
        Intent i = new Intent(this, TeamInfoActivity.class);
        i.putExtra("orderId", orderReceivings.getOrder_id());
        // An action set to the current time makes each intent's action differ from earlier ones.
        i.setAction(String.valueOf(System.currentTimeMillis()));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * Main-thread handler: message 1 carries a tick from startTimer, message 2 a header refresh
     * from initialHeader's Timer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Messages with what 1 come from startTimer: arg1 is the hour, arg2 the
                    // minute, and obj the boxed second. A tick still queued when the screen has
                    // been cleared is dropped.
                    if (mTimer_tv == null) {
                        break;
                    }
                    mTimer_tv.setText(String.format("%02d", msg.arg1) + ":" + String.format("%02d", msg.arg2) + ":" + String.format("%02d", (int) msg.obj));
                    hour = msg.arg1;
                    minute = msg.arg2;
                    second = (int) msg.obj;
                    // On each full minute the minutes waited, hour included, are written to
                    // waiting_time: at 01:03:00 the value 63 is written.
                    if (second % 60 == 0) {
                        Wilddog wilddog1 = new Wilddog("https://YOUR_APP_ID.wilddogio.com/orders/" + orderReceivings.getOrder_id());
                        wilddog1.child("waiting_time").setValue(hour * 60 + minute);

                    }

                    // Every tick saves the order with state "0" and the displayed time, which
                    // onCreate splits to resume the wait if the screen opens again.
                    OrderService.saveCurrentOrder(OrderDetailActivity.this, JSON.toJSONString(orderReceivings), "0", null, mTimer_tv.getText().toString(), null, null);
                    break;
                case 2:
                    // The header count is the size of the team list from
                    // TeamInfoActivity.getTeamInfos.
                    initialHeader("订单详情", R.drawable.myfriends_ico, TeamInfoActivity.getTeamInfos(OrderDetailActivity.this).size());
                    break;

            }
        }

    };

    private void startTimer() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs once per second until mTickRun is cleared. Ending the wait, leaving the
                // screen, a cancellation or onDestroy clears it. The view is updated through
                // mHandler so that it changes on the main thread. It keeps the timer it started
                // with, since clear() drops mTimer when the screen closes during a tick's sleep.
                final timer mTimer = OrderDetailActivity.this.mTimer;
                while (mTickRun) {
                    mTimer.elapseTime();
                    Message.obtain(mHandler, 1, mTimer.getHour(), mTimer.getMinute(), mTimer.getSecond()).sendToTarget();
                    SystemClock.sleep(1000);
                }
                // The timer is paused once the loop ends, whichever path cleared mTickRun.
                mTimer.pause();
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // The header refresh Timer exists only for multi-driver orders, hence the null check.
        if (timer_freshHeader != null) {
            timer_freshHeader.cancel();
        }
        mTickRun = false;
        super.onDestroy();
        // Stops the recording thread at its next pass.
        isSave = false;
        if (detailNaviFragment != null) {
            BNavigator.getInstance().quitNav();
            BNavigator.destory();
        }

        // Drops references held by this screen. The wait ticker may still be asleep: it stops at
        // its next check of mTickRun, on the timer it keeps itself.
        if (order_current != null) {
            order_current.removeEventListener(listener);
        }
        clear();
    }

    OrderDetailNaviFragment detailNaviFragment = null;

    /**
     * 撤销所有数据
     */
    private void clear() {
        // Nulls the views and order data; mHandler's check on mTimer_tv then drops ticks that
        // arrive later.
        requestQueue = null;
        mOrderNum = null;
        mClientPhone = null;
        mCallPhone = null;
        mCardBalance = null;
        mFavorableNum = null;
        mWaittingStart = null;
        mTimer_tv = null;
        mServiceStart = null;
        mServiceEnd = null;
        orderReceivings = null;

        mTimer = null;
        timer_freshHeader = null;
        mMapView = null;
        curentOrder = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 10000 ends this screen; any other result leaves it open and listens to
        // the order again.
        if (resultCode == 10000) {

            // 取消完成 finish
            endService = true;

            //更新司机的状态
            SystemData.getUserInfo(getApplicationContext()).setStatus(0);// 取消完成

            finish();
        } else {
            // Attaches the same listener again, so the screen keeps watching for customer
            // cancellation.
            order_current.addValueEventListener(listener);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Same rule as the return button, applied to the back key; other keys keep their own use.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (Type.equals("结束等待")) {
            CustomDialog dialog = new CustomDialog(OrderDetailActivity.this, "温馨提示", "您还没有结束等待...", "知道了");
            dialog.show();
        } else {
            mTickRun = false;
            mTimer.pause();
            if (order_current != null) {
                order_current.removeEventListener(listener);
            }
            order_current = null;
            finish();
        }

        // Returning true stops the default back handling, so the key never closes the screen while
        // a wait is running.
        return true;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
