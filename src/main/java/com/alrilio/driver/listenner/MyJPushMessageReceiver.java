/*
 * Handles two JPush broadcasts. A custom-message payload goes straight to TeamInfoService for
 * storage. A tap on a notification opens TeamInfoActivity for the orderId read from the
 * notification's extra JSON. Any other action reaching this receiver is ignored.
 */
package com.alrilio.driver.listenner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alrilio.driver.activity.TeamInfoActivity;
import com.alrilio.driver.service.TeamInfoService;

/**
 * 极光推送消息接收器：自定义消息是组长订单的组员资料，点击通知时打开组员资料。
 */
public class MyJPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 存入组员信息（TeamInfo的JSON数组）
			TeamInfoService.saveValuationData(context, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 附加字段带订单号
			Intent i = new Intent(context, TeamInfoActivity.class);
			i.putExtra("orderId", JSON.parseObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getString("orderId"));
			// A receiver's context is not an Activity, and Android requires NEW_TASK to start an
			// activity from such a context.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
