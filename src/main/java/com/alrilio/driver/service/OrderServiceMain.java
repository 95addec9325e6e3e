/*
 * Runs a background loop for the driver app: every 10 seconds a timer tick reads the driver id
 * from shared data and asks Wilddog whether that driver is offline. If the driver is online, the
 * tick keeps an order listener attached and uploads the position; otherwise it removes the driver
 * from the online list. A Baidu LocationClient fills curLatitude and curLongitude on its own
 * 10-second cycle, and the tick uploads them only when the driver has barely moved since the
 * reference point. Timer, task, order reference and its listener are static, so a restarted
 * instance reuses or rebuilds them and onDestroy must clear them. Static helpers keep the accepted
 * order in a private SharedPreferences file that is tied to the logged-in driver.
 */
package com.alrilio.driver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.contentprovider.com.provider.provider.ShareData;
import com.alrilio.driver.util.CheckNetworkUtil;
import com.alrilio.driver.util.RandomUtil;
import com.alrilio.driver.util.SPUtils;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.WildGeo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrderServiceMain extends Service {

    /**
     * 百度地图
     */
    public LocationClient mLocationClient;
    public BDLocationListener mMyLocationListener;
    /**
     * 订单id
     */
    private String orderid = "";
    /**
     * 司机id
     */
    public String driver_id = null;
    /**
     * 接受司机指令的广播器
     */
    public MyBroadcastReceiver receiver = new MyBroadcastReceiver();
    /**
     * 当前经度纬度
     */
    public static Double curLatitude;
    /**
     * Both coordinates are written by the location callback and read on the timer thread, and both
     * stay null until the first fix arrives.
     */
    public static Double curLongitude;
    /**
     * 服务
     */
    public Intent intent = null;
    //上次的位置
    private Double lastLatitude = null;
    /**
     * Reference point for the movement check in getServerMessage, copied from the current fix only
     * while isFrist is true.
     */
    private Double lastLongitude = null;
    /**
     * True means the next location fix becomes the new reference point; the callback clears it and
     * getServerMessage sets it again after each check that doesn't throw.
     */
    private boolean isFrist = true;
    /**
     * 定时器
     */
    public static Timer timer = null;
    /**
     * Static together with timer, so only one polling loop exists per process however often
     * onStartCommand runs; onDestroy nulls both.
     */
    public static TimerTask task = null;
    /**
     * 司机的状态
     */
    String status = "0";
    /**
     * Keys in the ORDERINFO preferences file; DRIVER records whose order is saved, so
     * getCurrentOrderInSP can ignore data stamped with another driver id.
     */
    private static final String DRIVER = "driver";
    public static final String ORDERINFO = "alrilio_order";
    public static final String CURRENTORDER = "order";
    public static final String STEP = "step";
    public static final String PRICE = "price";
    public static final String WAITTIME = "waitTime";
    public static final String KM = "km";
    public static final String TOTALMONEY = "totalMoney";
    /**
     * Listener on the driver's current_order_id node and the reference it is attached to; both are
     * static and every clearing site nulls them together, so a non-null order_id_current stops the
     * timer from attaching a second listener.
     */
    private static ValueEventListener curond_listener = null;
    private static Wilddog order_id_current = null;

    private LocationManager locationManager;

    /**
     * Online-drivers reference and the WildGeo index built on it, created on the first upload and
     * reused by later ticks.
     */
    Wilddog alrilio = null;
    WildGeo wildGeo = null;

    /**
     * Created on the main thread along with the service, so checkNet can post its Toast from the
     * timer thread.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system recreates this sticky service, and driver_id then
        // keeps its old value; the timer reloads it from shared data anyway.
        if (intent != null) {
            driver_id = intent.getStringExtra("driver_id");
        }

        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    startTimer();
                }
            };
        }

        if (timer == null) {
            timer = new Timer();
            // First tick after 1 ms, then every 10000 ms; the null checks keep repeated start
            // commands from scheduling another timer.
            timer.schedule(task, 1, 10000);
        }
        //动态注册广播接收器
        IntentFilter intentFilter = new IntentFilter("com.service.OrderService");
        // Listens for local broadcasts with action com.service.OrderService that carry a driver_id
        // extra, handled by MyBroadcastReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        // The location client is built once per instance; its scan span of 10000 ms matches the
        // timer period.
        if (mLocationClient == null){
            Log.d("zhr","新建定位服务");
            mLocationClient = new LocationClient(this);
            mMyLocationListener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    curLatitude = bdLocation.getLatitude();
                    curLongitude = bdLocation.getLongitude();
                    // Only the first fix after isFrist was set becomes the reference point; later
                    // fixes update just curLatitude and curLongitude.
                    if (isFrist) {
                        lastLatitude = curLatitude;
                        lastLongitude = curLongitude;
                        Log.d("ZHR2", "111");
                        isFrist = false;
                    }
                    Log.d("zhr11","当前经纬度"+curLongitude+":"+curLatitude);
                }
            };
            mLocationClient.registerLocationListener(mMyLocationListener);
            LocationClientOption option = new LocationClientOption();
            //可选，设置定位模式，默认高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true);
            //可选，设置返回经纬度坐标类型，默认gcj02
            //gcj02：国测局坐标；
            //bd09ll：百度经纬度坐标；
            //bd09：百度墨卡托坐标；
            //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
            option.setCoorType("bd09ll");
            //可选，设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
            option.setScanSpan(10000);
            option.setIsNeedAddress(true);
            option.setProdName("alrilio");
            option.setNeedDeviceDirect(true);
            mLocationClient.setLocOption(option);
            mLocationClient.start();
        }
        Log.d("zhr", "服务启动");
        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // onStartCommand can see a null intent.
        return START_STICKY;
    }

    /**
     * 定时器所做的具体任务
     */
    public void startTimer() {
        //判断网络状态
        checkNet();
        // Shared data is the source of the driver id on every tick, so a value from the start
        // intent or the broadcast receiver is replaced here; if the query throws, the previous
        // value is kept.
        try {
            driver_id = ShareData.QueryDriverId(this);
        } catch (Exception e) {
            Log.d("zhr", "共享数据查询失败！");
            e.printStackTrace();
        }

        Log.d("zhr", "driver_id为空，获取共享存储的值" + driver_id);
        // "0" is handled like a missing id, so this tick makes no network calls.
        if ("0".equals(driver_id)) {
            driver_id = null;
        }
        if (driver_id != null) {
            Wilddog statusWilddog = new Wilddog("https://your-app-id.wilddogio.com/drivers/" + driver_id + "/is_offline");
            // One-shot read of is_offline whose value picks the branch: "0" keeps listening for
            // orders and uploads the position, anything else takes the driver off the online list.
            statusWilddog.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing is_offline node leaves status unchanged and skips both branches
                    // this tick.
                    if (dataSnapshot.getValue() == null) {
                        return;
                    }
                    status = dataSnapshot.getValue().toString();
                    if (status.equals("0")) {
                        Log.d("zhr", "startTimer() returned: 轮询开启中。。。。");
                        //判断是否有订单
                        if (order_id_current == null){
                            order_id_current = new Wilddog("https://your-app-id.wilddogio.com/drivers/" + driver_id + "/current_order_id");
                            if (curond_listener == null){
                                curond_listener = new ValueEventListener(){
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // An absent current_order_id is written back as an empty
                                        // string, so the driver's node always has the field.
                                        if (dataSnapshot == null | dataSnapshot.getValue() == null) {
                                            Wilddog alrilioStatus = new Wilddog("https://your-app-id.wilddogio.com/drivers/");
                                            Map<String, Object> children = new HashMap<String, Object>();
                                            children.put("current_order_id", "");
                                            alrilioStatus.child(driver_id).updateChildren(children);
                                        } else if (!TextUtils.isEmpty(dataSnapshot.getValue().toString())) {
                                            // A non-empty id detaches the listener before the
                                            // screen opens, so no further changes fire until the
                                            // timer attaches a new listener; an empty string does
                                            // nothing and the listener keeps listening.
                                            if (curond_listener != null && order_id_current != null){
                                                order_id_current.removeEventListener(curond_listener);
                                                order_id_current = null;
                                                curond_listener = null;
                                            }
                                        /*收到新的订单时弹出接单页面*/
                                            if (!orderid.equals(dataSnapshot.getValue().toString())) {
                                                // The activity opens only when the id differs from
                                                // orderid: with orderid "" and id "A1" it opens, and
                                                // a re-attached listener seeing "A1" again does not;
                                                // FLAG_ACTIVITY_NEW_TASK is needed because it is
                                                // started from a service.
                                                Intent intent = new Intent();
                                                ComponentName cn = new ComponentName("com.alrilio.driver", "com.alrilio.driver.activity.NewOrderActivity");
                                                intent.setComponent(cn);
                                                intent.putExtra("orderid", dataSnapshot.getValue().toString());
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                            orderid = dataSnapshot.getValue().toString();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(WilddogError wilddogError) {
                                        // On cancellation the listener is dropped the same way,
                                        // and the next online tick attaches a new one.
                                        if (curond_listener != null && order_id_current != null){
                                            order_id_current.removeEventListener(curond_listener);
                                            order_id_current = null;
                                            curond_listener = null;
                                        }
                                    }
                                };
                            }
                            order_id_current.addValueEventListener(curond_listener);
                        }
                        // The position upload runs on every online tick, whether or not a listener
                        // was just attached.
                        getServerMessage();
                    } else {
                        // Any is_offline value other than "0" removes the driver from the online
                        // list, copies the value into the driver's status field and detaches the
                        // order listener, so no order screen opens while offline.
                        if (driver_id != null) {
                            Wilddog ref = new Wilddog("https://your-app-id.wilddogio.com/drivers_online_alrilio/");
                            ref.child(driver_id).removeValue();
                            Wilddog alrilio = new Wilddog("https://your-app-id.wilddogio.com/drivers/");
                            Map<String, Object> children = new HashMap<String, Object>();
                            children.put("status", status);
                            alrilio.child(driver_id).updateChildren(children);
                            if (order_id_current != null){
                                if (curond_listener != null){
                                    order_id_current.removeEventListener(curond_listener);
                                    order_id_current = null;
                                    curond_listener = null;
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(WilddogError wilddogError) {

                }
            });

        }
    }

    /**
     * 轮询信息 获取当前司机的位置信息 上传到野狗服务器上
     */
    public void getServerMessage() {
        if (alrilio == null){
            alrilio = new Wilddog("https://your-app-id.wilddogio.com/drivers_online_alrilio/");
        }
        if (wildGeo == null){
            wildGeo = new WildGeo(alrilio);
        }
        try {
            Log.d("zhr", "轮询信息：" + "driver_id=" + driver_id + " 经纬度=" + curLatitude + ":" + curLongitude);
            // Distance between the reference point and the latest fix, rounded to one decimal with
            // Locale.US so that parseDouble always reads a dot; for example 0.24 becomes "0.2" and
            // is uploaded, while 0.26 becomes "0.3" and is skipped.
            String lac = String.format(Locale.US,
                    "%.1f",
                    RandomUtil.GetDistance(lastLatitude, lastLongitude,
                            curLatitude, curLongitude));
            if (Double.parseDouble(lac) <= 0.2) {
                Log.d("ZHR", "1212");
                // The position goes both to the WildGeo index under driver_id and to the driver's
                // own node, with status forced to "0".
                wildGeo.setLocation(driver_id, new GeoLocation(curLatitude, curLongitude));
                Wilddog alrilioStatus = new Wilddog("https://your-app-id.wilddogio.com/drivers/");
                Map<String, Object> children = new HashMap<String, Object>();
                children.put("latitude", curLatitude);
                children.put("longitude", curLongitude);
                children.put("status", "0");
                alrilioStatus.child(driver_id).updateChildren(children);
            }
            // Resetting here makes the next fix the new reference, so each check compares against
            // a point taken after the previous tick.
            isFrist = true;
        } catch (Exception e) {

            // Exceptions are only printed, so the tick ends without an upload and isFrist keeps
            // its value.
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 网络检查
     */
    public boolean checkNet() {
        // Returns true when a network is connected; otherwise it shows a long Toast through the
        // main-thread handler, because this runs on the timer thread.
        boolean isCheck = false;
        if (!CheckNetworkUtil.isNetworkConnected(OrderServiceMain.this)) {
            handler.post(new Runnable() {
                public void run() {
                    Toast.makeText(OrderServiceMain.this, "您的网络尚未开启，请开启网络才能正常接单！", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            isCheck = true;
        }
        return isCheck;
    }

    /**
     * 服务开启
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    /**
     * 服务重启
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    private Criteria getCriteria() {
        Criteria criteria = new Criteria();
        // 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细  
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否要求速度  
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费  
        criteria.setCostAllowed(false);
        // 设置是否需要方位信息  
        criteria.setBearingRequired(false);
        // 设置是否需要海拔信息  
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求  
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * 共享数据
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(OrderServiceMain.ORDERINFO, Context.MODE_PRIVATE);
    }

    /**
     * 保存接单信息
     *
     * @param context
     * @param jsonOrder
     * @param step
     */
    public static void saveCurrentOrder(Context context, String jsonOrder, String step) {
        // Every save stamps the current user's driver id, and a null argument leaves its stored
        // value untouched, so a caller can update only the step.
        SharedPreferences sp = OrderServiceMain.getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DRIVER, SystemData.getUserInfo(context).getDriver_id());
        if (jsonOrder != null) {
            editor.putString(CURRENTORDER, jsonOrder);
        }
        if (step != null) {
            editor.putString(STEP, step);
        }
        // commit writes synchronously, so a following getCurrentOrderInSP sees the new values.
        editor.commit();
    }

    /**
     * 保存接单信息
     *
     * @param context
     * @param jsonOrder
     * @param step
     */
    public static void saveCurrentOrder(Context context, String jsonOrder, String step, String jsonPrice, String waitTime, String km, String totalMoney) {
        // Same rule as the short overload: each null argument keeps the value stored before.
        SharedPreferences sp = OrderServiceMain.getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DRIVER, SystemData.getUserInfo(context).getDriver_id());
        if (jsonOrder != null) {
            editor.putString(CURRENTORDER, jsonOrder);
        }
        if (jsonPrice != null) {
            editor.putString(PRICE, jsonPrice);
        }
        if (step != null) {
            editor.putString(STEP, step);
        }
        if (waitTime != null) {
            editor.putString(WAITTIME, waitTime);
        }
        if (km != null) {
            editor.putString(KM, km);
        }
        if (totalMoney != null) {
            editor.putString(TOTALMONEY, totalMoney);
        }
        editor.commit();
        System.out.println("保存信息：" + waitTime);
    }

    /**
     * 查询订单信息
     */
    public static Map<String, String> getCurrentOrderInSP(Context context) {
        SharedPreferences sp = OrderServiceMain.getSharedPreferences(context);
        // Returns null when no user is logged in, when no driver id was stamped or it belongs to
        // another driver, or when no order JSON is stored; otherwise missing fields get defaults
        // such as step "0", waitTime "00:00:00", km "0" and totalMoney "0".
        if (SystemData.getUserInfo(context) == null) {
            return null;
        }
        if (sp.getString(DRIVER, "") == "" || !(sp.getString(DRIVER, "").equals(SystemData.getUserInfo(context).getDriver_id()))) {
            return null;
        }
        Map<String, String> order = new HashMap<String, String>();
        order.put(CURRENTORDER, sp.getString(CURRENTORDER, null));
        order.put(PRICE, sp.getString(PRICE, null));
        order.put(STEP, sp.getString(STEP, "0"));
        order.put(WAITTIME, sp.getString(WAITTIME, "00:00:00"));
        order.put(KM, sp.getString(KM, "0"));
        order.put(TOTALMONEY, sp.getString(TOTALMONEY, "0"));
        // Checked only after the map is built, so a saved step or price without order JSON still
        // yields null.
        if (sp.getString(CURRENTORDER, null) == null) {
            return null;
        }
        System.out.println("获得信息：" + order.get(WAITTIME));
        return order;
    }

    /**
     * 清除缓存
     */
    public static void removeCurrentOrder(Context context) {
        SharedPreferences sp = OrderServiceMain.getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // clear removes every key in the file, including the driver stamp, so getCurrentOrderInSP
        // returns null afterwards.
        editor.clear();
        editor.commit();
    }

    /**
     * Alias that returns exactly what getCurrentOrderInSP returns.
     */
    public static Map<String, String> getCurrentOrder(Context context) {
        return OrderServiceMain.getCurrentOrderInSP(context);
    }


    /**
     * 服务注销
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        stopForeground(true);
        //重新唤醒OrderServiceMain
        Intent localIntent = new Intent();
        localIntent.setClass(this, OrderServiceMain.class);
        // The replacement is started before the statics are cleared, but its onStartCommand runs
        // later on the main thread, after this method returns, so it finds timer and task null and
        // builds its own.
        startService(localIntent);
        if (order_id_current != null){
            if (curond_listener != null){
                order_id_current.removeEventListener(curond_listener);
                order_id_current = null;
                curond_listener = null;
            }
        }
        //停止本实例的轮询和定位，重新唤醒的服务再开启自己的
        timer.cancel();
        // Clearing the statics lets the next onStartCommand create a new timer and task, since a
        // cancelled Timer cannot be scheduled again.
        timer = null;
        task = null;
        mLocationClient.stop();
    }

    /**
     * Registered in onStartCommand for local broadcasts; it stores the driver_id extra in the
     * field and through SPUtils, though the next timer tick reloads driver_id from ShareData.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            /**
             * 获得司机id
             */
            driver_id = intent.getStringExtra("driver_id");
            SPUtils.putValue(OrderServiceMain.this, "driver_id", intent.getStringExtra("driver_id"));
        }
    }
}
