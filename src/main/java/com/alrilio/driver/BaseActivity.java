/*
 * Base for the app's activities: navigation and toast helpers, start and stop of order polling,
 * and a shared Wilddog listener on the logged-in driver's order_pay_push value. A non-empty value
 * opens a dialog on the last resumed activity and plays a spoken prompt; confirming the dialog
 * writes an empty string back. Each onResume records that activity, starts the location client and
 * readies the TTS player.
 */
package com.alrilio.driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.alrilio.driver.application.MyApplication;
import com.alrilio.driver.config.SystemData;
import com.alrilio.driver.service.OrderService;
import com.alrilio.driver.service.ServiceObsever;
import com.alrilio.driver.util.PollingUtils;
import com.alrilio.driver.view.CustomDialog;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.ValueEventListener;
import com.wilddog.client.Wilddog;
import com.wilddog.client.WilddogError;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AbActivity {

	public void makeToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Activity跳转
	 * 
	 * @param source
	 *            源Activity
	 * @param to
	 *            目的Activity
	 */
	public void doActivity(Context source, Class<?> to) {
		doActivity(source, to, null);
	}

	/**
	 * 带Bundle对象的Activity跳转
	 * 
	 * @param source
	 *            源Activity
	 * @param to
	 *            目的Activity
	 * @param bundle
	 *            Bundle对象
	 */
	public void doActivity(Context source, Class<?> to, Bundle bundle) {
		Intent intent = new Intent(source, to);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 启动server
	 */
	public void startPollingService() {
		// Called on every MainActivity resume; stopPollingService below cancels only the
		// PollingUtils registration, not ServiceObsever.
		PollingUtils.startPollingService(10, OrderService.class, "com.alrilio.driver.service.OrderService");
		startService(new Intent(this, ServiceObsever.class));
	}

	/**
	 * 停止server
	 */
	public void stopPollingService() {
		PollingUtils.stopPollingService(OrderService.class, "com.alrilio.driver.service.OrderService");
	}

	/**
	 * Static, so one listener serves every BaseActivity in the process; it stays null until a user
	 * is stored, and activities created after that skip registration.
	 */
	private static Wilddog push = null;
	/**
	 * Most recently resumed activity, set in onResume; the pay dialog is built on it so it appears
	 * on whichever screen is in front.
	 */
	private static Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (push == null && SystemData.getUserInfo(getApplicationContext()) != null) {
			push = new Wilddog("https://driver-sync.example/drivers/" + SystemData.getUserInfo(getApplicationContext()).getDriver_id() + "/order_pay_push");
			push.addValueEventListener(new ValueEventListener() {

				@Override
				public void onDataChange(DataSnapshot snapshot) {
					Object value = snapshot.getValue();
					// Null or empty values are skipped, which is how the empty string written by
					// onClickOK clears the notice without raising another dialog.
					if (value != null && !TextUtils.isEmpty(value.toString())) {
						String mesg = value.toString();
						new CustomDialog(context, "有订单支付", mesg, "知道啦").setOnClickListenerInterface(new CustomDialog.ClickListenerInterface() {
							@Override
							public void onClickOK(View v) {
								Wilddog tianxingpush = new Wilddog("https://driver-sync.example/drivers/");
								Map<String, Object> postValues = new HashMap<String, Object>();
								postValues.put("order_pay_push", "");
								// Resets order_pay_push for this driver to an empty string so the
								// same payment is not announced again.
								tianxingpush.child(SystemData.getUserInfo(getApplicationContext()).getDriver_id()).updateChildren(postValues);
							}

							@Override
							public void onClickCannel(View v) {

							}
						}).show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								BNTTSPlayer.playTTSText("您有订单已支付", 0);
							}
						}).start();
					}
				}

				@Override
				public void onCancelled(WilddogError arg0) {

				}

			});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Updated on each resume so the static listener's dialog targets the foreground activity.
		context = this;
		MyApplication.locationClientService.start();
		if (BNTTSPlayer.getTTSState() == 0) {
			BNTTSPlayer.initPlayer();
			System.out.println("初始化百度语音TTS。");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
