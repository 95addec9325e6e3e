// Stand-in for AndBase's AbActivity (com.ab.activity): a support FragmentActivity that keeps a LayoutInflater for its subclasses.
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

public class AbActivity extends FragmentActivity {

	/** The inflater of this screen, set in onCreate. */
	protected LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
	}
}
