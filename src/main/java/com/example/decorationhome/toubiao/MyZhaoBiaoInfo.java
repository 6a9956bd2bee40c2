/*
 * Shows the details of one of the user's own tenders and lets the user cancel it or phone the
 * platform. onCreate fills the header from Intent extras and stores orderid and to. Each onResume
 * clears the lists, starts the detail and bidder requests on background threads and shows a
 * progress dialog. Each worker posts its result to MyHandler, which runs on the main thread and
 * fills the image strip and the bidder list. The cancel path goes from a confirm dialog through
 * QuXiao to the CANCLE_* cases of the handler.
 */
package com.example.decorationhome.toubiao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.FuWuShangAdapter;
import com.example.decorationhome.adapter.TouBiaoTuKuItemAdapter;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.entity.FuWuShang;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;
import com.example.decorationhome.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZhaoBiaoInfo extends BaseActivity implements
		android.view.View.OnClickListener {
	public static final String IMAGE_THUMB_DIR = "thumbs";
	/**
	 * These labels are filled in onCreate from Intent extras, or by the handler from the server's
	 * detail and bidder responses.
	 */
	TextView title, nametex, yusyan,mianji, creattime, 
	ordernumtex,statetex,tishi,
	endtimetex, jianjietex, rigthtex,infotex,toubiaonum,towhotex;
	/**
	 * Holds the image entries built from the detail response's "imgs" array. It is cleared in
	 * onResume and again when case 0 arrives, so a second response never doubles the strip.
	 */
	List<TuKu> data = new ArrayList<TuKu>();
	/**
	 * Holds the bidders from the provider-list response. It is cleared only in onResume, and
	 * FUWU_SUCCESS appends to it.
	 */
	List<FuWuShang> fwdata = new ArrayList<FuWuShang>();
	TouBiaoTuKuItemAdapter adapter;
	FuWuShangAdapter fwadapter;
	ZhaoBiaoApi api;
	Button linkbtn;
	HorizontalListView listview,hlist;
	ListView fuwulist;
	AlertDialog customDialog = null;
	/**
	 * These are message codes for the handler's switch. Codes 0 and 1 are used separately for the
	 * detail request's success and null result.
	 */
	protected static final int TOUBAIO_SUCCESS = 30;
	protected static final int TOUBIAO_FAIL = 40;
	protected static final int FUWU_SUCCESS = 50;
	protected static final int FUWU_FAIL = 60;
	protected static final int CANCLE_SUCCESS = 70;
	protected static final int CANCLE_FAIL = 80;
	ScrollView scrollall;
	private CustomProgressDialog prodialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myzhaobiaoinfo);
		title = (TextView) findViewById(R.id.share_top_textview);
		nametex = (TextView) findViewById(R.id.name);
		yusyan = (TextView) findViewById(R.id.money);
		mianji = (TextView) findViewById(R.id.mianji);
		creattime = (TextView) findViewById(R.id.creattime);
		endtimetex = (TextView) findViewById(R.id.endtime);
		jianjietex = (TextView) findViewById(R.id.info);
		rigthtex = (TextView) findViewById(R.id.rightbtn);
		infotex = (TextView) findViewById(R.id.info);
		listview = (HorizontalListView) findViewById(R.id.hoslistview);
		fuwulist = (ListView) findViewById(R.id.fuwulist);
		statetex=(TextView) findViewById(R.id.state);
		ordernumtex=(TextView) findViewById(R.id.ordernum);
		scrollall = (ScrollView) findViewById(R.id.scrollall);
		// The page stays hidden until the detail request answers, and case 0 and case 1 both make
		// it visible.
		scrollall.setVisibility(View.INVISIBLE);
		toubiaonum=(TextView) findViewById(R.id.toubiaonum);
		towhotex=(TextView) findViewById(R.id.towho);
		tishi=(TextView) findViewById(R.id.tttt);
		linkbtn = (Button) findViewById(R.id.toubiao);
		// The button with id toubiao is relabelled here, and onClick makes it dial the platform
		// rather than submit a bid.
		linkbtn.setText("联系平台");
		rigthtex.setText("需知");
		rigthtex.setVisibility(View.GONE);
		api = new ZhaoBiaoApi();
		// The handler is created on the main thread, so its messages are dispatched there. It must
		// exist before onResume starts the worker threads that post to it.
		myhandler = new MyHandler();
		Intent i = getIntent();
		String name = i.getStringExtra("name");
		String money = i.getStringExtra("money");
		// The tender id drives both requests in onResume, the cancel call and the extras passed to
		// ChooseFuWuShang.
		orderid = i.getStringExtra("id");
		String area = i.getStringExtra("mianji");
		String starttime = i.getStringExtra("starttime");
		String endtime = i.getStringExtra("endtime");
		String ordernum=i.getStringExtra("ordernum");
		to=i.getStringExtra("to");
		String dingdanhao=i.getStringExtra("dingdanhao");
		ordernumtex.setText(dingdanhao);
		findViewById(R.id.baolay).setVisibility(View.GONE);
		title.setText("招标详情");
		nametex.setText(name);
		yusyan.setText("￥" + money);
		mianji.setText(area+"㎡");
		creattime.setText("   发布时间\n" + starttime);
		endtimetex.setText("   截止时间\n" + endtime);
		// The "ordernum" extra is shown as the number of bids, for example "5" becomes "
		// 5\n个投标".
		toubiaonum.setText("     "+ordernum+"\n个投标");
		// The target-role code picks the label: "1" gives 工长, "2" gives 监理 and "3" gives 设计师. Any
		// other value leaves the layout's text unchanged.
		if(to.equals("1"))
		{
			towhotex.setText("工长");
		}
		if(to.equals("3"))
		{
			towhotex.setText("设计师");
		}
		if(to.equals("2"))
		{
			towhotex.setText("监理");
		}
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.toubiao).setOnClickListener(this);
		findViewById(R.id.cancle).setOnClickListener(this);
	}

	String orderid = null;

	@Override
	protected void onResume() {
		super.onResume();
		// Both lists are cleared before refetching, so coming back from ChooseFuWuShang or the
		// image viewer does not append the same entries twice.
		data.clear();
		fwdata.clear();
		getInfo(orderid);
		getFuWu(orderid);
		// The progress dialog is created only once and reused. The detail and bidder results both
		// dismiss it, and the cancel dialog reuses it.
		if (prodialog == null) {
			prodialog = CustomProgressDialog.createDialog(this);
			prodialog.Show("");
		} else {
			prodialog.Show("");
		}
		
	}

	public class MyHandler extends Handler {

		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			
			// The detail request succeeded. The page is filled only when the server's "code" is
			// "0".
			case 0:
				scrollall.setVisibility(View.VISIBLE);
				try {
					prodialog.dismiss();
					data.clear();
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line  招标详情：" + jb);
					String code = jb.getString("code");
					
					if (code.equals("0")) {
						JSONObject js = jb.getJSONObject("data");
						String content = js.getString("content");
						// bid_state "1", "2" and "3" set the status text and colour. Other values
						// keep whatever was shown before.
						String state = js.getString("bid_state");
						if(state!=null)
						{
							if(state.equals("1"))
							{
								statetex.setText("招标中");
								statetex.setTextColor(Color.parseColor("#D2691E"));
							}
							if(state.equals("2"))
							{
								statetex.setText("招标完成");
								statetex.setTextColor(Color.parseColor("#666666"));
							}
							if(state.equals("3"))
							{
								statetex.setText("已关闭");
								statetex.setTextColor(Color.parseColor("#666666"));
								
							}
						}
						infotex.setText(content);
						JSONArray imgs = js.getJSONArray("imgs");
						if (imgs != null) {
							// Entries whose url is empty or the text "null" are skipped. For
							// example, urls {"a", "", "b"} give two strip items.
							for (int i = 0; i < imgs.length(); i++) {
								String img = imgs.getJSONObject(i).getString(
										"url");
								if(img.equals("")||img==null||img.equals("null"))
								{
								}else{
									TuKu item = new TuKu("", "", img, "", "");
									data.add(item);
								}
							}
							// If no usable image remains, the strip is hidden instead of given an
							// adapter.
							if(data!=null&& data.size()>0)
							{
								adapter = new TouBiaoTuKuItemAdapter(
										MyZhaoBiaoInfo.this, data);
								listview.setAdapter(adapter);
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int p, long arg3) {
										// A tap sends the whole list to the viewer as all_num plus
										// pic_url0 … pic_urlN-1, for example all_num=2 with
										// pic_url0 and pic_url1. The tapped position p is not
										// passed.
										Intent intent = new Intent(
												MyZhaoBiaoInfo.this,
												ShowBigPicActivity.class);
										intent.putExtra("all_num",
												data.size());
										for (int i = 0; i < data.size(); i++) {
											intent.putExtra("pic_url" + i, data
													.get(i).getHeadurl());
										}
										startActivity(intent);

									}
								});
							}else{
								listview.setVisibility(View.GONE);
							}
							
						}
					}
				} catch (Exception e) {
					// A missing key or a wrong type ends filling at that point. The page was
					// already made visible above, so it shows whatever was set so far.
					e.printStackTrace();
				}
				
				break;

			// The detail request returned null, so the page is only revealed and the dialog
			// dismissed.
			case 1:
				scrollall.setVisibility(View.VISIBLE);
				prodialog.dismiss();
				break;
			// Known server codes map to toasts: 0 is success, 23 means the tender has ended, 24 is
			// the wrong user role and 25 is a repeated bid. Any other code shows nothing.
			case TOUBAIO_SUCCESS:
				try {
					JSONObject js = (JSONObject) msg.obj;
					String code = js.getString("code");
					if (code.equals("0")) {
						Toast.makeText(MyZhaoBiaoInfo.this, "投标成功", 2000)
								.show();
					}
					if (code.equals("23")) {
						Toast.makeText(MyZhaoBiaoInfo.this, "此招标已经结束",
								2000).show();
					}
					if (code.equals("24")) {
						Toast.makeText(MyZhaoBiaoInfo.this, "您的身份不能对此需求进行投标",
								2000).show();
					}
					if (code.equals("25")) {
						Toast.makeText(MyZhaoBiaoInfo.this, "您已经对该需求投过标了",
								2000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TOUBIAO_FAIL:
				break;
			// Each bidder entry must carry name, content, create_time, head_url, user_id and id. A
			// missing key throws, the catch below handles it, and the list gets no adapter.
			case FUWU_SUCCESS:
				prodialog.dismiss();
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line  服务商详情：" + jb);
					String code = jb.getString("code");
					if (code.equals("0")) {
						JSONArray js = jb.getJSONArray("data");
						if (js != null&&js.length()>0) {
							for (int i = 0; i < js.length(); i++) {
								String name = js.getJSONObject(i).getString(
										"name");
								String content = js.getJSONObject(i)
										.getString("content");
								String create_time = js.getJSONObject(i)
										.getString("create_time");
								String head_url = js.getJSONObject(i)
										.getString("head_url");
								String id = js.getJSONObject(i).getString(
										"user_id");
								String jbid = js.getJSONObject(i).getString(
										"id");
								FuWuShang item = new FuWuShang(id, name,
										content, head_url, create_time, jbid);
								fwdata.add(item);
							}
							if(fwdata.size()==0)
							{
								tishi.setText("(暂无服务商投标)");
							}else{
								// The hint reports the count, for example three bidders give
								// "(共有3个服务商投标,请尽快选择服务商)".
								tishi.setText("(共有"+fwdata.size()+"个服务商投标,请尽快选择服务商)");
							}
							if (fwdata.size() > 0) {
								fwadapter = new FuWuShangAdapter(
										MyZhaoBiaoInfo.this, fwdata);
								fuwulist.setAdapter(fwadapter);
								// The list sits inside the ScrollView, so its height is fixed to
								// the full content height instead of letting it scroll by itself.
								setListViewHeightChildren(fuwulist);
								// 设置监听事件
								fuwulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										System.out
												.println("line 传递前的服务商id:"
														+ fwdata.get(position)
																.getId());
										// The tapped bidder's user id, name, avatar and bid id go
										// to ChooseFuWuShang together with this tender's id.
										Intent i = new Intent();
										i.setClass(MyZhaoBiaoInfo.this,
												ChooseFuWuShang.class);
										i.putExtra("name",
												fwdata.get(position).getName());
										i.putExtra("id", fwdata.get(position)
												.getId());
										i.putExtra("head_url", fwdata.get(position)
												.getHeadurl());
										i.putExtra("jbid", fwdata.get(position)
												.getJbid());
										i.putExtra("orderid", orderid);
										// "juese" is the provider's user type (工长 2, 监理 3, 设计师 4),
										// one above the tender's target code.
										i.putExtra("juese", String.valueOf(Integer.parseInt(to) + 1));
										startActivity(i);
									}
								});
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case FUWU_FAIL:
				break;
				
			// Code "0" toasts success and leaves the page through onBackPressed. Codes 23, 24 and
			// 25 only toast, and the page stays open.
			case CANCLE_SUCCESS:
				try {
					prodialog.dismiss();
					JSONObject js = (JSONObject) msg.obj;
					String code = js.getString("code");
					if (code.equals("0")) {
						Toast.makeText(MyZhaoBiaoInfo.this, "取消招标成功", 2000)
								.show();
						onBackPressed();
					}
					if (code.equals("23")) {
						Toast.makeText(MyZhaoBiaoInfo.this, "此招标已经结束",	2000).show();
					}
					if (code.equals("24")) {
						Toast.makeText(MyZhaoBiaoInfo.this, "订单已经生成，无法关闭",2000).show();
					}
					if (code.equals("25")) {
						Toast.makeText(MyZhaoBiaoInfo.this, "招标已取消", 2000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// The cancel request returned null.
			case CANCLE_FAIL:
				prodialog.dismiss();
				Toast.makeText(MyZhaoBiaoInfo.this, "取消订单失败", 2000).show();
				break;
			}
		}
	}

	/**
	 * The worker calls GetInfo off the main thread. A non-null result is posted as what 0 carrying
	 * the JSON, and null is posted as an empty message 1.
	 */
	public void getInfo(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject result = api.GetInfo(id);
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
	 * The bidder list follows the same pattern with FUWU_SUCCESS and FUWU_FAIL. Its null case only
	 * breaks out, so the dialog stays until the detail result dismisses it.
	 */
	public void getFuWu(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject result = api.GetFUwuList(id);
				System.out.println("line 获取服务商：" + result);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = FUWU_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(FUWU_FAIL);
				}
			}
		});
	}

	/**
	 * Submits a bid for orderid, using the username and session saved in the "USERDATA"
	 * preferences, and posts TOUBAIO_SUCCESS or TOUBIAO_FAIL.
	 */
	public void toubiao(final String content) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				SharedPreferences read = getSharedPreferences("USERDATA",
						Context.MODE_PRIVATE);
				String username = read.getString("username", null);
				String session = read.getString("session", null);
				JSONObject result = api.TouBiao(orderid, username, session,
						content);
				System.out.println("line 投标：" + result);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = TOUBAIO_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(TOUBIAO_FAIL);
				}
			}
		});
	}

	/**
	 * Cancels tender id with the stored credentials. The result or its absence goes to the
	 * CANCLE_* cases, which dismiss the progress dialog shown by the confirm button.
	 */
	public void QuXiao(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				SharedPreferences read = getSharedPreferences("USERDATA",
						Context.MODE_PRIVATE);
				String username = read.getString("username", null);
				String session = read.getString("session", null);
				JSONObject result = api.CanCle(id, username, session);
				System.out.println("line 投标：" + result);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = CANCLE_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(CANCLE_FAIL);
				}
			}
		});
	}

	/**
	 * 计算ListView中所有显示子view的高度，作为ListView的高度
	 */
	public static void setListViewHeightChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row is built fresh with no recycled view. measure(0, 0) passes UNSPECIFIED
			// specs, so every row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1. For example, three rows of 120px with a
		// 2px divider give 360 + 4 = 364.
		params.height = totalHeight + (listView.getDividerHeight())
				* (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
	/**
	 * Holds the tender's target-role code from the Intent. It is read in onCreate for the label
	 * and again when a bidder is opened.
	 */
	String to;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.toubiao:
			SharedPreferences read = getSharedPreferences("USERDATA",
					Context.MODE_PRIVATE);
			// The phone number comes from "KEFU1" in the same preferences. ACTION_DIAL only opens
			// the dialer with the number filled in, and a missing value yields a bare "tel:".
			String kefu1 = read.getString("KEFU1", "");
			Uri uri = Uri.parse("tel:" + kefu1);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.cancle:
			// Cancelling needs confirmation. Only the positive button shows the progress text and
			// calls QuXiao, relying on prodialog having been created by onResume before any click.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提醒");
			builder.setMessage("您确定取消该该招标信息吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							prodialog.Show("取消订单中...");
							QuXiao(orderid);
						}
					});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
			builder.create().show();
			break;

		default:
			break;
		}
	}
}
