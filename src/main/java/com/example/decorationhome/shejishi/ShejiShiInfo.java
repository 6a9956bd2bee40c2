/*
 * Shows one designer's profile: the Intent supplies id, name, phone and head image, and onCreate
 * queues two pool requests, one for the profile with its case images and one for the comments.
 * Each request posts its JSON, or an empty failure message, to MyHandler, which fills the views on
 * the main thread. The follow and chat buttons depend on islogin, which onResume refreshes by
 * checking the stored username and session with the server through LoginHandler. Chat opens a
 * RongIM private chat, connecting first with the stored token when the client is missing or
 * disconnected.
 */
package com.example.decorationhome.shejishi;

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
import com.example.decorationhome.view.CustomProgressDialog;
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

public class ShejiShiInfo extends BaseActivity implements View.OnClickListener
{
	/**
	 * Message codes: 0 and 1 are the profile result and failure, 20/30 the comments and 4/5
	 * following, all handled by MyHandler; 101/110 go to LoginHandler instead.
	 */
	protected static final int GUANZHU_SUCCESS = 4;
	public static final String IMAGE_THUMB_DIR = "thumbs";
	protected static final int GUANZHU_FAIL = 5;
	protected static final int LOGIN_FAIL = 110;
	protected static final int LOGIN_SUCCESS = 101;
	protected static final int PINGLUN_FAIL = 30;
	protected static final int PINGLUN_SUCCESS = 20;
	TextView title;
	TextView nametex;
	TextView fengge;
	TextView zuopingtex;
	TextView comnum;
	TextView yuyuetex;
	TextView jianjietex;
	HorizontalListView hlist;
	ListView listview;
	Button call;
	Button callRong;
	TextView rigthtex;// 关注
	/**
	 * Case images for hlist; the list is only appended to, so a profile response adds its cases
	 * after any already held.
	 */
	List<TuKu> data = new ArrayList<TuKu>();
	List<PingLun> datapinglun = new ArrayList<PingLun>();
	SheJIShiInfoItemAdapter adapter;
	PingLunAdapter pinglunadapter;
	SheJiShiApi api;
	String id;
	Fuwushang objFuwushang;
	String kefutel = "";
	WebImageView logo;
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shejishiinfo);
		title = (TextView) findViewById(R.id.share_top_textview);
		nametex = (TextView) findViewById(R.id.store_name);
		fengge = (TextView) findViewById(R.id.store_info);
		zuopingtex = (TextView) findViewById(R.id.zpnum);
		comnum = (TextView) findViewById(R.id.comnnum);
		yuyuetex = (TextView) findViewById(R.id.yunum);
		jianjietex = (TextView) findViewById(R.id.info);
		rigthtex = (TextView) findViewById(R.id.rightbtn);
		logo = (WebImageView) findViewById(R.id.store_logo);
		hlist = (HorizontalListView) findViewById(R.id.hoslistview);
		call = (Button) findViewById(R.id.call);
		callRong = (Button) findViewById(R.id.callRong);
		listview = (ListView) findViewById(R.id.pinglunlist);
		// 当前用户角色，设计师不能与设计师沟通
		SharedPreferences spf = this.getSharedPreferences(
				"USERDATA", MODE_PRIVATE);
		// Role stored at login; when absent it defaults to "1", and only the value "4" is refused
		// chat below.
		final String role = spf.getString("type", "1");
		System.out.println("line 角色id:"+ role);
		
		callRong.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				System.out.println("line islogin" + islogin);
				if (!role.equals("4"))// 不是设计师
				{
					// islogin stays false until the server check started in onResume answers, so a
					// tap before that reply goes to the login screen.
					if (islogin)
					{
						// objFuwushang gets the designer's id and account only once the profile
						// response is handled; before that it is the empty object created at the
						// end of onCreate.
						startChat(objFuwushang.id, objFuwushang.name);
					} else
					{
						Toast.makeText(ShejiShiInfo.this, "您尚未登录，请先登录",
								2000).show();
						Intent i = new Intent();
						i.setClass(ShejiShiInfo.this, LoGinAgain.class);
						startActivity(i);
					}
				}
				else
				{
					Toast.makeText(ShejiShiInfo.this, "您的身份不能对设计师进行沟通", 2000).show();
				}
			}
		});
		rigthtex.setText("关注");
		api = new SheJiShiApi();
		myhandler = new MyHandler();
		Intent i = getIntent();
		String name = i.getStringExtra("name");
		id = i.getStringExtra("id");
		// Overwrites the "" default with the Intent extra; the dial button builds its tel: URI
		// from this value at click time.
		kefutel = i.getStringExtra("kefutel");
		call.setOnClickListener(new View.OnClickListener()
		{// 拨打电话
			@Override
			public void onClick(View arg0)
			{
				Uri uri = Uri.parse("tel:" + kefutel);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		String headurl = i.getStringExtra("head_url");
		title.setText(name);
		nametex.setText(name);
		// The dialog stays up until the profile request finishes: only messages 0 and 1 dismiss
		// it, not the comment results.
		prodialog = CustomProgressDialog.createDialog(this);
		prodialog.Show("");
		getInfo(id);
		getPingLun(id);
		logo.load(headurl,R.drawable.morenlogo);
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
		// This runs after getInfo is queued, but MyHandler handles the result on the main thread
		// only after onCreate returns, so objFuwushang is set before case 0 writes into it.
		if(objFuwushang == null)
		{
			objFuwushang = new Fuwushang();
		}
	}

	private CustomProgressDialog prodialog;

	/**
	 * 设计师信息
	 */
	public void getInfo(final String id)
	{
		ThreadPoolUtils.execute(new Runnable()
		{

			@Override
			public void run()
			{
				JSONObject result = api.GetInfo(id);
				// The network call runs on the pool and only the handler touches views; a null
				// result becomes the bare message 1.
				if (result != null)
				{
					Message msg2 = myhandler.obtainMessage();
					msg2.what = 0;
					msg2.obj = result;
					myhandler.sendMessage(msg2);
				}
				else
					myhandler.sendEmptyMessage(1);
			}

		});

	}
	

	/**
	 * 评论列表
	 * 
	 * @param id
	 */
	public void getPingLun(final String id)
	{
		ThreadPoolUtils.execute(new Runnable()
		{

			@Override
			public void run()
			{
				JSONObject result = api.GetPingLun("3", id);
				// A null result posts PINGLUN_FAIL, which MyHandler ignores, so the comment list
				// just stays empty.
				if (result != null)
				{
					Message msg2 = myhandler.obtainMessage();
					msg2.what = PINGLUN_SUCCESS;
					msg2.obj = result;
					myhandler.sendMessage(msg2);
				}
				else
					myhandler.sendEmptyMessage(PINGLUN_FAIL);
			}

		});

	}
	
	

	/**
	 * 关注
	 * 
	 * @param id
	 */
	public void GuanZHu(final String id)
	{
		ThreadPoolUtils.execute(new Runnable()
		{

			@Override
			public void run()
			{
				// Credentials are read at run time from the same USERDATA store that CheckLogin
				// reads.
				SharedPreferences setting = getSharedPreferences(
						"USERDATA", MODE_PRIVATE);
				String username = setting.getString("username",
						null);
				String session = setting.getString("session", null);
				JSONObject result = api.GuanZhuOther(username, id,session);
				if (result != null)
				{
					Message msg2 = myhandler.obtainMessage();
					msg2.what = GUANZHU_SUCCESS;
					msg2.obj = result;
					myhandler.sendMessage(msg2);
				}
				else
					myhandler.sendEmptyMessage(GUANZHU_FAIL);
			}

		});

	}

	public class MyHandler extends Handler
	{
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:

				try
				{
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 设计师：" + jb);
					// Profile success is code "0"; any other code skips straight to the dismiss
					// below, leaving only the Intent data on screen.
					if (jb.getString("code")
							.equals("0"))
					{
						// getString throws when a key is absent, so one missing field skips the
						// rest of this block into the catch, while the dismiss after the try still
						// runs.
						JSONObject js = jb.getJSONObject("data");
						String headurl = js.getString("head_url");
						String case_num = js.getString("case_num");
						String comment_num = js.getString("comment_num");
						String order_num = js.getString("order_num");
						String work_year = js.getString("work_year");
						String style = js.getString("style");
						String star = js.getString("star");
						String info = js.getString("info");
						String id = js.getString("id");
						String tel = js.getString("account");
						// The account field becomes the chat display name later passed to
						// startPrivateChat.
						objFuwushang.id = id;
						objFuwushang.name = tel;
						fengge.setText(style);
						zuopingtex.setText(case_num);
						comnum.setText(comment_num);
						yuyuetex.setText(order_num);
						jianjietex.setText(info);
						JSONArray cases = js.getJSONArray("cases");
						// An empty cases array hides the strip; getJSONArray throws rather than
						// returning null when the key is missing.
						if (cases != null && cases.length() > 0)
						{
							for (int i = 0; i < cases.length(); i++)
							{
								// Only title and image URL come from each case; the other TuKu
								// fields are empty strings.
								String case_id = "";
								String title = cases.getJSONObject(i)
										.getString("title");
								String img_url = cases.getJSONObject(i)
										.getString("img_url");
								String img_pos = "";
								String des = "";
								TuKu item = new TuKu(case_id, title, img_url,
										img_pos, des);
								data.add(item);
							}

						if (data != null && data.size() > 0)
						{
							adapter = new SheJIShiInfoItemAdapter(ShejiShiInfo.this, data);
							hlist.setAdapter(adapter);
							hlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> arg0,View arg1, int p, long arg3)
								{
									 Intent intent = new Intent(ShejiShiInfo.this,ShowBigPicActivity.class);  
		                             // The viewer receives all images, keyed pic_url0 to
		                             // pic_url(n-1) with all_num = n; with three cases it gets
		                             // all_num 3 and pic_url0, pic_url1, pic_url2.
		                             intent.putExtra("all_num", data.size());
		                             
		                             for(int i=0;i<data.size();i++)
		                             {
		                                intent.putExtra("pic_url"+i, data.get(i).getHeadurl());
		                             }    
		                             startActivity(intent);
								}
								
							});
						} else
						{
							hlist.setVisibility(View.GONE);
						}
						} else
						{
							hlist.setVisibility(View.GONE);
						}

					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				prodialog.dismiss();
				break;
			case 1:
				prodialog.dismiss();

				break;
			case PINGLUN_SUCCESS:
				JSONObject jb1 = (JSONObject) msg.obj;
				System.out.println("line 获取评论：" + jb1);
				try
				{
					// The comment reply reports success under "result" rather than the "code" key
					// the other replies use.
					if (jb1.getString("result").equals(
							"0"))
					{
						JSONArray js = jb1.getJSONArray("data");

						for (int i = 0; i < js.length(); i++)
						{
							String id = js.getJSONObject(i).getString("id");
							String name = js.getJSONObject(i).getString("name");
							String head_url = js.getJSONObject(i).getString(
									"head_url");
							String content = js.getJSONObject(i).getString(
									"content");

							PingLun item = new PingLun(id, name, head_url,
									content);
							datapinglun.add(item);
						}
						System.out.println("line 评论：" + datapinglun.size());
						if (datapinglun.size() > 0)
						{
							// The adapter is created only when at least one comment arrived, so
							// setListViewHeightChildren never runs on an empty list here.
							pinglunadapter = new PingLunAdapter(
									ShejiShiInfo.this, datapinglun);
							listview.setAdapter(pinglunadapter);
							setListViewHeightChildren(listview);
						}
						
					}

				} catch (JSONException e)
				{

					e.printStackTrace();
				}
				break;
				case PINGLUN_FAIL:
					
					break;
				
				case GUANZHU_SUCCESS:
					try
					{
						JSONObject jb = (JSONObject) msg.obj;
						System.out.println("line 设计师：" + jb);
						// Code "0" means followed and "22" already followed; any other code shows
						// nothing.
						String  code = jb.getString("code");
						if (code
								.equals("0"))
						{
							Toast.makeText(ShejiShiInfo.this, "关注成功", 2000).show();
						}
						if (code
								.equals("22"))
						{
							Toast.makeText(ShejiShiInfo.this, "已关注对方", 2000).show();
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case GUANZHU_FAIL:
					Toast.makeText(ShejiShiInfo.this, "关注失败", 2000).show();

					break;

			}
		}
	}

	boolean islogin = false;

	/**
	 * Sizes the ListView to the sum of its rows so it shows them all at once instead of scrolling;
	 * three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304.
	 */
	public static void setListViewHeightChildren(ListView listView)
	{
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}
		int totalHeight = 0;
		// listAdapter.getCount()返回数据项的数目
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++)
		{
			// listAdapter.getView用来获取某一个条目的界面
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项view 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.rightbtn:
			System.out.println("line islogin" + islogin);
			// Relies on islogin from the last resume check; returning from LoGinAgain resumes this
			// activity, so the check runs again.
			if (islogin)
			{
				GuanZHu(id);
			} else
			{
				Toast.makeText(this, "您尚未登录，请先登录", 2000).show();
				Intent i = new Intent();
				i.setClass(this, LoGinAgain.class);
				startActivity(i);
			}
			break;

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on each resume, including the return from the login screen, so islogin follows
		// whatever the login stored.
		CheckLogin();
	}

	private void CheckLogin()
	{
		SharedPreferences setting = getSharedPreferences(
				"USERDATA", MODE_PRIVATE);
		String ownzhanghao = setting.getString("username", null);
		String user_session = setting.getString("session", null);
		// A missing or empty username or session sets islogin false without a network call; only
		// when both are present is the server asked.
		if (ownzhanghao == null || "".equals(ownzhanghao))
		{
			islogin = false;
		} else
		{
			if (user_session == null || "".equals(user_session))
			{
				islogin = false;
			} else
			{
				CheckLoginRight(ownzhanghao, user_session);
			}
		}
	}

	LoginAndRegApi loapi = new LoginAndRegApi();

	public void CheckLoginRight(final String account, final String session)
	{
		ThreadPoolUtils.execute(new Runnable()
		{

			@Override
			public void run()
			{
				JSONObject result = loapi.CheckLogin(account, session);
				System.out.println("line 检测是否登录：" + result);
				// A null reply becomes LOGIN_FAIL; otherwise LoginHandler decides from the reply's
				// code.
				if (result != null)
				{
					Message msg2 = loginhandler.obtainMessage();
					msg2.what = LOGIN_SUCCESS;
					msg2.obj = result;
					loginhandler.sendMessage(msg2);
				} else
					loginhandler.sendEmptyMessage(LOGIN_FAIL);
			}

		});

	}

	/**
	 * Created with the activity on the main thread, so islogin is written on the same thread the
	 * click handlers read it from.
	 */
	Handler loginhandler = new LoginHandler();

	public class LoginHandler extends Handler
	{
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
			case LOGIN_SUCCESS:
				JSONObject obj = (JSONObject) msg.obj;
				try
				{
					if (obj.getString("code").equals(
							"0"))
					{
						// Only code "0" counts as logged in; a reply without a code throws and
						// leaves islogin at its previous value.
						islogin = true;
					} else
					{
						islogin = false;
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			case LOGIN_FAIL:
				islogin = false;
				break;
			}
		}
	};

	/**
	 * 调用融云，进行沟通
	 */
	protected void startChat(String userid,String username) 
	{
		SharedPreferences setting = getSharedPreferences(
				"USERDATA", MODE_PRIVATE);
		String rongToken = setting.getString("rongToken",
				null);
		
		System.out.println("Line ShejiShiInfo-469 : " + rongToken);
		// A missing or empty chat token stops here with the login prompt; unlike the other buttons
		// it does not open the login screen.
		if(rongToken == null || "".equals(rongToken))
		{
			Toast.makeText(this, "您尚未登录，请先登录", 2000).show();
		}
		else
		{
			System.out.println("Line ShejiShiInfo-473 : " + rongToken);
			// A missing RongIM instance or client, or a DISCONNECTED status, leads to reconnect;
			// any other status, compared by its message text, opens the chat directly.
			if(RongIM.getInstance() != null&&RongIM.getInstance().getRongIMClient() != null)
			{
				RongIMClient.ConnectionStatusListener.ConnectionStatus status =
						RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus();
						if(status.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage()))
						{
							reconnect(rongToken,userid,username);
						}
						else
						{
							RongIM.getInstance().startPrivateChat(this, userid, username);
						}
			}
			else
			{
				reconnect(rongToken,userid,username);
			}
		}
	}

	private void reconnect(String rongToken,final String userid,final String username)
	{
		try
		{
			// connect is asynchronous: the chat opens only from onSuccess, after RongCloudEvent's
			// listener is set again; an incorrect token or an error is only logged and no chat
			// opens.
			RongIM.connect(rongToken, new RongIMClient.ConnectCallback(){
				
			    @Override
			    public void onTokenIncorrect() {
			            
			        System.out.println("Line ShejiShiInfo-495 : " + "重新连接");
			    }
	
			    @Override
			    public void onSuccess(String userId)
			    {
			    	
			        System.out.println("Line ShejiShiInfo-500 : " + "重连成功");
			        RongCloudEvent.getInstance().setOtherListener();
			        RongIM.getInstance().startPrivateChat(ShejiShiInfo.this, userid, username);
			    }
	
			    @Override
			    public void onError(RongIMClient.ErrorCode e)
			    {
			            
			        System.out.println("Line ShejiShiInfo-506 : " + e);
			    }

			});
		} catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Line ShejiShiInfo-511 : " + e);
		} 
	}
}
