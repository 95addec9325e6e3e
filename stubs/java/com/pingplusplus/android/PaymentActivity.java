// Stand-in for Ping++'s PaymentActivity (com.pingplusplus.android): billing can't be had here, so every charge answers unpaid ("cancel") unless a test's own call sets another answer.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	private static String payResult = "cancel";
	private static String errorMsg = "";
	private static String extraMsg = "";

	/** The answer every later charge gets: pay_result ("success", "fail", "cancel" or "invalid"), error_msg and extra_msg. */
	public static synchronized void setResultForTest(String result, String error, String extra) {
		payResult = result;
		errorMsg = error;
		extraMsg = extra;
	}

	/** Takes the charge (extra com.pingplusplus.android.PaymentActivity.CHARGE) and answers at once. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		synchronized (PaymentActivity.class) {
			data.putExtra("pay_result", payResult);
			data.putExtra("error_msg", errorMsg);
			data.putExtra("extra_msg", extraMsg);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
