package com.alrilio.driver.listenner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alrilio.driver.MainActivity;
import com.alrilio.driver.SplashActivity;

/**
 * 极光推送消息接收器：前台时显示自定义消息，点击通知时打开应用。
 */
public class MyJPushMessageReceiver extends BroadcastReceiver {

	// 极光推送的广播和消息内容
	private static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	private static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 自定义消息只在首页在前台时显示
			String message = intent.getStringExtra(EXTRA_MESSAGE);
			if (MainActivity.isForeground && !TextUtils.isEmpty(message)) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		} else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 像桌面图标一样打开应用：已在运行时回到当前页面
			Intent i = new Intent(context, SplashActivity.class);
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
