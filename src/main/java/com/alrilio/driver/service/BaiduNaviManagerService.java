/*
 * Prepares Baidu navigation by obtaining the BaiduNaviManager singleton. The speech player is
 * initialised only while its state reports 0, so repeated calls do not initialise it a second
 * time.
 */
package com.alrilio.driver.service;

import android.app.Activity;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;

/**
 * 百度导航初始化：导航引擎和语音播报。
 */
public class BaiduNaviManagerService {

	/**
	 * 初始化导航引擎和语音
	 */
	public static void initialNav(Activity activity) {
		// 导航引擎
		BaiduNaviManager.getInstance();
		// 语音播报，未初始化时初始化
		if (BNTTSPlayer.getTTSState() == 0) {
			BNTTSPlayer.initPlayer();
		}
	}
}
