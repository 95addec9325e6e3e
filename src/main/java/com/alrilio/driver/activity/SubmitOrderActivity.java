/*
 * Lets a driver settle a finished trip. It shows the order's fare, waiting time, addresses and any
 * voucher or stored-value card deductions, then posts the order as online payment (pay_style "1")
 * or cash (pay_style "0"). The order data comes from one of three sources, checked in this order:
 * a MyUnOrder passed in the intent, the current order saved by OrderService, or raw extras flagged
 * "datafromnet". That same choice decides which fields each submit request sends. While the screen
 * is open, a Wilddog listener on the order's subtotal keeps the shown amounts in step with
 * server-side changes. After a successful submit, the driver is marked idle, trace and mileage
 * files are uploaded, and control returns to MainActivity.
 */
package com.alrilio.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.alrilio.driver.BaseActivity;
import com.alrilio.driver.MainActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.entity.DaiJinKa;
import com.alrilio.driver.entity.MyUnOrder;
import com.alrilio.driver.entity.PhotoPass;
import com.alrilio.driver.entity.UnReportOrder;
import com.alrilio.driver.entity.Vouchers;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.service.ValuationService;
import com.alrilio.driver.util.AlertDialog;
import com.alrilio.driver.util.FileUtil;
import com.alrilio.driver.util.RandomUtil;
import com.alrilio.driver.view.CustomDialog3;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for the refresh label, the card button and both payment buttons through the
 * single onClick switch.
 */
public class SubmitOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set up in onCreate with UTF-8 and a 10 s timeout; the two upload methods fetch their own
	 * instance through getInstance rather than using this field.
	 */
	public AbHttpUtil mAbHttpUtil;
	// 从前一个界面传过来的订单
	private UnReportOrder myOrder = null;
	/**
	 * Of these codes, only DAIJINKARESULTCODE is used in this class: it starts DaiJinKaActivity
	 * and is matched against the returned resultCode in onActivityResult.
	 */
	public static final int YUERESULTCODE = 101;
	public static final int YOUHUIQUANRESULTCODE = 102;
	public static final int DAIJINKARESULTCODE = 103;
	// 代金卡列表
	private List<DaiJinKa> list_daijinka = new ArrayList<DaiJinKa>();
	private Button btn_daijinka;
	private Button btn_canceled_cash;
	private Button btn_online_payment;
	// 应付金额
	private float shouldCharge = 0;
	// 扣除余额
	private float balance = 0;
	/**
	 * Part of the customer's balance applied to this fare, kept as a float string such as "20.0"
	 * because it is sent unchanged as balance_pay; "0" means nothing applied.
	 */
	private String balance_pay = "0";
	private CheckBox balance_pay_check;
	/**
	 * Balance amount received as an int extra in the "datafromnet" case; that submit branch sends
	 * it in place of balance_pay.
	 */
	private int balance_pay_login = 0;

	/**
	 * Stored current order; its "order" entry is the order as JSON and is parsed into myOrder when
	 * no MyUnOrder was passed.
	 */
	private Map<String, String> mapOrder;

	// 订单号,客户手机号,等待时间,司机收费金额,行程里程,等待费用
	private TextView tv_orderID, tv_customePhone, tv_waitetime, tv_driverCharge,
			tv_distance, tv_waiteCharge, tv_totalCharge, tv_shouldCharge;
	private TextView tv_youhui, tv_expense, customer_credits;
	private EditText edit_startAdd, edit_endAdd, edit_comment;
	private AlertDialog dialog;
	/**
	 * Started only when a trace or mileage file must be uploaded, and cancelled by every upload
	 * callback that closes the screen.
	 */
	private MyCount mc; // 倒计时
	private TextView textView;
	private TextView laiyuan_text;
	/**
	 * Filled by the refresh request on tv_expense; only its first entry supplies credit and id.
	 */
	private List<Vouchers> Voucherslist = new ArrayList<Vouchers>();

	/**
	 * Set and cleared together with order_current. A non-null pair means a subtotal listener is
	 * attached, and InitialUIData checks both so repeated calls attach only one.
	 */
	private ValueEventListener listener = null;
	private Wilddog order_current = null;
	// 司机自己找乘客的界面传来的数据：
	private String distance = "", waiting_time = "";

	// 客户起点纬度
	private Double start_lat = 0.0;
	// 客户起点经度
	private Double start_lag = 0.0;

	/**
	 * These fields are filled from intent extras only in the "datafromnet" case, and the third
	 * submit branch sends them.
	 */
	private String driving_charge = "";
	private int waiting_charge = 0;
	private String strat_address = "";
	private String end_address = "";
	private int Subtotal = 0;
	private int stoure = 0;
	/**
	 * Also names the trace and mileage files when neither order object exists.
	 */
	private int orderid = 0;
	private String customePhone = "";
	private boolean ischange = false;
	/**
	 * An IsExist result of "0" is taken as "file absent" by UpFile and changeAvatarData.
	 */
	public FileUtil mFileUtil;

	/**
	 * When non-null, this order takes precedence over myOrder in display and submit, but UpFile
	 * checks myOrder first.
	 */
	private MyUnOrder myunOrder;

	// id和credit
	private String credit = "";

	/**
	 * Voucher id. It is sent as voucher_id only when neither "" nor "0", and is reset to "" when a
	 * refresh finds no usable voucher.
	 */
	private String id;

	/**
	 * Fetches page 1 of the driver's undone orders. If the first order has is_normal "1", copies
	 * its customer credits into the saved current order, shows that balance, and re-applies it to
	 * shouldCharge when balance pay is ticked.
	 */
	private void refreshWeiBaoOrder() {
		MyPostRequest request = new MyPostRequest(SubmitOrderActivity.this,
				"http://admin.driver-service.example/orders/my_undone_orders",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						System.out.println("订单数据：" + jsonObject.toString());
						if (jsonObject != null) {
							try {
								if (jsonObject.getString("result").equals("1")) {// 操作状态（0,失败1成功）
									// An "orders" value of length 2 or less, such as "[]", counts
									// as empty and is reported as no orders.
									if (jsonObject.getString("orders").length() > 2) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("orders");
										List<UnReportOrder> list = JSON
												.parseArray(jsonArray.toString(),
														UnReportOrder.class);
										if (list != null && list.size() > 0) {
											myOrder = list.get(0);
											if (myOrder.getIs_normal().equals(
													"1")) {
												// The stored copy is re-read and saved back with
												// only customer_credits replaced, so the other
												// stored fields are not overwritten by the server
												// copy; "2" is passed as the save argument.
												String jsonString = OrderService
														.getCurrentOrder(SubmitOrderActivity.this)
														.get("order");
												UnReportOrder order1 = JSON
														.parseObject(
																jsonString,
																UnReportOrder.class);
												order1.setCustomer_credits(myOrder
														.getCustomer_credits());
												OrderService.saveCurrentOrder(
														SubmitOrderActivity.this,
														JSON.toJSONString(order1),
														"2");
												customer_credits
														.setText("余额支付："
																+ myOrder
																		.getCustomer_credits()
																+ "元");
												balance = Float
														.valueOf(myOrder
																.getCustomer_credits());

												// Adding the old balance_pay back first undoes the
												// previous deduction, so it is not taken twice.
												// Example: shouldCharge 30 with balance_pay "20.0"
												// goes back to 50; a new balance of 15 then leaves
												// 35.
												if (balance_pay_check
														.isChecked()) {
													shouldCharge += Float
															.valueOf(balance_pay);
													shouldChargeChanged(true);
												}
											}
										}
									} else {
										Toast.makeText(
												SubmitOrderActivity.this, "暂无订单",
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(SubmitOrderActivity.this,
											"暂无订单", Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								// Any missing key or unparsable number lands here and only shows a
								// toast; changes already made to fields and the stored order stay
								// as they are.
								Toast.makeText(SubmitOrderActivity.this,
										"抱歉，数据加载失败！", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast.makeText(SubmitOrderActivity.this,
								"抱歉，网络请求失败！", Toast.LENGTH_SHORT).show();
					}
				});
		request.put("page_number", "1");
		request.put("driver_id", SystemData.getUserInfo(getApplicationContext())
				.getDriver_id());
		request.put("appname", SystemData.app_name);
		request.put("company", SystemData.company);
		requestQueue.add(request);
	}

	/**
	 * Moves money between shouldCharge and balance_pay. Checked with shouldCharge 50 and balance
	 * 20: shows 30, shouldCharge becomes 30, balance_pay "20.0". With balance 80: shows "0",
	 * balance_pay "50.0", shouldCharge 0.
	 */
	private void shouldChargeChanged(boolean ischecked) {
		if (ischecked) {
			tv_shouldCharge
					.setText((shouldCharge - balance) > 0 ? (shouldCharge - balance)
							+ "" : "0");
			if (shouldCharge - balance > 0) {
				shouldCharge = shouldCharge - balance;
				balance_pay = balance + "";
			} else {
				balance_pay = shouldCharge + "";
				shouldCharge = 0;
			}
		} else {
			// Unchecking reverses the last deduction. Example: 30 + 20.0 shows "50.0", restores
			// shouldCharge to 50 and resets balance_pay to "0".
			tv_shouldCharge.setText((shouldCharge + Float.valueOf(balance_pay))
					+ "");
			shouldCharge = shouldCharge + Float.valueOf(balance_pay);
			balance_pay = "0";
		}

	}

	/**
	 * Shared by every Volley request in this screen; it is assigned in onCreate before any click
	 * handler or refresh can use it.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitorder);
		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
		mFileUtil = new FileUtil(this);
		mAbHttpUtil = AbHttpUtil.getInstance(getApplicationContext());
		mAbHttpUtil.setEncode("UTF-8");
		// Timeout in milliseconds: 10 s per request made through this helper.
		mAbHttpUtil.setTimeout(10000);
		mapOrder = OrderService.getCurrentOrder(this);
		myunOrder = (MyUnOrder) getIntent().getSerializableExtra("myUnOrder");
		dialog = new AlertDialog(this);
		Intent intent = getIntent();
		// 续接的订单没有带代金券，保持为""
		credit = intent.hasExtra("credit") ? intent.getStringExtra("credit") : credit;
		id = intent.getStringExtra("id");

		// A passed MyUnOrder wins over the stored order. The subtotal must be an integer string,
		// since Integer.parseInt throws NumberFormatException on input such as "12.5".
		if (myunOrder != null) {
			shouldCharge = Integer.parseInt(myunOrder.getSubtotal());
			// A waiting time of "0" becomes "00:00:00". Any other value is read as seconds and
			// formatted by RandomUtil.formatSecond2; the stored-order branch keeps its waiting
			// time as stored.
			myunOrder
					.setWaiting_time(myunOrder.getWaiting_time().equals("0") ? "00:00:00"
							: RandomUtil.formatSecond2(Double
									.parseDouble(myunOrder.getWaiting_time())));
		} else if (mapOrder != null) {
			myOrder = JSON.parseObject(mapOrder.get("order"),
					UnReportOrder.class);
			shouldCharge = Integer.parseInt(myOrder.getSubtotal());
			// The balance is only known here for the stored order; for a MyUnOrder it stays 0.
			balance = Float.parseFloat(myOrder.getCustomer_credits());
			myOrder.setWaiting_time(myOrder.getWaiting_time().equals("0") ? "00:00:00"
					: myOrder.getWaiting_time());
		}

		// Target of the MyCount ticks, which copy its text into the countdown dialog title.
		textView = (TextView) findViewById(R.id.textView);
		tv_orderID = (TextView) findViewById(R.id.tv_orderId);
		tv_customePhone = (TextView) findViewById(R.id.tv_customePhone);
		tv_waitetime = (TextView) findViewById(R.id.tv_waitetime);
		tv_driverCharge = (TextView) findViewById(R.id.tv_driverCharge);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_waiteCharge = (TextView) findViewById(R.id.tv_waiteCharge);
		tv_totalCharge = (TextView) findViewById(R.id.tv_totalCharge);
		tv_shouldCharge = (TextView) findViewById(R.id.tv_shouldCharge);
		tv_youhui = (TextView) findViewById(R.id.tv_youhui);
		tv_expense = (TextView) findViewById(R.id.tv_expense);
		laiyuan_text = (TextView) findViewById(R.id.laiyuan_text);
		edit_comment = (EditText) findViewById(R.id.edit_comment);
		edit_startAdd = (EditText) findViewById(R.id.edit_startAdd);
		edit_endAdd = (EditText) findViewById(R.id.edit_endAdd);
		btn_daijinka = (Button) findViewById(R.id.btn_daijinka);
		btn_canceled_cash = (Button) findViewById(R.id.btn_canceled_cash);
		btn_online_payment = (Button) findViewById(R.id.btn_online_payment);
		btn_online_payment.setOnClickListener(this);
		btn_canceled_cash.setOnClickListener(this);
		btn_daijinka.setOnClickListener(this);
		tv_expense.setOnClickListener(this);
		// Must run after all views are bound, since it writes into every one of them.
		InitialUIData();
	}

	/**
	 * 初始化界面数据
	 */
	public void InitialUIData() {
		// Also re-run from onActivityResult after a card lowers shouldCharge, so negatives are
		// clamped first: 20 minus a 30-credit card gives 0, not -10.
		shouldCharge = shouldCharge < 0 ? 0 : shouldCharge;
		if (myunOrder != null) {
			tv_orderID.setText(myunOrder.getId());
			laiyuan_text.setText(myunOrder.getSource());
			tv_customePhone.setText(myunOrder.getCustomer_phone());
			tv_waitetime.setText(myunOrder.getWaiting_time());
			tv_driverCharge.setText(myunOrder.getDriving_charge() + "");

			tv_distance.setText(myunOrder.getDistance());
			tv_waiteCharge.setText(myunOrder.getWaiting_charge());
			edit_startAdd.setText(myunOrder.getStart_address());
			edit_endAdd.setText(myunOrder.getEnd_address());
			tv_totalCharge.setText(shouldCharge + "");
			tv_shouldCharge.setText(myunOrder.getSubtotal());
			if (myunOrder.getVouchers() != null
					&& myunOrder.getVouchers().size() > 0) {
				// Every pass reads element 0, so the first voucher supplies id and credit. With no
				// vouchers, credit becomes "0", which the check below treats as no voucher.
				for (int i = 0; i < myunOrder.getVouchers().size(); i++) {
					id = myunOrder.getVouchers().get(0).getId();
					credit = myunOrder.getVouchers().get(0).getCredit();
				}
			} else {
				credit = "0";
			}
			// A voucher larger than the subtotal (credit 30, subtotal 25) shows total "0.0" and
			// disables online payment, leaving only cash. Otherwise the difference is shown:
			// credit 10 gives "15".
			if (credit != "" && !credit.equals("0")) {
				if (Integer.parseInt(credit) > Integer.parseInt(myunOrder
						.getSubtotal())) {
					tv_totalCharge.setText("0.0");
					btn_online_payment
							.setBackground(getResources().getDrawable(
									R.drawable.end_shape_online));
					btn_online_payment.setEnabled(false);
				} else {
					tv_totalCharge.setText((Integer.parseInt(myunOrder
							.getSubtotal()) - Integer.parseInt(credit))
							+ "");
				}
			} else {
				tv_totalCharge.setText(shouldCharge + "");
			}
			tv_youhui.setText(credit);
		} else {
			// getStringExtra gives null when "datafromnet" is absent, and "1".equals(null) is
			// false, so such intents use the stored-order branch.
			String bundle_data = "0";
			Intent intent = getIntent();
			// 尝试获取司机自己寻找的传过来的数据
			try {
				bundle_data = intent.getStringExtra("datafromnet");
			} catch (Exception e) {
			}
			// Self-found trip: every value comes from extras; the int and double getters fall back
			// to 0 when an extra is missing.
			if ("1".equals(bundle_data)) {
				// 初始化数据
				distance = intent.getStringExtra("distance");
				tv_distance.setText(distance);
				waiting_time = intent.getStringExtra("waiting_time");
				driving_charge = intent.getStringExtra("driving_charge");
				waiting_charge = intent.getIntExtra("waiting_charge", 0);
				Subtotal = intent.getIntExtra("Subtotal", 0);
				strat_address = intent.getStringExtra("strat_address");
				end_address = intent.getStringExtra("end_address");
				// The "soure" extra is shown as the order source.
				stoure = intent.getIntExtra("soure", 0);
				customePhone = intent.getStringExtra("phone");
				orderid = intent.getIntExtra("orderid", 0);
				start_lat = intent.getDoubleExtra("start_lat", 0);
				start_lag = intent.getDoubleExtra("start_lag", 0);
				balance_pay_login = intent.getIntExtra("balance_pay", 0);
				edit_startAdd.setText(strat_address);
				edit_endAdd.setText(end_address);
				tv_waitetime.setText(waiting_time + "");

				tv_driverCharge.setText(driving_charge + "");

				tv_waiteCharge.setText(waiting_charge + "");

				tv_totalCharge.setText(shouldCharge + "");
				tv_shouldCharge.setText(Subtotal + "");

				tv_orderID.setText(orderid + "");
				laiyuan_text.setText(stoure + "");

				tv_customePhone.setText(customePhone);
			} else {
				// 其他情况
				tv_distance.setText(myOrder.getDistance());

				tv_driverCharge.setText(myOrder.getDriving_charge() + "");

				tv_waiteCharge.setText(myOrder.getWaiting_charge());
				Log.d("ZHR111", shouldCharge + "");
				tv_totalCharge.setText(shouldCharge + "");
				if (credit != "" && !credit.equals("0")) {
					if (Integer.parseInt(credit) > Integer.parseInt(myOrder
							.getSubtotal())) {
						tv_totalCharge.setText("0.0");
						btn_online_payment
								.setBackground(getResources().getDrawable(
										R.drawable.end_shape_online));
						btn_online_payment.setEnabled(false);
					} else {
						tv_totalCharge.setText((Integer.parseInt(myOrder
								.getSubtotal()) - Integer.parseInt(credit))
								+ "");
					}
				} else {
					tv_totalCharge.setText(shouldCharge + "");
				}

				tv_waitetime.setText(myOrder.getWaiting_time());
				tv_shouldCharge.setText(myOrder.getSubtotal());
				tv_orderID.setText(myOrder.getId());
				laiyuan_text.setText(myOrder.getSource());
				tv_customePhone.setText(myOrder.getCustomer_phone());
				edit_startAdd.setText(myOrder.getStart_address());
				edit_endAdd.setText(myOrder.getEnd_address());
			}
			tv_youhui.setText(credit);
			// Attached once per screen, on orders/<shown order id>/subtotal. It therefore relies
			// on tv_orderID having been filled above.
			if (order_current == null && listener == null) {
				order_current = new Wilddog("https://YOUR_APP_ID.wilddogio.com/orders/"
						+ tv_orderID.getText().toString() + "/subtotal");
				listener = order_current
						.addValueEventListener(new ValueEventListener() {
							// Counts callbacks, so the first delivery of the current value can be
							// told apart from later changes.
							int i = 0;

							@Override
							public void onDataChange(DataSnapshot arg0) {
								i++;
								if (!TextUtils.isEmpty(arg0.getValue().toString())) {
									tv_shouldCharge.setText(arg0.getValue()
											.toString());
									// Same voucher-versus-subtotal rule as in the initial display,
									// applied to the pushed subtotal.
									if (credit != "" && !credit.equals("0")) {
										if (Integer.parseInt(credit) > Integer.parseInt(arg0.getValue().toString())) {
											tv_totalCharge.setText("0.0");
											btn_online_payment
													.setBackground(getResources().getDrawable(
															R.drawable.end_shape_online));
											btn_online_payment.setEnabled(false);
										} else {
											tv_totalCharge.setText((Integer.parseInt(arg0.getValue().toString()) - Integer.parseInt(credit))
													+ "");
										}
									} else {
										tv_totalCharge.setText(arg0.getValue().toString());
									}

									// 首次回调之后的变化才播报语音提示
									if (i > 0) {
										// The first callback (i == 1) only updates the labels.
										// From the second callback on, the price-change message is
										// spoken after a 1 s delay on a background thread.
										if (i != 1) {
											new Thread() {
												public void run() {
													try {
														Thread.sleep(1000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
													BNTTSPlayer
															.playTTSText(
																	"当前订单总价格已更改",
																	0);
												};
											}.start();
										}
									}
								}
							}

							@Override
							public void onCancelled(WilddogError wilddogError) {
								// Dropping and nulling both references lets a later InitialUIData
								// call attach a fresh listener.
								order_current
										.removeEventListener(listener);
								order_current = null;
								listener = null;
							}
						});
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 刷新订单金额和代金券
		case R.id.tv_expense:
			// Asks the server for the current subtotal and vouchers of this order. The result
			// "pass" updates the amounts; "error" resets to no voucher; any other result changes
			// nothing.
			MyPostRequest postRequest2 = new MyPostRequest(
					SubmitOrderActivity.this,
					"http://admin.driver-service.example/orders/fresh_undone_order",
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
							try {
								String result = jsonObject.getString("result");
								String subtotal = jsonObject
										.getString("subtotal");
								if (result.equals("pass")) {
									// An empty subtotal leaves the shown amount as it was, and the
									// voucher maths below then uses that older text.
									if (!subtotal.isEmpty()) {
										tv_shouldCharge.setText(subtotal);
									}

									Voucherslist = JSON.parseArray(jsonObject
											.getJSONArray("vouchers")
											.toString(), Vouchers.class);
									// No voucher: online payment is re-enabled, id is cleared, the
									// total equals the subtotal, the discount shows "0", and the
									// server message is shown.
									if (Voucherslist == null
											|| Voucherslist.size() <= 0) {
										btn_online_payment.setEnabled(true);
										btn_online_payment
												.setBackground(getResources()
														.getDrawable(
																R.drawable.ll_shape_origin));
										id = "";
										tv_totalCharge.setText(tv_shouldCharge
												.getText().toString());
										tv_youhui.setText("0");
										Toast.makeText(SubmitOrderActivity.this,
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
									} else {
										for (int i = 0; i < Voucherslist.size(); i++) {
											credit = Voucherslist.get(0).getCredit();
											id = Voucherslist.get(0).getId();
										}

										// Compared against the freshly shown subtotal. Example:
										// credit 30 over subtotal 25 gives total "0.0" with online
										// payment disabled; credit 10 gives "15".
										if (Integer.parseInt(credit) > Integer.parseInt(tv_shouldCharge.getText().toString())) {
											tv_youhui.setText(credit);
											tv_totalCharge.setText("0.0");
											btn_online_payment
													.setBackground(getResources().getDrawable(
															R.drawable.end_shape_online));
											btn_online_payment.setEnabled(false);
										} else {
											btn_online_payment.setEnabled(true);
											btn_online_payment
													.setBackground(getResources().getDrawable(
																	R.drawable.ll_shape_origin));
											tv_youhui.setText(credit);
											tv_totalCharge.setText(
													(Integer.parseInt(tv_shouldCharge.getText().toString())-Integer.parseInt(credit))
													+ "");
										}
									}

								} else if (result.equals("error")) {
									// Same reset as an empty voucher list, plus the server
									// message.
									btn_online_payment.setEnabled(true);
									btn_online_payment
											.setBackground(getResources()
													.getDrawable(
															R.drawable.ll_shape_origin));
									id = "";
									Toast.makeText(SubmitOrderActivity.this,
											jsonObject.getString("msg"),
											Toast.LENGTH_LONG).show();
									tv_totalCharge.setText(tv_shouldCharge
											.getText().toString());
									tv_youhui.setText("0");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Toast.makeText(SubmitOrderActivity.this,
									"请求失败，请检查网络，或重启软件！",
									Toast.LENGTH_LONG).show();
						}
					});
			postRequest2.put("order_id", tv_orderID.getText().toString());
			requestQueue.add(postRequest2);
			break;
		// 点击了代金卡
		case R.id.btn_daijinka:
			System.out.println("点击了代金卡.");
			// Lists the cards already added. Confirming opens DaiJinKaActivity with this order id,
			// and its answer comes back through onActivityResult.
			CustomDialog3<DaiJinKa> dialog_daijinka = new CustomDialog3<DaiJinKa>(
					SubmitOrderActivity.this, "代金卡", "添加代金卡", "确定");
			dialog_daijinka
					.setOnClickListenerInterface(new CustomDialog3.ClickListenerInterface() {

						@Override
						public void onClickOK(View v) {
							Intent i = new Intent(SubmitOrderActivity.this,
									DaiJinKaActivity.class);
							i.putExtra("order_id", tv_orderID.getText()
									.toString());
							startActivityForResult(i, DAIJINKARESULTCODE);
						}

						@Override
						public void onClickCannel(View v) {
						}

						@Override
						public void initialListViewData(int position,
								View converView, ViewGroup arg2) {
							// One row per added card, showing card number and amount.
							DaiJinKa d = list_daijinka.get(position);
							TextView tv = (TextView) converView
									.findViewById(R.id.text1);
							tv.setText("卡号：" + d.getCardNo() + ",金额："
									+ d.getCredits() + "元");
						}
					}).addItems(list_daijinka).show();
			break;
		// 点击了在线付款
		case R.id.btn_online_payment:
			// Online payment. Both addresses must be non-empty after trimming, otherwise only a
			// toast is shown.
			final String startAddr1 = edit_startAdd.getText().toString()
					.trim();
			String endAddr1 = edit_endAdd.getText().toString().trim();
			// remark
			String remark1 = edit_comment.getText().toString().trim();
			if (!startAddr1.isEmpty() && !endAddr1.isEmpty()) {
				MyPostRequest postRequest1 = new MyPostRequest(
						SubmitOrderActivity.this,
						"https://admin.driver-service.example/orders/submitOrder",
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject jsonObject) {
								try {
									if (jsonObject.getString("result").equals(
											"1")) {
										// The listener is detached before the stored order is
										// dropped, so later subtotal pushes no longer touch this
										// closing screen. update then marks the driver idle
										// remotely, and UpFile uploads the files and ends the
										// screen.
										if (order_current != null
												&& listener != null) {
											order_current
													.removeEventListener(listener);
											order_current = null;
											listener = null;
										}
										OrderService
												.removeCurrentOrder(SubmitOrderActivity.this);
										ValuationService
												.removeValuationData(SubmitOrderActivity.this);
										SystemData.getUserInfo(
												getApplicationContext())
												.setStatus(0);
										update();
										UpFile();
									} else if (jsonObject.getString("result")
											.equals("0")) {
										Toast.makeText(
												SubmitOrderActivity.this,
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												SubmitOrderActivity.this,
												"提交订单失败！",
												Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									System.out.println("zhr-=aaaaaaa-=-=-=-="
											+ e.getMessage());
									Toast.makeText(SubmitOrderActivity.this,
											"服务器错误。", Toast.LENGTH_LONG)
											.show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								Toast.makeText(SubmitOrderActivity.this,
										"请求失败，请检查网络，或重启软件！",
										Toast.LENGTH_LONG).show();
							}
						});
				// The subtotal is taken from tv_shouldCharge, which reflects the latest Wilddog or
				// refresh value, not from shouldCharge. Missing end coordinates are sent as "0".
				if (myunOrder != null) {
					postRequest1.put("driver_id", SystemData
							.getUserInfo(SubmitOrderActivity.this)
							.getDriver_id());
					postRequest1.put("order_id", myunOrder.getId());
					postRequest1
							.put("distance", myunOrder.getDistance());
					postRequest1.put("subtotal", tv_shouldCharge.getText()
							.toString());
					postRequest1.put("start_lat", myunOrder.getStart_lat() + "");
					postRequest1.put("start_lng", myunOrder.getStart_lng() + "");
					postRequest1
							.put("end_lat", myunOrder.getEnd_lat() == null ? "0"
									: myunOrder.getEnd_lat());
					postRequest1
							.put("end_lng", myunOrder.getEnd_lng() == null ? "0"
									: myunOrder.getEnd_lng());
					postRequest1.put("waiting_time",
							myunOrder.getWaiting_time());
					postRequest1.put("waiting_charge",
							myunOrder.getWaiting_charge());
					postRequest1.put("end_address", endAddr1);
					postRequest1.put("start_address", startAddr1);
					postRequest1.put("pay_style", "1");
					postRequest1.put("balance_pay", balance_pay);
					postRequest1.put("appname", SystemData.app_name);
					postRequest1.put("company", SystemData.company);

					// Both arms put the trimmed remark, so an empty remark is sent as "".
					if (remark1.equals("")) {
						postRequest1.put("remark", "");
					} else {
						postRequest1.put("remark", remark1);
					}
					// Card numbers are joined with a trailing comma, so cards A1 and B2 give
					// "A1,B2,"; no cards give "".
					StringBuffer sb = new StringBuffer();
					for (DaiJinKa d : list_daijinka) {
						sb.append(d.getCardNo()).append(",");
					}
					postRequest1.put("coupons", sb.toString());
					requestQueue.add(postRequest1);
				} else if (myOrder != null) {
					postRequest1.put("driver_id", SystemData
							.getUserInfo(SubmitOrderActivity.this)
							.getDriver_id());
					postRequest1.put("order_id", myOrder.getId());
					postRequest1.put("distance", myOrder.getDistance());
					postRequest1.put("subtotal", tv_shouldCharge.getText()
							.toString());
					postRequest1.put("start_address", startAddr1);
					postRequest1
							.put("start_lat", myOrder.getStart_lat() + "");
					postRequest1.put("start_lng", myOrder.getStart_lng() + "");
					postRequest1.put("end_address", endAddr1);
					postRequest1.put("end_lat", myOrder.getEnd_lat() == null ? "0"
							: myOrder.getEnd_lat());
					postRequest1.put("end_lng", myOrder.getEnd_lng() == null ? "0"
							: myOrder.getEnd_lng());
					postRequest1.put("pay_style", "1");
					postRequest1.put("waiting_time", myOrder.getWaiting_time());
					postRequest1.put("waiting_charge",
							myOrder.getWaiting_charge());
					postRequest1.put("balance_pay", balance_pay);
					postRequest1.put("appname", SystemData.app_name);
					postRequest1.put("company", SystemData.company);

					if (remark1.equals("")) {
						postRequest1.put("remark", "");
					} else {
						postRequest1.put("remark", remark1);
					}
					StringBuffer sb = new StringBuffer();
					for (DaiJinKa d : list_daijinka) {
						sb.append(d.getCardNo()).append(",");
					}
					postRequest1.put("coupons", sb.toString());
					requestQueue.add(postRequest1);
				} else {
					// Self-found trip: the end coordinates are the driver's current location at
					// submit time. The balance sent is balance_pay_login, and voucher_id is added
					// only for a real id.
					postRequest1.put("driver_id", SystemData
							.getUserInfo(SubmitOrderActivity.this)
							.getDriver_id());
					postRequest1.put("order_id", orderid + "");
					postRequest1.put("distance", distance);
					postRequest1.put("subtotal", tv_shouldCharge.getText()
							.toString());
					postRequest1.put("start_address", startAddr1);
					postRequest1.put("start_lat", start_lat + "");
					postRequest1.put("start_lng", start_lag + "");
					postRequest1.put("end_address", endAddr1);
					postRequest1
							.put("end_lat",
									SystemData.getBdLocation(this)
											.getLatitude() + "");
					postRequest1.put("end_lng",
							SystemData.getBdLocation(this).getLongitude() + "");
					postRequest1.put("pay_style", "1");
					postRequest1.put("waiting_time", waiting_time);
					postRequest1.put("waiting_charge", waiting_charge + "");
					postRequest1.put("balance_pay", balance_pay_login + "");
					postRequest1.put("appname", SystemData.app_name);
					postRequest1.put("company", SystemData.company);

					if (!("").equals(id)&&!id.equals("0")) {
						postRequest1.put("voucher_id", id);
					}

					if (remark1.equals("")) {
						postRequest1.put("remark", "");
					} else {
						postRequest1.put("remark", remark1);
					}
					StringBuffer sb = new StringBuffer();
					for (DaiJinKa d : list_daijinka) {
						sb.append(d.getCardNo()).append(",");
					}
					postRequest1.put("coupons", sb.toString());
					requestQueue.add(postRequest1);
				}
			} else {
				Toast.makeText(SubmitOrderActivity.this, "起点和终点不能为空！",
						Toast.LENGTH_LONG).show();
			}
			break;
		// Cash payment. It builds the same requests as online payment with pay_style "0", and the
		// stored-order branch here also sends voucher_id.
		case R.id.btn_canceled_cash:
			final String startAddr = edit_startAdd.getText().toString().trim();
			String endAddr = edit_endAdd.getText().toString().trim();
			// remark
			String remark = edit_comment.getText().toString().trim();
			if (!startAddr.isEmpty() && !endAddr.isEmpty()) {
				MyPostRequest postRequest = new MyPostRequest(
						SubmitOrderActivity.this,
						"https://admin.driver-service.example/orders/submitOrder",
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject jsonObject) {
								try {
									if (jsonObject.getString("result").equals(
											"1")) {
										Log.d("ZHRjs", jsonObject.toString());
										// Here the stored order and valuation data are dropped
										// before the listener is detached; the end state matches
										// the online path.
										OrderService
												.removeCurrentOrder(SubmitOrderActivity.this);
										ValuationService
												.removeValuationData(SubmitOrderActivity.this);
										if (order_current != null
												&& listener != null) {
											order_current
													.removeEventListener(listener);
											order_current = null;
											listener = null;
										}
										SystemData.getUserInfo(
												getApplicationContext())
												.setStatus(0);
										update();
										UpFile();
									} else if (jsonObject.getString("result")
											.equals("0")) {
										Toast.makeText(
												SubmitOrderActivity.this,
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												SubmitOrderActivity.this,
												"提交订单失败！",
												Toast.LENGTH_LONG).show();
									}
								} catch (Exception e) {
									System.out.println("zhr-=-=-="
											+ e.getMessage());
									System.out.println("zhr21-=-=-="
											+ e.getLocalizedMessage());
									Toast.makeText(SubmitOrderActivity.this,
											"服务器错误。", Toast.LENGTH_LONG)
											.show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								Toast.makeText(SubmitOrderActivity.this,
										"请求失败，请检查网络，或重启软件！",
										Toast.LENGTH_LONG).show();
							}
						});
				if (myunOrder != null) {
					postRequest.put("driver_id", SystemData
							.getUserInfo(SubmitOrderActivity.this)
							.getDriver_id());
					postRequest.put("order_id", myunOrder.getId());
					postRequest.put("distance", myunOrder.getDistance());
					postRequest.put("subtotal", tv_shouldCharge.getText()
							.toString());
					postRequest.put("start_lat", myunOrder.getStart_lat() + "");
					postRequest.put("start_lng", myunOrder.getStart_lng() + "");
					postRequest.put("end_lat", myunOrder.getEnd_lat() == null ? "0"
							: myunOrder.getEnd_lat());
					postRequest.put("end_lng", myunOrder.getEnd_lng() == null ? "0"
							: myunOrder.getEnd_lng());
					postRequest
							.put("waiting_time", myunOrder.getWaiting_time());
					postRequest.put("waiting_charge",
							myunOrder.getWaiting_charge());
					postRequest.put("end_address", endAddr);
					postRequest.put("start_address", startAddr);
					postRequest.put("pay_style", "0");
					postRequest.put("balance_pay", balance_pay);
					postRequest.put("appname", SystemData.app_name);
					postRequest.put("company", SystemData.company);

					if (remark.equals("")) {
						postRequest.put("remark", "");
					} else {
						postRequest.put("remark", remark);
					}
					StringBuffer sb = new StringBuffer();
					for (DaiJinKa d : list_daijinka) {
						sb.append(d.getCardNo()).append(",");
					}
					postRequest.put("coupons", sb.toString());
					requestQueue.add(postRequest);
				} else if (myOrder != null) {
					postRequest.put("driver_id", SystemData
							.getUserInfo(SubmitOrderActivity.this)
							.getDriver_id());
					postRequest.put("order_id", myOrder.getId());
					postRequest.put("distance", myOrder.getDistance());
					postRequest.put("subtotal", tv_shouldCharge.getText()
							.toString());
					postRequest.put("start_address", startAddr);
					postRequest
							.put("start_lat", myOrder.getStart_lat() + "");
					postRequest.put("start_lng", myOrder.getStart_lng() + "");
					postRequest.put("end_address", endAddr);
					postRequest.put("end_lat", myOrder.getEnd_lat() == null ? "0"
							: myOrder.getEnd_lat());
					postRequest.put("end_lng", myOrder.getEnd_lng() == null ? "0"
							: myOrder.getEnd_lng());
					postRequest.put("pay_style", "0");
					postRequest.put("waiting_time", myOrder.getWaiting_time());
					postRequest.put("waiting_charge",
							myOrder.getWaiting_charge());
					postRequest.put("balance_pay", balance_pay);
					postRequest.put("appname", SystemData.app_name);
					postRequest.put("company", SystemData.company);

					if (!("").equals(id)&&!id.equals("0")) {
						postRequest.put("voucher_id", id);
					}

					if (remark.equals("")) {
						postRequest.put("remark", "");
					} else {
						postRequest.put("remark", remark);
					}
					StringBuffer sb = new StringBuffer();
					for (DaiJinKa d : list_daijinka) {
						sb.append(d.getCardNo()).append(",");
					}
					postRequest.put("coupons", sb.toString());
					requestQueue.add(postRequest);
				} else {
					postRequest.put("driver_id", SystemData
							.getUserInfo(SubmitOrderActivity.this)
							.getDriver_id());
					postRequest.put("order_id", orderid + "");
					postRequest.put("distance", distance);
					postRequest.put("subtotal", tv_shouldCharge.getText()
							.toString());
					postRequest.put("start_address", startAddr);
					postRequest.put("start_lat", start_lat + "");
					postRequest.put("start_lng", start_lag + "");
					postRequest.put("end_address", endAddr);
					postRequest
							.put("end_lat",
									SystemData.getBdLocation(this)
											.getLatitude() + "");
					postRequest.put("end_lng",
							SystemData.getBdLocation(this).getLongitude() + "");
					postRequest.put("pay_style", "0");
					postRequest.put("waiting_time", waiting_time);
					postRequest.put("waiting_charge", waiting_charge + "");
					postRequest.put("balance_pay", balance_pay_login + "");
					postRequest.put("appname", SystemData.app_name);
					postRequest.put("company", SystemData.company);

					if (!("").equals(id)&&!id.equals("0")) {
						postRequest.put("voucher_id", id);
					}

					if (remark.equals("")) {
						postRequest.put("remark", "");
					} else {
						postRequest.put("remark", remark);
					}
					StringBuffer sb = new StringBuffer();
					for (DaiJinKa d : list_daijinka) {
						sb.append(d.getCardNo()).append(",");
					}
					postRequest.put("coupons", sb.toString());
					requestQueue.add(postRequest);
				}
			} else {
				Toast.makeText(SubmitOrderActivity.this, "起点和终点不能为空！",
						Toast.LENGTH_LONG).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Sets status and is_offline to "0" under drivers/<driver id>. updateChildren writes just
	 * these two keys, so other data under that driver node stays.
	 */
	protected void update() {
		Wilddog qilin_11Status = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers/");
		Map<String, Object> children = new HashMap<String, Object>();
		children.put("status", 0 + "");
		children.put("is_offline", 0 + "");
		qilin_11Status
				.child(SystemData.getUserInfo(getApplicationContext())
						.getDriver_id()).updateChildren(children);
	}

	/**
	 * 接收代金卡页面返回的数据，resultCode 103：代金卡
	 */
	@Override
	protected void onActivityResult(int arg0, int resultCode, Intent data) {
		// Branches on resultCode, not the request code, so DaiJinKaActivity must return 103 with a
		// "daijinka" extra.
		super.onActivityResult(arg0, resultCode, data);
		switch (resultCode) {
		case DAIJINKARESULTCODE:
			DaiJinKa d = (DaiJinKa) data.getExtras().get("daijinka");
			// Card numbers must be unique in the list; a repeat is refused with a toast and
			// changes nothing.
			for (DaiJinKa djk : list_daijinka) {
				if (djk.getCardNo().equals(d.getCardNo())) {
					Toast.makeText(SubmitOrderActivity.this, "该代金卡已经添加！",
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			// The card is added, the dialog reopens to show the updated list, and its credits are
			// taken off shouldCharge (50 - 20 = 30). InitialUIData then refreshes the labels
			// without adding a second listener.
			list_daijinka.add(d);
			onClick(btn_daijinka);
			shouldCharge -= Integer.parseInt(d.getCredits());
			Log.d("ZHR", shouldCharge + "");
			Log.d("ZHR", "" + d.getCredits());
			InitialUIData();
			break;
		default:
			break;
		}
	}

	// 重写返回键
	@Override
	public void onBackPressed() {

		// Swallows back presses here; leaving through the back key is handled in onKeyDown
		// instead.
		return;
	}

	@Override
	protected void onDestroy() {
		// References are dropped, and the subtotal listener is removed so no callback writes into
		// views of a destroyed screen.
		super.onDestroy();
		tv_orderID = null;
		tv_customePhone = null;
		tv_waitetime = null;
		tv_driverCharge = null;
		tv_distance = null;
		tv_waiteCharge = null;
		tv_totalCharge = null;
		tv_shouldCharge = null;
		edit_startAdd = null;
		edit_endAdd = null;
		btn_daijinka = null;
		myOrder = null;
		myunOrder = null;
		mapOrder = null;
		list_daijinka = null;
		if (order_current != null && listener != null) {
			order_current.removeEventListener(listener);
			order_current = null;
			listener = null;
		}
	}

	// 返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press counts, not auto-repeats. It opens MainActivity,
		// removes the busy entry, and finishes; returning false leaves further handling to the
		// system.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(this, MainActivity.class));
			clear();
			finish();
		}

		return false;

	}

	/**
	 * 上传轨迹文件和公里数文件，文件都不存在时直接结束
	 */
	private void UpFile() throws InterruptedException {

		// File names use the order id from myOrder, then myUnOrder, then orderid, e.g.
		// driverTraction/轨迹123.txt for the trace and driverTraction/公里数123.txt for the mileage.
		File picFile;
		File file;
		String path;
		String filePath;
		if (myOrder != null) {
			path = Environment.getExternalStorageDirectory()
					+ "/driverTraction/公里数" + myOrder.getId() + ".txt";
			filePath = Environment.getExternalStorageDirectory()
					+ "/driverTraction/轨迹" + myOrder.getId() + ".txt";
		} else if (myunOrder != null) {
			path = Environment.getExternalStorageDirectory()
					+ "/driverTraction/公里数" + myunOrder.getId() + ".txt";
			filePath = Environment.getExternalStorageDirectory()
					+ "/driverTraction/轨迹" + myunOrder.getId() + ".txt";
		} else {
			path = Environment.getExternalStorageDirectory()
					+ "/driverTraction/公里数" + orderid + ".txt";
			filePath = Environment.getExternalStorageDirectory()
					+ "/driverTraction/轨迹" + orderid + ".txt";
		}

		// With neither file present there is nothing to upload, so the screen reports success and
		// closes at once.
		if (mFileUtil.IsExist(filePath).equals("0")
				&& mFileUtil.IsExist(path).equals("0")) {
			System.out.println("-=-=-有值吗=-=-走这？");
			Toast.makeText(this, "提交订单成功。", Toast.LENGTH_LONG).show();
			clear();
			finish();
			startActivity(new Intent(this, MainActivity.class));
			return;
		} else {
			// A 20 s countdown with 1 s ticks shows progress while the trace file is uploaded
			// first; the mileage file follows in changeAvatarData.
			mc = new MyCount(20000, 1000);
			mc.start();
			picFile = new File(filePath);
			file = new File(path);
			changeAvatarData(picFile, file);
		}
	}

	/**
	 * Uploads the trace file as "userfile". On "pass" it uploads the mileage file next if it
	 * exists, otherwise it ends the screen. A failure still ends the screen, because the order
	 * itself was already accepted.
	 */
	private void changeAvatarData(final File picFile, final File file) {
		AbRequestParams params = new AbRequestParams();
		params.put("userfile", picFile);
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.post("http://admin.driver-service.example/orders/upload_trace_file", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// 获取数据成功会调用这里

						PhotoPass pass = JSON.parseObject(content,
								PhotoPass.class);
						// Any other result does nothing further here; the countdown keeps running
						// until it finishes on its own.
						if (pass.getResult().equals("pass")) {
							if (!mFileUtil.IsExist(file.getPath()).equals("0")) {
								updatefile(file);
							} else {
								mc.cancel();
								clear();
								finish();
								Log.d("ZHR", "DFDSF");
								Toast.makeText(SubmitOrderActivity.this,
										"提交订单成功。", Toast.LENGTH_LONG).show();
								startActivity(new Intent(
										SubmitOrderActivity.this,
										MainActivity.class));
							}
						}

					}
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						mc.cancel();
						clear();
						finish();
						Toast.makeText(SubmitOrderActivity.this,
								"提交订单成功，轨迹文件上传失败！", Toast.LENGTH_LONG).show();
						startActivity(new Intent(SubmitOrderActivity.this,
								MainActivity.class));
					}
				});

	}

	/**
	 * Second upload, to the same endpoint and field name. On "pass" it shows the server's message
	 * and ends the screen; a failure ends it with the partial-success message.
	 */
	private void updatefile(final File file) {
		AbRequestParams params = new AbRequestParams();
		params.put("userfile", file);
		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.post("http://admin.driver-service.example/orders/upload_trace_file", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// 获取数据成功会调用这里

						Log.d("ZHR121", content.toString());
						PhotoPass pass = JSON.parseObject(content,
								PhotoPass.class);
						if (pass.getResult().equals("pass")) {
							Log.d("ZHR", pass.getMsg());
							Toast.makeText(SubmitOrderActivity.this,
									pass.getMsg(), Toast.LENGTH_LONG).show();
							mc.cancel();
							clear();
							finish();
							startActivity(new Intent(SubmitOrderActivity.this,
									MainActivity.class));
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						mc.cancel();
						clear();
						finish();
						Toast.makeText(SubmitOrderActivity.this,
								"提交订单成功，轨迹文件上传失败！", Toast.LENGTH_LONG).show();
						startActivity(new Intent(SubmitOrderActivity.this,
								MainActivity.class));
					}
				});

	}

	/**
	 * Removes drivers_busy_alrilio/<driver id>; every exit path after a successful submit, and the
	 * back key, call it before finishing.
	 */
	public void clear() {
		Wilddog ref = new Wilddog("https://YOUR_APP_ID.wilddogio.com/drivers_busy_alrilio/");
		ref.child(SystemData.getUserInfo(this).getDriver_id()).removeValue();
	}

	/**
	 * Countdown shown during uploads; each tick shows a dialog that cannot be dismissed by touch
	 * or back, titled with the seconds left.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Both calls cancel this same timer, since mc is the only instance started.
			mc.cancel();
			this.cancel();
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division gives whole seconds, so 19400 ms left shows "19".
			textView.setText(millisUntilFinished / 1000 + "");
			dialog.builder()
					.setTitle(textView.getText().toString())
					.setCanceledOnTouchOutside(false).setCancelable(false)
					.show();

		}

	}
}
