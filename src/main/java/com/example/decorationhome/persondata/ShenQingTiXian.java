/*
 * Collects a withdrawal request (payee name, receiving account, amount and note) from a form and
 * sends it to the server off the main thread. A tap on submit copies the trimmed field values into
 * the activity's fields, checks that the first three are non-empty, disables the button and calls
 * TiXian. TiXian reads the stored username and session from the USERDATA preferences on a pool
 * thread and passes them with those fields to PersonApi. The reply reaches MyHandler as message 0
 * carrying the JSON, or as 1 when the API returned null; the handler re-enables the button, shows
 * the outcome and leaves the screen on success.
 */
package com.example.decorationhome.persondata;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.api.PersonApi;
import com.example.decorationhome.util.ThreadPoolUtils;

import org.json.JSONObject;

public class ShenQingTiXian extends BaseActivity implements View.OnClickListener {
	TextView title;
	EditText inputzhanghao, inputxingming, inputjine, beizhutex;
	String tixianren, shoukuanzhanghao, money, tixianmoney, beizhu;
	Handler handler;
	PersonApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian);
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.share_top_textview);
		inputzhanghao = (EditText) findViewById(R.id.zhanghao);
		inputxingming = (EditText) findViewById(R.id.xingming);
		inputjine = (EditText) findViewById(R.id.jine);
		beizhutex = (EditText) findViewById(R.id.beizhu);
		title.setText("提现申请");
		money = getIntent().getStringExtra("money");
		api = new PersonApi();
		handler = new MyHandler();
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	/**
	 * Runs on a pool thread and reads the fields that onClick has just filled, so it must be
	 * called after those assignments; it touches no views and reports back only through handler
	 * messages.
	 */
	public void TiXian() {

		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// A missing username or session reaches the API as null.
				SharedPreferences sprfer = getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username = sprfer.getString("username", null);
				String user_session = sprfer.getString("session", null);

				JSONObject jb = api.ShengQingTiXian(username, user_session,
						tixianren, shoukuanzhanghao, tixianmoney, beizhu);
				if (jb != null) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = jb;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			tixianren = inputxingming.getText().toString().trim();
			shoukuanzhanghao = inputzhanghao.getText().toString().trim();
			tixianmoney = inputjine.getText().toString().trim();
			beizhu = beizhutex.getText().toString().trim();
			// The note is not checked, so it may be sent as an empty string.
			if (chechkInput()) {
				// Not clickable until the reply, so a second tap sends no second withdrawal.
				v.setClickable(false);
				TiXian();
			}
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@SuppressLint("ShowToast")
	private boolean chechkInput() {
		boolean check = false;
		if (tixianren == null || tixianren.equals("")) {
			Toast.makeText(this, "收款人不能为空", 2000).show();
		} else {
			if (shoukuanzhanghao == null || shoukuanzhanghao.equals("")) {
				Toast.makeText(this, "收款账号不能为空", 2000).show();
			} else {
				if (tixianmoney == null || tixianmoney.equals("")) {
					Toast.makeText(this, "提现金额不能为空", 2000).show();
				} else {
					check = true;
				}
			}
		}
		return check;
	}

	/**
	 * Created on the UI thread in onCreate, so its messages run there and may touch views.
	 */
	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			JSONObject jb;
			// Re-enabled for every reply, so the user can submit again after a failure.
			findViewById(R.id.submit).setClickable(true);
			switch (msg.what) {
			case 0:
				try {
					jb = (JSONObject) msg.obj;
					System.out.println("line 监理：" + jb);
					// A code of "0" counts as success and any other value as failure; a reply with
					// no code key throws and is only logged.
					if (jb.getString("code").equals("0")) {
						Toast.makeText(ShenQingTiXian.this, "申请提现成功", 2000)
								.show();
						// Closes the form after a successful request.
						onBackPressed();
					} else {
						Toast.makeText(ShenQingTiXian.this, "申请提现失败", 2000)
								.show();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(ShenQingTiXian.this, "申请提现失败", 2000).show();
				break;
			}
		}
	}

}
