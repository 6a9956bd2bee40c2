/*
 * Runs the account and password login screen, which also links to the recovery, quick-login and
 * registration screens. onResume fills in the account saved in the "USERDATA" preferences. A login
 * click checks the input, calls UserLogin on a pool thread and shows a progress dialog. MyHandler,
 * on the main thread, dismisses the dialog and reads the reply. On success it saves the profile to
 * preferences, clears the stored logo when the account changed, records the user id and sex,
 * connects to RongIM and closes the screen.
 */
package com.example.decorationhome.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.DecorationhomeApp;
import com.example.decorationhome.R;
import com.example.decorationhome.api.LoginAndRegApi;
import com.example.decorationhome.bean.User;
import com.example.decorationhome.util.ComMethod;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;
import com.hr.base.utils.ShareprefrenceUtils;
import com.hr.rong.RongCloudEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

public class LoGinAgain extends BaseActivity implements View.OnClickListener {
	EditText zhtex, pwdtex;
	Handler newhanlder;
	String zhanghao;
	String pwd;
	LoginAndRegApi api;
	TextView title;
	private CustomProgressDialog dialog;
	/**
	 * Account saved by the last successful login, loaded in onResume. The success branch compares
	 * it with the typed account to decide whether the old logo is cleared.
	 */
	String ownzhanghao = null;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("登录");
		api = new LoginAndRegApi();
		newhanlder = new MyHandler();
		zhtex = (EditText) findViewById(R.id.login_userName);
		pwdtex = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_loginBt).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
		findViewById(R.id.codelogin).setOnClickListener(this);
		findViewById(R.id.fpwd).setOnClickListener(this);
		findViewById(R.id.back_all).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences p = getSharedPreferences("USERDATA", MODE_PRIVATE);
		// This is read in onResume rather than onCreate, so coming back from registration or
		// recovery picks up any newer saved account. The password is only checked for presence and
		// never filled into the field.
		ownzhanghao = p.getString("username", null);
		String spwd = p.getString("password", null);
		System.out.println("line 账号：" + ownzhanghao);
		System.out.println("line 账号pwd：" + (spwd != null ? "******" : null));
		if (ownzhanghao != null) {
			zhtex.setText(ownzhanghao);
			zhanghao = ownzhanghao;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 登录
		case R.id.login_loginBt:
			zhanghao = zhtex.getText().toString().trim();
			pwd = pwdtex.getText().toString().trim();
			if (checkInput()) {
				DoLogin(zhanghao, pwd);
				// The dialog is created after the task is queued, yet it is always set before the
				// handler uses it. The reply is posted to the main thread's queue, which can't run
				// until this onClick returns.
				dialog = CustomProgressDialog.createDialog(this);
				dialog.Show("登录中...");
			}
			break;
		// 找回密码
		case R.id.fpwd:
			Intent i3 = new Intent();
			i3.setClass(LoGinAgain.this, FindBackPwd.class);
			startActivity(i3);
			break;
		// 快捷登录
		case R.id.codelogin:
			Intent i2 = new Intent();
			i2.setClass(LoGinAgain.this, CodeLogin.class);
			startActivity(i2);
			break;
		// 后退
		case R.id.back_all:
			onBackPressed();
			break;
		// 注册
		case R.id.rightbtn:
			Intent i1 = new Intent();
			i1.setClass(LoGinAgain.this, RegActivity.class);
			startActivity(i1);
			break;
		}

	}

	/* 检查输入是否合法 */
	private boolean checkInput() {
		// Both values are already trimmed, so input made only of spaces counts as empty.
		if (zhanghao == null || zhanghao.length() == 0) {
			Toast.makeText(this, "登录账号不能为空", 2000).show();
			return false;
		} else if (pwd == null || pwd.length() == 0) {
			Toast.makeText(this, "密码不能为空", 2000).show();
			return false;
		}
		return true;
	}

	private void DoLogin(final String zhanghao, final String pwd) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// The activity fields are used, not the parameters; onClick has just set both to
				// the same values.
				JSONObject result = api.UserLogin(LoGinAgain.this.zhanghao,
						LoGinAgain.this.pwd);
				System.out.println("line 返回的注册结果" + result);
				if (result != null) {
					Message msg2 = newhanlder.obtainMessage();
					msg2.what = 0;
					msg2.obj = result;
					newhanlder.sendMessage(msg2);
				} else {
					newhanlder.sendEmptyMessage(1);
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
				// The dialog is dismissed before parsing, so it closes even if the reply fails to
				// parse.
				dialog.dismiss();
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 登录：" + jb);
					String code = jb.getString("code");
					if (code.equals("0")) {
						// Every field is read before any preference is written, so a missing key
						// throws to the catch and leaves the saved data untouched.
						JSONObject data = jb.getJSONObject("data");
						String session = data.getString("user_session");
						String account = data.getString("account");
						String nickname = data.getString("name");
						String sex = data.getString("sex");
						String sign = data.getString("sign");
						String type = data.getString("type");
						String headurl = data.getString("head_url");
						String myid = data.getString("id");
						String rongToken = data.getString("rong_token"); // 连接融云的参数
						System.out.println("Line 171 : " + (rongToken != null ? "******" : null));
						SharedPreferences setting = getSharedPreferences(
								"USERDATA", MODE_PRIVATE);
						SharedPreferences.Editor editor = setting.edit();
						editor.putString("username", account);
						// What is stored is the pwdHash of account and password rather than the
						// typed password.
						editor.putString("password", ComMethod.pwdHash(account, pwd));
						editor.putString("session", session);
						editor.putString("nickname", nickname);
						editor.putString("sex", sex);
						editor.putString("sign", sign);
						editor.putString("type", type);
						editor.putString("id", myid);
						editor.putString("headurl", headurl);
						editor.putString("rongToken", rongToken);
						editor.commit();

						// When no account was saved before, ownzhanghao is null, equals returns
						// false, and the logo is cleared.
						if (!zhanghao.equals(ownzhanghao)) {
							ComMethod.CleanMyLogo(LoGinAgain.this);
						}
						User user = new User();
						user.account = account;
						user.user_session = session;
						user.rong_token = rongToken;
						user.id = myid;
						user.password = pwd;
						user.type = type;
						user.name = nickname;
						user.head_url = headurl;
						user.sex = sex;
						user.sign = sign;
						if (user != null) {
							httpGetTokenSuccess(rongToken);
							ShareprefrenceUtils.getInstance(context)
									.setUserInfo("userId", user.id);
							ShareprefrenceUtils.getInstance(context)
									.setUserInfo("sex", user.sex);
						} else {
							Log.e("取数据库数据++++++++++", "数据为空");
						}
						// The screen is closed right after the RongIM connect is started; the
						// connect callbacks only log or register listeners, so nothing waits for
						// them.
						onBackPressed();
						LoGinAgain.this.finish();
					}
					// Each known error code shows its own toast. Any other non-zero code shows
					// nothing, and the dialog is already gone.
					if (code.equals("10")) {
						Toast.makeText(LoGinAgain.this, "登录失败，参数异常", 2000)
								.show();
					}
					if (code.equals("11")) {
						Toast.makeText(LoGinAgain.this, "登录失败，账号错误", 2000)
								.show();
					}
					if (code.equals("12")) {
						Toast.makeText(LoGinAgain.this, "登录失败，密码错误", 2000)
								.show();
					}
					if (code.equals("41")) {
						Toast.makeText(LoGinAgain.this, "登录失败，账号被冻结", 2000)
								.show();
					}
					if (code.equals("42")) {
						Toast.makeText(LoGinAgain.this, "登录失败，密码错误", 2000)
								.show();
					}
					if (code.equals("21")) {
						Toast.makeText(LoGinAgain.this, "登录失败，账号不存在", 2000)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				dialog.dismiss();
				Toast.makeText(LoGinAgain.this, "登录失败", 2000).show();
				break;
			}
		}
	}

	/**
	 * The connect is made only when the current process name equals the package name; in any other
	 * process this method does nothing. All three callbacks log their outcome, and onSuccess also
	 * registers the listeners through RongCloudEvent.
	 */
	private void httpGetTokenSuccess(String token) {// 连接融云
		try {
			Log.e("LoginActivity", "---------onSuccess gettoken----------");
			System.out.println("Line 310");
			// 只在主进程中连接融云
			if ("com.example.decorationhome".equals(DecorationhomeApp
					.getCurProcessName(this.getApplicationContext()))) {

				RongIM.connect(token, new RongIMClient.ConnectCallback() {

					@Override
					public void onTokenIncorrect() {

						Log.e("LoginActivity",
								"---------onTokenIncorrect userId----------:");
					}

					@Override
					public void onSuccess(String userId) {
						Log.e("连接融云成功+++++++++++", "");
						RongCloudEvent.getInstance().setOtherListener();// 建议在这里作会话列表等监听的设置
					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {
						Log.e("连接融云失败+++++++++++", e.toString());
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
