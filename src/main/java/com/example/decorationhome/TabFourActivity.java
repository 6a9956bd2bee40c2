/*
 * Shows the personal-centre tab. On each resume it reads the saved profile from the USERDATA
 * preferences, fills the name, signature, role and provider-status labels, and starts two
 * background requests through ThreadPoolUtils. One request fetches the follow, favourite and money
 * counts and hands the JSON to MyHandler, which updates the counters and writes money back to
 * preferences. The other validates the username and session and hands the result to LoginHandler,
 * which sets islogin. onClick then uses islogin and type to open a feature screen, show a toast,
 * or send the user to LoGinAgain; both handlers are created on the UI thread, so their
 * dispatchMessage runs there and may touch views.
 */
package com.example.decorationhome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.api.LoginAndRegApi;
import com.example.decorationhome.api.PersonApi;
import com.example.decorationhome.login.AboutUs;
import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.login.LoginActivity;
import com.example.decorationhome.persondata.BackYiJian;
import com.example.decorationhome.persondata.GuanZhuActivity;
import com.example.decorationhome.persondata.MyAnLi;
import com.example.decorationhome.persondata.MyBaoZhengJinActivity;
import com.example.decorationhome.persondata.MyData;
import com.example.decorationhome.persondata.MyOrder;
import com.example.decorationhome.persondata.ShenQing;
import com.example.decorationhome.persondata.SouCangActivity;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.hr.base.view.WebImageView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class TabFourActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Receives the count results posted from the pool thread. It is only assigned in onCreate, so
	 * GetInfo must not run before onCreate.
	 */
	Handler hanlder;
	PersonApi api;
	TextView gztex,soucangtex,moneytex,jusetex,tab4name,signtex,fuwushangtex,tuisongnum;WebImageView logo;TextView wdtbtex;
	/**
	 * money holds the last value from the count response and stays null until that response
	 * arrives.
	 */
	String headurl;String money;
	/**
	 * Role code: "1" until onResume overwrites it from preferences, where the default is "0".
	 * Values 2, 3 and 4 are labelled foreman, supervisor and designer, and "1" is treated as not
	 * yet a provider.
	 */
	String type="1";
	/**
	 * Written only by LoginHandler and CheckLogin. It is false until the asynchronous check
	 * answers, so a tap right after resuming is handled as logged out.
	 */
	boolean islogin = false;
	/**
	 * Initialised during construction on the UI thread, so its messages are dispatched on that
	 * thread.
	 */
	Handler loginhandler = new LoginHandler();
	LoginAndRegApi loapi = new LoginAndRegApi();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geren_center);
		
		gztex = (TextView) findViewById(R.id.num1);//我的关注
		soucangtex = (TextView) findViewById(R.id.num2);
		moneytex = (TextView) findViewById(R.id.num3);
		
		wdtbtex = (TextView) findViewById(R.id.wdtb);
		tab4name = (TextView) findViewById(R.id.tab4name);//用户昵称 
		signtex = (TextView) findViewById(R.id.qianming);//签名
		jusetex = (TextView) findViewById(R.id.juese);//角色
		logo = (WebImageView) findViewById(R.id.myhead);//头像 
		fuwushangtex = (TextView) findViewById(R.id.fuwushangtex);//服务商
		tuisongnum = (TextView) findViewById(R.id.tuisongnum);
		api = new PersonApi();
		hanlder = new MyHandler();
		findViewById(R.id.la1).setOnClickListener(this);
		findViewById(R.id.hongbaolay).setOnClickListener(this);
		findViewById(R.id.myhead).setOnClickListener(this);
		findViewById(R.id.newbanben).setOnClickListener(this);
		findViewById(R.id.basedatalay).setOnClickListener(this);
		findViewById(R.id.guanzhulay).setOnClickListener(this);
		findViewById(R.id.soucanglay).setOnClickListener(this);
		findViewById(R.id.baozhengjinlay).setOnClickListener(this);
		findViewById(R.id.statelay).setOnClickListener(this);
		findViewById(R.id.aboutuslay).setOnClickListener(this);
		findViewById(R.id.ruanjianlay).setOnClickListener(this);
		findViewById(R.id.helplay).setOnClickListener(this);
		findViewById(R.id.tologinlay).setOnClickListener(this);
		findViewById(R.id.tologin).setOnClickListener(this);
		findViewById(R.id.fabulay).setOnClickListener(this);
	}
	protected static final int LOGIN_SUCCESS = 101;
	protected static final int LOGIN_FAIL = 110;
	public static final int GUANZHU_SUCCESS=30;  //我关注
	/**
	 * Runs api.GetItemNum off the UI thread. A non-null result is posted as GUANZHU_SUCCESS, while
	 * a null one is posted with what 1, which MyHandler has no case for, so it is ignored.
	 */
	private void GetInfo(final String acc,final String user_session) {
		ThreadPoolUtils.execute(new Runnable() {  //网络连接交给线程池去做，往线程池里添加任务
			@Override
			public void run() {
				JSONObject result = api.GetItemNum(acc,user_session);   //对当前登录者操作
				if(result!=null){
					Message msg2 = hanlder.obtainMessage();
					msg2.what = GUANZHU_SUCCESS;
					msg2.obj = result;
					hanlder.sendMessage(msg2);
				}else{
					hanlder.sendEmptyMessage(1);
				}
			}
		});
	}
    /**
     * Overrides dispatchMessage rather than handleMessage, so every message is routed here. When
     * code is "0", the three counts from data fill the labels and money is also stored under the
     * key money. A missing key throws before the labels are set, and the exception is only logged,
     * so earlier text and the old money value stay.
     */
    public class MyHandler extends Handler{

		@Override
		@SuppressLint("ShowToast")
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case GUANZHU_SUCCESS:
					try {
						System.out.println("line msg:"+msg);
						JSONObject jb = (JSONObject) msg.obj;
						if(jb.getString("code").equals("0")){
							JSONObject data = jb.getJSONObject("data");
							if(data!=null){
								String gz_num = data.getString("gz_num");
								String sc_num = data.getString("sc_num");
								money = data.getString("money");
								gztex.setText(gz_num);
								soucangtex.setText(sc_num);
								moneytex.setText(money);
								SharedPreferences setting =getSharedPreferences("USERDATA",MODE_PRIVATE);
								SharedPreferences.Editor ed = setting.edit();
								ed.putString("money", money);
								ed.commit();
								
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
			}
		}
	}
     
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so changes that other screens save to USERDATA show when returning
		// to this tab.
		SharedPreferences setting =getSharedPreferences("USERDATA",MODE_PRIVATE);
		String username =  setting.getString("username", null);
		String session = setting.getString("session", null);
		String name = setting.getString("nickname", null);
		String sign = setting.getString("sign", null);
		String shenhe = setting.getString("shenhe", "0");
		String TUISONGTAG = setting.getString("TUISONGTAG", "0");
		String imageString = setting.getString("headurl", null);
		System.out.println("line 162 消息"+TUISONGTAG);
		// Shows the new-message notice only when the tag is non-empty and not "0". A missing key
		// gives the default "0" and clears the notice.
		if(!"".equals(TUISONGTAG)&&TUISONGTAG!=null&&!TUISONGTAG.equals("0")){
			tuisongnum.setText("您有新消息！");
		}else{
			tuisongnum.setText("");
		}
		type = setting.getString("type", "0");
		// The count request only needs username, so session may still be null here, whereas
		// CheckLogin requires both to be non-empty.
		if(username!=null){
			//这里接 username session 得到 别人去关注和搜藏的数量 的网络接口 
			System.out.println("line 刷新消息："+username);
			GetInfo(username,session);
		}
		// The literal string "null" is treated like a missing value and leaves the layout's text.
		if(name !=null &&!name.equals("null")){
			tab4name.setText(name);
		}
		if(sign !=null&&!sign.equals("null")){
			signtex.setText(sign);
		}
		// shenhe picks the pending-review text, and the role checks below run afterward and
		// overwrite it. For example, shenhe "1" with type "4" ends as 已为服务商 with role (设计师). A
		// shenhe outside 0–3 leaves the previous text.
		if(shenhe.equals("0")){
			fuwushangtex.setText("未成为服务商");
		}
		if(shenhe.equals("1")){
			fuwushangtex.setText("设计师审核中");
		}
		if(shenhe.equals("2")){
			fuwushangtex.setText("工长审核中");
		}
		if(shenhe.equals("3")){
			fuwushangtex.setText("监理审核中");
		}
		if(type!=null&&type.equals("2")){
			jusetex.setText("(工长)");
			fuwushangtex.setText("已为服务商");
		}
		if(type!=null&&type.equals("3")){
			jusetex.setText("(监理)");
			fuwushangtex.setText("已为服务商");
		}if(type!=null&&type.equals("4")){
			jusetex.setText("(设计师)");
			fuwushangtex.setText("已为服务商");
		}
		if(type!=null&&type.equals("1")){
			// Type "1" hides the bidding row and its divider. Nothing in this class makes them
			// visible again, so they stay hidden for the activity's life even if type later
			// changes.
			findViewById(R.id.ruanjianlay).setVisibility(View.GONE);
			findViewById(R.id.line222s).setVisibility(View.GONE);
		}
		System.out.println("Line 198 : "+imageString);
		// Passes the saved URL straight on, which is null when no head image was stored.
		logo.load(imageString);
		// Runs after the labels are filled; islogin only changes later, when the background check
		// answers.
		CheckLogin();
	}

     /**
      * Starts a server check only when both account and session are non-empty. Otherwise it marks
      * the user logged out at once, without a request.
      */
     private void CheckLogin() {
    		SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
    		String ownzhanghao = setting.getString("username", null);
    		String user_session = setting.getString("session", null);
    		if(ownzhanghao!=null&&!"".equals(ownzhanghao)&&user_session!=null&&!"".equals(user_session)){
    			CheckLoginRight(ownzhanghao,user_session);
    		}else{
    			islogin = false;
    		}
    		
    	}
     /**
      * Maps the check result to islogin: code "0" means logged in, and any other code or a null
      * response (LOGIN_FAIL) means logged out. If code is missing, the exception is logged and
      * islogin keeps its previous value.
      */
     public class LoginHandler extends Handler{
	  		@Override
	  		@SuppressLint("ShowToast")
	  		public void dispatchMessage(Message msg) {
	  			switch (msg.what) {
				case LOGIN_SUCCESS:
					JSONObject obj = (JSONObject) msg.obj;
					try {
						if(obj.getString("code").equals("0")){
							islogin = true;
						}else{
							islogin = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case LOGIN_FAIL:
					islogin = false;
					break;
				}
	  		}
	      }
	  	
	  	/**
	  	 * Calls loapi.CheckLogin on a pool thread and posts the answer to loginhandler, so islogin
	  	 * is written on the same thread that onClick reads it from.
	  	 */
	  	public void CheckLoginRight(final String account, final String session) {
				ThreadPoolUtils.execute(new Runnable() {

					@Override
					public void run() {
						JSONObject result = loapi.CheckLogin(account,session);
						if(result!=null){  
							Message msg2 = loginhandler.obtainMessage();
							msg2.what = LOGIN_SUCCESS;
							msg2.obj = result;
							loginhandler.sendMessage(msg2);
						}else{
							loginhandler.sendEmptyMessage(LOGIN_FAIL);
						}
					}
				});
			}

	@Override
	@SuppressLint("ShowToast")
	public void onClick(View v) {
		// Most rows require islogin; when it is false they show 您尚未登录 and open LoGinAgain. Help,
		// about-us and the two login entries open without any check.
		switch (v.getId()) {
		case R.id.la1:   //个人信息
			if(islogin){
				Intent i22 = new Intent();
				i22.setClass(this,MyData.class);
				startActivity(i22);
			}else{
				//这里跳转登录界面
				Toast.makeText(this, "您尚未登录", 2000).show();
				Intent i00 = new Intent();
				i00.setClass(this,LoGinAgain.class);
				startActivity(i00);
			}
			break;
		case R.id.basedatalay:
			// The role check comes before the login check, so a type-"1" user gets the provider
			// toast even when logged out. Type "0", the preference default, passes this check.
			if(!type.equals("1")){
				if(islogin){
					Intent i0 = new Intent();
					i0.setClass(this,MyAnLi.class);
					startActivity(i0);
				}else{
					Toast.makeText(this, "您尚未登录", 2000).show();
					Intent i00 = new Intent();
					i00.setClass(this,LoGinAgain.class);
					startActivity(i00);
				}
			}else{
				Toast.makeText(this, "您还不是服务商，不能上传案例功能", 2000).show();
			}
			
			break;
		case R.id.hongbaolay:  //申请认证，未登录时不提示
			// Logged-out taps do nothing here. Only type "1" may apply; roles 2–4 get a toast, and
			// any other value such as "0" gets no feedback.
			if(islogin){
				if(type.equals("1")){
					Intent i1 = new Intent();
					i1.setClass(this,ShenQing.class);
					startActivity(i1);
				}else{
					if(type.equals("4")){
						Toast.makeText(this, "您已经是设计师，不能再申请", 2000).show();
					}
					if(type.equals("3")){
						Toast.makeText(this, "您已经是监理，不能再申请", 2000).show();
					}
					if(type.equals("2")){
						Toast.makeText(this, "您已经是工长，不能再申请", 2000).show();
					}
					
				}
			}
			break;
		case R.id.myhead:  //修改个人信息
			if(islogin){
				Intent i2 = new Intent();
				i2.setClass(this, MyData.class);
				startActivity(i2);
			}else{
				Toast.makeText(this, "您尚未登录", 2000).show();
				Intent i00 = new Intent();
				i00.setClass(this,LoGinAgain.class);
				startActivity(i00);
			}
			break;
		case R.id.tologinlay:   //登录
			Intent i = new Intent();
	        i.setClass(this, LoginActivity.class);
	        startActivity(i);
			break;
		case R.id.tologin:    //登录
		 Intent i111 = new Intent();
		 i111.setClass(this, LoginActivity.class);
		 startActivity(i111);
		break;
		case R.id.guanzhulay:   // 我的关注
			if(islogin){
				Intent i4 = new Intent();
				i4.setClass(this,GuanZhuActivity.class);
				startActivity(i4);
			}else{
				Toast.makeText(this, "您尚未登录", 2000).show();
				Intent i00 = new Intent();
				i00.setClass(this,LoGinAgain.class);
				startActivity(i00);
			}
			
			break;
		case R.id.soucanglay:  //我的收藏
			if(islogin){
				Intent i5 = new Intent();
				i5.setClass(this,SouCangActivity.class);
				startActivity(i5);
			}else{
				Toast.makeText(this, "您尚未登录", 2000).show();
				Intent i00 = new Intent();
				i00.setClass(this,LoGinAgain.class);
				startActivity(i00);
			}
			break;
		case R.id.baozhengjinlay:  //我的保证金
			if(islogin){
				Intent i6 = new Intent();
				i6.setClass(this,MyBaoZhengJinActivity.class);
				// Forwards the cached money, which is null if the count response has not arrived
				// yet.
				i6.putExtra("money", money);
				startActivity(i6);
			}else{
				Toast.makeText(this, "您尚未登录", 2000).show();
				Intent i00 = new Intent();
				i00.setClass(this,LoGinAgain.class);
				startActivity(i00);
			}
			break;
		case R.id.statelay: //我的订单
			if(islogin){
				Intent i7 = new Intent();
				i7.setClass(this,MyOrder.class);
				i7.putExtra("money", money);
				startActivity(i7);
			}else{
				Toast.makeText(this, "您尚未登录", 2000).show();
				Intent i00 = new Intent();
				i00.setClass(this,LoGinAgain.class);
				startActivity(i00);
			}
			break;
		case R.id.fabulay:   //我的发布(作品)
			if(islogin){
				Intent i8 = new Intent();
				i8.setClass(this,MyFaBuBiao.class);
				// Passes the fixed extra type="1", which is independent of the user's role held in
				// the type field.
				i8.putExtra("type", "1");
				startActivity(i8);
			}else{
				Toast.makeText(this, "您尚未登录", 2000).show();
				Intent i00 = new Intent();
				i00.setClass(this,LoGinAgain.class);
				startActivity(i00);
			}
			break;
		case R.id.ruanjianlay:  //我的投标
			if(islogin){
				Intent i88 = new Intent();
				i88.setClass(this,MyTouBiao.class);
				i88.putExtra("type", "2");
				startActivity(i88);
			}else{
				Toast.makeText(this, "您尚未登录", 2000).show();
				Intent i00 = new Intent();
				i00.setClass(this,LoGinAgain.class);
				startActivity(i00);
			}
			break;
		case R.id.helplay:  //帮助
			Intent i10 = new Intent();
			i10.setClass(this,MyHelp.class);
			startActivity(i10);
			break;
		case R.id.aboutuslay:  //关于我们
			Intent i9 = new Intent();
			i9.setClass(this,AboutUs.class);
			startActivity(i9);
			break;
		case R.id.newbanben:  //意见反馈、客服
			if(islogin){
				Intent i3 = new Intent();
				i3.setClass(this,BackYiJian.class);
				startActivity(i3);
			}else{
				Toast.makeText(this, "您尚未登录", 2000).show();
				Intent i00 = new Intent();
				i00.setClass(this,LoGinAgain.class);
				startActivity(i00);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Time of the last back press that showed the exit hint; 0 means there has been none yet.
	 */
	private long exitTime = 0;
	/**
	 * 两次按返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a first press at 10000 ms differs from 0 by more than 2000, so it shows the
			// hint and records 10000. A second press at 11500 is only 1500 ms later and exits,
			// while one at 12500 would show the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Finishes this activity, brings up the home screen with a new-task intent, then
				// ends the process with System.exit.
				finish();// activity 管理经常使用的方法之一
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				System.exit(0);
			}
			// The back key is consumed in both branches, so the default back handling never runs
			// for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
