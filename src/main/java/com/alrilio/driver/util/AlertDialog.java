/*
 * Builds a minimal title-only dialog in code. builder() creates the layout, the title view and the
 * Dialog on its first call and reuses them after that. The setters and show() use those fields
 * directly, so builder() must run before any of them.
 */
package com.alrilio.driver.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：new AlertDialog(context).builder().setTitle(...).show()。
 * builder()只在第一次创建对话框，之后再调用会更新同一个对话框。
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		if (dialog == null) {
			// Converts 20 dp to pixels: on a screen with density 2.0 this gives 40 px of padding
			// on every side.
			int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(padding, padding, padding, padding);
			txt_title = new TextView(context);
			// TextView.setTextSize(float) takes scaled pixels, so this is 18 sp.
			txt_title.setTextSize(18);
			txt_title.setGravity(Gravity.CENTER);
			layout.addView(txt_title);
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
		}
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public void show() {
		// A dialog that is already showing is left alone, so repeated calls keep a single visible
		// dialog.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
