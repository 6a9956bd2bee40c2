/*
 * Signs a user in with account and password, running the server request on a pool thread and
 * handling the reply on the main thread through MyHandler. onResume fills the account box from the
 * "USERDATA" preferences, and a login click checks the input, submits DoLogin and shows a progress
 * dialog. Handler message 0 carries the server JSON and 1 means no reply. On code "0" the profile,
 * session and chat token are stored, and httpGetTokenSuccess connects to RongIM; only a successful
 * connect opens MainActivity and closes this screen.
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
import com.example.decorationhome.MainActivity;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	EditText zhtex, pwdtex;
	TextView title;
	/**
	 * Trimmed inputs set by the login click; the DoLogin runnable and MyHandler read these fields
	 * after the request returns.
	 */
	String zhanghao, pwd;
	LoginAndRegApi api;
	private CustomProgressDialog dialog;
	Handler newhanlder;
	/**
	 * Account saved by an earlier login, read in onResume and compared after a successful login to
	 * decide whether cached images are cleared.
	 */
	String ownzhanghao = null;
	private Context context = LoginActivity.this;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);		
		title = ((TextView) findViewById(R.id.share_top_textview));
		title.setText("登录");
		api = new LoginAndRegApi();
		newhanlder = new MyHandler();
		zhtex = ((EditText) findViewById(R.id.login_userName));
		pwdtex = ((EditText) findViewById(R.id.login_password));
		findViewById(R.id.login_loginBt).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
		findViewById(R.id.codelogin).setOnClickListener(this);// 验证码登录
		findViewById(R.id.fpwd).setOnClickListener(this);// 找回密码
		findViewById(R.id.back_all).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// "USERDATA" is the same preferences file the success branch below and RegActivity write,
		// so a fresh registration or login is prefilled here.
		SharedPreferences prefs = getSharedPreferences("USERDATA", MODE_PRIVATE);
		ownzhanghao = prefs.getString("username", null);
		String spwd = prefs.getString("password", null);
		System.out.println("line 账号：" + ownzhanghao);
		System.out.println("line 账号pwd：" + (spwd == null ? null : "******"));
		if (ownzhanghao != null) {
			zhtex.setText(ownzhanghao);
			zhanghao = ownzhanghao;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.login_loginBt:
			zhanghao = zhtex.getText().toString().trim();
			pwd = pwdtex.getText().toString().trim();

			// MyHandler dismisses this dialog for both message 0 and 1, so it has to be set
			// whenever a login request is sent.
			if (checkInput()) {
				DoLogin(zhanghao, pwd);
				dialog = CustomProgressDialog.createDialog(this);
			}
			break;
		case R.id.rightbtn:
			Intent regintent = new Intent();
			regintent.setClass(LoginActivity.this, RegActivity.class);
			startActivity(regintent);
			break;
		case R.id.fpwd:
			Intent findintent = new Intent();
			findintent.setClass(LoginActivity.this, FindBackPwd.class);
			startActivity(findintent);
			break;
		case R.id.codelogin:
			Intent codeintent = new Intent();
			codeintent.setClass(LoginActivity.this, CodeLogin.class);
			startActivity(codeintent);
			break;
		default:
			break;
		}
	}

	/**
	 * 检测用户输入环境
	 */
	@SuppressLint("ShowToast")
	private boolean checkInput() {
		// The account is checked before the password, so only the first empty field gets a toast
		// and no request is sent.
		if (zhanghao == null || zhanghao.length() == 0) {
			Toast.makeText(LoginActivity.this, "登录账号不能为空", 2000)
					.show();
			return false;
		}
		if (pwd == null || pwd.length() == 0) {

			Toast.makeText(LoginActivity.this, "密码不能为空", 2000).show();
			return false;
		}
		return true;
	}

	/**
	 * Runs the blocking UserLogin call on ThreadPoolUtils and hands the result to newhanlder,
	 * which was created on the main thread in onCreate, so the reply is handled there.
	 */
	private void DoLogin(final String zhanghao, final String pwd) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// Reads the activity fields rather than the parameters; the click sets both to the
				// same values just before the call.
				JSONObject resul = api.UserLogin(LoginActivity.this.zhanghao,
						LoginActivity.this.pwd);
				if (resul != null) {
					Message msg = newhanlder.obtainMessage();
					msg.what = 0;
					msg.obj = resul;
					newhanlder.sendMessage(msg);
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
				dialog.dismiss();
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 登录：" + jb);
					// A missing key or a non-JSON object throws into the catch, which only prints
					// the stack; the dialog is already dismissed by then.
					String code = jb.getString("code");
					if (code.equals("0")) {
						JSONObject data = jb.getJSONObject("data");
						String session = data.getString("user_session");
						String account = data.getString("account");
						String nickname = data.getString("name");
						String sex = data.getString("sex");
						String sign = data.getString("sign");
						String type = data.getString("type");
						String headurl = data.getString("head_url");
						String myid = data.getString("id");
						String rongToken = data.getString("rong_token");
						System.out.println("Line 171 : " + (rongToken == null ? null : "******"));
						SharedPreferences setting = getSharedPreferences(
								"USERDATA", MODE_PRIVATE);
						SharedPreferences.Editor editor = setting.edit();
						editor.putString("username", account);
						// The stored password is whatever ComMethod.pwdHash returns for the
						// account and typed password.
						editor.putString("password", ComMethod.pwdHash(account, pwd));
						editor.putString("session", session);
						editor.putString("nickname", nickname);
						editor.putString("sex", sex);
						editor.putString("sign", sign);
						editor.putString("type", type);
						editor.putString("id", myid);
						editor.putString("headurl", headurl);
						editor.putString("rongToken", rongToken);
						// commit writes synchronously, so the profile is saved before the chat
						// connection starts.
						editor.commit();
						// Compares the typed account with the one saved at onResume: saved "a" and
						// typed "b" clears the images, and a first login (ownzhanghao null) also
						// clears them because equals(null) is false.
						if (!zhanghao.equals(ownzhanghao)) {
							ComMethod.CleanMyLogo(LoginActivity.this);//清楚加载过的图片
						}
						User logininfo = new User();
						logininfo.account = account;
						logininfo.user_session = session;
						logininfo.rong_token = rongToken;
						logininfo.id = myid;
						logininfo.password = pwd;
						logininfo.type = type;
						logininfo.name = nickname;
						logininfo.head_url = headurl;
						logininfo.sex = sex;
						logininfo.sign = sign;
						if (logininfo != null) {
							// Navigation depends on the chat connection; this call returns at once
							// and MainActivity opens later from the connect callback.
							httpGetTokenSuccess(rongToken);
							ShareprefrenceUtils.getInstance(context).setUserInfo(
									"userId", logininfo.id);
							ShareprefrenceUtils.getInstance(context).setUserInfo(
									"sex", logininfo.sex);
						} else {
							Log.e("取数据库数据++++++++++", "数据为空");
						}
						
					}
					// Each known failure code gets its own toast; "12" and "42" show the same
					// text, and a code not listed here shows nothing.
					if (code.equals("10")) {
						Toast.makeText(LoginActivity.this, "登录失败，参数异常",
								2000).show();
					}
					if (code.equals("11")) {
						Toast.makeText(LoginActivity.this, "登录失败，账号错误",
								2000).show();
					}
					if (code.equals("12")) {
						Toast.makeText(LoginActivity.this, "登录失败，密码错误",
								2000).show();
					}
					if (code.equals("41")) {
						Toast.makeText(LoginActivity.this, "登录失败，账号被冻结",
								2000).show();
					}
					if (code.equals("42")) {
						Toast.makeText(LoginActivity.this, "登录失败，密码错误",
								2000).show();
					}
					if (code.equals("21")) {
						Toast.makeText(LoginActivity.this, "登录失败，账号不存在",
								2000).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent when UserLogin returned null.
			case 1:
				dialog.dismiss();
				Toast.makeText(LoginActivity.this, "登录失败", 2000).show();
				break;
			}
		}
	}
	
	@SuppressLint("ShowToast")
	private void httpGetTokenSuccess(final String token) {

		try {
			Log.e("LoginActivity", "---------onSuccess gettoken----------");
			System.out.println("Line 310");

			// 只在主进程中连接融云
			if ("com.example.decorationhome".equals(
					DecorationhomeApp.getCurProcessName(getApplicationContext()))) {

				// onTokenIncorrect only logs, onError shows a toast and leaves the user here, and
				// onSuccess is the only path to MainActivity.
				RongIM.connect(token, new RongIMClient.ConnectCallback() {
					@Override
					public void onTokenIncorrect() {
						Log.e("LoginActivity", "---------onTokenIncorrect userId----------:");
					}

					@Override
					public void onSuccess(String userid) {
						Log.e("连接融云成功+++++++++++", "");
						// 建立融云监听事件
						RongCloudEvent.getInstance().setOtherListener();
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this,
								MainActivity.class);
						LoginActivity.this.startActivity(intent);
						LoginActivity.this.finish();
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						Log.e("连接融云失败+++++++++++", errorCode.toString());
						Toast.makeText(LoginActivity.this, "登录失败：连接聊天服务器失败！", 2000).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("连接融云失败+++++++++++", e.toString());
		}

	}
}
