/*
 * Collects feedback text and submits it on a pool thread through PersonApi.BaoCunYiJian, together
 * with the stored username and session. The worker posts the JSON reply as message 0 to the static
 * myhandler, or sends an empty message 1 when the call returns null. MyHandler was created in
 * onCreate, so it runs on the main thread and may touch the views. A reply whose code is "0"
 * clears the input; any other reply, and message 1, shows a failure toast.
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

import org.json.JSONException;
import org.json.JSONObject;

public class BackYiJian extends BaseActivity implements View.OnClickListener {

	TextView title;
	PersonApi api;
	 EditText contenttex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yijianfankui);
		title = (TextView)findViewById(R.id.share_top_textview);
		title.setText("意见反馈");
		contenttex = (EditText)findViewById(R.id.context);
		// Assigning the static myhandler here sends background replies to whichever instance was
		// created last, so it must be set before any submit click.
		myhandler = new MyHandler();
		api = new PersonApi();
		 findViewById(R.id.back_all).setOnClickListener(this);
		 findViewById(R.id.submit).setOnClickListener(this);
	}
	
	private void BaoCun(final String content)
	{
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				// Username and session are read from USERDATA when the request is sent, so either
				// may be null if nothing is stored; the null is passed straight to the API.
				SharedPreferences p = getSharedPreferences("USERDATA", MODE_PRIVATE);
	        	String username = p.getString("username", null);
	        	String user_session = p.getString("session", null);
	        	JSONObject result = api.BaoCunYiJian(username, content, user_session);
	        	if(result!=null)
	        	{
	        		Message msg2 = BackYiJian.myhandler.obtainMessage();
					msg2.what=0;
					msg2.obj=result;
					BackYiJian.myhandler.sendMessage(msg2);
	        	}
	        	else
	        	{
	        		BackYiJian.myhandler.sendEmptyMessage(1);
	        	}
			}
		});
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Length is counted after trim, so 20 spaces plus 19 letters gives 19 and is rejected
			// with a toast, with no network call.
			String content = contenttex.getText().toString().trim();
			if(content!=null&&content.length()>=20)
			{
				BaoCun(content);
			}
			else
			{
				Toast.makeText(BackYiJian.this, "意见内容不得少于20个字！",
						2000).show();
			}
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	public class MyHandler extends Handler {

		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// A reply without a string "code" throws JSONException, which is only printed,
					// so the user sees no toast in that case.
					JSONObject jb = (JSONObject) msg.obj;
					if (jb.getString("code").equals("0")) {
						Toast.makeText(BackYiJian.this, "意见反馈成功",
								2000).show();
						contenttex.setText("");
					} 
					else 
					{
						Toast.makeText(BackYiJian.this, "提交反馈失败",
								2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				Toast.makeText(BackYiJian.this,
						"提交反馈失败", 2000).show();
				break;
			default:
				break;
			}
		}
	}
}
