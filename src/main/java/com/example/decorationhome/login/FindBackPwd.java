/*
 * Runs the password recovery screen: the user enters an account, asks for a verification code,
 * then submits the code to get a session for setting a new password. SendCode and DoLogin run the
 * network calls on a ThreadPoolUtils worker and post the JSON result, or a failure, to MyHandler.
 * MyHandler runs on the main thread, shows toasts, and on a good verification opens SetNewPwd. The
 * same handler drives a 60-second countdown on the send button through self-rescheduled message
 * 11, and the code-sending replies can reset that countdown.
 */
package com.example.decorationhome.login;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.example.decorationhome.util.ThreadPoolUtils;

import org.json.JSONObject;

public class FindBackPwd extends BaseActivity implements View.OnClickListener {

	Button btnsend, backbtn;
	protected static final int CODE_SUCCESS = 3;
	protected static final int OCDE_FAIL = 4;
	EditText counttex, codetex, pwdtex;
	String code;
	String zhanghao;
	String pwd;
	LoginAndRegApi api;
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.codelogin);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("找回密码");
		// myhandler must be assigned before any click, because SendCode, DoLogin and start all
		// post to it.
		myhandler = new MyHandler();
		api = new LoginAndRegApi();
		// The shared layout's login button is reused as the confirm button for submitting the
		// code.
		backbtn = (Button) findViewById(R.id.login_loginBt);
		backbtn.setText("确 定");
		counttex = (EditText) findViewById(R.id.login_userName);
		codetex = (EditText) findViewById(R.id.code);
		btnsend = (Button) findViewById(R.id.getcode);
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
		findViewById(R.id.login_loginBt).setOnClickListener(this);
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.getcode).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			zhanghao = counttex.getText().toString().trim();
			if (zhanghao != null && zhanghao.length() > 0) {
				SendCode(zhanghao);
				// The first countdown tick comes one second later, and each tick schedules the
				// next. The button is disabled at once so a second request can't be sent during
				// the wait.
				start();
				btnsend.setClickable(false);
			} else {
				Toast.makeText(FindBackPwd.this, "账号不能为空", 2000).show();
			}
			break;
		case R.id.login_loginBt:
			code = codetex.getText().toString().trim();
			zhanghao = counttex.getText().toString().trim();
			System.out.println("line 账号：" + zhanghao);
			if (code != null && code.length() > 0) {
				// zhanghao is read again here, so the account passed on is whatever is in the
				// field at confirm time, not at send time.
				DoLogin(zhanghao, code);
			} else {
				Toast.makeText(FindBackPwd.this, "验证码不能为空", 2000).show();
			}
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Seconds left before the send button is enabled again. Each message 11 takes one off: the
	 * first tick shows 59, and the sixtieth reaches 0, restores 60 and re-enables the button.
	 */
	private int alltime = 60;

	private void start() {
		myhandler.sendEmptyMessageDelayed(11, 1000);
	}

	private void SendCode(final String zhanghao) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result = api.FindPwdSendLoginCode(zhanghao);
				System.out.println("line 短信登录code" + result);
				if (result != null) {
					Message msg2 = myhandler.obtainMessage();
					msg2.what = CODE_SUCCESS;
					msg2.obj = result;
					myhandler.sendMessage(msg2);
				} else {
					myhandler.sendEmptyMessage(OCDE_FAIL);
				}
			}
		});
	}

	private void DoLogin(final String zhanghao, final String code) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result = api.FindPwdUserCode(zhanghao, code);
				System.out.println("line 返回的注册结果" + result);
				if (result != null) {
					Message msg2 = myhandler.obtainMessage();
					msg2.what = 0;
					msg2.obj = result;
					myhandler.sendMessage(msg2);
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
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 找回密码：" + jb);
					// Only code "0" counts as verified. The session from data is handed to
					// SetNewPwd together with the account field.
					if (jb.getString("code").equals("0")) {
						String session = jb.getJSONObject("data").getString(
								"session");
						Toast.makeText(FindBackPwd.this, "验证成功", 2000).show();
						Intent i = new Intent();
						i.setClass(FindBackPwd.this, SetNewPwd.class);
						i.putExtra("session", session);
						i.putExtra("zhanghao", zhanghao);
						startActivity(i);
					} else {
						// On failure the description value selects the toast text.
						String miaosu = jb.getString("description");
						if (miaosu.equals("10")) {
							Toast.makeText(FindBackPwd.this, "验证失败，参数错误",
									2000).show();
						}
						if (miaosu.equals("12")) {
							Toast.makeText(FindBackPwd.this, "验证失败，验证码错误",
									2000).show();
						}
						if (miaosu.equals("42")) {
							Toast.makeText(FindBackPwd.this, "验证失败，验证码过期",
									2000).show();
						}
						if (miaosu.equals("43")) {
							Toast.makeText(FindBackPwd.this, "验证失败，验证码错误",
									2000).show();
						} else {
							Toast.makeText(FindBackPwd.this, "验证失败，参数异常",
									2000).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(FindBackPwd.this, "验证失败", 2000).show();
				break;
			case 11:
				alltime--;
				btnsend.setText(alltime + " 秒");
				btnsend.setClickable(false);
				// At zero the counter is reset for the next round instead of being rescheduled,
				// which ends the tick chain.
				if (alltime <= 0) {
					alltime = 0;
					alltime = 60;
					btnsend.setText("重新获取");
					btnsend.setClickable(true);
				} else {
					myhandler.sendEmptyMessageDelayed(11, 1000);
				}
				break;
			case CODE_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 登录：" + jb);
					String code = jb.getString("code");
					if (code.equals("0")) {
						Toast.makeText(FindBackPwd.this, "验证码发送成功，请注意查收",
								2000).show();
					}
					// For these refusal codes the counter is reset and the button is enabled at
					// once, so the user can fix the account and try again.
					if (code.equals("21")) {
						alltime = 60;
						btnsend.setText("重新获取");
						btnsend.setClickable(true);
						Toast.makeText(FindBackPwd.this, "发送验证码失败,账号不存在",
								2000).show();
					}
					if (code.equals("11")) {
						alltime = 60;
						btnsend.setText("重新获取");
						btnsend.setClickable(true);
						Toast.makeText(FindBackPwd.this, "发送验证码失败,账号参数错误",
								2000).show();
					}
					if (code.equals("41")) {
						alltime = 60;
						btnsend.setText("重新获取");
						btnsend.setClickable(true);
						Toast.makeText(FindBackPwd.this, "发送验证码失败,账号被冻结",
								2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case OCDE_FAIL:
				Toast.makeText(FindBackPwd.this, "发送验证码失败", 2000).show();
				break;
			}
		}
	}
}
