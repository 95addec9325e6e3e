/*
 * Logs the result of setting the JPush alias: code 0 is logged as success with the alias, any
 * other code as a failure with that code, and the tags are not used.
 */
package com.alrilio.driver.listenner;

import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.TagAliasCallback;

/**
 * 极光推送设置别名（司机ID）的回调
 */
public class MyTagAliasCallBack implements TagAliasCallback {

	private static final String TAG = "MyTagAliasCallBack";

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		if (code == 0) {
			Log.d(TAG, "极光推送别名设置成功：" + alias);
		} else {
			Log.d(TAG, "极光推送别名设置失败，错误码：" + code);
		}
	}
}
