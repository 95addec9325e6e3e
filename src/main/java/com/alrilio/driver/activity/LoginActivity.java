/*
 * Drives the driver login screen. On creation it reads the SIM subscriber id, registers an update
 * check and pre-fills saved credentials. Tapping the login button validates the SIM, the fields,
 * the network and GPS, then posts the credentials with Volley. A successful response is copied
 * into preferences, SystemData statics and the driver's Wilddog node, with disconnect handlers
 * registered that remove the online entry and set status "3". After the portrait request finishes
 * either way, comeInNextPage opens the main screen and may route to SIM binding, an in-progress
 * order via getCurrentOrder, or an unsettled order via getWeiBaoOrder and gotoSubumit.
 */
package com.alrilio.driver.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.alrilio.driver.BaseActivity2;
import com.alrilio.driver.MainActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.contentprovider.com.provider.provider.ShareData;
import com.alrilio.driver.entity.NewOrderInfo;
import com.alrilio.driver.entity.OrderInfo;
import com.alrilio.driver.entity.OrderReceiving;
import com.alrilio.driver.entity.UnReportOrder;
import com.alrilio.driver.http.MyImageRequest;
import com.alrilio.driver.http.MyPostRequest;
import com.alrilio.driver.http.MyRequestQueue;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity2 {

	private EditText editUserName, editPassword;
	private Button btnLogin;
	private TextView tv_imsi;
	/**
	 * Created when a login request starts and cancelled by whichever callback ends the flow:
	 * server rejection, network error, or either portrait outcome. onDestroy dismisses it if it is
	 * still showing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * One queue from MyRequestQueue in NOCACHE mode serves the login, portrait and both order
	 * lookups. It is set to null in onDestroy, so requests must be queued before the activity is
	 * destroyed.
	 */
	private RequestQueue requestQueue;

	// 屏蔽返回键，使对话框无法通过返回键关闭
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes only the first Back press event (repeat count 0), so the update dialog,
			// which is also non-cancelable, cannot be closed with Back. Other keys pass through by
			// returning false.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0)
				return true;
			else
				return false;
		}
	};

	/**
	 * Order matters here: initView must run before getTheAssignSim, which writes into tv_imsi, and
	 * the queue is created before any click can post a request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();

		requestQueue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);

		// The result is ignored here; a failure only shows the dialog, and the check is repeated
		// on every login tap.
		getTheAssignSim();// 获取Sim卡信息

		/**
		 * 检查更新
		 */
		checkUpdate();

		// 将录入的账号和密码显示出来
		if (LoginService.checkLoginStatus(this)) {
			// Runs only when LoginService reports a saved login, and places the cursor at the end
			// of the restored account. It assumes the map holds an "account" value, since that
			// value's length is read directly.
			Map<String, String> userinfo = LoginService.getUserInfoToPF(this);
			editUserName.setText(userinfo.get("account"));
			editUserName.setSelection(userinfo.get("account").length());
			editPassword.setText(userinfo.get("password"));
		}
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks run in a fixed order: SIM, user name, password, network, GPS. Each
				// returns early after showing its own toast or dialog, and only when all pass is
				// the progress dialog shown and the request built.
				if (!getTheAssignSim()) {
					return;
				}

				if (editUserName.getText().toString().trim().isEmpty()) {
					Toast.makeText(LoginActivity.this, "请输入用户名",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (editPassword.getText().toString().trim().isEmpty()) {
					Toast.makeText(LoginActivity.this, "请输入密码",
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (!checkNet()) { // 没连上网络

					return;
				}
				if (!checkGPS()) {
					return;
				}

				progressDialog = ProgressDialog.show(LoginActivity.this,
						"请稍等...", "登录中...", true);
				// Whitespace is trimmed only for the emptiness checks; the untrimmed text is what
				// is sent and saved.
				final String username = editUserName.getText().toString();
				final String password = editPassword.getText().toString();
				MyPostRequest jsonObjectRequest = new MyPostRequest(
						"https://admin.example/drivers/login",
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {

								try {

									// Any result other than "1" is treated as a rejection whose
									// "message" is shown. On "1", credentials are stored through
									// both LoginService and SPUtils, with the IMSI saved under
									// "sim". Several fields are also copied into SystemData
									// statics that later screens read.
									if (response.getString("result")
											.equals("1")) {

										LoginService.saveUserInfoToPF(
												LoginActivity.this, username,
												password, response.toString());

										SPUtils.putPrivateValue(
												LoginActivity.this, "username",
												username);
										SPUtils.putPrivateValue(
												LoginActivity.this, "pwd",
												password);
										SPUtils.putPrivateValue(
												LoginActivity.this, "sim",
												SystemData.Imsi);

										SystemData.userName = username;
										SystemData.passWord = password;
										SystemData.service_phone = response
												.getString("service_phone");

										// branch_id is taken from SystemData.getUserInfo rather
										// than directly from the response, and is read after
										// saveUserInfoToPF has been given the full response.
										SystemData.branch_id = SystemData
												.getUserInfo(LoginActivity.this)
												.getBranch_id();

										SystemData.require_camera = response
												.getString("require_camera");
										// 更新driver的基本信息
										Wilddog alrilioStatus = new Wilddog(
												"https://YOUR_APP_ID.wilddogio.com/drivers/");
										// Collects profile fields from the response as strings.
										// getString throws JSONException if a key is missing,
										// which jumps to the catch below and skips every later
										// step of the login.
										Map<String, Object> hopperUpdates = new HashMap<String, Object>();
										String id = response
												.getString("driver_id");
										hopperUpdates.put("id", id);
										hopperUpdates.put("name",
												response.getString("name"));
										hopperUpdates.put(
												"driver_portrait_url",
												response.getString("driver_portrait_url"));
										hopperUpdates.put("stars",
												response.getString("stars"));
										hopperUpdates.put("saving",
												response.getString("saving"));
										hopperUpdates.put("is_crown",
												response.getString("is_crown"));
										hopperUpdates.put("experience",
												response.getString("experience"));
										hopperUpdates
												.put("completed_orders_number",
														response.getString("completed_orders_number"));
										// order_pay_push is reset to an empty string on every
										// login.
										hopperUpdates.put("order_pay_push", "");
										hopperUpdates.put("mobile",
												response.getString("mobile"));
										hopperUpdates.put("branch_id",
												response.getString("branch_id"));
										hopperUpdates.put("account",
												response.getString("account"));
										// updateChildren merges these keys into the driver's node,
										// leaving other children of that node untouched. The node
										// is keyed by the driver id from SystemData.getUserInfo.
										alrilioStatus
												.child(SystemData
														.getUserInfo(
																LoginActivity.this)
														.getDriver_id())
												.updateChildren(hopperUpdates);

										// The broadcast goes through LocalBroadcastManager, so
										// only receivers registered in this process for the
										// "com.service.OrderService" action get the driver id.
										Intent intent = new Intent();
										intent.setAction("com.service.OrderService");
										intent.putExtra("driver_id",
												response.getString("driver_id"));
										LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(intent);

										// A failure to update the shared content-provider data is
										// logged and swallowed, so the login continues.
										try {
											ShareData
													.UpdateDriverId(
															LoginActivity.this,
															response.getString("driver_id"));
										} catch (Exception e) {
											Log.d("zhr", "共享数据更新失败！");
											e.printStackTrace();
										}

										// 当用户断开连接的时候，删除对应节点 start
										Wilddog online = new Wilddog(
												"https://YOUR_APP_ID.wilddogio.com/drivers_online_alrilio/");
										// onDisconnect actions are stored by the Wilddog server
										// and applied when this client's connection drops. Here
										// the driver's online entry is removed, and the next block
										// sets the driver's status child to "3". The same "3" is
										// saved locally through saveConfigureInfoToPF.
										online.child(
												SystemData.getUserInfo(
														LoginActivity.this)
														.getDriver_id())
												.onDisconnect().removeValue();

										// 当用户断开连接的时候，将status更新为3
										Wilddog client = new Wilddog(
												"https://YOUR_APP_ID.wilddogio.com/drivers/");
										Map<String, Object> hopperUpdates1 = new HashMap<String, Object>();
										hopperUpdates1.put("status", "3");
										client.child(
												SystemData.getUserInfo(
														LoginActivity.this)
														.getDriver_id())
												.onDisconnect()
												.updateChildren(hopperUpdates1);
										LoginService
												.saveConfigureInfoToPF(
														LoginActivity.this,
														"3");
										// 当用户断开连接的时候，删除对应节点 end
										// 请求头像
										new MyImageRequest(
												SystemData
														.getUserInfo(
																LoginActivity.this)
														.getDriver_portrait_url(),
												requestQueue) {
											// Both the success and error callbacks cancel the
											// progress dialog and call comeInNextPage, so a failed
											// portrait download never blocks entry to the main
											// screen. On success, the bitmap is converted by
											// ImageLoader.getHeaderBitmap and kept on the user
											// info.
											@Override
											public void onMyResponse(
													Bitmap bitmap) {
												progressDialog.cancel();
												SystemData
														.getUserInfo(
																LoginActivity.this)
														.setDriver_portrait_bitmap(
																ImageLoader
																		.getHeaderBitmap(bitmap));
												comeInNextPage();
											}

											@Override
											public void onMyErrorResponse(
													VolleyError volleyError) {
												progressDialog.cancel();
												comeInNextPage();
											}
										}.getImage();
									} else {
										progressDialog.cancel();
										Toast.makeText(LoginActivity.this,
												response.getString("message"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Transport failures such as no response, a timeout or an HTTP
								// error end here. The dialog is cancelled and a generic network
								// message is shown, with nothing saved.
								progressDialog.cancel();
								Toast.makeText(LoginActivity.this,
										"请求服务器失败,请检查网络连接...", Toast.LENGTH_SHORT)
										.show();
							}
						});
				// Parameters are added after the listeners are built but before queuing. add makes
				// the request eligible to run, so every field must be set first.
				jsonObjectRequest.put("account", username);
				jsonObjectRequest.put("password", password);
				jsonObjectRequest.put("sim", SystemData.Imsi);
				jsonObjectRequest.put("device", "android");
				jsonObjectRequest.put("appname", SystemData.app_name);
				jsonObjectRequest.put("company", SystemData.company);
				requestQueue.add(jsonObjectRequest);
			}
		});
	}

	/**
	 * 版本更新
	 */
	public void checkUpdate() {
		// The prompt is shown only when the remote version code is strictly greater than the local
		// one: remote "12" against local 11 shows it, while 11 against 11 does not.
		// Integer.valueOf throws if the reported version code is not numeric.
		PgyUpdateManager.register(this, new UpdateManagerListener() {

			@Override
			public void onUpdateAvailable(String result) {

				final AppBean appBean = getAppBeanFromString(result);
				if (Integer.valueOf(appBean.getVersionCode()) > SPUtils
						.getVersionCode(LoginActivity.this)) {
					// The dialog has only a confirm button, cannot be cancelled and ignores Back,
					// so the user can leave it only by starting the download.
					new AlertDialog.Builder(LoginActivity.this)
							.setTitle("更新")
							// 设置对话框标题

							.setMessage("有新版了，下载试试吧！")
							// 设置显示的内容

							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 确定按钮的响应事件
											startDownloadTask(
													LoginActivity.this,
													appBean.getDownloadURL()); // 下载新版
										}
									}).setOnKeyListener(keylistener)
							.setCancelable(false).show();
				}
			}

			@Override
			public void onNoUpdateAvailable() {
				// 没有版本更新
			}
		});
	}

	/**
	 * 初始化界面里的各个控件
	 */
	private void initView() {
		editUserName = (EditText) findViewById(R.id.edit_UserName);
		editPassword = (EditText) findViewById(R.id.edit_Password);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		tv_imsi = (TextView) findViewById(R.id.tv_imsi);
	}

	/**
	 * 获取Sim卡信息
	 * 
	 * @return 是否获取到IMSI
	 */
	private boolean getTheAssignSim() {
		// A non-empty subscriber id is stored in SystemData.Imsi and shown on screen; a null or
		// empty id leaves SystemData.Imsi unchanged and shows a dialog. The stored value is later
		// sent with the login and saved under "sim".
		TelephonyManager pTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = pTelephonyManager.getSubscriberId();
		if (null != IMSI && IMSI.length() > 0) {
			SystemData.Imsi = IMSI;
			tv_imsi.setText("IMSI:" + SystemData.Imsi);
			return true;
		} else {
			new CustomDialog(this, "温馨提示", "获取Sim卡信息 失败。", "确定").show();
			return false;
		}
	}

	/* 登录成功之后,进入下一个界面 */
	private void comeInNextPage() {
		// finish only schedules destruction, so the activity can still start screens and queue
		// requests below. Because MainActivity is started first, whatever is started next is
		// placed above it.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		LoginActivity.this.finish();

		// A null or empty SIM on the user info routes to BindSimActivity and skips the order
		// checks. Otherwise an onsite_waiting_order_id other than "0" takes precedence over a
		// non-zero total_undone_orders_number. When both are zero, nothing more is opened.
		if (SystemData.getUserInfo(this).getSim() == null
				|| SystemData.getUserInfo(this).getSim().equals("")) { // 没有绑定sim则弹出绑定sim的界面
			Intent bintent = new Intent(this, BindSimActivity.class);
			startActivity(bintent);
		} else {
			// 判断是否有未处理的订单
			if (!SystemData.getUserInfo(this).getOnsite_waiting_order_id()
					.equals("0")) { // 有正在操作的单
				getCurrentOrder();
			} else if (SystemData.getUserInfo(this)
					.getTotal_undone_orders_number() != 0) {
				// 有未完成的单
				getWeiBaoOrder();
			}
		}
	}

	/**
	 * 检查是否开启网络连接
	 */
	public boolean checkNet() {
		// Returns false right after showing the dialog. The dialog does not wait, so the user must
		// tap login again after enabling the network.
		if (!CheckNetworkUtil.isNetworkConnected(this)) {
			CustomDialog customDialog = new CustomDialog(this, "温馨提示",
					"您没有开启网络连接", "开启");
			customDialog
                    .setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
                        @Override
                        public void onClickOK(View v) {
                            // 创建Intent对象
                            Intent intent = new Intent();
                            // The NEW_TASK flag is set before launching. If the wireless settings
                            // screen cannot be opened, the same intent is retried with the general
                            // settings action, and a second failure is ignored.
                            intent.setAction("android.settings.WIRELESS_SETTINGS");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                LoginActivity.this.startActivity(intent);
                            } catch (Exception ex) {
                                // 无线设置页打不开时，改为打开系统设置页
                                intent.setAction("android.settings.SETTINGS");
                                try {
                                    LoginActivity.this.startActivity(intent);
                                } catch (Exception ex2) {
                                }
                            }
                        }

                        @Override
                        public void onClickCannel(View v) {

                        }

                    });
			customDialog.show();
			return false;
		}
		return true;
	}

	/**
	 * 检查GPS是否开启
	 */
	private boolean checkGPS() {
		// 判断GPS模块是否开启，如果没有则提示开启
		LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; network-based location being on does not count. The
		// button behaves like the one in checkNet: it opens location source settings and falls
		// back to general settings.
		if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			CustomDialog dialog = new CustomDialog(this, "温馨提示",
					"您的GPS没有开启，为了不影响您正常工作，请将GPS打开", "开启");
			dialog.setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
				@Override
				public void onClickOK(View v) {
					Intent intent = new Intent();
					// 创建Intent对象
					intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						LoginActivity.this.startActivity(intent);
					} catch (Exception ex) {
						// 定位设置页打不开时，改为打开系统设置页
						intent.setAction("android.settings.SETTINGS");
						try {
							LoginActivity.this.startActivity(intent);
						} catch (Exception ex2) {
						}
					}
				}

				@Override
				public void onClickCannel(View v) {

				}

			});

			dialog.show();
			return false;
		}
		return true;
	}

	/**
	 * Runs only when the user info shows a non-zero onsite_waiting_order_id. Network errors are
	 * ignored, and any exception in parsing or navigation is swallowed, leaving the user on
	 * MainActivity.
	 */
	private void getCurrentOrder() {
		MyPostRequest jsonObjectRequest = new MyPostRequest(
				"http://admin.example/orders/my_not_start_orders", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					if (response.getString("result").equals("1")) {

						// Checks the raw string of "orders": an empty array "[]" has length 2, so
						// only a non-empty array passes.
						if (response.getString("orders").length() > 2) {

							// A locally saved current order wins over the server list. Its step
							// picks OrderDetailActivity for "0", ValuationActivity for "1" and
							// SubmitOrderActivity for "2".
							Map<String, String> currentOrder = OrderService
									.getCurrentOrder(LoginActivity.this);
							if (currentOrder != null) {
								Intent intent = null;
								String step = currentOrder.get("step");
								if (step.equals("0")) {
									intent = new Intent(LoginActivity.this,
											OrderDetailActivity.class);
								} else if (step.equals("1")) {
									intent = new Intent(LoginActivity.this,
											ValuationActivity.class);
								} else if (step.equals("2")) {
									intent = new Intent(LoginActivity.this,
											SubmitOrderActivity.class);
								}
								startActivity(intent);
								return;
							}
							// With no saved order, the first server order is parsed with fastjson,
							// stored as the current order at step "0" and opened in
							// OrderDetailActivity.
							JSONArray jsonArray = response
									.getJSONArray("orders");
							List<OrderReceiving> orderReceivings = JSON
									.parseArray(jsonArray.toString(),
											OrderReceiving.class);
							System.out
									.println("orderReceivings :" + orderReceivings.get(0));
							Intent intent = new Intent(LoginActivity.this,
									OrderDetailActivity.class);
							OrderService.saveCurrentOrder(LoginActivity.this,
									JSON.toJSONString(orderReceivings.get(0)), "0",
									null, null, null, null);
							startActivity(intent);

						}

					}

				} catch (Exception e) {

				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});

		jsonObjectRequest.put("driver_id", SystemData.getUserInfo(this)
				.getDriver_id());
		jsonObjectRequest.put("appname", SystemData.app_name);
		jsonObjectRequest.put("company", SystemData.company);
		requestQueue.add(jsonObjectRequest);
	}

	/*
	 * 查询最近的未结算单
	 */
	UnReportOrder myOrder;

	/**
	 * Runs when there is no on-site order but total_undone_orders_number is non-zero, and
	 * considers only the first order of the list. myOrder is a field because the Wilddog status
	 * callback reads it after this method returns; it is reset to null before each parse. A failed
	 * request shows a toast, while parse errors are swallowed.
	 */
	private void getWeiBaoOrder() {
		MyPostRequest jsonObjectRequest = new MyPostRequest(
				"http://admin.example/orders/my_undone_orders", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {

					if (response == null) {
						return;
					}
					if (response.getString("result").equals("1")) {
						if (response.getString("orders").length() > 2) {

							JSONArray jsonArray = response
									.getJSONArray("orders");
							List<UnReportOrder> orderReceivings = JSON
									.parseArray(jsonArray.toString(),
											UnReportOrder.class);

							myOrder = null;
							if (orderReceivings != null
									&& orderReceivings.size() > 0) {

								myOrder = orderReceivings.get(0);

								// is_normal "0" passes the order and its price to
								// BuDangUnReportActivity through its static fields, set before
								// that activity starts so it can read them. "1" follows the
								// normal-order path, and any other value does nothing.
								if (myOrder.getIs_normal().equals("0")) {

									BuDangUnReportActivity.order = myOrder;
									BuDangUnReportActivity.price =  myOrder.getPrice();
									Intent i = new Intent(LoginActivity.this,
											BuDangUnReportActivity.class);
									startActivity(i);

								} else if(myOrder.getIs_normal().equals("1")) {

									// Uses the same step-based resume as getCurrentOrder; the
									// server status is consulted only when no local current order
									// exists.
									Map<String, String> currentOrder = OrderService
											.getCurrentOrder(LoginActivity.this);
									if (currentOrder != null) {
										Intent intent = null;
										String step = currentOrder.get("step");
										if (step.equals("0")) {
											intent = new Intent(
													LoginActivity.this,
													OrderDetailActivity.class);
										} else if (step.equals("1")) {
											intent = new Intent(
													LoginActivity.this,
													ValuationActivity.class);
										} else if (step.equals("2")) {
											intent = new Intent(
													LoginActivity.this,
													SubmitOrderActivity.class);
										}
										startActivity(intent);
										return;
									}

									// 根据订单状态进入对应的报单页面
									Wilddog alrilio = new Wilddog(
											"https://YOUR_APP_ID.wilddogio.com/orders/"
													+ myOrder.getId() + "/status");
									// Reads the order's status once. String.valueOf turns a
									// missing value into "null", which matches neither case, so
									// only statuses "6" and "7" lead to gotoSubumit.
									alrilio.addListenerForSingleValueEvent(new ValueEventListener() {
												@Override
												public void onDataChange(
														DataSnapshot dataSnapshot) {
													if (String.valueOf(dataSnapshot.getValue())
															.equals("6")) {

														gotoSubumit(
																myOrder.getId(),
																"6");

													} else if (String.valueOf(dataSnapshot
															.getValue())
															.equals("7")) {

														gotoSubumit(
																myOrder.getId(),
																"7");

													}
												}

												@Override
												public void onCancelled(
														WilddogError wilddogError) {

												}
											});

								}

							}

						}
					}
				} catch (Exception e) {
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(LoginActivity.this, "抱歉，网络请求失败！",
						Toast.LENGTH_SHORT).show();
			}
		});
		jsonObjectRequest.put("driver_id", SystemData.getUserInfo(this)
				.getDriver_id());
		jsonObjectRequest.put("appname", SystemData.app_name);
		jsonObjectRequest.put("company", SystemData.company);
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Both branches read the whole order node once and open SubmitOrderActivity with the same
	 * extra keys, kept exactly as spelled ("strat_address", "soure", "start_lag"). Status "6" maps
	 * the node to NewOrderInfo, passes waiting_charge unchanged and adds start coordinates. Status
	 * "7" maps it to OrderInfo and parses waiting_charge to an int. Any other status does nothing.
	 */
	private void gotoSubumit(String id, String status) {
		if (status.equals("6")) {

			Wilddog wanjiaan = new Wilddog("https://YOUR_APP_ID.wilddogio.com/orders/" + id);
			wanjiaan.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {

							NewOrderInfo order = dataSnapshot
									.getValue(NewOrderInfo.class);

							UnReportOrder unReportOrder = new UnReportOrder();

							Intent i = new Intent(
									LoginActivity.this,
									SubmitOrderActivity.class);
							i.putExtra("orderid",
									order.getId());
							// An empty address label is sent as the placeholder "待定", and the end
							// address is always that placeholder.
							if (order.getAddress_label()
									.equals("")) {
								i.putExtra("strat_address",
										"待定");
							} else {
								i.putExtra(
										"strat_address",
										order.getAddress_label());
							}
							i.putExtra("soure",
									order.getSource());
							i.putExtra("end_address",
									"待定");
							i.putExtra("Subtotal",
									order.getSubtotal());
							i.putExtra("distance",
									order.getDistance());
							i.putExtra("driving_charge",
									order.getDriver_charge());
							Log.d("ZHR11111111",
									order.getDriver_charge());
							i.putExtra(
									"waiting_charge",
									order.getWaiting_charge());
							// A zero waiting time is sent as "00:00:00"; otherwise it is
							// multiplied by 60 before formatting, so 5 becomes 300 and
							// formatSecond2(300.0) is sent. The log line formats the value before
							// the multiplication.
							if (order.getWaiting_time() == 0) {
								i.putExtra("waiting_time",
										"00:00:00");
							} else {
								int waittime = order.getWaiting_time() * 60;
								Log.d("ZHRWW", RandomUtil
										.formatSecond2(Double
												.parseDouble(String
														.valueOf(order
																.getWaiting_time()))));
								i.putExtra("waiting_time", RandomUtil
										.formatSecond2(Double
												.parseDouble(String
														.valueOf(waittime))));
							}
							i.putExtra("phone",
									order.getCustomer_phone());
							i.putExtra("datafromnet", "1");
							i.putExtra("balance_pay", order.getBalance_pay());
							i.putExtra("credit", "0");
							// Null or empty coordinates are sent as "0.0", so both coordinate
							// extras are always present as strings.
							if(order.getCustomer_latitude()==null || order.getCustomer_latitude().equals("")){
								i.putExtra("start_lat", "0.0");
							}else{
								i.putExtra("start_lat", order.getCustomer_latitude());
							}
							if(order.getCustomer_longitude()==null || order.getCustomer_longitude().equals("")){
								i.putExtra("start_lag","0.0");
							}else{
								i.putExtra("start_lag",order.getCustomer_longitude());
							}
							// In both branches "credit" and "id" are always "0", and "datafromnet"
							// is always "1".
							i.putExtra("id","0");
							startActivity(i);

						}

						@Override
						public void onCancelled(WilddogError wilddogError) {

						}
					});

		} else if (status.equals("7")) {
			Wilddog wanjiaan = new Wilddog("https://YOUR_APP_ID.wilddogio.com/orders/" + id);
			wanjiaan.addListenerForSingleValueEvent(new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot dataSnapshot) {
							OrderInfo orderInfo = dataSnapshot.getValue(OrderInfo.class);
							Intent i = new Intent(LoginActivity.this, SubmitOrderActivity.class);
							i.putExtra("orderid", orderInfo.getId());
							if (orderInfo.getAddress_label().equals("")) {
								i.putExtra("strat_address", "待定");
							} else {
								i.putExtra("strat_address", orderInfo
										.getAddress_label());
							}
							i.putExtra("soure", orderInfo.getSource());
							i.putExtra("end_address", "待定");
							i.putExtra("Subtotal", orderInfo.getSubtotal());
							i.putExtra("distance", orderInfo.getDistance());
							i.putExtra("driving_charge", orderInfo
									.getDriver_charge());
							// Integer.parseInt throws NumberFormatException on a non-numeric
							// charge, which ends this callback before the screen opens.
							i.putExtra("waiting_charge", Integer.parseInt(orderInfo
									.getWaiting_charge()));
							if (orderInfo.getWaiting_time() == 0) {
								i.putExtra("waiting_time", "00:00:00");
							} else {
								int waittime = orderInfo.getWaiting_time() * 60;
								Log.d("ZHRWW", RandomUtil
										.formatSecond2(Double
												.parseDouble(String
														.valueOf(orderInfo
																.getWaiting_time()))));
								i.putExtra("waiting_time", RandomUtil
										.formatSecond2(Double
												.parseDouble(String
														.valueOf(waittime))));
							}
							i.putExtra("phone", orderInfo.getCustomer_phone());
							i.putExtra("datafromnet", "1");
							i.putExtra("balance_pay", orderInfo.getBalance_pay());
							i.putExtra("credit", "0");
							i.putExtra("id", "0");
							startActivity(i);
						}

						@Override
						public void onCancelled(WilddogError wilddogError) {

						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is not left attached to a
		// destroyed activity. The view, dialog and queue references are then cleared.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		editUserName = null;
		editPassword = null;
		btnLogin = null;
		tv_imsi = null;
		progressDialog = null;
		requestQueue = null;
	}
}
