/*
 * Lets the user change the password. onClick copies both fields into ownpwd and newpwd, checkPwd
 * validates them, and BaoCun sends the new password with the stored username and session to
 * PersonApi.ChangePwd on a pool thread. The reply comes back through the static myhandler as
 * message 0, or as empty message 1 when the API returns null. On code "0", MyHandler stores the
 * hash of the new password under "password" in USERDATA and leaves the screen, so the next change
 * is checked against that hash.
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
import com.example.decorationhome.util.ComMethod;
import com.example.decorationhome.util.ThreadPoolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwd extends BaseActivity implements View.OnClickListener {
	
	TextView title;
	TextView righttex;
	PersonApi api;
	EditText ownpwdtex;
	EditText newpwdtex;
	/**
	 * ownpwd and newpwd are shared by onClick, checkPwd, the worker thread and MyHandler. newpwd
	 * must still hold the submitted value when the reply arrives, because the stored hash is
	 * rebuilt from it.
	 */
	String ownpwd;
	String newpwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		title = (TextView)findViewById(R.id.share_top_textview);
		title.setText("修改密码");
		righttex = (TextView)findViewById(R.id.rightbtn);
		righttex.setText("保存");
		ownpwdtex = (EditText)findViewById(R.id.org_pwd);
		newpwdtex = (EditText)findViewById(R.id.new_pwd);
		myhandler = new MyHandler();
		api = new PersonApi();
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
	}

	private void BaoCun()
	{
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences p = getSharedPreferences("USERDATA", MODE_PRIVATE);
	        	String username = p.getString("username", null);
	        	String user_session = p.getString("session", null);
	        	// Only the new password is passed to the API; the original password is checked
	        	// locally in checkPwd.
	        	JSONObject result = api.ChangePwd(username, newpwd, user_session);
	        	if(result!=null)
	        	{
	        		Message msg2 = ChangePwd.myhandler.obtainMessage();
					msg2.what=0;
					msg2.obj=result;
					ChangePwd.myhandler.sendMessage(msg2);
	        	}
	        	else
	        	{
	        		ChangePwd.myhandler.sendEmptyMessage(1);
	        	}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.rightbtn:
			ownpwd = ownpwdtex.getText().toString().trim();
			newpwd = newpwdtex.getText().toString().trim();
			if(checkPwd())
			{
				BaoCun();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure, each showing its own toast: empty
	 * original, original not matching the stored hash, then empty new password. Only when all
	 * three pass does it return true and let BaoCun run.
	 */
	private boolean checkPwd()
	{
		boolean result = false;
		if(ownpwd==null||ownpwd.length()==0)
		{
			Toast.makeText(this, "原始密码不能为空",
					2000).show();
		}
		else
		{
			SharedPreferences setting = getSharedPreferences("USERDATA",
					MODE_PRIVATE);
			String opwd = setting.getString("password", null);
			// The typed original is hashed with the stored username through ComMethod.pwdHash and
			// compared with the stored hash. When no hash is stored (opwd is null), the comparison
			// is skipped and any non-empty original passes.
			if(opwd!=null&&!opwd.equals(ComMethod.pwdHash(setting.getString("username", null), ownpwd)))
			{
				Toast.makeText(this, "原始密码输入错误",
						2000).show();
			}
			else
			{
				if(newpwd==null||newpwd.length()==0)
				{
					Toast.makeText(this, "新密码不能为空",
							2000).show();
				}
				else
				{
					result = true;
				}
			}
		}
		
		return result;
	}
	
	public class MyHandler extends Handler {

		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 登录："+jb);
					if(jb.getString("code").equals("0"))
					{
						SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
						android.content.SharedPreferences.Editor editor = setting.edit();
						// Rewriting the stored hash from the submitted newpwd means a later
						// checkPwd compares against the new password.
						editor.putString("password", ComMethod.pwdHash(setting.getString("username", null), newpwd));
						editor.commit();
						onBackPressed();
						Toast.makeText(ChangePwd.this, "修改密码成功",
								2000).show();
					}
					else
					{
						Toast.makeText(ChangePwd.this, "修改密码失败",
								2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(ChangePwd.this, "保存失败",
						2000).show();
				break;
			default:
				break;
			}
		}
	}
}
