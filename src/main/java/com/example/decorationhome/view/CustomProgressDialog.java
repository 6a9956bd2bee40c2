/*
 * Builds a small white waiting dialog in code, with a spinner and one text line to its right.
 */
package com.example.decorationhome.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

//等待对话框：转圈加一行提示文字
public class CustomProgressDialog extends Dialog {
	private TextView message;

	public CustomProgressDialog(Context context) {
		super(context);
		// The no-title window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// These paddings are raw pixels, not dp, so they look smaller on dense screens.
		layout.setPadding(30, 30, 30, 30);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setTextColor(Color.BLACK);
		message.setPadding(20, 0, 0, 0);
		layout.addView(message);
		setContentView(layout);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	// 设置提示文字并显示
	public void Show(String msg) {
		// Calling this again on a showing dialog just replaces the text.
		message.setText(msg);
		show();
	}
}
