/*
 * Shows a modal dialog built from a layout, filling whichever of its title, message, text-input
 * and two button views it finds by id and skipping the rest. The constructors only store the
 * texts. onCreate, which Dialog runs before the first show, looks up the views, applies the texts,
 * hides any button whose label is null or empty, and sizes the window to 90% of the screen width.
 * A button click calls the matching method on the registered ClickListenerInterface and then
 * dismisses. The back key and outside touches do not close it.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrilio.driver.R;

public class CustomDialog extends Dialog {
	private Context context;
	private int layout;
	private String title;
	private String message;
	private String OKButton;
	private String cannelButton;
	private TextView tv_title;
	public EditText edit_content;
	private TextView tv_message;
	private Button btn_OK;
	private Button btn_cannel;
	private RelativeLayout relaContain;

	/**
	 * An omitted cancel label leaves cannelButton null, so onCreate hides that button; this
	 * constructor uses the default dialog theme.
	 */
	public CustomDialog(Context context, int layout, String title,
			String message, String OKButton) {
		super(context);
		this.context = context;
		this.layout = layout;
		this.title = title;
		this.message = message;
		this.OKButton = OKButton;
	}

	public CustomDialog(Context context, int layout, String title,
			String message, String OKButton, String cannelButton) {
		super(context);
		this.context = context;
		this.layout = layout;
		this.title = title;
		this.message = message;
		this.OKButton = OKButton;
		this.cannelButton = cannelButton;
	}

	public CustomDialog(Context context, String title, String message,
			String OKButton) {
		super(context);
		this.context = context;
		this.layout = R.layout.activity_dialog;
		this.title = title;
		this.message = message;
		this.OKButton = OKButton;
	}

	/**
	 * This is the only constructor here that applies the R.style.CustomDialog theme instead of the
	 * default one.
	 */
	public CustomDialog(Context context, String title, String message,
			String OKButton, String cannelButton) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.layout = R.layout.activity_dialog;
		this.title = title;
		this.message = message;
		this.OKButton = OKButton;
		this.cannelButton = cannelButton;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(layout);
		this.setCancelable(false);
		relaContain = (RelativeLayout) this.findViewById(R.id.relaContain);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_message = (TextView) this.findViewById(R.id.tv_message);
		edit_content=(EditText) this.findViewById(R.id.edit_content);
		btn_OK = (Button) this.findViewById(R.id.btn_OK);
		btn_cannel = (Button) this.findViewById(R.id.btn_Cannel);

		
		if (null != tv_title) {
			tv_title.setText(title);
		}
		if (null != tv_message) {
			tv_message.setText(message);
		}
		// The message also serves as the input field's hint, and callers read what the user typed
		// through the public edit_content.
		if (null !=edit_content && null !=message) {
			edit_content.setHint( message);
		}
		if (null != btn_OK) {
			btn_OK.setText(OKButton);
			btn_OK.setOnClickListener(new ClickListener());

			// Both null and "" hide the button; "".equals is false for null, so the second test
			// catches that case.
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
		// For example, a 1080-pixel-wide display gives a dialog width of (int)(1080 × 0.9) = 972
		// pixels.
		lp.width = (int) (d.widthPixels * 0.9);
		dialogWindow.setAttributes(lp);

	}

	/**
	 * Left empty so the back key is swallowed; together with setCancelable(false) the dialog stays
	 * up until a button or code dismisses it.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void show() {
		super.show();
	}

	private class ClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Both buttons share this class and are told apart by view id; the callback runs
			// before dismiss, and other ids do nothing.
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

	public CustomDialog setOnClickListenerInterface(
			ClickListenerInterface newListener) {

		this.clickListenerInterface = newListener;

		return this;

	}

	public interface ClickListenerInterface {

		public void onClickOK(View v);

		public void onClickCannel(View v);
	}

	/**
	 * No-op default, so a click made before any listener is registered still dismisses the dialog.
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
