// Stand-in for the Baidu Navigation SDK's BNTTSPlayer (com.baidu.navisdk.comapi.tts): the speech player; once initialised it "speaks" a text by logging it (tag BNTTSPlayer). Called from any thread.
package com.baidu.navisdk.comapi.tts;

import android.util.Log;

public class BNTTSPlayer {
	private static final String TAG = "BNTTSPlayer";
	private static final int STATE_UNINITIALISED = 0;
	private static final int STATE_READY = 1;

	private static volatile int state = STATE_UNINITIALISED;

	private BNTTSPlayer() {
	}

	public static void initPlayer() {
		state = STATE_READY;
	}

	/** 0 until initPlayer. */
	public static int getTTSState() {
		return state;
	}

	/** preempt: 0 waits for the text before, 1 cuts it off; speech has no length here, so both just speak. */
	public static int playTTSText(String text, int preempt) {
		if (state == STATE_UNINITIALISED) {
			Log.w(TAG, "not initialised, not spoken: " + text);
			return 0;
		}
		// Logs the text instead of speaking it, unlike the SDK's player.
		Log.i(TAG, text);
		return 1;
	}
}
