/*
 * SMS-code login. The account field is filled in from the "username" saved in USERDATA
 * preferences. The get-code button sends a code to the account, and the login button submits the
 * account and code. Both calls run on the thread pool and post their results to myhandler:
 * SendCode uses CODE_SUCCESS and OCDE_FAIL, and DoLogin uses 0 and 1. A successful login saves the
 * returned profile into USERDATA, removes any stored password and opens MainActivity.
 */
package com.example.decorationhome.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.MainActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.api.LoginAndRegApi;
import com.example.decorationhome.util.ThreadPoolUtils;

import org.json.JSONObject;

/**
 * 验证码登录
 *
 */
public class CodeLogin extends BaseActivity implements OnClickListener {
	EditText counttex, codetex, pwdtex;
	String zhanghao, pwd,code;
	TextView title;
	LoginAndRegApi api;
	/**
	 * Both workers post to the same handler, so these values must stay different from 0 and 1,
	 * which DoLogin uses.
	 */
	protected static final int CODE_SUCCESS=3,OCDE_FAIL=4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.codelogin);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("短信登录");
		myhandler=new MyHandler();
		api=new LoginAndRegApi();
		SharedPreferences shared = getSharedPreferences("USERDATA",
				Context.MODE_PRIVATE);
		String ownzhanghao = shared.getString("username", null);
		counttex = (EditText) findViewById(R.id.login_userName);
		codetex=(EditText)findViewById(R.id.code);
		if (ownzhanghao != null) {
			counttex.setText(ownzhanghao);
		}
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
		findViewById(R.id.login_loginBt).setOnClickListener(this);
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.getcode).setOnClickListener(this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getcode:
			zhanghao = counttex.getText().toString().trim();
			// The trimmed account must be exactly 11 characters; shorter or longer input only
			// shows a toast. toString never gives null, so the null check always passes.
			if(zhanghao != null&&zhanghao.length()==11){
				SendCode(zhanghao);
			}else{
				Toast.makeText(CodeLogin.this, "请输入有效的登录账号", 2000).show();
			}
			break;
		case R.id.login_loginBt:
			code = codetex.getText().toString().trim();
			zhanghao = counttex.getText().toString().trim();
			System.out.println("line 账号："+zhanghao);
			// A code of 0 or 1 characters does nothing, and no message is shown.
			if (code != null && code.length() > 1) {
			    DoLogin(zhanghao, code);
				}
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		}
	}
	/**
	 * 发送登录验证码
	 * @param zhanghao
	 */
	private void SendCode(final String zhanghao) {
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				JSONObject result=api.SendLoginCode(zhanghao);
				System.out.println("line 短信登录code"+result);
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
				JSONObject result=api.UserCodeLogin(zhanghao,code);
				System.out.println("line 返回的注册结果"+result);
				if (result != null) {
					Message msg2 = myhandler.obtainMessage();
					// what 0 carries the server's JSON; what 1 means no response came back.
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
			case 0:// 解析返回信息
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 登录："+jb);
					// Code "0" means the login succeeded. Every field is read with getString,
					// which throws on a missing key before commit runs, so a response missing any
					// field saves nothing. commit writes synchronously, so the values are stored
					// before MainActivity starts.
					if (jb.getString("code").equals("0")) {
						JSONObject data = jb.getJSONObject("data");
						SharedPreferences.Editor editor = getSharedPreferences("USERDATA", Context.MODE_PRIVATE).edit();
						editor.putString("username", data.getString("account")).putString("session", data.getString("user_session"));
						editor.putString("nickname", data.getString("name")).putString("sex", data.getString("sex"));
						editor.putString("sign", data.getString("sign")).putString("type", data.getString("type"));
						editor.putString("id", data.getString("id")).putString("headurl", data.getString("head_url"));
						editor.putString("rongToken", data.getString("rong_token")).remove("password").commit();
						Toast.makeText(CodeLogin.this, "登录成功", 2000).show();
						Intent i=new Intent();
						i.setClass(CodeLogin.this, MainActivity.class);
						CodeLogin.this.startActivity(i);
					} else {
						// description holds a numeric code string that chooses which failure toast
						// to show.
						String miaosu=jb.getString("description");
						if(miaosu.equals("13")){
							Toast.makeText(CodeLogin.this, "登录失败，验证码参数错误", 2000).show();
						}
						if(miaosu.equals("21")){
							Toast.makeText(CodeLogin.this, "登陆失败，账号已存在", 2000).show();
						}
						if(miaosu.equals("42")){
							Toast.makeText(CodeLogin.this, "登陆失败，验证码过期", 2000).show();
						}
						if(miaosu.equals("43")){
							Toast.makeText(CodeLogin.this, "登陆失败，验证码错误", 2000).show();
						}
						if(miaosu.equals("21")){
							Toast.makeText(CodeLogin.this, "登陆失败，验证码错误", 2000).show();
						}else{
							Toast.makeText(CodeLogin.this, "登陆失败，参数异常", 2000).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(CodeLogin.this, "登陆失败", 2000).show();
				break;
			case CODE_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 短信验证登录："+jb);
					// Code "0" means the SMS was sent. Among failures, only description "21" shows
					// a toast; the others show nothing.
					if (jb.getString("code").equals("0")) {
						Toast.makeText(CodeLogin.this, "验证码发送成功，请注意查收", 2000).show();
					} else {
						if(jb.getString("description").equals("21")){
							Toast.makeText(CodeLogin.this, "发送验证码失败,账号已注册", 2000).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				// Falls through to default, which only breaks.
				case OCDE_FAIL:
				Toast.makeText(CodeLogin.this, "发送验证码失败", 2000).show();
			default:
				break;
			}
		}

	}
}
