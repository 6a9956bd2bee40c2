/*
 * Shows one service provider's profile, chosen by the id, name, role, order and bid extras of the
 * launching intent, and lets the user follow that provider, confirm them as the chosen provider
 * for a bid order, or open a private chat. onCreate fills the name and logo at once and, depending
 * on the role, starts one background profile request. getInfo, getGongZhang, getJianLi, GuanZHu
 * and ChangeFuWuShang each run an API call through ThreadPoolUtils and post the JSON result, or a
 * failure code, to MyHandler, which updates the views on the main thread. The case list in data is
 * shared between the profile branches and the gallery click handler.
 */
package com.example.decorationhome.toubiao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.MyFaBuBiao;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.SheJIShiInfoItemAdapter;
import com.example.decorationhome.api.SheJiShiApi;
import com.example.decorationhome.bean.Fuwushang;
import com.example.decorationhome.entity.TuKu;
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

public class ChooseFuWuShang extends BaseActivity implements View.OnClickListener {

	/**
	 * The fengge view shows either the style or the years of work, depending on the role, and
	 * tishitex holds the label in front of it.
	 */
	TextView title, rigthtex, jianjietex, nametex, fengge, zuopingtex,
			comnum, yuyuetex,tishitex;
	WebImageView logo;
	Handler handler;
	/**
	 * fuid is the provider id used for the profile, follow and chat. orderid and jbid are read
	 * only by ChangeFuWuShang. juese stays null when the intent has no role extra.
	 */
	String fuid, name,juese=null,orderid=null,jbid=null;


	HorizontalListView hlist;
	public static final String IMAGE_THUMB_DIR = "thumbs";

	SheJiShiApi api;
	/**
	 * Holds only the id and name that the chat button passes to startChat.
	 */
	Fuwushang objFuwushang;
	/**
	 * MyHandler switches on every what constant in this class (0, 4, 5, 20, 30, 40, 50, 60, 70),
	 * so a new code must differ from all of them or the switch will not compile.
	 */
	protected static final int TOUBIAO_SUCCESS = 60;
	protected static final int TOUBIAO_FAIL = 70;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosefuwushang);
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
		tishitex = (TextView) findViewById(R.id.dd);
		findViewById(R.id.chat).setOnClickListener(this);

		rigthtex.setText("关注");
		api = new SheJiShiApi();
		// The handler is created here on the main thread, so messages posted from worker threads
		// are handled there. It must be assigned before the role branch below starts any request
		// that posts to it.
		handler = new MyHandler();

		Intent i = getIntent();
		name = i.getStringExtra("name");
		fuid = i.getStringExtra("id");
		juese = i.getStringExtra("juese");
		orderid = i.getStringExtra("orderid");
		String headurl = i.getStringExtra("head_url");
		jbid = i.getStringExtra("jbid");



		title.setText(name);
		nametex.setText(name);
		System.out.println("line 服务商头像："+headurl);
		// The id and name are stored here because no profile response writes to objFuwushang, and
		// the chat button reads both.
		if (objFuwushang == null) {
			objFuwushang = new Fuwushang();
		}
		objFuwushang.id = fuid;
		objFuwushang.name = name;
		System.out.println("line 选中的服务商id:" + fuid);
		System.out.println("line 选中的服务商角色:" + juese);
		// The role extra picks both the request and the label of the second info line. "2" loads
		// through getGongZhang, "3" through getJianLi and "4" through getInfo, and "4" labels the
		// line as style. A null or other role loads nothing beyond name and logo.
		if ("".equals("") && juese!=null) {
			if (juese.equals("2")) {
				tishitex.setText("工作年限：");
				getGongZhang(fuid);
			}
			if (juese.equals("3")) {
				tishitex.setText("工作年限：");
				getJianLi(fuid);
			}
			if (juese.equals("4")) {
				tishitex.setText("擅长风格：");
				getInfo(fuid);
			}
		}

		
		logo.load(headurl, R.drawable.morenlogo);
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
		findViewById(R.id.toubiao).setOnClickListener(this);

	}

	/**
	 * Each successful profile response appends its cases to this list rather than replacing it.
	 * The gallery click handler reads the list at click time.
	 */
	List<TuKu> data = new ArrayList<TuKu>();

	/**
	 * Overrides dispatchMessage rather than handleMessage, so every message goes straight into
	 * this switch. The three profile branches differ only in what fills the second info line.
	 */
	public class MyHandler extends Handler {

		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			// Designer profile from getInfo, which fills the second info line with the style.
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 设计师：" + jb);
					// Only code "0" fills the views. The getString calls whose values are
					// discarded still throw JSONException when their key is missing, which jumps
					// to the catch and leaves every view after that point unfilled.
					if (jb.getString("code").equals("0")) {
						JSONObject js = jb.getJSONObject("data");
						js.getString("head_url");
						String zuoping = js.getString("case_num");
						String ping = js.getString("comment_num");
						String yuyue = js.getString("order_num");
						js.getString("work_year");
						String fengge = js.getString("style");
						js.getString("star");
						String jianjie = js.getString("info");

						ChooseFuWuShang.this.fengge.setText(fengge);
						zuopingtex.setText(zuoping);
						comnum.setText(ping);
						yuyuetex.setText(yuyue);
						jianjietex.setText(jianjie);

						// getJSONArray throws when "cases" is missing instead of returning null,
						// so in that case the catch runs and the list keeps its current
						// visibility.
						JSONArray cases = js.getJSONArray("cases");
						if (cases != null && cases.length() > 0) {
							for (int j = 0; j < cases.length(); j++) {
								String title = cases.getJSONObject(j)
										.getString("title");
								String img_url = cases.getJSONObject(j)
										.getString("img_url");

								// Only the title and img_url of each case are kept. The click
								// handler reads the picture back through getHeadurl.
								TuKu item = new TuKu("", title, img_url, "", "");
								data.add(item);
							}
							if (data != null && data.size() > 0) {
								adapter = new SheJIShiInfoItemAdapter(
										ChooseFuWuShang.this, data);
								hlist.setAdapter(adapter);
								hlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// The viewer gets every picture, not only the tapped one:
										// all_num is the count and the keys run from pic_url0 to
										// pic_url(n-1). For example, three cases give all_num 3
										// and the keys pic_url0, pic_url1 and pic_url2. The tapped
										// position is not passed.
										Intent intent = new Intent(
												ChooseFuWuShang.this,
												ShowBigPicActivity.class);
										intent.putExtra("all_num", data.size());
										for (int i = 0; i < data.size(); i++) {
											intent.putExtra("pic_url" + i,
													data.get(i).getHeadurl());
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
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Foreman profile. It works like case 0 except that style is not read and the second
			// line shows work_year with a year suffix, so "5" is shown as "5年".
			case GONGZHANG_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 工长：" + jb);
					if (jb.getString("code").equals("0")) {
						JSONObject js = jb.getJSONObject("data");
						js.getString("head_url");
						String zuoping = js.getString("case_num");
						String ping = js.getString("comment_num");
						String yuyue = js.getString("order_num");
						String gznum = js.getString("work_year");
						js.getString("star");
						String jianjie = js.getString("info");

						ChooseFuWuShang.this.fengge.setText(gznum+ "年");
						zuopingtex.setText(zuoping);
						comnum.setText(ping);
						yuyuetex.setText(yuyue);
						jianjietex.setText(jianjie);

						JSONArray cases = js.getJSONArray("cases");
						if (cases != null && cases.length() > 0) {
							for (int j = 0; j < cases.length(); j++) {
								String title = cases.getJSONObject(j)
										.getString("title");
								String img_url = cases.getJSONObject(j)
										.getString("img_url");

								TuKu item = new TuKu("", title, img_url, "", "");
								data.add(item);
							}
							System.out.println("line 案例：" + data.size());
							if (data != null && data.size() > 0) {
								adapter = new SheJIShiInfoItemAdapter(
										ChooseFuWuShang.this, data);
								hlist.setAdapter(adapter);
								hlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(
												ChooseFuWuShang.this,
												ShowBigPicActivity.class);
										intent.putExtra("all_num", data.size());
										for (int i = 0; i < data.size(); i++) {
											intent.putExtra("pic_url" + i,
													data.get(i).getHeadurl());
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
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// A null foreman result changes nothing, so the screen keeps only the name and logo
			// from the intent.
			case GONGZHANG_FAIL:

				break;

			// Supervisor profile, handled the same way as the foreman branch, including the year
			// suffix on work_year.
			case JIANLI_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 工长：" + jb);
					if (jb.getString("code").equals("0")) {
						JSONObject js = jb.getJSONObject("data");
						js.getString("head_url");
						String zuoping = js.getString("case_num");
						String ping = js.getString("comment_num");
						String yuyue = js.getString("order_num");
						String gznum = js.getString("work_year");
						js.getString("star");
						String jianjie = js.getString("info");

						ChooseFuWuShang.this.fengge.setText(gznum + "年");
						zuopingtex.setText(zuoping);
						comnum.setText(ping);
						yuyuetex.setText(yuyue);
						jianjietex.setText(jianjie);

						JSONArray cases = js.getJSONArray("cases");
						if (cases != null && cases.length() > 0) {
							for (int j = 0; j < cases.length(); j++) {
								String title = cases.getJSONObject(j)
										.getString("title");
								String img_url = cases.getJSONObject(j)
										.getString("img_url");

								TuKu item = new TuKu("", title, img_url, "", "");
								data.add(item);
							}
							System.out.println("line 案例：" + data.size());
							if (data != null && data.size() > 0) {
								adapter = new SheJIShiInfoItemAdapter(
										ChooseFuWuShang.this, data);
								hlist.setAdapter(adapter);
								hlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(
												ChooseFuWuShang.this,
												ShowBigPicActivity.class);
										intent.putExtra("all_num", data.size());
										for (int i = 0; i < data.size(); i++) {
											intent.putExtra("pic_url" + i,
													data.get(i).getHeadurl());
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
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case JIANLI_FAIL:

				break;

			// Follow result. Code "0" confirms the follow and "22" reports that the provider is
			// already followed. Any other code shows nothing.
			case GUANZHU_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 设计师：" + jb);
					String code = jb.getString("code");
					if (code.equals("0")) {
						Toast.makeText(ChooseFuWuShang.this, "关注成功", 2000)
								.show();
					}
					if (code.equals("22")) {
						Toast.makeText(ChooseFuWuShang.this, "已关注对方", 2000)
								.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Posted when GuanZhuOther returns null.
			case GUANZHU_FAIL:
				Toast.makeText(ChooseFuWuShang.this, "关注失败", 2000).show();

				break;
			// Result of choosing the provider. Only code "0" leaves this screen: it opens
			// MyFaBuBiao with type "1" and then finishes, so pressing back does not return here.
			// Codes 22 to 25 report a missing bid order, bidding already ended, a missing bid, or
			// a provider that has already bid on the order. Any other code shows nothing.
			case TOUBIAO_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 工长：" + jb);
					String code = jb.getString("code");
					if (code.equals("0")) {
						Toast.makeText(ChooseFuWuShang.this, "选择服务商成功",
								2000).show();
						Intent i = new Intent();
						i.setClass(ChooseFuWuShang.this, MyFaBuBiao.class);
						i.putExtra("type", "1");
						startActivity(i);
						finish();
					}
					if (code.equals("22")) {
						Toast.makeText(ChooseFuWuShang.this, "招标订单不存在",
								2000).show();
					}
					if (code.equals("23")) {
						Toast.makeText(ChooseFuWuShang.this, "招标已经结束",
								2000).show();
					}
					if (code.equals("24")) {
						Toast.makeText(ChooseFuWuShang.this, "竞标信息不存在",
								2000).show();
					}
					if (code.equals("25")) {
						Toast.makeText(ChooseFuWuShang.this, "服务商已经对该订单进行过竞标了",
								2000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TOUBIAO_FAIL:
				Toast.makeText(ChooseFuWuShang.this, "选择服务商失败", 2000).show();

				break;
			default:
				break;
			}
		}

	}

	SheJIShiInfoItemAdapter adapter;

	/**
	 * What codes for the foreman, follow and supervisor requests, which share the switch with 0
	 * and the bid codes above.
	 */
	protected static final int GONGZHANG_SUCCESS = 20;
	protected static final int GONGZHANG_FAIL = 30;
	protected static final int GUANZHU_SUCCESS = 4;
	protected static final int GUANZHU_FAIL = 5;
	protected static final int JIANLI_SUCCESS = 40;
	protected static final int JIANLI_FAIL = 50;

	/**
	 * Loads a designer profile off the main thread. A result is posted as what 0 with the JSON,
	 * and a null result as what 1, which falls into the handler's default branch.
	 */
	public void getInfo(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				System.out.println("line获取的id:" + id);
				JSONObject result = api.GetInfo(id);
				System.out.println("line 获取设计师信息：" + result);
				if (result != null) {
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * Foreman counterpart of getInfo. It calls GetgetGzInfo and posts GONGZHANG_SUCCESS with the
	 * JSON or GONGZHANG_FAIL.
	 */
	public void getGongZhang(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject result = api.GetgetGzInfo(id);
				if (result != null) {
					Message message = handler.obtainMessage();
					message.what = GONGZHANG_SUCCESS;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(GONGZHANG_FAIL);
				}
			}
		});
	}

	/**
	 * Supervisor counterpart of getInfo. It calls GetgetJianLi and posts JIANLI_SUCCESS with the
	 * JSON or JIANLI_FAIL.
	 */
	public void getJianLi(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject result = api.GetgetJianLi(id);
				if (result != null) {
					Message message = handler.obtainMessage();
					message.what = JIANLI_SUCCESS;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(JIANLI_FAIL);
				}
			}
		});
	}

	/**
	 * Follows the provider with the given id. The username and session are read from the USERDATA
	 * preferences inside the task and are passed as null when they are not stored.
	 */
	public void GuanZHu(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences(
						"USERDATA", MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);

				JSONObject result = api.GuanZhuOther(username, id, session);
				if (result != null) {
					Message message = handler.obtainMessage();
					message.what = GUANZHU_SUCCESS;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(GUANZHU_FAIL);
				}
			}
		});
	}

	/**
	 * Sends orderid and jbid from the intent, together with the stored username and session, to
	 * ChangeDingdan. It is called only from the confirm button of the dialog in onClick.
	 */
	public void ChangeFuWuShang() {
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences(
						"USERDATA", MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				setting.getString("id", null);
				
				JSONObject result = api.ChangeDingdan(orderid, username,jbid,session);
				if (result != null) {
					Message message = handler.obtainMessage();
					message.what = TOUBIAO_SUCCESS;
					message.obj = result;
					handler.sendMessage(message);
				} else {
					handler.sendEmptyMessage(TOUBIAO_FAIL);
				}
			}
		});
	}



	@Override
	public void onClick(View v) {
		// Back closes the screen, the right button follows the provider, the bid button asks for
		// confirmation, and chat opens a conversation.
		switch (v.getId()) {
		case R.id.back_all:
			this.onBackPressed();
			break;

		case R.id.rightbtn:
			GuanZHu(fuid);
			break;
		case R.id.toubiao:
			// The dialog names the provider and runs ChangeFuWuShang only on confirm. Cancel just
			// closes it.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(ChooseFuWuShang.this);
			builder1.setTitle("提示");
			builder1.setMessage("是否确认选择" + name + "为服务商？");
			builder1.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							ChangeFuWuShang();
						}
					});
			builder1.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();

						}
					});
			builder1.create().show();
			break;
		case R.id.chat:
			System.out.println("line 服务商id:" + fuid);
			// fuid is copied in again before chatting. The name stays as set in onCreate.
			objFuwushang.id = fuid;
			startChat(objFuwushang.id, objFuwushang.name);
			break;

		default:
			break;
		}
	}

	/**
	 * Without a non-empty rongToken in USERDATA it only asks the user to log in. With a token it
	 * opens the chat directly when the client is connected, and otherwise goes through reconnect,
	 * which opens the chat from its success callback.
	 */
	protected void startChat(final String userid,final String username) {
		SharedPreferences setting = getSharedPreferences("USERDATA",
				MODE_PRIVATE);
		String rongToken = setting.getString("rongToken", null);
		System.out.println("Line ChooseFuWuShang-469 : " + (rongToken != null));
		if (rongToken == null || "".equals(rongToken)) {
			Toast.makeText(this, "您尚未登录，请先登录", 2000).show();
		} else {
			System.out.println("Line ChooseFuWuShang-473");
			// A missing RongIM instance or client is handled like a disconnected one, by
			// reconnecting with the stored token.
			if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
				reconnect(rongToken, userid,username);
			}else{
				RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus();
				// Statuses are compared by their message text, and only DISCONNECTED triggers a
				// reconnect. Every other status, including one that is still connecting, goes
				// straight to startPrivateChat.
				if(status.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())){
					reconnect(rongToken, userid,username);
				}else{
					RongIM.getInstance().startPrivateChat(this, userid, username);
				}
				
			}
		}

	}
	/**
	 * Connects with the stored token. On success it registers RongCloudEvent's other listener and
	 * then opens the private chat with the given user. A bad token or a connect error is only
	 * logged, so the user sees no message and no chat opens.
	 */
	private void reconnect(String rongToken,final String userid,final String username){
		try{
			RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {

				@Override
				public void onTokenIncorrect() {
					System.out.println("Line JianLiInfo-495 : 重新连接");
					
				}

				@Override
				public void onSuccess(String userId) {
					System.out.println("Line JianLiInfo-500 : 重连成功");
					RongCloudEvent.getInstance().setOtherListener();
					RongIM.getInstance().startPrivateChat(ChooseFuWuShang.this, userid, username);
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					System.out.println("Line JianLiInfo-506 : " + e);
				}
			});
			}catch(Exception e){
				e.printStackTrace();
				System.out.println("Line JianLiInfo-511 : " + e);
			}
	}

}
