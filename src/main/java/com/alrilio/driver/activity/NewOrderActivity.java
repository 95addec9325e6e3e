/*
 * Shows an incoming order to a driver over the lock screen with a looping ring, vibration and a
 * 30-second countdown, and lets the driver accept or refuse it. onCreate marks the driver busy in
 * the realtime database, removes them from the online geo node and subscribes to the order node.
 * Each order snapshot either handles a customer cancellation or copies the order fields and calls
 * InitialUIData. InitialUIData wires the buttons and, on its first call only, starts the map, the
 * ring and the countdown. Accepting posts to the accept endpoint and opens OrderDetailActivity on
 * success; for a team leader, a geo query first picks nearby members. Refusing by button, back key
 * or countdown runs cannelNewOrder, which picks the next nearby driver and hands the order to
 * cannelNextOrder to post the refusal.
 */
package com.alrilio.driver.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.alrilio.driver.BaseActivity;
import com.alrilio.driver.MainActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.DriversInfo;
import com.alrilio.driver.entity.NewOrderInfo;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.entity.UserInfo;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.LoginService;
import com.alrilio.driver.service.MapService;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.service.TeamInfoService;
import com.alrilio.driver.util.RandomUtil;
import com.alrilio.driver.util.Utils;
import com.alrilio.driver.view.CustomDialog;
import com.alrilio.driver.view.CustomDialog.ClickListenerInterface;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;
import com.wilddog.wildgeo.GeoLocation;
import com.wilddog.wildgeo.GeoQuery;
import com.wilddog.wildgeo.GeoQueryEventListener;
import com.wilddog.wildgeo.WildGeo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields because the order listener, button handlers, geo queries and HTTP
 * callbacks all run later and share it; the order fields below are refreshed from every order
 * snapshot.
 */
public class NewOrderActivity extends BaseActivity {
	// 语音播放
	private MediaPlayer mediaPlayer;

	/**
	 * Volley queue taken with the NOCACHE setting in onCreate; both the accept and the refuse
	 * requests are added to it.
	 */
	private RequestQueue requestQueue;
	// 倒计时
	private Handler timehandler = new Handler();
	// 接单页面显示信息
	private TextView tv_orderId, tv_overTime, tv_datetime;
	private Button btn_refuse, btn_reject;

	private String customer_phone; // 接受新订单的手机号
	private double customer_latitude; // 接受新订单的纬度
	private double customer_longitude; // 接受新订单的经度
	private int source; // 0=客服；1=安卓；2=苹果；3=微信；4=司机生成
	private String order_type; // 订单类型，团体订单为 group
	private String comments; // 订单备注(组长或组员的意见)
	private String address; // 位置信息
	/**
	 * Order key from the launching intent's orderid extra; it names the order node and is sent in
	 * every request. cannelNextOrder parses it as an int for the notification id, so it must be
	 * numeric there.
	 */
	String orderid;
	private MapService mapService;
	private NotificationManager mNotificationManager;

	/**
	 * When this is above 1, IsYes becomes yes. On the leader path it also limits the members
	 * picked to this value minus one.
	 */
	private int How_many_drivers;// 判断是否是组队单

	private UserInfo userInfo; // 现有的用户信息
	// 倒计时秒数
	private int recLen = 30;

	/**
	 * Set to yes or no in InitialUIData and sent as as_team_leader in both the accept and the
	 * refuse requests.
	 */
	private String IsYes = null;

	private int coupon_discount; // 优惠券折扣
	private int balance_pay; // 余额支付

	/**
	 * Comma-separated ids of drivers who already refused, read from the order. A refusal appends
	 * this driver's id, so 12 becomes 12,34 when driver 34 refuses.
	 */
	private String reject_driver_id = "";

	/**
	 * First entry of listDriverId after cannelNewOrder's query; it stays null when no other driver
	 * is nearby.
	 */
	private String next_driverid;

	// 该位置一定范围司机的 map集合
	private Map<String, Double> mapGeo = new HashMap<String, Double>();
	// 排序后的该位置一定范围司机的 map集合
	private Map<String, Double> mapGeo_sort = new HashMap<String, Double>();
	// 截取的司机的 map集合
	private Map<String, Double> mapGeo_driver = new HashMap<String, Double>();
	// 排序后的截取的司机的 map集合
	private Map<String, Double> mapGeo_driver_sort = new HashMap<String, Double>();
	// 附近其他司机id的集合
	List<String> listDriverId = new ArrayList<String>();
	/**
	 * Holds the team-leader candidate seen by the driver listener in cannelNewOrder; crown is read
	 * from its first entry.
	 */
	List<String> listDriverId1 = new ArrayList<String>();

	/**
	 * Member ids chosen by the leader query, joined with commas and sent as member_driver_ids.
	 */
	private String driverids = ""; // 该订单的组员的集合

	/**
	 * The order listener is registered in onCreate. The reject pair stays null until
	 * cannelNewOrder registers one; its null check lets only one be registered at a time.
	 */
	private ValueEventListener listener, rejectlistener = null;

	private Wilddog order_current, reject_order_current = null;

	/**
	 * Id to hand a refused order to; it stays empty until the candidate listener sees is_crown
	 * equal to 1.
	 */
	private String crown = "";// 组长id

	/**
	 * Counts snapshots from the candidate driver listener and is compared with listDriverId.size()
	 * - 1.
	 */
	private int countr = 0;
	/**
	 * 振动
	 */
	Vibrator vibrator;

	/**
	 * Countdown tick, first posted one second after the first order snapshot. Each tick decrements
	 * recLen and reposts itself. From 30 it shows 29 down to 0, and on the next tick, about 31
	 * seconds after start, it refuses the order through cannelNewOrder.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (recLen < 1) {
				tv_overTime.setText("接受( 0 秒倒计时)");
				// Drops any tick of this runnable still queued before the automatic refusal runs.
				timehandler.removeCallbacks(runnable);

				cannelNewOrder();
			} else {
				recLen--;
				tv_overTime.setText("" + recLen);
				timehandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			Window win = getWindow();
			// These flags wake the screen and show this activity over the keyguard, so an order
			// that arrives while the phone is locked is seen at once.
			win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_new_order);
		// Driver profile stored as JSON by LoginService; its driver id is used for the database
		// writes and the request parameters below.
		String json = LoginService.getUserInfoToPF(this).get("json");
		userInfo = JSON.parseObject(json, UserInfo.class);

		Intent intent = getIntent();
		if (intent != null) {
			orderid = intent.getStringExtra("orderid");
		}

		Wilddog ref = new Wilddog(
				"https://your-wilddog-app.wilddogio.com/drivers_online_alrilio/");
		// Removing this driver from the online geo node keeps geo queries over that node,
		// including the ones in this class, from picking them while the order is pending.
		ref.child(userInfo.getDriver_id()).removeValue();

		// status and is_offline are set to 1 while the order is offered; the cancellation dialog
		// and a successful refusal set them back to 0.
		Wilddog alrilioStatus = new Wilddog("https://your-wilddog-app.wilddogio.com/drivers/");
		Map<String, Object> children = new HashMap<String, Object>();
		children.put("status", "1");
		children.put("is_offline", "1");
		alrilioStatus.child(SystemData.getUserInfo(this).getDriver_id())
				.updateChildren(children);
		order_current = new Wilddog("https://your-wilddog-app.wilddogio.com/orders/"
				+ orderid);
		// Fires for the current order data and again on every change, so InitialUIData can run
		// several times. The callback uses mediaPlayer, vibrator and the views that are set at the
		// end of onCreate.
		listener = order_current.addValueEventListener(new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot arg0) {
				NewOrderInfo info = arg0.getValue(NewOrderInfo.class);

				int status = info.getStatus();

				String phone = info.getCustomer_phone();
				// Last four characters of the customer phone, so a number ending 5678 gives 5678;
				// the phone must have at least four characters.
				String phon = phone.substring(phone.length() - 4);
				String mesg = "尾号为" + phon + "的客户订单已取消,请勿前往";

				// Status 4 is the case the code treats as a customer cancellation: it stops
				// listening, the countdown, the ring and the vibration before showing the dialog.
				if (status == 4) {
					order_current.removeEventListener(listener);

					timehandler.removeCallbacks(runnable);

					// 语音停止
					mediaPlayer.stop();
					// 振动取消
					vibrator.cancel();

					// The local status goes back to 0 at once, while the database node is only
					// reset when the dialog's OK is pressed.
					SystemData.getUserInfo(getApplicationContext()).setStatus(
							0);

					Toast.makeText(NewOrderActivity.this,
							"客户已取消订单", Toast.LENGTH_LONG).show();
					new CustomDialog(NewOrderActivity.this, "有订单取消", mesg, "知道啦").setOnClickListenerInterface(new ClickListenerInterface() {

						@Override
						public void onClickOK(View v) {
							// On OK the driver's database node is set back to status 0 and
							// is_offline 0, then MainActivity replaces this screen.
							Wilddog alrilioStatus = new Wilddog(
									"https://your-wilddog-app.wilddogio.com/drivers/");
							Map<String, Object> children = new HashMap<String, Object>();
							children.put("status", "0");
							children.put("is_offline", "0");
							alrilioStatus.child(
									SystemData.getUserInfo(NewOrderActivity.this).getDriver_id())
									.updateChildren(children);

							startActivity(new Intent(NewOrderActivity.this,
									MainActivity.class));
							finish();
						}
						
						@Override
						public void onClickCannel(View v) {
						}
					}).show();
					// The spoken prompt runs on a background thread after a one-second sleep, so
					// the UI thread is not blocked; the accept path uses the same pattern.
					new Thread() {
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							BNTTSPlayer.playTTSText("您有订单已取消。", 0);
						};
					}.start();

				} else {

					How_many_drivers = info.getHow_many_drivers();
					customer_phone = info.getCustomer_phone();
					customer_latitude = info.getCustomer_latitude();
					customer_longitude = info.getCustomer_longitude();
					source = info.getSource();
					order_type = info.getOrder_type();
					// Null comments become empty so that the contains checks in the accept and
					// leader paths have a string to test.
					comments = info.getComments() == null ? "" : info.getComments();
					address = info.getAddress_label();

					coupon_discount = info.getCoupon_discount();
					// 余额支付
					balance_pay = info.getBalance_pay();

					// Can be null or empty; cannelNextOrder checks for both before appending to
					// it.
					reject_driver_id = info.getReject_driver_id();

					InitialUIData();
				}

			}

			@Override
			public void onCancelled(WilddogError arg0) {
				order_current.removeEventListener(listener);
			}
		});

		// Polling is stopped and any saved current order is removed while the new order is
		// offered.
		stopPollingService();
		OrderService.removeCurrentOrder(this);

		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mediaPlayer = new MediaPlayer();

		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		tv_overTime = (TextView) findViewById(R.id.tV_overTime);
		btn_reject = (Button) findViewById(R.id.btn_reject);
		btn_refuse = (Button) findViewById(R.id.btn_refuse);
		// Vibration starts immediately, while the ring, map and countdown wait for the first order
		// snapshot.
		zhenDong();
	}

	/**
	 * Called from every non-cancelled snapshot. The text and button handlers are reset on each
	 * call, and the guard further down lets only the first call start the map, ring and countdown.
	 */
	public void InitialUIData() {
		tv_orderId.setText("订单编号：" + orderid);
		// The try absorbs a null order_type. A group order shows its comments in bold red instead
		// of the order number.
		try{
		if (order_type.equals("group")) {
			tv_orderId.setText(comments);
			tv_orderId.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tv_orderId.setTextColor(Color.RED);
		}
		}
		catch(Exception e){
			
		}

		if (How_many_drivers > 1) {
			IsYes = "yes";
		} else {
			IsYes = "no";
		}

		// Accept handler: builds the request, then either sends it at once or, for a leader, after
		// the member query completes.
		btn_reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// /接受抢单接口
				final MyPostRequest postRequest = new MyPostRequest(
						NewOrderActivity.this, "http://admin.driver-service.example/orders/accept",
						new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject jsonObject) {
								System.out.println("-=-=-=-=-=-jsonObject" + jsonObject.toString());
								// A response whose text is exactly 请求超时 is handled as a timeout:
								// the driver is set free locally and sent back to MainActivity.
								if (jsonObject.toString().equals("请求超时")) {
									Toast.makeText(NewOrderActivity.this,"由于您的网络太慢，接受失败,煮熟的鸭子又飞走了...", Toast.LENGTH_SHORT).show();
									SystemData.getUserInfo(getApplicationContext()).setStatus(0);
									startActivity(new Intent(
											NewOrderActivity.this,
											MainActivity.class));
									finish();
								} else {
									
									if(jsonObject != null)
									{
										try{
											// result 1 means the accept succeeded. Every alert is
											// stopped, the local status becomes 1, and an
											// OrderReceiving is built for OrderDetailActivity.
											if((jsonObject.getString("result")).equals("1"))
											{
												order_current.removeEventListener(listener);

												// 语音停止
												mediaPlayer.stop();
												// 振动取消
												vibrator.cancel();
												timehandler
												.removeCallbacks(runnable);
												
												SystemData
												.getUserInfo(
														getApplicationContext())
														.setStatus(1);
												
												Intent i = new Intent(NewOrderActivity.this, OrderDetailActivity.class);
												OrderReceiving orderReceiving = new OrderReceiving();
												orderReceiving.setComments(comments);
												orderReceiving.setCustomer_contact_phone(customer_phone);
												orderReceiving.setEnd_address("待定");
												orderReceiving.setHow_many_drivers(How_many_drivers+"");
												orderReceiving.setLangitude(customer_longitude+"");
												orderReceiving.setLatitude(customer_latitude+"");
												orderReceiving.setOrder_id(orderid);
												
												// Source codes 0 to 4 get a text label; any other
												// value leaves the source unset.
												if(source ==0)
												{
													orderReceiving.setSource("客服");
												}else if(source == 1)
												{
													orderReceiving.setSource("安卓");
												}else if(source == 2)
												{
													orderReceiving.setSource("苹果");
												}else if(source == 3)
												{
													orderReceiving.setSource("微信");
												}else if(source == 4)
												{
													orderReceiving.setSource("司机生成");
												}
												
												orderReceiving.setStart_address(address);
												
												 //余额支付
						                        orderReceiving.setCustomer_credits(balance_pay+"");
						                        //优惠券折扣
						                        orderReceiving.setCustomer_coupon_value(coupon_discount+"");
						                        
												
												// The driver's position at acceptance is written to
												// the order node, and the driver node is marked
												// busy.
												Wilddog alrilio = new Wilddog("https://your-wilddog-app.wilddogio.com/orders/");
												Double curLatitude  = SystemData.bdLocation.getLatitude();
												Double curLongitude = SystemData.bdLocation.getLongitude();
												
												Map<String, Object> children = new HashMap<String, Object>();
												children.put("driver_latitude", curLatitude);
												children.put("driver_longitude", curLongitude);		
												alrilio.child(orderid).updateChildren(children);
												Wilddog alrilioStatus = new Wilddog("https://your-wilddog-app.wilddogio.com/drivers/");
												Map<String, Object> childrenstatus = new HashMap<String, Object>();
												childrenstatus.put("status", "1");
												childrenstatus.put("is_offline", "1");
												alrilioStatus.child(
														userInfo.getDriver_id())
														.updateChildren(childrenstatus);
												
												String comment = orderReceiving.getComments();// 备注
												// With more than one driver, only comments
												// containing 组长 get the leader prompt and the
												// online-node removal. A single-driver order gets
												// the member prompt when the comments contain 组员,
												// and the plain prompt otherwise.
												if(Integer.parseInt(orderReceiving.getHow_many_drivers()) > 1)
												{
													if(comment.contains("组长"))
													{
														//移除该司机基站
														Wilddog ref = new Wilddog(
																"https://your-wilddog-app.wilddogio.com/drivers_online_alrilio/");
														ref.child(userInfo.getDriver_id()).removeValue();
														new Thread() {
															public void run() {
																try {
																	Thread.sleep(1000);
																} catch (InterruptedException e) {
																	e.printStackTrace();
																}
																BNTTSPlayer.playTTSText("您已接单，本次服务您是组长，请电话确认客户位置，稍后组员会与您取得联系。", 0);
															};
														}.start();
														
													}
												}
												else{
													if(comment.contains("组员"))
													{
														//移除该司机基站
														Wilddog ref = new Wilddog(
																"https://your-wilddog-app.wilddogio.com/drivers_online_alrilio/");
														ref.child(userInfo.getDriver_id()).removeValue();
														new Thread() {
															public void run() {
																try {
																	Thread.sleep(1000);
																} catch (InterruptedException e) {
																	e.printStackTrace();
																}
																BNTTSPlayer.playTTSText("您已接单，本次服务您是组员，请及时与组长取得联系。", 0);                          
															};
														}.start();
														
													}
													
													else{
														//移除该司机基站
														Wilddog ref = new Wilddog(
																"https://your-wilddog-app.wilddogio.com/drivers_online_alrilio/");
														ref.child(userInfo.getDriver_id()).removeValue();
														new Thread() {
															public void run() {
																try {
																	Thread.sleep(1000);
																} catch (InterruptedException e) {
																	e.printStackTrace();
																}
																BNTTSPlayer.playTTSText("您已接单，请电话确认客户位置，并及时就位。", 0);                          
															};
														}.start();
														
													}
													
												}
												// Team valuation data is cleared and the order is
												// saved as current with state 0 before
												// OrderDetailActivity starts.
												TeamInfoService.removeValuationData(NewOrderActivity.this);
												
												OrderService.saveCurrentOrder(
														NewOrderActivity.this,
														JSON.toJSONString(orderReceiving),
														"0",null,null,null,null);
												// 将订单保存本地然后进入接单页面
												
												startActivity(i);
												finish();
											}else{
												// Any other result leaves the order: the listener
												// and countdown stop and MainActivity opens, without
												// a message and without resetting the local status.
												order_current.removeEventListener(listener);
												timehandler
												.removeCallbacks(runnable);
										
												startActivity(new Intent(
														NewOrderActivity.this,
														MainActivity.class));
												finish();
												
											}
											
											
										}catch(JSONException e)
										{
											// An unparsable response shows the parser message and
											// a server error, sets the local status to 0 and
											// returns to MainActivity.
											e.printStackTrace();
											order_current.removeEventListener(listener);
											Toast.makeText(NewOrderActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
											Toast.makeText(NewOrderActivity.this, "服务器错误...", Toast.LENGTH_LONG).show();
											SystemData.getUserInfo(getApplicationContext()).setStatus(0);
											timehandler
													.removeCallbacks(runnable);
									
											startActivity(new Intent(
													NewOrderActivity.this,
													MainActivity.class));
											finish();
										}
										
									}
									
								}

							

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								// A network failure on accept also leaves the screen; the ring and
								// vibration are stopped only by onDestroy.
								order_current.removeEventListener(listener);

								Toast.makeText(NewOrderActivity.this, "连接服务器失败,请检查网络...",
										Toast.LENGTH_LONG).show();
							
								timehandler.removeCallbacks(runnable);
							
								startActivity(new Intent(NewOrderActivity.this,
										MainActivity.class));
								finish();
							}
						});
				// 组长单：查询客户附近的司机作为组员
				if (comments.contains("组长")) {
					WildGeo wildgeo = new WildGeo(
							new Wilddog(
									"https://your-wilddog-app.wilddogio.com/drivers_online_alrilio/"));
		

					final GeoQuery geoQuery = wildgeo.queryAtLocation(
							new GeoLocation(customer_latitude,
									customer_longitude), 5);

					geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
						@Override
						public void onKeyEntered(String key, GeoLocation location) {
							// Each driver entering the query is stored with its distance from the
							// customer as computed by RandomUtil.distance.
							Double distance = RandomUtil.distance(customer_latitude, customer_longitude,
									location.latitude, location.longitude);
							mapGeo.put(key, distance);
						}
						
						@Override
						public void onKeyExited(String key) {
						}

						@Override
						public void onKeyMoved(String key, GeoLocation location) {
						}

						@Override
						public void onGeoQueryError(WilddogError error) {
						}

						@Override
						public void onGeoQueryReady() {
							// 集合排序
							mapGeo_sort = Utils.sortMapByValue(mapGeo);
							// 选取司机id并保存相关信息
							int count = 0;
							// Candidates are taken in the iteration order of the map returned by
							// Utils.sortMapByValue. With How_many_drivers 3 and entries self, A,
							// B, C, self is skipped, A and B give count 1 and 2, and C makes count
							// 3 and breaks, so the members are A and B.
							for (Entry<String, Double> s : mapGeo_sort.entrySet()) {
								// 跳过自己
								if(s.getKey().equals(userInfo.getDriver_id())){
									continue;
								}
								count++;
								if (count > How_many_drivers - 1) {
									break;
								}
								mapGeo_driver.put(s.getKey(), s.getValue());
							}

							// mapGeo_driver集合排序(mapGeo_driver_sort)
							mapGeo_driver_sort = Utils.sortMapByValue(mapGeo_driver);
							Iterator iter = mapGeo_driver_sort.entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry entry = (Map.Entry) iter.next();
								listDriverId.add(((String) entry.getKey()));
							}
							//组员id
							if (!listDriverId.isEmpty()) {
								for (int i = 0; i < listDriverId.size(); i++) {
									// Joins the ids with commas, so A and B give A,B; an empty
									// list sends an empty string.
									if (driverids.equals("")) {
										driverids = listDriverId.get(i);
									} else {
										driverids = driverids + "," + listDriverId.get(i);
									}
								}
							} else {
								driverids = "";
							}
							
							//组长id
							postRequest.put("driver_id",userInfo.getDriver_id());
							postRequest.put("order_id", orderid);
							postRequest.put("member_driver_ids",driverids);
							postRequest.put("as_team_leader", IsYes);
							postRequest.put("appname", SystemData.app_name);
							postRequest.put("company", SystemData.company);
							requestQueue.add(postRequest);
						}
					});
					
				}else
				{
					// A non-leader accept is sent immediately and without member_driver_ids.
					postRequest.put("driver_id",userInfo.getDriver_id());
					postRequest.put("order_id", orderid);
					postRequest.put("as_team_leader", IsYes);
					postRequest.put("appname", SystemData.app_name);
					postRequest.put("company", SystemData.company);
					requestQueue.add(postRequest);
				}




			}
		});

		// Refuse asks for confirmation first; only OK runs cannelNewOrder.
		btn_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new CustomDialog(NewOrderActivity.this, "温馨提示", "是否拒绝该订单", "是",
						"否").setOnClickListenerInterface(new ClickListenerInterface() {

					@Override
					public void onClickOK(View v) {
						cannelNewOrder();
					}
					
					@Override
					public void onClickCannel(View v) {
					}
				}).show();

			}
		});

		// 倒计时、地图和铃声只在第一次收到订单数据时开始
		if (mapService != null) {
			return;
		}

		// Overrides MapService so that each successful location fix redraws the marker and the
		// order info window.
		mapService = new MapService(NewOrderActivity.this) {
			@Override
			public void onLocationSuccessful() {
				super.onLocationSuccessful();
				InitialOverlay(getmBaiduMap(), getmMapView());
			}

			@Override
			public void InitialOverlay(BaiduMap mBaiduMap, MapView mMapView) {
				super.InitialOverlay(mBaiduMap, mMapView);

				// 先清除图层
				mBaiduMap.clear();

				LatLng latLng = null;

				try {

					// The marker and info window sit at the driver's own stored location, not the
					// customer's; an exception here is only printed.
					Double latitude = SystemData.getBdLocation(NewOrderActivity.this)
							.getLatitude();

					Double longitude = SystemData
							.getBdLocation(NewOrderActivity.this).getLongitude();

					latLng = new LatLng(latitude, longitude);

					// 添加一个图层
					BitmapDescriptor ico = BitmapDescriptorFactory
							.fromResource(R.drawable.user_loc_ico);
					OverlayOptions overOption = new MarkerOptions()
							.position(latLng).icon(ico).zIndex(0);
					mBaiduMap.addOverlay(overOption);

					View view = createOverlayViewWindow();
					InfoWindow infoWindow = new InfoWindow(view, latLng, 0);
					mBaiduMap.showInfoWindow(infoWindow);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 改变地图状态中心点
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
				mBaiduMap.setMapStatus(u);
			}
		};

		mapService.InitialMap(true);

		try{
		// 声音铃声
		mediaPlayer.setLooping(true);
		AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.new_order);
		mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		afd.close();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		mediaPlayer.prepare();
		mediaPlayer.start();
		}catch(Exception e)
		{
			
		}

		// The first tick comes one second after this call.
		timehandler.postDelayed(runnable, 1000);
	}

	/**
	 * Vibrator patterns alternate off and on. The pattern waits 800 ms and vibrates 50 ms, then
	 * repeats from index 2 (0 ms off, 3000 ms on) until cancel is called.
	 */
	private void zhenDong() {
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// 震动使用
		long[] pattern = { 800, 50, 0, 3000 }; // OFF/ON/OFF/ON...

		vibrator.vibrate(pattern, 2);
	}

	/**
	 * 显示新订单信息
	 */
	@SuppressLint({ "UseValueOf", "DefaultLocale" })
	public View createOverlayViewWindow() {
		View view = getLayoutInflater()
				.inflate(R.layout.mapoverlay_order_view, null);

		TextView tv_orderSource = null, tv_curAddress = null, tv_juli = null;

		try {
			tv_orderSource = (TextView) view.findViewById(R.id.tv_orderSource);
			tv_curAddress = (TextView) view.findViewById(R.id.tv_curAddress);
			tv_juli = (TextView) view.findViewById(R.id.tv_juli);

			if (source == 0) { // 客服
				tv_orderSource.setText("订单来源：客服");
			} else if (source == 1) { // 安卓
				tv_orderSource.setText("订单来源：安卓");
			} else if (source == 2) {// 苹果
				tv_orderSource.setText("订单来源：苹果");
			} else if (source == 3) {// 微信
				tv_orderSource.setText("订单来源：微信");
			}else if(source == 4){//司机报单生成
				tv_orderSource.setText("订单来源：司机生成");
			}

			tv_curAddress.setText("客户位置：" + address);

			// The distance is formatted to one decimal, so 2.36 is shown as 2.4 and appears as
			// [距离：2.4KM].
			String lac = String.format("%.1f", RandomUtil.GetDistance(
					SystemData.bdLocation.getLatitude(),
					SystemData.bdLocation.getLongitude(), new Double(
							customer_latitude), new Double(customer_longitude)));
			tv_juli.setText("[距离：" + lac + "KM]");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * 取消新订单
	 */
	
	public void cannelNewOrder() {
		
		WildGeo wildgeo = new WildGeo(
				new Wilddog(
						"https://your-wilddog-app.wilddogio.com/drivers_online_alrilio/"));
		
		final GeoQuery geoQuery = wildgeo.queryAtLocation(
				new GeoLocation(customer_latitude,
						customer_longitude), 5);

		geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
			@Override
			public void onKeyEntered(String key, GeoLocation location) {
				Double distance = RandomUtil.distance(customer_latitude, customer_longitude,
						location.latitude, location.longitude);
				// mapGeo, mapGeo_driver and listDriverId are fields shared with the accept path
				// and are not cleared here, so entries from an earlier query stay in them.
				mapGeo.put(key, distance);
			}
			
			@Override
			public void onKeyExited(String key) {
			}

			@Override
			public void onKeyMoved(String key, GeoLocation location) {
			}

			@Override
			public void onGeoQueryError(WilddogError error) {
				reject_order_current.removeEventListener(rejectlistener);//移除监听
			}

			@Override
			public void onGeoQueryReady() {
				// 集合排序
				mapGeo_sort = Utils.sortMapByValue(mapGeo);
				// 排除自己和已拒绝的司机
				for (Entry<String, Double> s : mapGeo_sort.entrySet()) {
					// Candidates exclude this driver and any key equal to reject_driver_id.
					if(!s.getKey().equals(userInfo.getDriver_id())&&!s.getKey().equals(reject_driver_id)){
						mapGeo_driver.put(s.getKey(), s.getValue());
					}
				}
				
				mapGeo_driver_sort = Utils.sortMapByValue(mapGeo_driver);
				Iterator iter = mapGeo_driver_sort.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					listDriverId.add(((String) entry.getKey()));
				}
				// Every pass assigns the first entry, so next_driverid ends as
				// listDriverId.get(0), or stays null for an empty list.
				for (int i = 0; i < listDriverId.size(); i++) {
					next_driverid = listDriverId.get(0);
				}
				// 附近没有其他司机时不指定下一位司机
				if(next_driverid==null||next_driverid==""){
					cannelNextOrder("1");
				}else{
					//判断下一位是否组长
					for (int i = 0; i < listDriverId.size(); i++) {
					
						// Only the first pass finds both fields null, so only the first
						// candidate's driver node is listened to.
						if(reject_order_current==null&&rejectlistener==null){
							reject_order_current = new Wilddog(
									"https://your-wilddog-app.wilddogio.com/drivers/"+listDriverId.get(i)+"");
							
							//监听司机数据（下一位排序的司机）
							rejectlistener = reject_order_current.addValueEventListener(new ValueEventListener() {
								@Override
								public void onDataChange(DataSnapshot dataSnapshot) {
								
									countr++;
									DriversInfo drivers = dataSnapshot.getValue(DriversInfo.class);
									DriversInfo item = new DriversInfo();
									item.setAccount(drivers.getAccount());
									item.setBranch_id(drivers.getBranch_id());
									item.setCurrent_order_id(drivers
											.getCurrent_order_id());
									item.setDriver_portrait_url(drivers
											.getDriver_portrait_url());
									item.setId(drivers.getId());
									item.setIs_crown(drivers.getIs_crown());
									item.setIs_offline(drivers.getIs_offline());
									item.setLatitude(drivers.getLatitude());
									item.setLongitude(drivers.getLongitude());
									item.setMobile(drivers.getMobile());
									item.setName(drivers.getName());
									item.setSaving(drivers.getSaving());
									item.setStars(drivers.getStars());
									item.setStatus(drivers.getStatus());
									item.setCompleted_orders_number(drivers.getCompleted_orders_number());
									item.setOrder_pay_push(drivers.getOrder_pay_push());
									item.setExperience(drivers.getExperience());
									Log.d("NewOrder",item.getIs_crown());
									// The hand-off happens only when the snapshot count equals the
									// candidate count minus one and is_crown is 1. With two
									// candidates, that is the first snapshot showing the nearest
									// driver as a leader.
									if(countr == (listDriverId.size()-1)&&item.getIs_crown().equals("1")){
									
										//取消指定司机
										listDriverId1.add(0, item.getId()); //存入下一位司机做最下标判断
										// Adding at index 0 and then reversing leaves crown as the
										// first element; from an empty list, adding X gives [X],
										// and crown becomes X.
										Collections.reverse(listDriverId1);
										for (int i = 0; i < listDriverId1.size(); i++) {
											//取消组长
											crown = listDriverId1.get(0);
										}
										cannelNextOrder(crown);
									}
								}
							  @Override
							    public void onCancelled(WilddogError wilddogError) {
								    reject_order_current.removeEventListener(rejectlistener);
								    reject_order_current = null;
								    rejectlistener = null;
							    }
							});
							
							
						}
						
					}
					// 没有找到组长时转给最近的司机
					if("".equals(crown)){
						if(rejectlistener!=null){
							reject_order_current.removeEventListener(rejectlistener);
						}
						//找到下一位司机下单，排除已拒绝的司机
						cannelNextOrder(listDriverId.get(0));
					}
				}

			}
		});
	}

	/**
	 * Posts the refusal. id is the next driver's id, or 1 for none. On success it records this
	 * driver as a refuser and returns to MainActivity.
	 */
	protected void cannelNextOrder(String id) {
		
		final MyPostRequest postRequest = new MyPostRequest(
				NewOrderActivity.this, "http://admin.driver-service.example/orders/refused",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.d("NewOrderJSONObject", jsonObject.toString());
						// The candidate listener is removed, if one was registered, before
						// anything else happens.
						if(reject_order_current!=null){
							reject_order_current.removeEventListener(rejectlistener);
						}
						
						System.out.println("拒绝新订单：" + jsonObject.toString());

						SystemData.getUserInfo(getApplicationContext())
								.setStatus(0);

						order_current.removeEventListener(listener);

						System.out.println("拒绝订单号：" + orderid);
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(NewOrderActivity.this);
						mBuilder.setContentTitle("示例出行-您有一个拒单")
							 	.setContentText("您有一个未接订单,订单号:" + orderid
										+ " 请注意查收。").setTicker("示例出行-您有一个拒单")
								.setWhen(System.currentTimeMillis())
								.setPriority(Notification.PRIORITY_DEFAULT)
								.setOngoing(false).setDefaults(Notification.DEFAULT_ALL)
								.setSmallIcon(R.drawable.ic_launcher).setVibrate(new long[]{0, 300, 500, 700})
								.setLights(Color.BLUE,300,0);
						// The notification id is the order number, so a later refusal of the same
						// order replaces its notification; a non-numeric orderid would throw here.
						mNotificationManager.notify(Integer.parseInt(orderid),mBuilder.build());
						// 取消 转新订单
						Wilddog order_current = new Wilddog("https://your-wilddog-app.wilddogio.com/orders/");
						Map<String, Object> children = new HashMap<String, Object>();
						// Appends this driver to the existing refusers; with none, the list starts
						// with this driver alone.
						if(reject_driver_id!=null&&!"".equals(reject_driver_id)){
							children.put("reject_driver_id", reject_driver_id+","+userInfo.getDriver_id());
						}else{
							children.put("reject_driver_id", userInfo.getDriver_id());
						}
						order_current.child(orderid).updateChildren(children);	
						
						Wilddog alrilioStatus = new Wilddog("https://your-wilddog-app.wilddogio.com/drivers/");
						Map<String, Object> childrendriver = new HashMap<String, Object>();
						childrendriver.put("status", "0");
						childrendriver.put("is_offline", "0");
						alrilioStatus.child(SystemData.getUserInfo(NewOrderActivity.this).getDriver_id())
								.updateChildren(childrendriver);
						
						startActivity(new Intent(NewOrderActivity.this,
								MainActivity.class));
						finish();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// On a failed refusal the screen stays open with only the order listener
						// removed; a still-pending countdown tick keeps running.
						order_current.removeEventListener(listener);

						Toast.makeText(NewOrderActivity.this, "拒绝失败,请检查网络。",
								Toast.LENGTH_LONG).show();
					}
				});
		
		postRequest.put("driver_id", userInfo.getDriver_id());
		// 1 is the marker for no next driver and is sent as an empty next_driver_id.
		if (id.equals("1")) {
			postRequest.put("next_driver_id", "");
		} else {
			postRequest.put("next_driver_id", id);
		}
		// reason_of_refuse is always sent as the string nil.
		postRequest.put("reason_of_refuse", "nil");
		postRequest.put("order_id", orderid);
		postRequest.put("as_team_leader", IsYes);
		postRequest.put("appname",SystemData.app_name);
		postRequest.put("company", SystemData.company);
		requestQueue.add(postRequest);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows the same refusal confirmation as the refuse button, so the
		// screen cannot be left without deciding.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new CustomDialog(NewOrderActivity.this, "温馨提示", "是否拒绝该订单", "是",
					"否").setOnClickListenerInterface(new ClickListenerInterface() {

						@Override
						public void onClickOK(View v) {
							cannelNewOrder();
						}
						
						@Override
						public void onClickCannel(View v) {
						}
					}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the listener, vibration, countdown, player and map, whichever exit path
		// finished the activity.
		order_current.removeEventListener(listener);

		vibrator.cancel();

		timehandler.removeCallbacks(runnable);

		mediaPlayer.release();

		if (mapService != null) {
			mapService.onDestroy();
		}

		onDestroyObject();
	}

	/**
	 * Drops references to the views, map service, player and handler after onDestroy has released
	 * them.
	 */
	private void onDestroyObject() {

		tv_datetime = null;

		tv_orderId = null;
		tv_overTime = null;
		btn_reject = null;

		mapService = null;

		mediaPlayer = null;
		timehandler = null;
	}
}
