/*
 * Shows one supervisor's profile: the name and avatar come from Intent extras, and the details,
 * case pictures and comments come from two background requests. Each request runs on
 * ThreadPoolUtils and posts a Message to myhandler, and the handler, on the main thread, fills the
 * views. onResume checks the stored login in the background and sets islogin through LoginHandler.
 * That flag gates the follow button and the chat button. Chat goes through RongIM and reconnects
 * with the stored token when no client exists or the client is disconnected.
 */
package com.example.decorationhome.jianli;

import android.annotation.SuppressLint;
import android.content.Context;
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
public class JianLiInfo extends BaseActivity implements View.OnClickListener {
	TextView title, nametex, zuopingtex, yuyuetex, jianjietex, rigthtex,
			workyeartex, moneytex, tishitex, shigongshu, manyidu, fengge,
			comnum;
	WebImageView logo;
	HorizontalListView hlist;
	SheJIShiInfoItemAdapter adapter;
	/**
	 * Case pictures appended by message 0 in MyHandler; the picture click listener also reads this
	 * list to pass every URL on.
	 */
	List<TuKu> data = new ArrayList<TuKu>();
	List<PingLun> datapinglun = new ArrayList<PingLun>();// 评论集合
	PingLunAdapter pinglunadapter;
	protected static final int GUANZHU_SUCCESS = 4;
	protected static final int GUANZHU_FAIL = 5;
	SheJiShiApi api;
	/**
	 * id comes from the "id" extra and is used for the info, comment and follow requests; kefutel
	 * builds the dial URI.
	 */
	String id, kefutel = "";
	ListView listview;
	Button callRong;
	public static final String IMAGE_THUMB_DIR = "thumbs";
	protected static final int PINGLUN_SUCCESS = 30;
	protected static final int PINGLUN_FAIL = 40;
	protected static final int LOGIN_SUCCESS = 101;
	protected static final int LOGIN_FAIL = 110;
	/**
	 * Case 0 fills id and name here; the chat button needs both non-null, so a click before the
	 * info arrives does nothing.
	 */
	Fuwushang objFuwushang;
	/**
	 * Stays false until LoginHandler sets it after the check that onResume starts.
	 */
	boolean islogin = false;
	Handler loginhandler = new LoginHandler();
	LoginAndRegApi loapi = new LoginAndRegApi();

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongzhanginto);
		title = (TextView) findViewById(R.id.share_top_textview);
		nametex = (TextView) findViewById(R.id.store_name);
		zuopingtex = (TextView) findViewById(R.id.zpnum);
		yuyuetex = (TextView) findViewById(R.id.yuyueshu);
		jianjietex = (TextView) findViewById(R.id.info);
		rigthtex = (TextView) findViewById(R.id.rightbtn);
		logo = (WebImageView) findViewById(R.id.store_logo);
		hlist = (HorizontalListView) findViewById(R.id.hoslistview);
		shigongshu = (TextView) findViewById(R.id.shigonnum);
		callRong = (Button) findViewById(R.id.callRong);
		manyidu = (TextView) findViewById(R.id.manyi);
		workyeartex = (TextView) findViewById(R.id.gongling);
		moneytex = (TextView) findViewById(R.id.baozhengjin);
		tishitex = (TextView) findViewById(R.id.dstes);
		tishitex.setText("积分：");
		listview = (ListView) findViewById(R.id.pinglunlist);
		rigthtex.setText("关注");
		api = new SheJiShiApi();
		myhandler = new MyHandler();
		if (objFuwushang == null) {
			objFuwushang = new Fuwushang();
		}
		Intent i = getIntent();
		String name = i.getStringExtra("name");
		id = i.getStringExtra("id");
		kefutel = i.getStringExtra("kefutel");
		String headurl = i.getStringExtra("head_url");
		title.setText(name);
		nametex.setText(name);
		// Both requests run at once and update separate views, so their replies may arrive in
		// either order.
		getInfo(id);
		getPingLun(id);
		logo.load(headurl, R.drawable.morenlogo);
		SharedPreferences sp = getSharedPreferences("USERDATA", MODE_PRIVATE);
		// Read once here with "1" as the default; the chat listener keeps this value even if the
		// preference changes later.
		final String role = sp.getString("type", "1");
		callRong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("line islogin" + islogin);
				// Three outcomes: role "3" is refused, a user not logged in gets a toast and the
				// LoGinAgain screen, and a logged-in user opens chat once the info has loaded.
				if (!role.equals("3")) {
					if (islogin) {
						if (objFuwushang.id != null && objFuwushang.name != null) {
							startChat(objFuwushang.id, objFuwushang.name);
						}
					} else {
						Toast.makeText(JianLiInfo.this, "您尚未登录，请先登录", 2000)
								.show();
						Intent i = new Intent();
						i.setClass(JianLiInfo.this, LoGinAgain.class);
						startActivity(i);
					}
				} else {
					Toast.makeText(JianLiInfo.this, "您的身份不能对监理进行沟通",
							2000).show();
				}
			}
		});
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
		findViewById(R.id.link).setOnClickListener(this);
	}

	/**
	 * Posts message 0 with the JSON on a non-null reply, otherwise 1; MyHandler has no case for 1,
	 * so a failure shows nothing.
	 */
	public void getInfo(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject result = api.GetgetJianLi(id);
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

	/**
	 * The reply arrives as PINGLUN_SUCCESS; PINGLUN_FAIL has no case in MyHandler and is ignored.
	 */
	public void getPingLun(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject result = api.GetPingLun("3", id);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = PINGLUN_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(PINGLUN_FAIL);
				}
			}
		});
	}

	/**
	 * Username and session are read from USERDATA on the worker thread when the request runs, and
	 * may be null if they were cleared.
	 */
	public void GuanZHu(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sett = getSharedPreferences("USERDATA",
						Context.MODE_PRIVATE);
				String username = sett.getString("username", null);
				String session = sett.getString("session", null);
				JSONObject result = api.GuanZhuOther(username, id, session);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = GUANZHU_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(GUANZHU_FAIL);
				}
			}
		});
	}

	/**
	 * Switches on msg.what: 0 fills the profile, GUANZHU_SUCCESS and GUANZHU_FAIL report the
	 * follow result, and PINGLUN_SUCCESS fills comments; any other code falls to default.
	 */
	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 设计师：" + jb);
					// Only code "0" fills the views; a missing key throws a JSONException, the
					// catch below takes it, and the fields after it stay unset.
					if (jb.getString("code").equals("0")) {
						JSONObject js = jb.getJSONObject("data");
						String headurl = js.getString("head_url");
						String anlishu = js.getString("case_num");
						String pinglunshu = js.getString("comment_num");
						String yuyueshu = js.getString("order_num");
						String workyearr = js.getString("work_year");
						String star = js.getString("star");
						String info = js.getString("info");
						String money = js.getString("money");
						String name = js.getString("name");
						// Uses the activity's id from the Intent, not a value from the response.
						objFuwushang.id = id;
						objFuwushang.name = name;
						System.out.println("line 工作年限：" + workyearr);
						System.out.println("line anli数：" + anlishu);
						System.out.println("line info数：" + info);
						System.out.println("line order_num数：" + yuyueshu);
						yuyuetex.setText(yuyueshu);
						jianjietex.setText(info);
						workyeartex.setText(workyearr);
						shigongshu.setText(pinglunshu);
						moneytex.setText(money);
						manyidu.setText(star);
						JSONArray cases = js.getJSONArray("cases");
						// Each case becomes a TuKu built from "title" and "img_url", with its
						// other constructor arguments empty.
						if (cases != null && cases.length() > 0) {
							for (int i = 0; i < cases.length(); i++) {
								String tit = cases.getJSONObject(i).getString(
										"title");
								String pic_url = cases.getJSONObject(i)
										.getString("img_url");
								TuKu item = new TuKu("", tit, pic_url, "", "");
								data.add(item);
							}
							System.out.println("line 案例：" + data.size());
							if (data != null && data.size() > 0) {
								adapter = new SheJIShiInfoItemAdapter(
										JianLiInfo.this, data);
								hlist.setAdapter(adapter);
								hlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int p, long arg3) {
										Intent intent = new Intent(
												JianLiInfo.this,
												ShowBigPicActivity.class);
										// Sends the count and one extra per picture; for example,
										// three cases give all_num 3 and pic_url0, pic_url1,
										// pic_url2.
										intent.putExtra("all_num", data.size());
										for (int i = 0; i < data.size(); i++) {
											intent.putExtra("pic_url" + i, data
													.get(i).getHeadurl());
										}
										startActivity(intent);
									}
								});
							} else {
								hlist.setVisibility(View.GONE);
							}
						} else {
							hlist.setVisibility(View.GONE);
						}

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case GUANZHU_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 设计师：" + jb);
					// Code "0" shows the success toast and "22" the already-followed toast; any
					// other code shows nothing.
					String code = jb.getString("code");
					if (code.equals("0")) {
						Toast.makeText(JianLiInfo.this, "关注成功", 2000).show();
					}
					if (code.equals("22")) {
						Toast.makeText(JianLiInfo.this, "已关注对方", 2000).show();
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case GUANZHU_FAIL:
				Toast.makeText(JianLiInfo.this, "关注失败", 2000).show();
				break;
			case PINGLUN_SUCCESS:
				JSONObject jb = (JSONObject) msg.obj;
				System.out.println("line 获取评论：" + jb);
				try {
					// The comment reply marks success with "result", while the other replies use
					// "code".
					if (jb.getString("result").equals("0")) {
						JSONArray js = jb.getJSONArray("data");
						for (int i = 0; i < js.length(); i++) {
							String id, name, head_url, content;
							id = js.getJSONObject(i).getString("id");
							name = js.getJSONObject(i).getString("name");
							head_url = js.getJSONObject(i).getString("head_url");
							content = js.getJSONObject(i).getString("content");
							PingLun item = new PingLun(id, name, head_url,
									content);
							datapinglun.add(item);

						}
						System.out.println("line 评论：" + datapinglun.size());

						// The adapter is set only when at least one comment exists, and the list
						// then grows to the full height of its rows.
						if (datapinglun.size() > 0) {
							pinglunadapter = new PingLunAdapter(
									JianLiInfo.this, datapinglun);
							listview.setAdapter(pinglunadapter);
							setListViewHeightChildren(listview);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Measures every row, sums their heights and adds one divider between each pair; for example,
	 * three 100px rows with 2px dividers give 300 + 2*2 = 304. It returns unchanged when there is
	 * no adapter, and its only caller passes at least one row.
	 */
	public static void setListViewHeightChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// A null convertView makes the adapter build a fresh row; measure(0, 0) passes
			// UNSPECIFIED specs, so the row takes its natural size.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.link:
			// 用intent启动拨打电话
			Uri uri = Uri.parse("tel:" + kefutel);
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.rightbtn:
			// islogin is set asynchronously after onResume, so a click right after resume can
			// still see false.
			if (islogin) {
				GuanZHu(id);
			} else {
				Toast.makeText(JianLiInfo.this, "您尚未登录，请先登录", 2000).show();
				Intent i = new Intent();
				i.setClass(JianLiInfo.this, LoGinAgain.class);
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from LoGinAgain refreshes islogin.
		CheckLogin();
	}

	private void CheckLogin() {
		SharedPreferences sett = getSharedPreferences("USERDATA",
				Context.MODE_PRIVATE);
		String ownzhanghao = sett.getString("username", null);
		String user_session = sett.getString("session", null);
		// Both values must be non-null and non-empty; otherwise islogin is cleared without a
		// network call.
		if (ownzhanghao != null && !"".equals(ownzhanghao)
				&& user_session != null && !"".equals(user_session)) {
			CheckLoginRight(ownzhanghao, user_session);
		} else {
			islogin = false;
		}
	}

	public void CheckLoginRight(final String account, final String session) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// A non-null reply goes to LoginHandler as LOGIN_SUCCESS with the JSON, and null
				// goes as LOGIN_FAIL.
				JSONObject result = loapi.CheckLogin(account, session);
				System.out.println("line 检测是否登录：" + result);
				if (result != null) {
					Message msg = loginhandler.obtainMessage();
					msg.what = LOGIN_SUCCESS;
					msg.obj = result;
					loginhandler.sendMessage(msg);
				} else {
					loginhandler.sendEmptyMessage(LOGIN_FAIL);
				}
			}
		});
	}

	public class LoginHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			case LOGIN_SUCCESS:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// Only code "0" sets the flag; a JSONException leaves the earlier value
					// unchanged.
					if (obj.getString("code").equals("0")) {
						islogin = true;

					} else {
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
	 * Needs a non-empty "rongToken" from USERDATA. With no RongIM instance or client, or a status
	 * whose message text matches DISCONNECTED, it reconnects first; otherwise it opens the private
	 * chat at once.
	 */
	protected void startChat(String userid, String username) {
		SharedPreferences sett = getSharedPreferences("USERDATA",
				Context.MODE_PRIVATE);
		String token = sett.getString("rongToken", null);
		System.out.println("Line JianLiInfo-469 : " + token);
		if (token == null || "".equals(token)) {
			Toast.makeText(this, "您尚未登录，请先登录", 2000).show();
		} else {
			System.out.println("Line JianLiInfo-473 : " + token);
			if (RongIM.getInstance() == null
					|| RongIM.getInstance().getRongIMClient() == null) {
				reconnect(token, userid, username);
			} else {
				RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance()
						.getRongIMClient().getCurrentConnectionStatus();
				if (status.getMessage().equals(
						RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())) {
					reconnect(token, userid, username);
				} else {
					RongIM.getInstance().startPrivateChat(this, userid,
							username);
				}
			}
		}
	}

	private void reconnect(String token, final String userid,
			final String username) {

		try {
			// On success it registers the RongCloudEvent listener and then opens the chat; a wrong
			// token or an error only prints, and the catch takes exceptions thrown by connect
			// itself.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					System.out.println("Line JianLiInfo-495 : 重新连接");
				}

				@Override
				public void onSuccess(String userId) {
					System.out.println("Line JianLiInfo-500 : " + "重连成功");
					RongCloudEvent.getInstance().setOtherListener();
					RongIM.getInstance().startPrivateChat(JianLiInfo.this,
							userid, username);
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					System.out.println("Line JianLiInfo-506 : " + e);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Line JianLiInfo-511 : " + e);
		}
	}
}
