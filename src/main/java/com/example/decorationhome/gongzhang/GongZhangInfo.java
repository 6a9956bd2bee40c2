/*
 * Shows one foreman's profile: onCreate reads the name, id, phone and logo URL from the launching
 * Intent, then starts background requests for the profile and the comment list through
 * ThreadPoolUtils. Each worker posts its JSON result as a Message to MyHandler, which fills the
 * text views, the horizontal case gallery and the comment list on the main thread. onResume checks
 * the stored username and session against the server, and LoginHandler records the answer in
 * islogin, which the follow and chat buttons read. Chat goes through RongIM and connects first
 * when there is no client or it is DISCONNECTED.
 */
package com.example.decorationhome.gongzhang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.PingLunAdapter;
import com.example.decorationhome.adapter.SheJIShiInfoItemAdapter;
import com.example.decorationhome.api.LoginAndRegApi;
import com.example.decorationhome.api.SheJiShiApi;
import com.example.decorationhome.bean.Fuwushang;
import com.example.decorationhome.entity.PingLun;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.HorizontalListView;
import com.hr.base.view.WebImageView;
import com.hr.rong.RongCloudEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class GongZhangInfo extends BaseActivity implements View.OnClickListener{
	
	TextView title;
	HorizontalListView hlist;
	SheJIShiInfoItemAdapter adapter;

	List<TuKu> data = new ArrayList<TuKu>();
	TextView nametex,yuyuetex,jianjietex,rigthtex,manyitex,jifentex,moneytex;
	Button goutongbtn;
	String id;
	WebImageView logo;
	TextView zuopingtex,fengge,shigonnum,gongling,comnum;
	public static final String IMAGE_THUMB_DIR = "thumbs";
	String kefutel="";
	ListView listview;
	List<PingLun> datapinglun = new ArrayList<PingLun>();
	PingLunAdapter pinglunadapter;
	/**
	 * Message codes shared by the workers and MyHandler. getInfo uses the raw values 0 and 1, so
	 * new codes must not reuse 0, 1, 4, 5, 30 or 40.
	 */
	protected static final int PINGLUN_SUCCESS=30;
	protected static final int PINGLUN_FAIL=40;
	protected static final int GUANZHU_SUCCESS=4;
	protected static final int GUANZHU_FAIL=5;

	/**
	 * Written only by LoginHandler after the asynchronous check started in onResume, so a tap made
	 * before that reply arrives is treated as logged out.
	 */
	boolean islogin=false;
	LoginAndRegApi loapi = new LoginAndRegApi();
	/**
	 * Built during field initialisation, on the thread that creates the activity, so its
	 * dispatchMessage runs there and may touch islogin without a lock.
	 */
	Handler loginhandler = new LoginHandler();
	Fuwushang objFuwushang;

	SheJiShiApi api;
	protected static final int LOGIN_SUCCESS=101;
	protected static final int LOGIN_FAIL=110;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongzhanginto);
		title=(TextView)findViewById(R.id.share_top_textview);
		nametex=(TextView)findViewById(R.id.store_name);
		yuyuetex=(TextView)findViewById(R.id.yuyueshu);
		jianjietex=(TextView)findViewById(R.id.info);
		rigthtex=(TextView)findViewById(R.id.rightbtn);
		logo=(WebImageView)findViewById(R.id.store_logo);
		hlist=(HorizontalListView)findViewById(R.id.hoslistview);
		jifentex=(TextView)findViewById(R.id.jifen);
		gongling=(TextView)findViewById(R.id.gongling);
		shigonnum=(TextView)findViewById(R.id.shigonnum);
		goutongbtn=(Button)findViewById(R.id.callRong);
		manyitex=(TextView)findViewById(R.id.manyi);
		listview=(ListView)findViewById(R.id.pinglunlist);
		moneytex=(TextView)findViewById(R.id.baozhengjin);
		rigthtex.setText("关注");
		api = new SheJiShiApi();
		// Has to be assigned before getInfo and getPingLun, because their worker threads post to
		// it.
		myhandler=new MyHandler();

		// Gives the chat button an object to test before the profile reply fills in its id and
		// name.
		if (objFuwushang == null){
			objFuwushang = new Fuwushang();
		}

		Intent i=getIntent();
		String name=i.getStringExtra("name");
		id=i.getStringExtra("id");
		kefutel=i.getStringExtra("kefutel");
		String headurl=i.getStringExtra("head_url");

		title.setText(name);
		nametex.setText(name);
		getInfo(id);
		getPingLun(id);
		logo.load(headurl, R.drawable.morenlogo);
		SharedPreferences setting = getSharedPreferences("USERDATA",MODE_PRIVATE);
		// Only the value "2" blocks chat. A missing key defaults to "1", so chat is allowed.
		final String role = setting.getString("type", "1");//1用户 2 工长
		goutongbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("line islogin"+islogin);
				if (!role.equals("2")){
					if (islogin){
						// id and name come from the profile reply. Until it arrives a tap by a
						// logged-in user does nothing at all.
						if (objFuwushang.id !=null && objFuwushang.name !=null) {
							startChat(objFuwushang.id, objFuwushang.name);
						}
					}else{
						Toast.makeText(GongZhangInfo.this, "您尚未登录，请先登录", 2000).show();
						Intent i=new Intent();
						i.setClass(GongZhangInfo.this, LoGinAgain.class);
						startActivity(i);
					}
				}else{
					Toast.makeText(GongZhangInfo.this, "您的身份不能对工长进行沟通", 2000).show();
				}
			}
		});
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
		findViewById(R.id.link).setOnClickListener(this);
	}

	/**
	 * Posts PINGLUN_SUCCESS with the JSON, or PINGLUN_FAIL when the API returns null. MyHandler
	 * has no case for PINGLUN_FAIL, so a failure ends in default and changes nothing.
	 */
	public void getPingLun(final String id){
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result = api.GetPingLun("3", id);
				if (result !=null){
					Message msg = myhandler.obtainMessage();
					msg.what = PINGLUN_SUCCESS;
					msg.obj =  result;
					myhandler.sendMessage(msg);
				}else{
					myhandler.sendEmptyMessage(PINGLUN_FAIL);
				}
			}
		});
	}

	/**
	 * Sends what 0 with the JSON, or what 1 on null. MyHandler has no case 1, so a failed load
	 * leaves the views unchanged.
	 */
	public  void getInfo(final String id){
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result = api.GetgetGzInfo(id);
				if (result !=null){
					Message msg = myhandler.obtainMessage();
					msg.what = 0;
					msg.obj =  result;
					myhandler.sendMessage(msg);
				}else{
					myhandler.sendEmptyMessage(1);
				}
			}
		});
	}

	public  class MyHandler extends Handler{
		@Override
		@SuppressLint("ShowToast")
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb=(JSONObject)msg.obj;
					System.out.println("line 设计师："+jb);
					// Every field is read before any view is set. A missing key throws before the
					// first setText, the catch below swallows it, and the screen stays as it was.
					String code=jb.getString("code");
					if(code.equals("0")){
						JSONObject js=jb.getJSONObject("data");
						String head_url=js.getString("head_url");
						String case_num=js.getString("case_num");
						String comment_num=js.getString("comment_num");
						String order_num=js.getString("order_num");
						String work_year=js.getString("work_year");
						String star=js.getString("star");
						String info=js.getString("info");
						String user_assess=js.getString("user_assess");
						String money=js.getString("money");
						String integral=js.getString("integral");
						String name = js.getString("name");
						// Uses the activity's id from the Intent, not a value from the reply.
						objFuwushang.id = id;
						objFuwushang.name = name;
						System.out.println("line 工长积分："+integral);
						manyitex.setText(user_assess);
						moneytex.setText(money);
						jifentex.setText(integral);
						shigonnum.setText(case_num);
						yuyuetex.setText(order_num);
						gongling.setText(work_year);
						jianjietex.setText(info);
						// An empty cases array hides the gallery. If "cases" is missing, the throw
						// comes after the texts above are already set.
						JSONArray cases=js.getJSONArray("cases");
						if(cases!=null&&cases.length()>0){
							for (int i=0;i<cases.length();i++){
								String title=cases.getJSONObject(i).getString("title");
								String img_url = cases.getJSONObject(i).getString("img_url");

								TuKu item=new TuKu("", title, img_url, "", "");
								// data is appended to and never cleared. This works because
								// getInfo runs once per onCreate, so each case is added once.
								data.add(item);

							}
							System.out.println("line 案例："+data.size());
							if (data!=null&&data.size()>0) {
								adapter=new SheJIShiInfoItemAdapter(GongZhangInfo.this, data);
								hlist.setAdapter(adapter);
								hlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view,int position, long rowId) {
										// The viewer gets every case URL and not just the clicked
										// position. With 3 cases the extras are all_num=3 and
										// pic_url0 to pic_url2.
										Intent intent = new Intent (GongZhangInfo.this, ShowBigPicActivity.class);
										intent.putExtra("all_num", data.size());
										for (int i=0;i<data.size();i++){
											intent.putExtra("pic_url"+i, data.get(i).getHeadurl());
										}
										startActivity(intent);
									}
								});
							}else{
								hlist.setVisibility(View.GONE);
							}
						}else{
							hlist.setVisibility(View.GONE);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PINGLUN_SUCCESS:
				JSONObject jb=(JSONObject)msg.obj;
				System.out.println("line 获取评论："+jb);
				try {
					// The comment reply is checked under "result", where the profile reply uses
					// "code".
					String result=jb.getString("result");
					if(result.equals("0")){
						JSONArray js=jb.getJSONArray("data");
						for (int i=0;i<js.length();i++) {
							String id=js.getJSONObject(i).getString("id");
							String name=js.getJSONObject(i).getString("name");
							String head_url=js.getJSONObject(i).getString("head_url");
							String content=js.getJSONObject(i).getString("content");
							PingLun item=new PingLun(id, name, head_url, content);
							datapinglun.add(item);
						}
						System.out.println("line 评论："+datapinglun.size());
						if (datapinglun.size()>0) {
							pinglunadapter=new PingLunAdapter(GongZhangInfo.this,datapinglun);
							listview.setAdapter(pinglunadapter);
							// Sets the list to the full height of its rows, so every comment is
							// laid out at once.
							setListViewHeightChildren(listview);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// "0" means followed and "22" means already followed. Any other code shows nothing.
			case GUANZHU_SUCCESS:
				try {
					JSONObject jsobject=(JSONObject)msg.obj;
					System.out.println("line 设计师："+jsobject);
					String code=jsobject.getString("code");
					if(code.equals("0")){
						Toast.makeText(GongZhangInfo.this, "关注成功", 2000).show();
					}
					if(code.equals("22")){
						Toast.makeText(GongZhangInfo.this, "已关注对方", 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GUANZHU_FAIL:
				Toast.makeText(GongZhangInfo.this, "关注失败", 2000).show();
				break;


			default:
				break;
			}
		}
	}

	/**
	 * Measures each row with an unspecified spec (0, 0), adds up the heights and adds one divider
	 * between each pair of rows. Three rows of 100px with a 2px divider give 300 + 2×2 = 304.
	 */
	public 	static void setListViewHeightChildren(ListView listView){
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.link:
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed.
			Uri uri = Uri.parse("tel:"+kefutel);
		    Intent intent = new Intent(Intent.ACTION_DIAL,uri);
		    startActivity(intent); 
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.rightbtn:
			// Following needs the login that onResume confirmed. Otherwise the login screen opens,
			// and coming back runs onResume again.
			if(islogin){
				GuanZHu(id);
			}else{
				Toast.makeText(this, "您尚未登录，请先登录", 2000).show();
				Intent i=new Intent();
				i.setClass(this, LoGinAgain.class);
				startActivity(i);
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Reads the username and session on the worker thread. GUANZHU_SUCCESS only means the server
	 * replied; MyHandler then decides from its code which toast to show.
	 */
	public void GuanZHu(final String id){
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences("USERDATA",MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				JSONObject result = api.GuanZhuOther(username,id,session);
				if (result !=null){
					Message msg = myhandler.obtainMessage();
					msg.what = GUANZHU_SUCCESS;
					msg.obj =  result;
					myhandler.sendMessage(msg);
				}else{
					myhandler.sendEmptyMessage(GUANZHU_FAIL);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("line onResule 检测登录开始");
		CheckLogin();
	}

	private void CheckLogin() {
		SharedPreferences setting = getSharedPreferences("USERDATA",MODE_PRIVATE);
		String ownzhanghao = setting.getString("username", null);
		String user_session = setting.getString("session", null);
		// Both values must be non-empty before a request is sent. If either is missing, islogin
		// drops to false at once with no network call.
		if(ownzhanghao !=null && !"".equals(ownzhanghao)
				&&user_session !=null && !"".equals(user_session)){
			CheckLoginRight(ownzhanghao,user_session);
		}else{
			islogin=false;
		}
	}

	public void CheckLoginRight(final String account, final String session){
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result = loapi.CheckLogin(account, session);
				System.out.println("line 检测是否登录："+result);
				if (result !=null){
					Message msg = loginhandler.obtainMessage();
					msg.what = LOGIN_SUCCESS;
					msg.obj =  result;
					loginhandler.sendMessage(msg);
				}else{
					loginhandler.sendEmptyMessage(LOGIN_FAIL);
				}
			}
		});
	}

	public class LoginHandler extends Handler{
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case LOGIN_SUCCESS:
					JSONObject obj=(JSONObject) msg.obj;	
					try {
						// LOGIN_SUCCESS only means a reply arrived. Any code other than "0" logs
						// the user out here.
						if(obj.getString("code").equals("0")){//0-登录有效
							islogin=true;//登录成功
						}else{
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

	/**
	 * Needs a non-empty stored rongToken. With an existing client that is not DISCONNECTED it
	 * opens the private chat at once. With no client, or a DISCONNECTED one, it calls reconnect
	 * first.
	 */
	protected void startChat(String userid, String username) {
		SharedPreferences setting = getSharedPreferences("USERDATA",MODE_PRIVATE);
		String rongToken = setting.getString("rongToken", null);
		System.out.println("Line GongZhangInfo-462 : "+rongToken);
		if (rongToken !=null && !"".equals(rongToken)){
			System.out.println("Line GongZhangInfo-466 : "+rongToken);
			if (RongIM.getInstance() !=null && RongIM.getInstance().getRongIMClient() !=null){
				RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus();
				// Compares the status messages as strings, so only the DISCONNECTED status leads
				// to reconnect.
				if (status.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())){
					reconnect(rongToken, userid, username);
				}else{
					RongIM.getInstance().startPrivateChat(GongZhangInfo.this, userid, username);
				}
			}else{
				reconnect(rongToken, userid, username);
			}
		}else {
			Toast.makeText(GongZhangInfo.this, "您尚未登录，请先登录", 2000).show();
		}
	}
	/**
	 * Opens the chat only in onSuccess. onTokenIncorrect and onError only log, so the user sees no
	 * chat and no message.
	 */
	private void reconnect(String rongToken, final String userid, final String username){
		//connect to the server。
		try {
			RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					System.out.println("Line GongZhangInfo-488 : 重新连接");
				}

				@Override
				public void onSuccess(String userId) {
					System.out.println("Line GongZhangInfo-493 : 重连成功");
					// Calls RongCloudEvent's setOtherListener on the new connection before the
					// chat opens.
					RongCloudEvent.getInstance().setOtherListener();
					RongIM.getInstance().startPrivateChat(GongZhangInfo.this, userid, username);
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					System.out.println("Line GongZhangInfo-499 : "+e);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Line GongZhangInfo-504 : "+e);
		}
	}
	
}
