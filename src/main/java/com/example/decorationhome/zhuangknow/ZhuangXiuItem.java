/*
 * Shows one decoration article in a WebView and lets a logged-in user add it to or remove it from
 * favourites. onCreate reads the itemid and form extras, wires the right button for form 1 or 2,
 * and starts GetInfo, whose pool thread fetches the article and posts it to MyHandler. onResume
 * then checks the stored username and session, and CheckLoginRight asks the server in the
 * background, with LoginHandler setting islogin from the reply. The favourite buttons read
 * islogin, so they depend on that check having finished. Their requests also report back through
 * MyHandler with their own what codes.
 */
package com.example.decorationhome.zhuangknow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.api.KnowApi;
import com.example.decorationhome.api.LoginAndRegApi;
import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.util.ThreadPoolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuangXiuItem extends BaseActivity implements View.OnClickListener {
	TextView title;
	EditText zhanghaotex, pwdtex;
	TextView wztitle;

	KnowApi api;
	String zhanghao, pwd, id;
	WebView webView;
	TextView rightbtn;

	/**
	 * These what codes go only to loginhandler, so they cannot clash with the codes MyHandler
	 * switches on.
	 */
	protected static final int LOGIN_SUCCESS = 101;
	protected static final int LOGIN_FAIL = 110;
	
	/**
	 * Created during field initialisation, when the activity is built on the main thread, so
	 * LoginHandler updates islogin on that thread.
	 */
	Handler loginhandler = new LoginHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowitem);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("装修知识");
		wztitle = (TextView) findViewById(R.id.store_name);
		rightbtn = (TextView) findViewById(R.id.rightbtn);
		api = new KnowApi();
		myhandler = new MyHandler();
		Intent i = getIntent();
		id = i.getStringExtra("itemid");
		// The intent must carry a form extra, because getStringExtra returns null when it is
		// absent and form.equals would then throw. Any value other than 1 or 2 leaves the button
		// with its layout text and no listener.
		String form = i.getStringExtra("form");
		if (form.equals("1")) {
			rightbtn.setText("收藏");

			rightbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// islogin stays false until the background check started in onResume answers,
					// so a tap before that opens the login screen even when the stored session is
					// valid.
					if(islogin){
						SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
						String username = setting.getString("username", null);
						String session = setting.getString("session", null);
						
						// The credentials are read again at tap time; if either is missing, only a
						// toast is shown and no request is made.
						if(username!=null&&session!=null){
							SouChang(username,session);
							
						}else{
							Toast.makeText(ZhuangXiuItem.this, "您尚未登录，请先登录", 2000).show();
						}
						
					}else{
						Toast.makeText(ZhuangXiuItem.this, "您尚未登录，请从新登录", 2000).show();
						Intent i = new Intent();
						i.setClass(ZhuangXiuItem.this, LoGinAgain.class);
						// Coming back from the login screen triggers onResume again, which repeats
						// the login check.
						startActivity(i);
						
					}
					
				}
			});

		}
		if (form.equals("2")) {
			rightbtn.setText("取消收藏");

			rightbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(islogin){
						SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
						String username = setting.getString("username", null);
						String session = setting.getString("session", null);
						
						if(username!=null&&session!=null){
							QuXiaoSouChang(username,session);
							
						}else{
							Toast.makeText(ZhuangXiuItem.this, "您尚未登录，请先登录", 2000).show();
						}
						
					}else{
						Toast.makeText(ZhuangXiuItem.this, "您尚未登录，请先登录", 2000).show();
						Intent i = new Intent();
						i.setClass(ZhuangXiuItem.this, LoGinAgain.class);
						startActivity(i);
						
					}
				}
			});

		}
		// With LOAD_CACHE_ELSE_NETWORK the WebView uses cached resources when present, even if
		// expired, and goes to the network otherwise.
		webView = (WebView) findViewById(R.id.weburl);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		GetInfo(id);
		findViewById(R.id.back_all).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;

		default:
			break;
		}

	}
	boolean islogin=false;
	
	LoginAndRegApi loapi = new LoginAndRegApi();
	protected void onResume() {
		super.onResume();
		System.out.println("line onResule 检测登录开始");
		CheckLogin();
	}

	private void CheckLogin() {
		SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
		String ownzhanghao = setting.getString("username", null);
		String user_session = setting.getString("session", null);

		// A null or empty value counts as logged out without any server call; e.g. a stored
		// username with an empty session sets islogin false directly.
		if (ownzhanghao == null || "".equals(ownzhanghao)||user_session == null || "".equals(user_session)) {
			islogin=false;

		} else {
			CheckLoginRight(ownzhanghao, user_session);

		}

	}

	public void CheckLoginRight(final String account, final String session) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject result = loapi.CheckLogin(account, session);
				System.out.println("line 检测是否登录：" + result);
				if (result != null) {
					Message msg = loginhandler.obtainMessage();
					msg.what = LOGIN_SUCCESS;
					msg.obj = result;
					loginhandler.sendMessage(msg);
				} else {
					// A null reply is treated as not logged in, and LoginHandler does the same for
					// a reply whose code is not 0.
					loginhandler.sendEmptyMessage(LOGIN_FAIL);
				}
			}
		});
	}

	// 获取数据
	private void GetInfo(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject result = api.GetItemKnow(id);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = 0;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(1);
				}
			}
		});
	}

	// 收藏
	protected static final int SOUCHANG_SUCCESS = 3;
	protected static final int SOUCANG_FAIL = 4;
	protected static final int CANCLE_SUCCESS = 5;
	protected static final int CANCLE_FAIL = 6;

	private void SouChang(final String userid,final String user_session) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				System.out.println("line 账号："+userid+"id:"+id);
				// The item id is the itemid extra held in the id field, and userid receives the
				// stored username.
				JSONObject result = api.SouCangItemKnow(userid,id,user_session);
				System.out.println("line 收藏知识" + result);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = SOUCHANG_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					// MyHandler's SOUCANG_FAIL case does nothing, so a null reply gives the user
					// no feedback.
					myhandler.sendEmptyMessage(SOUCANG_FAIL);
				}
			}
		});
	}
    //取消收藏
	private void QuXiaoSouChang(final String userid,final String user_session) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				System.out.println("line 账号："+userid+"id:"+id);
				JSONObject result = api.QUXiaoSouCang(userid,id,user_session);
				System.out.println("line 收藏知识" + result);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = CANCLE_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					// CANCLE_FAIL has no case in MyHandler, so a null reply is dropped without any
					// message.
					myhandler.sendEmptyMessage(CANCLE_FAIL);
				}
			}
		});
	}
	public class LoginHandler extends Handler {
		@SuppressLint("ShowToast")
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// A JSONException here leaves islogin at its previous value.
					if (obj.getString("code").equals("0")) {
						//登录成功
						islogin=true;
					}else{
						//登录失败
						islogin=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case LOGIN_FAIL:
				islogin=false;
				break;
			}
		}
	}

	public class MyHandler extends Handler {
		@SuppressLint({ "ShowToast", "SetJavaScriptEnabled" })
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 登录：" + jb);
					if (jb.getString("code").equals("0")) {
						JSONObject dataObj = jb.getJSONObject("data");
						// The value is discarded, but a reply without first_content throws into
						// the catch and nothing is rendered.
						dataObj.getString("first_content");
						String ncontent = dataObj.getString("content");
						wztitle.setText(dataObj.getString("title"));
						StringBuilder buf = new StringBuilder(
								ncontent.length());
						for (char c : ncontent.toCharArray()) {
							switch (c) {
							case '#':
								buf.append("#");
								break;
							case '?':
								buf.append("?");
								break;
							case '\'':
								buf.append("'");
								break;
							case '%':
								buf.append("%");
								break;
							default:
								buf.append(c);
								break;
							}
						}
						webView.getSettings().setDefaultTextEncodingName(
								"utf-8");
						// With a null base URL, relative links in the HTML have nothing to resolve
						// against; the text is passed as HTML in UTF-8.
						webView.loadDataWithBaseURL(null, buf.toString(),
								"text/html", "utf-8", null);
						WebSettings settings = webView.getSettings();
						settings.setJavaScriptEnabled(true);
					} else {
						// On a non-zero code, the server's description text is appended to the
						// failure toast.
						String miaosu = jb.getString("description");
						Toast.makeText(ZhuangXiuItem.this,
								"加载内容失败" + miaosu, 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				break;
			case 1:
				Toast.makeText(ZhuangXiuItem.this, "获取失败", 2000).show();
				break;
				//收藏
			case SOUCHANG_SUCCESS: 
				try {
					JSONObject jb = (JSONObject) msg.obj;
					if (jb.getString("code").equals("0")) {
						Toast.makeText(ZhuangXiuItem.this, "收藏成功", 2000).show();
					}else{
						Toast.makeText(ZhuangXiuItem.this, "收藏失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SOUCANG_FAIL:
				break;
			case CANCLE_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("取消收藏："+jb);
					// Unlike the other replies, success here is read from the result key rather
					// than code; on 0 the screen closes through onBackPressed and finish.
					if (jb.getString("result").equals("0")) {
						onBackPressed();
						Toast.makeText(ZhuangXiuItem.this, "取消收藏成功", 2000).show();
						ZhuangXiuItem.this.finish();
					}else{
						Toast.makeText(ZhuangXiuItem.this, "取消收藏失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}

		}
	}
}
