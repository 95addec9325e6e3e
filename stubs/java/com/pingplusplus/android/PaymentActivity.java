// Stand-in for Ping++'s PaymentActivity (com.pingplusplus.android): billing can't be had here, so every charge answers unpaid ("cancel").
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	/** Takes the charge (extra com.pingplusplus.android.PaymentActivity.CHARGE) and answers at once. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The charge goes unread; Ping++ pays it before answering.
		Intent data = new Intent();
		data.putExtra("pay_result", "cancel");
		data.putExtra("error_msg", "");
		data.putExtra("extra_msg", "");
		setResult(RESULT_OK, data);
		finish();
	}
}
