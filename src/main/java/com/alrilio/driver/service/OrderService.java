/*
 * Keeps a driver's online state and order intake running in the background. Each time the service
 * starts it schedules a Timer that fires every 10 seconds. Each tick reads the driver's is_offline
 * flag from Wilddog. When the flag is "0", the tick listens on current_order_id and pushes the
 * latest Baidu location fix. Otherwise it removes the driver from the online set. A new order id
 * opens NewOrderActivity. Static helpers keep the current order in a private SharedPreferences
 * file, tied to the driver who saved it.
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
import com.alrilio.driver.listenner.MyGpsSignalListenner;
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

public class OrderService extends Service {
    public static final String ACTION = "com.alrilio.driver.service.OrderService";
    private static final String TAG = "OrderService";

    /** 当前订单在SP中的名称 */
    public static final String ORDERINFO = "alrilio_order";

    /**
     * Receives "com.service.OrderService" local broadcasts and replaces driver_id with the id they
     * carry, so later ticks use the new driver.
     */
    public MyBroadcastReceiver receiver = new MyBroadcastReceiver();

    /** 总金额在SP中的键 */
    public static final String TOTALMONEY = "totalMoney";

    /** 里程在SP中的键 */
    public static final String KM = "km";

    /** 当前订单在SP中的键 */
    public static final String CURRENTORDER = "order";

    /** 价格在SP中的键 */
    public static final String PRICE = "price";

    /** 订单步骤在SP中的键 */
    public static final String STEP = "step";

    /** 等待时间在SP中的键 */
    public static final String WAITTIME = "waitTime";

    /** 轮询定时器 */
    public static Timer timer = null;
    /**
     * Timer and task are static, so they outlive a single service instance; null means no polling
     * is scheduled, and onStartCommand only schedules when timer is null.
     */
    public static TimerTask task = null;

    /**
     * Last order id that was handled; it starts empty, so the first non-empty current_order_id
     * always opens NewOrderActivity.
     */
    private String orderid="";

    private static final String DRIVER = "driver";
    /**
     * Written by the start intent, the broadcast receiver and the shared-data lookup; the value
     * "0" is treated as no driver and reset to null before use.
     */
    public String driver_id = null;

    /**
     * Written by the Baidu location callback and read on the Timer thread; both stay null until
     * the first fix arrives.
     */
    public static Double curLatitude;
    public static Double curLongitude;
    /**
     * Reference point for the movement check in getServerMessage; it is only reset when isFrist is
     * true.
     */
    private Double    lastLatitude  = null;   //上次经纬度
    private Double    lastLongitude = null;   //上次经纬度

    /**
     * When true, the next location fix is copied into lastLatitude/lastLongitude; getServerMessage
     * sets it back to true after every upload attempt.
     */
    private boolean isFrist = true;
    private MyGpsSignalListenner GPSlistenner;
    private LocationManager locationManager;
    public LocationClient mLocationClient;
    public BDLocationListener mMyLocationListener;
    public Intent intent = null;

    /**
     * Holds the last is_offline value read as a string, and is also written back as the driver's
     * status when that value is not "0".
     */
    String status = "0";

    // 天行服务端的相关参数
    Wilddog alrilio = null;
    /**
     * Created lazily in getServerMessage on top of the drivers_online_alrilio node and reused on
     * later ticks.
     */
    WildGeo wildGeo = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Listener and node are static and are always set to null together; both null means no
     * current-order listener is attached, and the next online tick attaches a fresh one.
     */
    private static ValueEventListener curond_listener = null;// 当前订单监听器
    private static Wilddog order_id_current = null;// 当前订单ID节点

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service with a null intent, so driver_id is
        // only overwritten when an intent is present.
        if (intent != null) {
            driver_id = intent.getStringExtra("driver_id");
        }

        // Repeated starts reuse the running schedule: the first run is after 1 ms, then every 10
        // 000 ms, and each run calls startTimer on the Timer's own thread.
        if (task == null) {
            task = new TimerTask() {
                public void run() {
                    startTimer();
                }
            };
        }

        if (timer == null) {
            timer = new Timer();
            //延1毫秒启动，10秒轮询一次
            timer.schedule(task, 1, 10000);
        }

        // Registration happens on every start command, not in onCreate; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.service.OrderService"));

        // Only one LocationClient is created per service instance, so later start commands don't
        // add extra location listeners.
        if (mLocationClient == null) {
            Log.d("dbg", "新建定位服务");
            mLocationClient = new LocationClient(this);
            mMyLocationListener = new BDLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Coordinates are in bd09ll, as set in the options below, and these values are
                    // the ones sent to Wilddog.
                    curLatitude = bdLocation.getLatitude();
                    curLongitude = bdLocation.getLongitude();

                    // Only the first fix after a reset becomes the movement baseline; later fixes
                    // update only the current position.
                    if (isFrist) {
                        lastLatitude = OrderService.curLatitude;
                        lastLongitude = OrderService.curLongitude;
                        Log.d("DBG2", "111");

                        isFrist = false;
                    }

                    Log.d("dbg", "当前经纬度" + OrderService.curLongitude + ":" + OrderService.curLatitude);
                }
            };

            mLocationClient.registerLocationListener(mMyLocationListener);
            LocationClientOption locationOption = new LocationClientOption();
            //高精度定位模式
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //开启GPS
            locationOption.setOpenGps(true);
            //返回经纬度的类型
            locationOption.setCoorType("bd09ll");
            //10s更新位置
            locationOption.setScanSpan(10*1000);
            //返回当前的位置地址
            locationOption.setIsNeedAddress(true);
            //app前缀
            locationOption.setProdName("alrilio");
            //返回方向
            locationOption.setNeedDeviceDirect(true);
            mLocationClient.setLocOption(locationOption);
            // Fixes then arrive about every 10 s, which matches the polling period.
            mLocationClient.start();
        }

        Log.d("dbg", "服务启动");
        return START_STICKY;
    }

    /**
     * 定时处理订单操作，间隔10秒
     */
    public void startTimer() {
        // The network result is not used as a gate; while offline, a warning toast appears on
        // every tick and the lookup below still runs.
        checkNet();
        if (driver_id == null) {
            try {
                driver_id = ShareData.QueryDriverId(this);
            } catch (Exception e) {
                Log.d("dbg", "共享数据查询失败！");
                e.printStackTrace();
            }
            Log.d("dbg", "driver_id为空，获取共享存储的值" + driver_id);
        }
        // A stored id of "0" means no driver, so polling does nothing until a real id arrives.
        if ("0".equals(driver_id))
        {
            driver_id=null;
        }
        if (driver_id!=null)
        {
            Wilddog status_wilddog = new Wilddog(
                    "https://YOUR_APP_ID.wilddogio.com/drivers/" + driver_id+"/is_offline");
            status_wilddog.addListenerForSingleValueEvent(new ValueEventListener() {


                @Override
                public void onDataChange(DataSnapshot arg0) {
                    // A missing is_offline node leaves the previous status unchanged and skips the
                    // whole tick.
                    if (arg0.getValue() == null) {
                        return;
                    }
                    status = arg0.getValue().toString();
                    // "0" means the driver is accepting orders; any other value takes the busy
                    // branch, which removes the driver from the online set.
                    if (status.equals("0")) {
                        Log.d("dbg", "startTimer() returned: 轮询开启中。。。。");

                        // A new listener is attached only when none is active, so a pending
                        // current_order_id listener is not duplicated by later ticks.
                        if (order_id_current == null) {
                            if (driver_id == null) {
                                try {
                                    driver_id = ShareData.QueryDriverId(OrderService.this);
                                } catch (Exception e) {
                                    Log.d("dbg", "共享数据查询失败！");
                                    e.printStackTrace();
                                }
                                Log.d("dbg", "driver_id为空，获取共享存储的值" + driver_id);
                            }
                            if ("0".equals(driver_id))
                            {
                                driver_id=null;
                            }
                            if (driver_id!=null)
                            {
                                order_id_current = new Wilddog(
                                        "https://YOUR_APP_ID.wilddogio.com/drivers/" + driver_id+"/current_order_id");
                            }
                            // The listener object is built once and kept in the static field until
                            // it handles an order id or is cancelled.
                            if (curond_listener == null) {
                                curond_listener = new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot arg0) {
                                        // A missing current_order_id is written back as an empty
                                        // string; the listener then receives "", which fails the
                                        // isEmpty check below and does nothing.
                                        if ((arg0 == null) | (arg0.getValue() == null)) {
                                            if (driver_id == null) {
                                                try {
                                                    driver_id = ShareData.QueryDriverId(OrderService.this);
                                                } catch (Exception e) {
                                                    Log.d("dbg", "共享数据查询失败！");
                                                    e.printStackTrace();
                                                }
                                                Log.d("dbg", "driver_id为空，获取共享存储的值" + driver_id);
                                            }
                                            if ("0".equals(driver_id))
                                            {
                                                driver_id=null;
                                            }
                                            if (driver_id!=null)
                                            {
                                                Wilddog alrilio_status = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers/");
                                                Map<String, Object> child = new HashMap<String, Object>();
                                                child.put("current_order_id", "");

                                                alrilio_status.child(driver_id).updateChildren(child);
                                            }
                                            return;
                                        }

                                        // A non-empty id first detaches and clears the listener,
                                        // so the next online tick attaches a new one and reads
                                        // current_order_id again.
                                        if (!TextUtils.isEmpty(arg0.getValue().toString())) {
                                            if (curond_listener != null
                                                    && order_id_current != null) {
                                                order_id_current
                                                        .removeEventListener(curond_listener);
                                                order_id_current = null;
                                                curond_listener = null;
                                            }

                                            // Comparing with orderid stops the same order from
                                            // opening NewOrderActivity on each re-attach; for
                                            // example, "A" then "A" opens once, and "A" then "B"
                                            // opens twice.
                                            if (!orderid.equals(
                                                    arg0.getValue().toString())) {
                                                Intent intent = new Intent();
                                                ComponentName cn = new ComponentName("com.alrilio.driver",
                                                        "com.alrilio.driver.activity.NewOrderActivity");
                                                intent.setComponent(cn);
                                                intent.putExtra("orderid", arg0.getValue().toString());
                                                // FLAG_ACTIVITY_NEW_TASK is required because the
                                                // activity is started from a Service context, not
                                                // from an Activity.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }

                                            orderid=arg0.getValue().toString();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(WilddogError arg0) {
                                        // On cancellation, both statics are cleared, so the next
                                        // online tick retries with a fresh listener.
                                        if (curond_listener != null
                                                && order_id_current != null) {
                                            order_id_current
                                                    .removeEventListener(curond_listener);
                                            order_id_current = null;
                                            curond_listener = null;
                                        }
                                    }
                                };
                            }

                            // The listener fires once right away with the current value, then
                            // again on each change.
                            order_id_current.addValueEventListener(curond_listener);
                        }

                        // The location is only sent while the driver is online.
                        getServerMessage();
                    } else if ((driver_id!=null)) {
                        //上传司机改变为忙碌
                        Wilddog sync = new Wilddog(
                                "https://YOUR_APP_ID.wilddogio.com/drivers_online_alrilio/");
                        // Removing the driver's entry from drivers_online_alrilio takes them out
                        // of the location set that WildGeo writes to.
                        sync.child(driver_id).removeValue();

                        Wilddog alrilio_status = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers/");
                        Map<String, Object> child = new HashMap<String, Object>();
                        child.put("status",status);

                        // Any active order listener is dropped below, so a busy driver gets no
                        // new-order screens until is_offline returns to "0".
                        alrilio_status.child(driver_id).updateChildren(child);

                        // 停止监听新订单
                        if (order_id_current != null && curond_listener != null) {
                            order_id_current.removeEventListener(curond_listener);
                            order_id_current = null;
                            curond_listener = null;
                        }
                    }
                }

                @Override
                public void onCancelled(WilddogError arg0) {
                }
            });
        }
    }

    /**
     * 每10秒钟发送一次经纬度给Wilddog
     */
    public void getServerMessage() {
        // Both objects are created on first use and reused, so every upload writes into the same
        // WildGeo set.
        if (alrilio == null) {
            alrilio = new Wilddog(
                    "https://YOUR_APP_ID.wilddogio.com/drivers_online_alrilio/");
        }
        if (wildGeo == null) {
            wildGeo = new WildGeo(alrilio);
        }
        try {
            Log.d("dbg", "轮询信息：driver_id="+driver_id+" 经纬度="+curLatitude+":"+curLongitude);
            // The distance between the baseline and the current fix is rounded to one decimal with
            // Locale.US, so the decimal point always parses; for example, 0.24 becomes "0.2" and
            // passes, while 0.26 becomes "0.3" and is skipped.
            String lac=String.format(Locale.US, "%.1f", RandomUtil.GetDistance(lastLatitude, lastLongitude, curLatitude, curLongitude));
            // A missing fix or baseline makes the calculation throw, and the catch below ignores
            // it, so nothing is uploaded until both exist.
            if (Double.parseDouble(lac) <= 0.2) {
                Log.d("DBG", "1212");
                wildGeo.setLocation(driver_id,
                        new GeoLocation(curLatitude, curLongitude));
                Wilddog sync = new Wilddog(
                        "https://YOUR_APP_ID.wilddogio.com/drivers/");
                Map<String, Object> oper = new HashMap<String, Object>();
                oper.put("latitude", curLatitude);
                oper.put("longitude", curLongitude);
                oper.put("status", "0");

                // The same coordinates are also written into the driver's own node, together with
                // status "0".
                sync.child(driver_id).updateChildren(oper);
            }
            // Resetting the flag makes the next location fix the new baseline, so the check
            // compares fixes taken about one polling period apart.
            isFrist = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    Handler handler = new Handler();

    /**
     * Returns whether CheckNetworkUtil reports a connection; when it reports none, a long toast
     * asks the driver to turn the network on.
     */
    public boolean checkNet() {

        boolean isConn = CheckNetworkUtil.isNetworkConnected(this);
        if (!isConn) {

            // startTimer runs on the Timer thread, so the toast is posted to the Handler created
            // with the service, which runs it on that thread's looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OrderService.this, "您的网络尚未开启，请开启网络才能正常接单！", Toast.LENGTH_LONG).show();
                }
            });
            return false;

        } else {

            return true;
        }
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
     * All order data for every driver is kept in a single private file named by ORDERINFO.
     */
    private static SharedPreferences getSharedPreferences(Context context) {

        return context.getSharedPreferences(ORDERINFO, Context.MODE_PRIVATE);
    }

    /**
     * 保存当前用户的订单信息
     *
     */
    public static void saveCurrentOrder(Context context, String jsonOrder,
                                        String step) {
        // Each save records the current user's driver id, so getCurrentOrderInSP can ignore data
        // saved under a different driver.
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DRIVER, SystemData.getUserInfo(context).getDriver_id());
        if (jsonOrder != null) {
            editor.putString(CURRENTORDER, jsonOrder);
        }
        // Null arguments leave the stored values unchanged, so callers can update the step alone.
        if (step != null) {
            editor.putString(STEP, step);
        }
        // commit writes synchronously, so the data is on disk when the method returns.
        editor.commit();
    }

    /**
     * 保存当前用户的订单信息
     *
     */
    public static void saveCurrentOrder(Context context, String jsonOrder,
                                        String step, String jsonPrice, String waitTime, String km,
                                        String totalMoney) {
        // Same rules as the shorter overload, with price, wait time, km and total money added; any
        // null argument keeps its previous value.
        SharedPreferences sp = getSharedPreferences(context);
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
     * 从当前的用户信息的SP列表中获取订单信息
     *
     * @return
     */
    public static Map<String, String> getCurrentOrderInSP(Context context) {

        // 当前用户的Map
        Map<String, String> map = null;
        // 获取当前SP中操作的用户
        SharedPreferences sp = getSharedPreferences(context);
        // 如果当前保存了用户信息
        if (SystemData.getUserInfo(context) != null) {
            // 只有保存的用户与当前用户一致时才读取订单信息
            if ((sp.getString(DRIVER, "") != "")
                    && (sp.getString(DRIVER, "").equals(SystemData.getUserInfo(context)
                    .getDriver_id()))) {
                // Missing values fall back to defaults: step "0", wait time "00:00:00", km "0" and
                // total money "0".
                map = new HashMap<String, String>();
                map.put(CURRENTORDER, sp.getString(CURRENTORDER, null));
                map.put(PRICE, sp.getString(PRICE, null));
                map.put(STEP, sp.getString(STEP, "0"));
                map.put(WAITTIME, sp.getString(WAITTIME, "00:00:00"));
                map.put(KM, sp.getString(KM, "0"));
                map.put(TOTALMONEY, sp.getString(TOTALMONEY, "0"));

                // The result is null unless an order JSON is stored, even when other fields have
                // values.
                if (sp.getString(CURRENTORDER, null) == null) {
                    map = null;
                } else {
                    System.out.println("获得信息：" + map.get(WAITTIME));
                }
            }

        }
        return map;
    }

    /**
     * 删除本地SP的订单信息
     *
     */
    public static void removeCurrentOrder(Context context) {

        SharedPreferences sp = getSharedPreferences(context);
        // Clearing the whole file also removes the DRIVER stamp, so a later read returns null
        // until the next save.
        sp.edit().clear().commit();
    }

    /**
     * 获取本地SP中存储的订单信息
     *
     * @param context
     * @return
     */
    public static Map<String, String> getCurrentOrder(Context context) {

        return OrderService.getCurrentOrderInSP(context);
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
    }

    @Override
    public void onRebind(Intent intent) {

        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        // Calling startService from onDestroy asks the system to start the service again, so
        // polling continues after this instance is gone.
        stopForeground(true);
        Intent localIntent = new Intent();
        localIntent.setClass(this, OrderService.class); // 销毁时重新启动Service
        this.startService(localIntent);
        // The static listener is detached here because it would otherwise keep opening
        // NewOrderActivity for this destroyed instance.
        if (order_id_current != null && curond_listener != null) {
            order_id_current.removeEventListener(curond_listener);
            order_id_current = null;
            curond_listener = null;

        }
        // 停止本实例的轮询和定位，重新启动的服务再开启自己的
        timer.cancel();
        timer = null;
        task = null;
        // Stops this instance's location updates; a restarted instance builds its own
        // LocationClient.
        mLocationClient.stop();

    }

    /**
     * Also saves the broadcast driver_id under "driver_id" with SPUtils.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            driver_id = intent.getStringExtra("driver_id");
            SPUtils.putValue(OrderService.this, "driver_id", intent.getStringExtra("driver_id"));
        }
    }
}
