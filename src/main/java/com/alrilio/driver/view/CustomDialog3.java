/*
 * Shows a titled dialog containing a ListView of items of type T, with up to two buttons. Items
 * are queued through addItem or addItems. onCreate hands the current list to a MyBaseAdapter that
 * uses a fixed row layout, and delegates the filling of each row to the registered callback's
 * initialListViewData. Button clicks call onClickOK or onClickCannel and then dismiss. The window
 * is sized to 70% of the screen width.
 */
package com.alrilio.driver.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.driver.R;
import com.alrilio.driver.adapter.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomDialog3<T> extends Dialog {
	private Context context;
	private int layout;
	private String title;
	private String OKButton;
	private String cannelButton;
	private TextView tv_title;
	private Button btn_OK;
	private Button btn_cannel;
	private ListView lv;

	private List<T> list_item = new ArrayList<T>();
	private MyBaseAdapter<T> adapter = null;

	public CustomDialog3(Context context, String title, String OKButton) {
		super(context);
		this.context = context;
		this.title = title;
		this.layout = R.layout.activity_dialog_listview;
		this.OKButton = OKButton;
	}

	/**
	 * Unlike the three-argument form, this one applies the R.style.CustomDialog theme.
	 */
	public CustomDialog3(Context context, String title, String OKButton,
			String cannelButton) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.title = title;
		this.layout = R.layout.activity_dialog_listview;
		this.OKButton = OKButton;
		this.cannelButton = cannelButton;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(layout);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		lv = (ListView) this.findViewById(R.id.lv_message);
		btn_OK = (Button) this.findViewById(R.id.btn_OK);
		btn_cannel = (Button) this.findViewById(R.id.btn_Cannel);

		// The adapter is built over whatever list list_item refers to at this moment. initialData
		// reads clickListenerInterface at each call, so a listener registered after show still
		// fills rows bound later.
		adapter = new MyBaseAdapter<T>(context,
				R.layout.activity_dialog_listview_cell_item, list_item) {
			@Override
			protected void initialData(int position, View converView,
					ViewGroup parent) {
				clickListenerInterface.initialListViewData(position,
						converView, parent);
			}

		};
		lv.setAdapter(adapter);

		// The title text is applied only when non-null; otherwise the layout's own text remains.
		if (null != title) {
			tv_title.setText(title);
		}

		if (null != btn_OK) {
			btn_OK.setText(OKButton);
			btn_OK.setOnClickListener(new ClickListener());

			// A null or empty label removes the button with GONE.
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
		// For example, a 1080-pixel-wide display gives (int)(1080 × 0.7) = 756 pixels, narrower
		// than the 90% used by the other dialogs.
		lp.width = (int) (d.widthPixels * 0.7);
		dialogWindow.setAttributes(lp);

	}

	public CustomDialog3 addItem(T item) {
		list_item.add(item);
		return this;
	}

	/**
	 * Replaces list_item instead of appending; call it before the first show so that onCreate
	 * passes this list to the adapter.
	 */
	public CustomDialog3 addItems(List<T> list) {
		list_item = list;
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

	public CustomDialog3 setOnClickListenerInterface(
			ClickListenerInterface newListener) {

		this.clickListenerInterface = newListener;

		return this;

	}

	public interface ClickListenerInterface {

		public void onClickOK(View v);

		public void onClickCannel(View v);

		public void initialListViewData(int position, View converView,
				ViewGroup parent);
	}

	/**
	 * No-op default: without a registered listener, buttons just dismiss and rows stay as
	 * inflated.
	 */
	private ClickListenerInterface clickListenerInterface = new ClickListenerInterface() {

		@Override
		public void onClickOK(View v) {

		}

		@Override
		public void onClickCannel(View v) {

		}

		@Override
		public void initialListViewData(int position, View converView,
				ViewGroup parent) {

		}
	};
}
