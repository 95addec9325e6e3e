/*
 * Shows the bill screen as a two-page ViewPager, with outgoing bills on page 0 and incoming bills
 * on page 1, and two radio buttons acting as tabs above it. Tapping a button moves the pager to
 * its page. Each page change, whether by swipe or by tap, rechecks and recolours both buttons, so
 * the selected one gets the highlight colours and the other gets the plain ones. initialUIData
 * must run before initialViewPager, because the page listener uses the buttons it finds.
 */
package com.alrilio.driver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.alrilio.driver.HeaderActivity;
import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyFragmentPagerAdapter;
import com.alrilio.driver.fragment.MyBillComeFragment;
import com.alrilio.driver.fragment.MyBillOutFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账单
 */
public class MyBillActivity extends HeaderActivity implements View.OnClickListener {

	private ViewPager vPager;
	private List<Fragment> list_Pager;
	private RadioButton rdb_out, rdb_come;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybill);
		initialHeader("我的账单");

		initialUIData();
		initialViewPager();
	}

	private void initialUIData() {
		rdb_out = (RadioButton) findViewById(R.id.rdb_out);
		rdb_come = (RadioButton) findViewById(R.id.rdb_come);
		rdb_out.setOnClickListener(MyBillActivity.this);
		rdb_come.setOnClickListener(MyBillActivity.this);
	}

	public void initialViewPager() {
		vPager = (ViewPager) findViewById(R.id.vPager);

		// The order of adds fixes the page indexes used by onClick and onPageSelected: index 0 is
		// the outgoing fragment and index 1 is the incoming one.
		list_Pager = new ArrayList<Fragment>();
		Fragment page1 = new MyBillOutFragment();
		Fragment page2 = new MyBillComeFragment();

		list_Pager.add(page1);
		list_Pager.add(page2);

		vPager.setCurrentItem(0);
		// The listener is set before the adapter. Only onPageSelected does any work, and it styles
		// any position other than 0 as the incoming page.
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rdb_out.setChecked(true);
					rdb_out.setBackgroundColor(getResources().getColor(R.color.origin));
					rdb_out.setTextColor(getResources().getColor(R.color.white));
					rdb_come.setBackgroundColor(getResources().getColor(R.color.come));
					rdb_come.setTextColor(getResources().getColor(R.color.rdb_come));
				} else {
					rdb_come.setChecked(true);
					rdb_come.setBackgroundColor(getResources().getColor(R.color.origin));
					rdb_come.setTextColor(getResources().getColor(R.color.white));
					rdb_out.setBackgroundColor(getResources().getColor(R.color.come));
					rdb_out.setTextColor(getResources().getColor(R.color.rdb_come));
				}
			}

		});

		vPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list_Pager));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rdb_out:
			// Changing the page also fires onPageSelected, which checks and recolours both
			// buttons, so no styling is needed here.
			vPager.setCurrentItem(0);
			break;

		case R.id.rdb_come:
			vPager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		vPager = null;
		list_Pager = null;
		rdb_out = null;
		rdb_come = null;
	}
}
