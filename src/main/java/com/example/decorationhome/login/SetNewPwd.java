/*
 * Lets a user set a new password for an account after a reset step. The account and session arrive
 * as Intent extras, and onClick checks that the two password fields match. SetNewPwd then runs the
 * API call on a ThreadPoolUtils worker and posts the result to MyHandler, as message 0 carrying
 * the JSON or message 1 when the reply was null. MyHandler runs on the main thread. On code "0" it
 * stores the username and a hash of the new password in USERDATA and opens LoginActivity;
 * otherwise it shows toasts chosen by the reply's description.
 */
package com.example.decorationhome.login;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.example.decorationhome.api.LoginAndRegApi;
import com.example.decorationhome.util.ComMethod;
import com.example.decorationhome.util.ThreadPoolUtils;

import org.json.JSONObject;

/**
 * 新密码
 */
public class SetNewPwd extends BaseActivity implements View.OnClickListener{
	
	
	EditText pwdtex,pwd2tex;
	TextView title,zhanghaotex;
	/**
	 * Refreshed on every submit tap, and MyHandler later reads pwd to build the stored hash, so
	 * the value used is whatever pwd holds when the reply is handled.
	 */
	String pwd,pwd2;
	LoginAndRegApi api;
	/**
	 * Both come from the launching Intent; session is sent with every SetNewPwd request and is
	 * null when the extra was absent.
	 */
	String zhanghao,session;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("设置新密码");
		zhanghaotex = (TextView) findViewById(R.id.login_userName);
		pwdtex = (EditText) findViewById(R.id.login_password);
		pwd2tex = (EditText) findViewById(R.id.pwd2);
		api = new LoginAndRegApi();
		// Created here on the main thread, so its messages are handled on the UI thread, where
		// toasts and startActivity can run.
		myhandler = new MyHandler();
		Intent i = getIntent();
		session = i.getStringExtra("session");
		zhanghao =i.getStringExtra("zhanghao") ;
		zhanghaotex.setText(zhanghao);
		System.out.println("line seeion"+(session != null));
		
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.login_loginBt).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed() ;
			break;
		case R.id.login_loginBt:
			// Both fields are trimmed, so surrounding spaces never take part in the password or
			// the match; "abc " and "abc" count as equal.
			pwd=pwdtex.getText().toString().trim();
			pwd2=pwd2tex.getText().toString().trim();
			if (pwd!=null&&pwd.equals(pwd2)) {
				SetNewPwd(zhanghao, pwd);
			}else {
				Toast.makeText(this, "两次密码输入的不一样", 2000).show();
			}
			System.out.println("line 账号："+zhanghao);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 忘记密码找回
	 * @param account
	 * @param newpassword
	 */
	private void SetNewPwd(final String account,final String newpassword) {
		// The network call runs off the main thread, and results reach the UI only through
		// myhandler.
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jo=api.SetNewPwd(account, newpassword,session);
				System.out.println("line 找回密码"+jo);
				// A non-null reply travels as message 0 with the JSONObject in obj; a null reply
				// becomes the empty message 1, which shows a generic failure toast.
				if (jo!=null) {
					Message msg = myhandler.obtainMessage();
					msg.what=0;
					msg.obj = jo;
					myhandler.sendMessage(msg);
				}else {
					myhandler.sendEmptyMessage(1);
				}
			}
		});
	}
	
	public class MyHandler extends Handler {
		/**
		 * Overriding dispatchMessage rather than handleMessage means every message sent to this
		 * handler is processed here directly.
		 */
		@SuppressLint("ShowToast") public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 登录：" + jb);
					if (jb.getString("code").equals("0")) {
						Toast.makeText(SetNewPwd.this, "设置新密码成功", 2000).show();
						// Overwrites any earlier username and password in USERDATA; commit writes
						// synchronously, so the values are saved before LoginActivity starts.
						SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
						SharedPreferences.Editor editor = setting.edit();
						editor.putString("username", zhanghao);
						editor.putString("password", ComMethod.pwdHash(zhanghao, pwd));
						editor.commit();
						Intent i = new Intent();
						i.setClass(SetNewPwd.this, LoginActivity.class);
						startActivity(i);
					}else {
						// description holds the numeric failure reason that the following checks
						// turn into messages.
						String miaosu = jb.getString("description");
						if (miaosu.equals("13")) {
							Toast.makeText(SetNewPwd.this,"修改密码失败，session错误", 2000).show();
						}
						if (miaosu.equals("11")) {
							Toast.makeText(SetNewPwd.this,"修改失败，账号错误", 2000).show();
						}
						if (miaosu.equals("12")) {
							Toast.makeText(SetNewPwd.this,"修改失败，密码参数错误", 2000).show();
						}
						if (miaosu.equals("42")) {
							Toast.makeText(SetNewPwd.this,"修改密码失败，session过期", 2000).show();
						}
						if (miaosu.equals("43")) {
							Toast.makeText(SetNewPwd.this,"修改密码失败,session错误", 2000).show();
						}else {
							Toast.makeText(SetNewPwd.this, "修改失败，参数异常", 2000).show();
						}
						
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
					Toast.makeText(SetNewPwd.this, "修改失败", 2000).show();
				break;

			default:
				break;
			}
		}
	}

}
