/*
 * Base activity that listens for connectivity changes for its whole lifetime. When the network
 * drops, it starts NetworkInterruptActivity. When the network returns, it asks that screen to
 * finish. Both decisions read the static networkInterruptActivity, which the interrupt screen
 * fills and clears itself, so a second loss broadcast opens no extra screen while one is
 * registered.
 */
package com.alrilio.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.alrilio.driver.activity.NetworkInterruptActivity;
import com.alrilio.driver.util.CheckNetworkUtil;

/**
 * Base of the login screen. It watches the network: when the connection goes it opens
 * NetworkInterruptActivity, and when it comes back it closes that screen again.
 */
public class BaseActivity2 extends AbActivity {

	/**
	 * 网络中断页面，由 NetworkInterruptActivity 自己登记和清除
	 */
	public static NetworkInterruptActivity networkInterruptActivity = null;

	private static final int REQUEST_NETWORK_INTERRUPT = 1001;

	// 监听网络变化
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast rechecks the real connection state instead of trusting the intent, so
			// repeated broadcasts lead to the same outcome.
			if (CheckNetworkUtil.isNetworkConnected(context)) {
				// 网络恢复，关闭网络中断页面
				if (networkInterruptActivity != null) {
					networkInterruptActivity.finishActivity();
				}
			} else if (networkInterruptActivity == null) {
				// 网络中断，打开网络中断页面
				startActivityForResult(new Intent(BaseActivity2.this, NetworkInterruptActivity.class), REQUEST_NETWORK_INTERRUPT);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the whole life of the screen, so it still hears the network come back
		// while NetworkInterruptActivity covers it.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		// This undoes the registration made in onCreate, so the receiver stops getting broadcasts
		// once this screen is gone.
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}
}
