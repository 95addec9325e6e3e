/*
 * Runs the live meter for one driving order. On creation it restores the current order, its price
 * rules and any saved distance. A background loop then posts a tick each second to mHandler, which
 * adds GPS movement to the distance, recomputes the wait, driving and total charges, saves them
 * and refreshes the screen. A separate thread, started and stopped with the wait button, advances
 * the waiting time. A trace service returns a server-side distance at intervals; it can raise the
 * local distance at once, or lower it after repeated disagreement. Ending the service posts the
 * totals, stores the order for submission and opens the submit screen.
 */
package com.alrilio.driver.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.alrilio.driver.BaseActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.entity.Price;
import com.alrilio.driver.entity.UnReportOrder;
import com.alrilio.driver.entity.Vouchers;
import com.alrilio.driver.fragment.OrderDetailNaviFragment;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.listenner.MyGpsSignalListenner;
import com.alrilio.driver.service.BaiduNaviManagerService;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.service.ServiceObsever;
import com.alrilio.driver.service.TraceService;
import com.alrilio.driver.service.ValuationService;
import com.alrilio.driver.util.FileUtil;
import com.alrilio.driver.util.PollingUtils;
import com.alrilio.driver.util.RandomUtil;
import com.alrilio.driver.util.SPUtils;
import com.alrilio.driver.util.timer;
import com.alrilio.driver.view.CustomDialog;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.WildGeo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields shared between the main thread (the handler and click callbacks) and
 * two background loops. Those loops read isSave and mTickRun once a second to know when to stop.
 */
public class ValuationActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "ValuationActivity";

    private FrameLayout mValuation;
    private TextView tv_km;
    private EditText et_start_point;
    private AutoCompleteTextView et_end_point;
    private TextView tv_wait_time;
    private TextView tv_expense;
    private RelativeLayout btn_check_km;
    private TextView tv_balance;
    private ImageView btn_StartNavi;
    private Button btn_end_service;
    private Button btn_wait_timer;
    private TextView tv_GPS;
    private MediaPlayer mediaPlayer;
    private PowerManager.WakeLock mWakeLock;
    private RequestQueue requestQueue;
    private Map<String, String> curentOrder;
    /**
     * Public and static, so it outlives this instance. It is set from the saved order in onCreate
     * and set to null once the end-of-service request succeeds.
     */
    public static OrderReceiving orderReceivings;
    private Price price;
    /**
     * Kept as HH:MM:SS with two digits in each field. initUi splits it on ':' and needs exactly
     * three parts to seed the wait timer, and the wait charge is computed from this string.
     */
    private String waitTime = "00:00:00";
    /**
     * Running distance. The trace distance is divided by 1000 before it is compared with or copied
     * into this value, and the screen shows it to one decimal place.
     */
    private Double km = 0.0;
    /**
     * Zero until the first counted tick. While it is zero, iniData reports the price passed in the
     * starting intent instead.
     */
    private Integer drivingMoney = 0;
    private Integer totalMoney = 0;
    /**
     * Position from the previous tick, used only to measure the one-second jump. It moves on every
     * moving tick, whether or not the jump is accepted.
     */
    private Double preLatitude = null;
    private Double preLongitude = null;
    /**
     * Last position whose step was added to km. Small moves are measured against it and build up
     * until they reach the minimum step.
     */
    private Double lastLatitude;
    private Double lastLongitude;
    /**
     * Destination chosen in the location picker, null until one is picked. A restored bundle
     * without these keys yields 0.0, which the navigation click also treats as unset.
     */
    private Double endLatitude;
    private Double endLongitude;
    private String endAddress;
    private Integer waitMonery;
    /**
     * True while the wait button will start the timer on its next press; it is flipped on each
     * start and each stop.
     */
    private boolean isbegin = true;
    /**
     * Follows the wait button label. Ending the service is refused while it holds the running
     * label.
     */
    private String Type = "等待计时";
    /**
     * Read once per second by the wait timer thread. Setting it false ends that thread and pauses
     * the timer.
     */
    private boolean mTickRun = true;
    private timer mTimer = null;
    /**
     * Keeps the per-second meter loop running. It is cleared when the end of service is confirmed
     * or the activity is destroyed, which freezes the distance and totals.
     */
    private boolean isSave = true;
    private boolean TTSVoiceFlag = true;
    private int GPSError = 0;
    private MyGpsSignalListenner GPSlistenner = null;
    private ValueEventListener listener;
    private Boolean islegal = true;

    private FileUtil mFileUtil;


    private TraceService mTraceService = null;



    /**
     * Counts trace replies lower than km since the last adoption. Once it reaches the user's
     * can_correct_down_min setting, the next plausible lower trace distance is adopted.
     */
    private int correct_down_count = 0;
    private String   Subtotal= null;
    private String end_address = null;

    private String pice = "";
    private String credit = "";
    private String id = "";
    private int youhui = 0;
    /**
     * How far km is ahead of the last lower trace distance. While it is above 0.1, accepted GPS
     * steps are subtracted from it instead of added to km, so km holds still until the trace
     * catches up.
     */
    private double distance_more = 0;
    /**
     * Makes the weak-signal warning play once per weak spell; iniData resets it when the satellite
     * count recovers.
     */
    boolean is_play_tts = false;
    private int recordRoute = 0;//记录进行了几次点的记录，等于5的整数倍才上传

    /**
     * Filled from the end-of-order reply; its first entry supplies credit and id.
     */
    private List<Vouchers> Voucherslist = new ArrayList<>();

    /**
     * Order matters here. The order and price must be loaded before initUi and iniData read them,
     * and saveOrderTimer starts last because its ticks use the views and the restored positions.
     * With no saved order, the activity shows a message and finishes before any of that runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jijiaqi1);
        mFileUtil = new FileUtil(ValuationActivity.this);
        // Restores the destination picked before recreation. Keys absent from the bundle read back
        // as 0.0 and null.
        if (savedInstanceState != null) {
            endLatitude = savedInstanceState.getDouble("endlatide");
            endLongitude = savedInstanceState.getDouble("endlongitude");
            endAddress = savedInstanceState.getString("endAddress");
        }
        // Order polling is stopped while an order is being metered.
        PollingUtils.stopPollingService(OrderService.class, "com.alrilio.driver.service.OrderService");
        Intent intent = getIntent();
        if (intent != null) {
            pice = intent.getStringExtra("pic");
        }
        //GPS信号强度监听
        GPSlistenner = new MyGpsSignalListenner(this);
        GPSlistenner.initMyGPSSignal();

        BaiduNaviManagerService.initialNav(this);

        //        初始化状态
        //        获取初始订单信息
        curentOrder = OrderService.getCurrentOrder(ValuationActivity.this);
        if (curentOrder != null) {

            orderReceivings = JSON.parseObject(curentOrder.get("order"),
                    OrderReceiving.class);
            price = JSON
                    .parseObject(curentOrder.get("price"), Price.class);
            // 等待时间

            waitTime = curentOrder.get("waitTime");

            // Computes the wait charge from the saved wait time, so a restarted meter resumes with
            // the same charge before its first tick.
            waitMonery = RandomUtil.getWaitMoney(waitTime, price);
            // 总公里数
            km = Double.parseDouble(curentOrder.get("km"));
            // 金额
            totalMoney = Integer.parseInt(curentOrder.get("totalMoney"));


            // 从计价服务那判断有没有保存计价信息

            Map<String, String> valuationData = ValuationService.getValuationData(ValuationActivity.this);
            // No saved meter data means a fresh start. The distance is reset to zero even if the
            // saved order held one, and counting begins from the current location.
            if (valuationData == null) {
                km = 0.0;
                lastLatitude = SystemData.getBdLocation(ValuationActivity.this).getLatitude();
                lastLongitude = SystemData.getBdLocation(ValuationActivity.this).getLongitude();
            }else {
                //有保存计价信息
                lastLatitude = Double.parseDouble(valuationData.get("latitude"));
                lastLongitude = Double.parseDouble(valuationData.get("longitude"));
            }

        } else {
            Toast.makeText(this, "未获取到订单的信息...", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        initSet();
        initUi();
        iniData();
        saveOrderTimer();


//        启动百度服务
        if (mTraceService == null) {
            mTraceService = TraceService.getInstant(getApplicationContext());
            // The callback delivers the server-side track distance. It runs each time the tick
            // handler requests a query, which happens every correct_time ticks.
            mTraceService.startTraceService(orderReceivings.getOrder_id(), new TraceService.OnQueryHistoryTrack() {
                @Override
                public void onRecieveTraceHistorySuccess(Double distance) {

                    Log.d(TAG, "onRecieveTraceHistorySuccess() called with: distance = [" + distance + "]");
                    //更新公里数

                    int count =(int)( (System.currentTimeMillis() - Long.valueOf(SPUtils.getValue(ValuationActivity.this, "TaximeterTime")))/ 1000);






                    // Elapsed seconds come from the TaximeterTime preference, a millisecond
                    // timestamp subtracted from the current time. Each correction is logged before
                    // and after to a per-order file.
                    mFileUtil.write2file("公里数"+orderReceivings.getOrder_id(),  count+"秒+++++公里数纠正：纠正前："+  String.valueOf(km) + "\n");
                    // Plausibility gate: the trace distance must be positive and below 0.04 per
                    // elapsed second, which is 144 per hour. For example, after 600 seconds
                    // anything above 0 and below 24 passes; otherwise only a log line is written.
                    if ((distance/ 1000) < 0.04*count&&(distance/ 1000 )>0) {
                        // A higher trace distance is taken at once. A lower one is taken only
                        // after enough lower replies since the last adoption have pushed
                        // correct_down_count to the can_correct_down_min threshold.
                        if (((distance/ 1000) > km) || correct_down_count >= Integer.valueOf(SystemData.getUserInfo(ValuationActivity.this).getCan_correct_down_min())) {
                            distance_more = 0;
                            correct_down_count = 0;
                            km = (distance/ 1000);
                            // Adopting the trace resets the jump allowance and moves the
                            // accumulation anchor to the current position, so the next GPS step is
                            // measured from here rather than counted again.
                            discard = 1;
                            lastLatitude = SystemData.bdLocation.getLatitude();
                            lastLongitude = SystemData.bdLocation.getLongitude();

                            if((distance/ 1000)-km>=1){
                                correct_down_count = Integer.valueOf(SystemData.getUserInfo(ValuationActivity.this).getCan_correct_down_min())-1;
                            }
                    } else {
                        // Otherwise km is kept and the surplus is recorded for the tick handler to
                        // pay down from later steps. Example: km 5.3 and a trace of 5.0 give
                        // distance_more 0.3.
                        distance_more = km - (distance/ 1000);
                        correct_down_count++;
                            mFileUtil.write2file("公里数"+orderReceivings.getOrder_id(),  count+"秒****公里数纠正：往下纠正次数"+correct_down_count+"要纠正的距离："+(distance/ 1000) + "\n");

                    }
                }else {

                        mFileUtil.write2file("公里数"+orderReceivings.getOrder_id(),  count+"秒+++++公里没进行纠正：因为超过合理范围:"+(distance/ 1000) + "\n");
                    }
                    mFileUtil.write2file("公里数"+orderReceivings.getOrder_id(),  count+"+++++公里数纠正：纠正后："+  String.valueOf(km) + "\n");
                }
            });
            // Set while the trace runs for this order; it is cleared when the order ends
            // successfully.
            ServiceObsever.isCheck = true;
        }
    }

    /**
     * Sets the media player to the ring stream and creates, without acquiring, a screen-bright
     * wake lock. onResume and onPause acquire and release that lock.
     */
    private void initSet() {
        mediaPlayer = new MediaPlayer();
        // 设置声音的模式
        try {

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 得到锁，保持屏幕常亮
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
    }

    /**
     * Binds views and wires the clicks. The address fields are made unfocusable so a tap opens the
     * location picker instead of the keyboard.
     */
    private void initUi() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        tv_km = (TextView) findViewById(R.id.tv_km);
        tv_wait_time = (TextView) findViewById(R.id.tv_wait_time);
        tv_expense = (TextView) findViewById(R.id.tv_expense);
        et_start_point = (EditText) findViewById(R.id.et_start_point);
        et_end_point = (AutoCompleteTextView) findViewById(R.id.et_end_point);
        btn_wait_timer = (Button) findViewById(R.id.btn_wait_timer);
        btn_end_service = (Button) findViewById(R.id.btn_end_service);
        btn_StartNavi= (ImageView) findViewById(R.id.iv_startNavi);
        tv_GPS= (TextView) findViewById(R.id.tv_GPS);

        et_start_point.setFocusable(false);
        et_start_point.setOnClickListener(this);
        et_end_point.setFocusable(false);
        et_end_point.setOnClickListener(this);
        btn_wait_timer.setOnClickListener(this);
        btn_end_service.setOnClickListener(this);
        btn_StartNavi.setOnClickListener(this);
        requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
        String[] mTimeChat = waitTime.split(":");
        // Seeds the wait timer from the restored waitTime, so the wait count continues where it
        // stopped; 00:12:30 splits into 00, 12 and 30.
        mTimer = new timer(mTimeChat[0], mTimeChat[1], mTimeChat[2]);
        tv_wait_time.setText(waitTime);

        et_end_point.setText(orderReceivings.getEnd_address());

    }

    /**
     * Runs once from onCreate and again on every counted tick. Each run refreshes the GPS label,
     * distance and total, pushes distance and driver charge to the order's Wilddog node, and
     * appends the current position to the per-order track file.
     */
    private void iniData() {
        // Fewer than four satellites in use marks the signal weak. The spoken warning runs off the
        // main thread and plays only once until the signal is normal again.
        if (SystemData.inUseSatellite<4) {
            new Thread() {
                @Override
                public void run() {
                    if(!is_play_tts){
                        BNTTSPlayer.playTTSText("GPS信号弱", 0);
                        is_play_tts =true;
                    }
                }
            }.start();
            tv_GPS.setText("弱");
            tv_GPS.setTextColor(getResources().getColor(R.color.read));
        }else {
            is_play_tts=false;
            tv_GPS.setText("正常");
            tv_GPS.setTextColor(getResources().getColor(R.color.color));
        }

        et_start_point.setText(orderReceivings.getStart_address());
        tv_km.setText(String.format("%.1f", km));
        tv_expense.setText(totalMoney + "");

        Wilddog fengheStatus = new Wilddog("https://YOUR_APP_ID.wilddogio.com/orders/");
        Map<String, Object> children = new HashMap<String, Object>();
        // Pushes the displayed one-decimal text rather than the full km value.
        children.put("distance", tv_km.getText().toString());
        // Before any driving charge has been computed, the price from the starting intent's pic
        // extra is reported instead.
        if (drivingMoney == 0) {
            children.put("driver_charge", pice);
        } else {
            children.put("driver_charge", drivingMoney);
        }
        fengheStatus.child(orderReceivings.getOrder_id()).updateChildren(children);


        mFileUtil.write2file("轨迹" + orderReceivings.getOrder_id(), SystemData.getBdLocation(ValuationActivity.this).getLatitude() + "," + SystemData.getBdLocation(ValuationActivity.this).getLongitude() + ";");
    }

    /**
     * Starts the main meter loop, which posts message 2 once a second; all counting then happens
     * on the main thread. Position upload runs on this background thread itself, on ticks 0, 5, 10
     * and so on. The loop ends within a second of isSave turning false, and in this class it is
     * started only from onCreate.
     */
    public void saveOrderTimer() {
        new Thread() {
            @Override
            public void run() {
                while ((isSave)) {
                    Message.obtain(mHandler, 2).sendToTarget();
                    if (recordRoute % 5 == 0) {
                        recordCarRoute();
                    }
                    ++recordRoute;

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    // 回传car的当前位置
    protected void recordCarRoute() {
        // The driver node gets the position, with status and is_offline both set to 1. The same
        // point is also written as a WildGeo location under the busy-drivers node, keyed by driver
        // id.
        Double curLatitude = SystemData.bdLocation.getLatitude();
        Double curLongitude = SystemData.bdLocation.getLongitude();
        Wilddog alrilioStatus = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers/");
        Map<String, Object> children = new HashMap<String, Object>();
        children.put("latitude", curLatitude);
        children.put("longitude", curLongitude);
        children.put("status", "1");
        children.put("is_offline", "1");
        alrilioStatus.child(SystemData.getUserInfo(getApplicationContext()).getDriver_id()).updateChildren(children);
        Wilddog alrilio = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers_busy_alrilio/");
        WildGeo wildGeo = new WildGeo(alrilio);
        wildGeo.setLocation(SystemData.getUserInfo(this).getDriver_id(),
                new GeoLocation(curLatitude.doubleValue(), curLongitude.doubleValue()));
    }

    /**
     * Runs the wait timer on its own thread. Each second it advances the timer, rebuilds waitTime
     * as two-digit fields and posts message 1 to update the label. When mTickRun is cleared the
     * loop exits and the timer pauses, so the next start continues from the same count. The wait
     * charge itself is recomputed only by the meter tick.
     */
    private void startTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mTickRun) {
                    mTimer.elapseTime();
                    waitTime = String.format("%02d", mTimer.getHour()) + ":"
                            + String.format("%02d", mTimer.getMinute()) + ":"
                            + String.format("%02d", mTimer.getSecond());
                    Message.obtain(mHandler, 1).sendToTarget();
                    // On each full minute it pushes the minutes waited and the wait charge.
                    if (mTimer.getSecond() % 60 == 0) {
                        Wilddog alrilioStatus = new Wilddog("https://YOUR_APP_ID.wilddogio.com/orders/");
                        Map<String, Object> children = new HashMap<String, Object>();
                        // Minutes waited, counting the hours: 1 hour 5 minutes gives 65. The
                        // charge pushed alongside is whatever the last meter tick computed.
                        children.put("waiting_time", mTimer.getHour() * 60 + mTimer.getMinute());
                        children.put("waiting_charge", waitMonery);
                        alrilioStatus.child(orderReceivings.getOrder_id()).updateChildren(children);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mTimer.pause();
            }
        }).start();
    }

    /**
     * Created without a looper while the activity is being built, so it is bound to the main
     * thread. Background ticks become view updates and field changes here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    tv_wait_time.setText(waitTime);
                    break;

                // Meter tick. count starts at 1, so the first 18 ticks (count 2 to 19) only move
                // every anchor to the current fix and return without counting, saving or
                // refreshing.
                case 2: {
                    count++;
                    Double curLatitude = SystemData.bdLocation.getLatitude();
                    Double curLongitude = SystemData.bdLocation.getLongitude();

                    if(count<20){

                        preLatitude = curLatitude;
                        preLongitude = curLongitude;
                        lastLatitude = curLatitude;
                        lastLongitude = curLongitude;
                        return;
                    }

                    // Every correct_time ticks, taken from the user's settings, the trace service
                    // is asked for its distance; the answer arrives in the callback set up in
                    // onCreate.
                    if (count % Integer.valueOf(SystemData.getUserInfo(ValuationActivity.this.getApplicationContext()).getCorrect_time()) == 0) {
                        mTraceService.queryProcessedHistoryTrack();
                    }

                    if (preLatitude == null) {
                        preLatitude = curLatitude;
                        preLongitude = curLongitude;
                    }
                    // 位置没有变化时不累加里程
                    if (!curLatitude.equals(lastLatitude) || !curLongitude.equals(lastLongitude)) {
                        Double bd_distance=  Double.valueOf(0);
                        Double distance_danci= Double.valueOf(0);

                        // bd_distance is measured from the last accepted point and can span
                        // several ticks; distance_danci is the one-second jump from the previous
                        // tick.
                        bd_distance = RandomUtil.getDistanceByBaiDu(lastLatitude, lastLongitude,
                                curLatitude, curLongitude);

                        distance_danci =RandomUtil.getDistanceByBaiDu(preLatitude, preLongitude, curLatitude,curLongitude);

                        // A jump must be above 0 and below 0.04 per second. Otherwise the else
                        // branch adds a rejection to discard and moves only the previous-tick
                        // anchor.
                        if (distance_danci<0.04&&distance_danci>0) {

                            preLatitude = curLatitude;
                            preLongitude = curLongitude;
                            // Steps below 0.02 are not added and lastLatitude stays put, so slow
                            // movement builds up until it crosses 0.02.
                            if(bd_distance<0.02){
                                mFileUtil.write2file("公里数"+orderReceivings.getOrder_id(), "++++"+"不足0.02："+bd_distance + "\n");
                            }else if(bd_distance<0.05*discard) {
                                // While km is more than 0.1 ahead of the trace, the step pays down
                                // that surplus instead of adding to km.
                                if(distance_more>0.1){
                                    distance_more = distance_more-Double.valueOf(df.format(bd_distance));
                                }else {
                                    km = km + Double.valueOf(df.format(bd_distance));
                                }
                                if (Double.valueOf(df.format(bd_distance)) > 1) {
                                    correct_down_count = Integer.valueOf(SystemData.getUserInfo(ValuationActivity.this).getCan_correct_down_min()) - 1;
                                }
                                lastLatitude = curLatitude;
                                lastLongitude = curLongitude;
                                discard = 1;
                                mFileUtil.write2file("公里数"+orderReceivings.getOrder_id(),  "正常走表：" + bd_distance + "当前公里:" + String.valueOf(km) + "\n");
                                mFileUtil.write2file("轨迹" + orderReceivings.getOrder_id(), curLatitude + "," + curLongitude + ";");
                                if (bd_distance >= 1) {
                                    correct_down_count = Integer.valueOf(SystemData.getUserInfo(ValuationActivity.this).getCan_correct_down_min()) - 2;
                                }
                            }
                            else {
                                mFileUtil.write2file("公里数"+orderReceivings.getOrder_id(), "discard:"+ discard+ " ++++累加的distance不合法:" +bd_distance + "\n");
                            }
                        } else {
                            mFileUtil.write2file("公里数"+orderReceivings.getOrder_id(), "discard:"+ discard+" ++++单次违规：" + distance_danci + "\n");
                            discard++;
                            preLatitude = curLatitude;
                            preLongitude = curLongitude;
                        }
                        // Saved on every moving tick, accepted or not, so a restart resumes from
                        // the last accepted point with the current km.
                        ValuationService.saveValuationData(ValuationActivity.this, "" + String.valueOf(km),"" + String.valueOf(lastLatitude), "" + String.valueOf(lastLongitude));
                    }
                    // Charges are recomputed every counted tick from the current waitTime and km;
                    // the total is their sum.
                    waitMonery = RandomUtil.getWaitMoney(waitTime, price);
                    drivingMoney = RandomUtil.getDriverMonery(km, price);
                    totalMoney = waitMonery + drivingMoney;


                    // Re-saves the order with state 1 and the shown wait time, distance and total;
                    // onCreate reads these back after a restart.
                    OrderService.saveCurrentOrder(ValuationActivity.this,
                            JSON.toJSONString(orderReceivings), "1",
                            JSON.toJSONString(price), tv_wait_time.getText().toString(),
                            "" + String.valueOf(km), "" + String.valueOf(totalMoney));
                    iniData();

                    break;
                }
                // Messages 4 and 5 both show the msg string from the message's bundle as a toast.
                case 4: {
                    AbToastUtil.showToast(ValuationActivity.this, msg.getData().getString("msg"));
                    break;
                }
                case 5: {
                    AbToastUtil.showToast(ValuationActivity.this, msg.getData().getString("msg"));
                    break;
                }
            }
        }
    };
    /**
     * Multiplier for the accepted step limit. It returns to 1 after any accepted step or trace
     * adoption and grows by one per rejected one-second jump.
     */
    int discard = 1;
    /**
     * Number of ticks handled by case 2, starting from 1. It drives the warm-up skip and the trace
     * query interval.
     */
    int count = 1;
    /**
     * Rounds each accepted step to three decimals before it is added to km or subtracted from the
     * surplus.
     */
    DecimalFormat df = new DecimalFormat("0.000");

    //开始导航
    private void StartNavi() {
        // Builds the start and end points with longitude first, in BD09_MC coordinates, and opens
        // the Navigation screen when the navigator is ready.
        BNaviPoint startPoint = new BNaviPoint(Double.parseDouble(orderReceivings.getLangitude()),
                Double.parseDouble(orderReceivings.getLatitude()), orderReceivings.getStart_address(), BNaviPoint.CoordinateType.BD09_MC);

        BNaviPoint endPoint = new BNaviPoint(endLongitude, endLatitude, endAddress, BNaviPoint.CoordinateType.BD09_MC);
        BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2,
                true, 1, new BaiduNaviManager.OnStartNavigationListener() {
                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        Intent intent = new Intent();
                        intent.setClass(ValuationActivity.this, Navigation.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onJumpToDownloader() {
                    }
                });
    }

    OrderDetailNaviFragment detailNaviFragment = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_startNavi:
                // Navigation needs a picked destination. A null or 0 coordinate, as left by a
                // restore without one, shows an error instead.
                if (endLatitude==null||endLatitude==0||endLongitude==null||endLongitude==0) Toast.makeText(this,"抱歉，导航启动失败,请确认地址是否输入正确！",Toast.LENGTH_LONG).show();
                else{
                    Intent intent = new Intent();
                    intent.setClass(ValuationActivity.this, Navigation.class);
                    intent.putExtra("lang", orderReceivings.getLangitude());
                    intent.putExtra("lat", orderReceivings.getLatitude());
                    intent.putExtra("start", orderReceivings.getStart_address());
                    intent.putExtra("endAddress", endAddress);
                    intent.putExtra("endLatitude", endLatitude);
                    intent.putExtra("endLongitude", endLongitude);
                    intent.putExtra("flag", "0");

                    startActivity(intent);
                }

                break;
            case R.id.et_start_point:
                Intent i = new Intent(this, CustomLocationAty.class);
                i.putExtra("address", et_start_point.getText().toString());
                i.putExtra("latitude", orderReceivings.getLatitude());
                i.putExtra("longtude", orderReceivings.getLangitude());
                // Request code 10000 marks the start-point pick in onActivityResult. The longtude
                // key is the same one read back there.
                startActivityForResult(i, 10000);
                break;
            case R.id.btn_wait_timer:
                    // Starting the wait needs a confirmation. Stopping takes effect at once, and
                    // the timer thread exits within a second.
                    if (isbegin) {
                        new CustomDialog(this, "温馨提示", "确定要开始等待吗？", "确定", "取消")
                                .setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
                                    @Override
                                    public void onClickOK(View v) {
                                        btn_wait_timer.setText("结束计时");
                                        Type = "结束计时";
                                        mTickRun = true;
                                        startTimer();
                                        // 计时器开始启动，并启动定时器刷新价格
                                        isbegin = !isbegin;
                                    }

                                    @Override
                                    public void onClickCannel(View v) {
                                    }
                                }).show();
                    } else {
                        btn_wait_timer.setText("等待计时");
                        Type = "等待计时";
                        mTickRun = false;

                        isbegin = isbegin ? false : true;
                    }
                break;
            case R.id.btn_end_service:
                    // Ending is blocked while the wait timer runs, so the wait time and charge
                    // that are sent are final.
                    if (Type.equals("结束计时")) {
                        new CustomDialog(this, "温馨提示", "您还没有结束计时...", "知道了").show();
                    } else {
                        new CustomDialog(this, "温馨提示", "确定服务已完成吗？", "确定", "取消").setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
                            @Override
                            public void onClickOK(View v) {
                                // Stops the meter loop before the request is sent, so the posted
                                // values stay as they are. If the reply is not a success, only a
                                // log line or nothing follows, and the loop stays stopped.
                                isSave = false;
                                MyPostRequest postRequest = new MyPostRequest("http://api.example/orders/endOrder",
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject jsonObject) {
                                                try {
                                                    if (jsonObject.getString("result").equals("1")) {

                                                        // Only the first voucher's credit and id are kept;
                                                        // with no vouchers, 0 is passed for both.
                                                        Voucherslist = JSON.parseArray(jsonObject.getJSONArray("vouchers").toString(),Vouchers.class);
                                                        if (Voucherslist != null && Voucherslist.size() > 0) {
                                                            for (int i  = 0 ; i < Voucherslist.size(); i++) {
                                                                credit = Voucherslist.get(0).getCredit();
                                                                id = Voucherslist.get(0).getId();
                                                            }
                                                        }
                                                        Intent i = new Intent(ValuationActivity.this, SubmitOrderActivity.class);
                                                        i.putExtra("datafromnet", "0");
                                                        if (Voucherslist != null && Voucherslist.size() > 0) {
                                                            i.putExtra("credit", credit);
                                                            i.putExtra("id", id);
                                                        } else {
                                                            i.putExtra("credit", "0");
                                                            i.putExtra("id", "0");
                                                        }
                                                        // Stores the finished order with state 2 for the
                                                        // submit screen, and removes the saved meter data so
                                                        // the next meter starts from zero.
                                                        final UnReportOrder uOrder = new UnReportOrder();
                                                        uOrder.setDistance(String.format("%.1f", km));
                                                        uOrder.setDriving_charge("" + String.valueOf(drivingMoney));
                                                        uOrder.setId(orderReceivings.getOrder_id());
                                                        uOrder.setCustomer_phone(orderReceivings.getCustomer_contact_phone());
                                                        uOrder.setSource(orderReceivings.getSource());
                                                        uOrder.setStart_address(orderReceivings.getStart_address());
                                                        uOrder.setStart_lat(orderReceivings.getLatitude());
                                                        uOrder.setStart_lng(orderReceivings.getLangitude());
                                                        // Without a picked destination, the current street
                                                        // and location are used as the end point.
                                                        if (endAddress != null) {
                                                            uOrder.setEnd_address(endAddress);
                                                            uOrder.setEnd_lat("" + String.valueOf(endLatitude));
                                                            uOrder.setEnd_lng("" + String.valueOf(endLongitude));
                                                        } else {
                                                            uOrder.setEnd_address(SystemData.bdLocation.getStreet() + SystemData.bdLocation.getStreetNumber());
                                                            uOrder.setEnd_lat("" + SystemData.bdLocation.getLatitude());
                                                            uOrder.setEnd_lng("" + SystemData.bdLocation.getLongitude());
                                                        }
                                                        uOrder.setSubtotal("" + String.valueOf(totalMoney));
                                                        uOrder.setWaiting_charge("" + String.valueOf(waitMonery));
                                                        uOrder.setWaiting_time(tv_wait_time.getText().toString());
                                                        uOrder.setCustomer_coupon_value(orderReceivings.getCustomer_coupon_value());
                                                        uOrder.setCustomer_credits(orderReceivings.getCustomer_credits());
                                                        OrderService.saveCurrentOrder(ValuationActivity.this, JSON.toJSONString(uOrder), "2");
                                                        ValuationService.removeValuationData(ValuationActivity.this);
                                                        new Thread() {
                                                            @Override
                                                            public void run() {
                                                                // With a voucher credit, the spoken total is reduced
                                                                // by it but not below 0: a total of 58 with a credit
                                                                // of 20 speaks 38. Otherwise the customer's coupon
                                                                // value, or 0 if absent, is only read out.
                                                                // totalMoney changes here after uOrder was saved, so
                                                                // the stored subtotal keeps the full amount.
                                                                if (credit != "") {
                                                                    if (Integer.parseInt(credit) > totalMoney) {
                                                                        totalMoney =0;

                                                                    } else {
                                                                        totalMoney = totalMoney - Integer.parseInt(credit);
                                                                    }
                                                                    BNTTSPlayer.playTTSText("代驾结束，本次代驾" + String.format("%.1f", km) + "公里，" + "总金额" + String.valueOf(totalMoney) + "元，优惠金额" + credit + "元，应收金额" + String.valueOf(totalMoney) + "元，请补全订单相关信息后提交订单。", 0);
                                                                } else {
                                                                    int youhuiquan = Integer.parseInt(uOrder.getCustomer_coupon_value()==null?"0":uOrder.getCustomer_coupon_value());
                                                                    BNTTSPlayer.playTTSText("代驾结束，本次代驾" + String.format("%.1f", km) + "公里，" + "总金额" + String.valueOf(totalMoney) + "元，优惠金额" + youhuiquan + "元，应收金额" + String.valueOf(totalMoney) + "元，请补全订单相关信息后提交订单。", 0);
                                                                }
                                                            }
                                                        }.start();

                                                        // Opens the submit screen, then stops the trace,
                                                        // clears the shared order and finishes.
                                                        startActivity(i);
                                                        mTraceService.stopTraceService();
                                                        ServiceObsever.isCheck = false;
                                                        ValuationActivity.orderReceivings = null;
                                                        ValuationActivity.this.finish();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError arg0) {
                                        Log.d("DEV", String.valueOf(arg0.getMessage()));
                                    }
                                });
                                // The body carries the order's original end address, while the
                                // picked destination goes only into the stored order.
                                postRequest.put("driver_id", SystemData.getUserInfo(getApplicationContext()).getDriver_id());
                                postRequest.put("order_id", orderReceivings.getOrder_id());
                                postRequest.put("end_address", orderReceivings.getEnd_address());
                                postRequest.put("distance", "" + String.valueOf(km));
                                postRequest.put("subtotal", "" + String.valueOf(totalMoney));
                                postRequest.put("driving_charge", "" + String.valueOf(drivingMoney));
                                postRequest.put("waiting_time", waitTime);
                                postRequest.put("waiting_charge", "" + String.valueOf(waitMonery));
                                postRequest.put("appname", SystemData.app_name);
                                postRequest.put("company", SystemData.company);
                                requestQueue.add(postRequest);
                            }

                            @Override
                            public void onClickCannel(View v) {
                            }
                        }).show();


                    }

                break;
            case R.id.et_end_point:
                Intent ii = new Intent(this, CustomLocationAty.class);
                ii.putExtra("address", et_end_point.getText().toString());
                ii.putExtra("latitude", orderReceivings.getLatitude());
                ii.putExtra("longtude", orderReceivings.getLangitude());
                startActivityForResult(ii, 10001);
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the release in onPause, so the screen is held bright only while the meter is
        // in the foreground.
        mWakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWakeLock.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The destination is saved only once it has been picked; onCreate reads these keys back.
        if (endLatitude != null) {
            outState.putDouble("endlatide", endLatitude);
            outState.putDouble("endlongitude", endLongitude);
            outState.putString("endAddress", endAddress);
        }
    }

    /**
     * Clearing both flags lets the two loops end at their next check. The GPS listener is stopped,
     * and clear then drops the view and helper references.
     */
    public void onDestroy() {
        isSave = false;
        mTickRun = false;
        super.onDestroy();
        GPSlistenner.stopMyGPSSignal();
        if (detailNaviFragment != null) {
            BNavigator.getInstance().quitNav();
            BNavigator.destory();
        }
        clear();
    }

    private void clear() {
        mValuation = null;
        tv_km = null;
        et_start_point = null;
        et_end_point = null;
        tv_wait_time = null;
        tv_expense = null;
        btn_check_km = null;
        tv_balance = null;
        btn_StartNavi = null;
        btn_end_service = null;
        btn_wait_timer = null;
        mediaPlayer = null;
        mWakeLock = null;
        requestQueue = null;
        curentOrder = null;
        GPSlistenner = null;

    }

    /**
     * The back key is ignored, so it does not close the meter screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Only results with code 10010 are applied. Request 10000 updates the order's start point;
        // 10001 sets the destination used for navigation and for the stored end point. Missing
        // coordinates read as 0.
        if (resultCode == 10010) {
            if (requestCode == 10000) {
                //更新起点地址
                orderReceivings.setStart_address(i.getStringExtra("address"));
                orderReceivings.setLatitude(i.getDoubleExtra("latitude", 0) + "");
                orderReceivings.setLangitude(i.getDoubleExtra("longtude", 0) + "");
                et_start_point.setText(orderReceivings.getStart_address());
            }
            if (requestCode == 10001) {
                endAddress = i.getStringExtra("address");
                endLatitude = i.getDoubleExtra("latitude", 0);
                endLongitude = i.getDoubleExtra("longtude", 0);
                et_end_point.setText(endAddress);
            }

        }
    }
}
