/*
 * Shows a network-interruption screen that cannot be dismissed by touching outside it. It
 * registers itself in the static BaseActivity2.networkInterruptActivity so that other code can
 * close it through finishActivity. To leave with Back, it must be pressed twice within 1000 ms.
 */
package com.alrilio.driver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alrilio.driver.BaseActivity2;
import com.alrilio.driver.R;

public class NetworkInterruptActivity extends Activity {

	private long lastBack = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_network_interrup);
		BaseActivity2.networkInterruptActivity = this;
	}

	public void finishActivity() {
		BaseActivity2.networkInterruptActivity = null;
		finish();
	}

	@Override
	public void onBackPressed() {
		// The first press only records its time and shows a toast. The reference is cleared before
		// exiting so nothing keeps a finished activity.
		if (System.currentTimeMillis() - lastBack < 1000) {
			BaseActivity2.networkInterruptActivity = null;
			super.onBackPressed();
		} else {
			lastBack = System.currentTimeMillis();
			Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
		}
	}

}
