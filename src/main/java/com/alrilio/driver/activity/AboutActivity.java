/*
 * Shows a static about screen from its layout and sets the header title to 关于我们.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;

import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;

public class AboutActivity extends HeaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initialHeader("关于我们");
	}

}
