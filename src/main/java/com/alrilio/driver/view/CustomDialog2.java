/*
 * Shows a dialog whose body is a caller-supplied list of views, stacked into the layout's ll_view
 * container, with up to two labelled buttons. Callers queue views with addTextView or
 * addListTextView. onCreate, run on first show, adds the queued views in order, sets or hides the
 * buttons, and widens the window to 90% of the screen. Clicks reach the registered callback and
 * then dismiss the dialog. The back key keeps Dialog's default behaviour.
 */
package com.alrilio.driver.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alrilio.driver.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDialog2 extends Dialog {
	private Context context;
	private int layout;
	private String OKButton;
	private String cannelButton;
	private Button btn_OK;
	private Button btn_cannel;
	private LinearLayout ll_view;
	private List<View> list_tv = new ArrayList<View>();

	public CustomDialog2(Context context, int layout, 
			String OKButton) {
		super(context);
		this.context = context;
		this.layout = layout;
		this.OKButton = OKButton;
	}

	public CustomDialog2(Context context, int layout, 
			String OKButton, String cannelButton) {
		super(context);
		this.context = context;
		this.layout = layout;
		this.OKButton = OKButton;
		this.cannelButton = cannelButton;
	}

	/**
	 * Defaults to the activity_dialog_show layout; only the four-argument form without a layout
	 * switches to activity_dialog with the CustomDialog theme.
	 */
	public CustomDialog2(Context context,  
			String OKButton) {
		super(context);
		this.context = context;
		this.layout = R.layout.activity_dialog_show;
		this.OKButton = OKButton;
	}

	public CustomDialog2(Context context,  
			String OKButton, String cannelButton) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.layout = R.layout.activity_dialog;
		this.OKButton = OKButton;
		this.cannelButton = cannelButton;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(layout);
		ll_view = (LinearLayout) this.findViewById(R.id.ll_view);
		btn_OK = (Button) this.findViewById(R.id.btn_OK);
		btn_cannel = (Button) this.findViewById(R.id.btn_Cannel);
		
		// Views are attached only here, so they must be queued before the first show; each one
		// must not already have a parent, or addView throws.
		for(View textView:list_tv){
			ll_view.addView(textView);	
		}

		if (null != btn_OK) {
			btn_OK.setText(OKButton);
			btn_OK.setOnClickListener(new ClickListener());
			// A null or empty label hides the button instead of showing a blank one.
			if ("".equals(OKButton) || OKButton == null) {
				btn_OK.setVisibility(View.GONE);
			}
		}

		if (null != btn_cannel) {
			btn_cannel.setText(cannelButton);
			btn_cannel.setOnClickListener(new ClickListener());

			if ("".equals(cannelButton) || cannelButton == null) {
				btn_cannel.setVisibility(View.GONE);
			}
		}

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.9);
		dialogWindow.setAttributes(lp);

	}
	public CustomDialog2 addTextView(View view){
		list_tv.add(view);
		return this;
	}
	/**
	 * Replaces the queued list rather than appending, so views queued earlier are dropped and
	 * later addTextView calls add to the caller's list object.
	 */
	public CustomDialog2 addListTextView(List<View> list){
		list_tv = list;
		return this;
	}
	@Override
	public void show() {
		super.show();
	}

	private class ClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The callback runs first and dismiss follows; ids other than the two buttons are
			// ignored.
			switch (id) {
			case R.id.btn_OK:
				clickListenerInterface.onClickOK(v);
				dismiss();
				break;
			case R.id.btn_Cannel:
				clickListenerInterface.onClickCannel(v);
				dismiss();
				break;
			default:
				break;
			}

		}
	}

	public CustomDialog2 setOnClickListenerInterface(
			ClickListenerInterface newListener) {

		this.clickListenerInterface = newListener;

		return this;

	}

	public interface ClickListenerInterface {

		public void onClickOK(View v);

		public void onClickCannel(View v);
	}

	/**
	 * No-op default, so clicks without a registered callback only dismiss.
	 */
	private ClickListenerInterface clickListenerInterface = new ClickListenerInterface() {

		@Override
		public void onClickOK(View v) {

		}

		@Override
		public void onClickCannel(View v) {

		}
	};
}
