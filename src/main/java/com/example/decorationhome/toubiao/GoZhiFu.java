/*
 * Recharges the balance. The zhifu button checks the amount, requires BillingStandIn.pay to report
 * success, then sends OrderApi.ChongZhi on a pool thread with the stored username and session.
 * MyHandler gets the JSON reply on the main thread. On code "0" it saves data.money into USERDATA
 * and closes; otherwise it shows a failure toast.
 */
package com.example.decorationhome.toubiao;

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
import com.example.decorationhome.api.OrderApi;
import com.example.decorationhome.util.ThreadPoolUtils;

import org.json.JSONObject;

import pay.stub.BillingStandIn;

/**
 * 充值：支付成功后由服务器增加余额
 */
public class GoZhiFu extends BaseActivity implements View.OnClickListener {
	EditText jinetex;
	OrderApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gozhifu);
		TextView title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("充值");
		jinetex = (EditText) findViewById(R.id.jine);
		api = new OrderApi();
		myhandler = new MyHandler();
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.zhifu).setOnClickListener(this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.zhifu:
			final String money = jinetex.getText().toString().trim();
			// The input is trimmed first, so "   " becomes "" and gets the prompt rather than a
			// payment.
			if (money.equals("")) {
				Toast.makeText(this, "请输入充值金额", 2000).show();
			} else if (!BillingStandIn.pay(money)) {
				Toast.makeText(this, "支付失败", 2000).show();
			} else {
				// The network call runs off the main thread, and its reply reaches MyHandler
				// through msg.obj.
				ThreadPoolUtils.execute(new Runnable() {

					@Override
					public void run() {
						// Mode 0 is MODE_PRIVATE, the same USERDATA file the handler writes to.
						SharedPreferences setting = getSharedPreferences("USERDATA", 0);
						Message msg = myhandler.obtainMessage();
						msg.obj = api.ChongZhi(setting.getString("username", null),
								setting.getString("session", null), money);
						myhandler.sendMessage(msg);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			try {
				JSONObject jb = (JSONObject) msg.obj;
				// A null reply or a code other than "0" goes to the failure toast. A reply without
				// data.money throws, which is only printed, and leaves the page open.
				if (jb != null && jb.getString("code").equals("0")) {
					// 保存新的余额，打开充值的页面在onResume中重新读取
					getSharedPreferences("USERDATA", 0).edit()
							.putString("money", jb.getJSONObject("data").getString("money")).commit();
					Toast.makeText(GoZhiFu.this, "充值成功", 2000).show();
					// The activity closes only after the new balance has been committed.
					finish();
				} else {
					Toast.makeText(GoZhiFu.this, "充值失败", 2000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
