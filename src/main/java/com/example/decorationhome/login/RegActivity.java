/*
 * Registers an account with a phone number, SMS code and password. Asking for a code checks the
 * number is 11 characters, disables the button, sends the request on a pool thread and starts a
 * 60-second countdown that posts message 11 to MyHandler once a second. Registration posts 0 with
 * the server JSON or 1 on no reply; success saves the account and hashed password to "USERDATA"
 * for LoginActivity to prefill, then leaves the screen. Code-send replies come back as
 * CODE_SUCCESS or OCDE_FAIL.
 */
package com.example.decorationhome.login;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.api.LoginAndRegApi;
import com.example.decorationhome.util.ComMethod;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;

import org.json.JSONObject;

public class RegActivity extends BaseActivity implements View.OnClickListener {
	EditText counttex, pwdtex, codetex;
	TextView title;
	String zhanghao, pwd, code;
	Button btnsend;
	private CustomProgressDialog dialog;
	/**
	 * Seconds left on the resend countdown; set back to 60 whenever the countdown ends or a code
	 * request fails.
	 */
	private int alltime = 60;
	/**
	 * what codes for the code-send result, kept apart from 0 and 1 used by registration and 11
	 * used by the countdown tick.
	 */
	protected static final int CODE_SUCCESS = 0x3;
	protected static final int OCDE_FAIL = 0x4;
	LoginAndRegApi api;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg);
		title = ((TextView) findViewById(R.id.share_top_textview));
		title.setText("注册");
		// Created before any click listener is attached, since every background task posts its
		// result to it.
		myhandler = new MyHandler();
		api = new LoginAndRegApi();
		counttex = ((EditText) findViewById(R.id.login_userName));
		codetex = ((EditText) findViewById(R.id.code));
		pwdtex = ((EditText) findViewById(R.id.login_password));
		btnsend = (Button) findViewById(R.id.getcode);
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
		findViewById(R.id.login_loginBt).setOnClickListener(this);
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.getcode).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.login_loginBt:
			code = codetex.getText().toString().trim();
			zhanghao = counttex.getText().toString().trim();
			pwd = pwdtex.getText().toString().trim();
			System.out.println("line 账号：" + zhanghao);
			System.out.println("line 密码：" + (pwd == null ? null : "******"));
			// Only the verification code is checked here; an empty number or password is sent to
			// the server as is.
			if (code == null || code.length() == 0) {
				Toast.makeText(RegActivity.this, "验证码不能为空", 2000).show();
				return;
			}
			dialog = CustomProgressDialog.createDialog(this);
			dialog.Show("注册中...");
			DoLogin(zhanghao, pwd, code);
			break;
		case R.id.getcode:
			zhanghao = counttex.getText().toString().trim();
			// An empty number also fails the length check below, which ends this branch without
			// sending.
			if (zhanghao.length() == 0) {
				Toast.makeText(RegActivity.this, "手机号不能为空", 2000).show();
			}
			// Only length is checked, so "1380013800" (10 characters) is rejected while any
			// 11-character text is sent.
			if (zhanghao.length() != 11) {
				Toast.makeText(RegActivity.this, "手机号码长度不对", 2000).show();
				break;
			}
			/**
			 * 发送验证码
			 */
			findViewById(R.id.getcode).setClickable(false);
			SendCode(zhanghao);
			// The first tick arrives one second later and shows "59 秒".
			start();
			break;
		}
	}

	private void SendCode(final String zhanghao) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject resul = api.SendCode(zhanghao);
				System.out.println("line 返回的注册发送验证码结果" + resul);
				if (resul != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = CODE_SUCCESS;
					msg.obj = resul;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(OCDE_FAIL);
				}
			}
		});
	}

	private void start() {
		myhandler.sendEmptyMessageDelayed(11, 1000);

	}

	/**
	 * Sends the registration through UserRegter with the values captured at the click.
	 */
	private void DoLogin(final String zhanghao, final String pwd,
			final String code) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject resul = api.UserRegter(zhanghao, pwd, code);
				System.out.println("line 返回的注册结果" + resul);
				if (resul != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = 0;
					msg.obj = resul;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(1);
				}
			}
		});
	}

	public class MyHandler extends Handler {

		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 注册：" + jb);
					String code = jb.getString("code");
					// The break on success leaves the switch, so none of the failure checks below
					// run.
					if (code.equals("0")) {
						Toast.makeText(RegActivity.this, "注册成功", 2000).show();
						SharedPreferences setting = getSharedPreferences(
								"USERDATA", MODE_PRIVATE);
						SharedPreferences.Editor editor = setting.edit();
						// This account is what LoginActivity's onResume puts back in its account
						// box.
						editor.putString("username", zhanghao);
						editor.putString("password", ComMethod.pwdHash(zhanghao, pwd));
						editor.commit();
						RegActivity.this.onBackPressed();
						RegActivity.this.finish();
						break;
					}
					if (code.equals("13")) {
						Toast.makeText(RegActivity.this, "注册失败，验证码参数错误",
								2000).show();
					}
					if (code.equals("21")) {
						Toast.makeText(RegActivity.this, "注册失败，账号已存在",
								2000).show();
					}
					if (code.equals("43")) {
						Toast.makeText(RegActivity.this, "注册失败，验证码错误",
								2000).show();
					}
					if (code.equals("42")) {
						Toast.makeText(RegActivity.this, "注册失败，验证码过期",
								2000).show();
					}
					if (code.equals("21")) {
						Toast.makeText(RegActivity.this, "注册失败，验证码错误",
								2000).show();
					} else {
						Toast.makeText(RegActivity.this, "注册失败，参数异常",
								2000).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			case 1:
				dialog.dismiss();
				Toast.makeText(RegActivity.this, "注册失败", 2000).show();
				break;
			case 11:
				// 倒计时，每秒更新一次按钮
				alltime--;
				btnsend.setText(alltime + " 秒");
				btnsend.setClickable(false);
				if (alltime <= 0) {
					alltime = 0;
					alltime = 60;
					btnsend.setText("重新获取");
					btnsend.setClickable(true);

				} else {

					myhandler.sendEmptyMessageDelayed(11, 1000);
				}
				break;
			// Code "0" only shows a toast and the countdown keeps running; "21", "22" and "11"
			// reset the counter and re-enable the button at once.
			case CODE_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 注册码：" + jb);
					String code = jb.getString("code");
					if (code.equals("0")) {
						Toast.makeText(RegActivity.this, "验证码发送成功", 2000)
								.show();
					}
					if (code.equals("21")) {
						alltime = 60;
						btnsend.setText("重新获取");
						btnsend.setClickable(true);
						Toast.makeText(RegActivity.this, "发送验证码失败,账号已注册",
								2000).show();
					}
					if (code.equals("22")) {
						alltime = 60;
						btnsend.setText("重新获取");
						btnsend.setClickable(true);
						Toast.makeText(RegActivity.this, "发送验证码失败", 2000).show();
					}
					if (code.equals("11")) {
						alltime = 60;
						btnsend.setText("重新获取");
						btnsend.setClickable(true);
						btnsend.setClickable(true);
						Toast.makeText(RegActivity.this, "参数错误", 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent when SendCode got no reply; the button is enabled again so the user can retry.
			case OCDE_FAIL:
				btnsend.setClickable(true);
				alltime = 60;
				btnsend.setText("重新获取");
				Toast.makeText(RegActivity.this, "发送验证码失败", 2000).show();
				break;

			}
		}
	}
}
