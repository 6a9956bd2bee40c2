/*
 * Shows the details of a tender order that has been awarded, and lets the user pay the deposit or
 * mark the order as finished. onCreate fills the fixed fields from the launching Intent's extras.
 * onResume then starts two thread-pool requests: the tender content with its images, and the order
 * with its provider and deposit status. Every background result comes back as a Message to
 * MyHandler, which updates the views on the main thread. MyHandler also stores the server's bail
 * code in order_state and the order state in state. The deposit button and the finish button read
 * those two fields, so neither can act until the order reply has arrived.
 */
package com.example.decorationhome.toubiao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.TouBiaoTuKuItemAdapter;
import com.example.decorationhome.api.OrderApi;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.entity.FuWuShang;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HasWanChengOrderInfo extends BaseActivity implements
		OnClickListener {
	// 信息
	TextView title, nametex, yusyan, mianji, creattime, endtimetex, jianjietex,
			rigthtex, infotex, statetex,ordernumtex;
	// 图库
	HorizontalListView listview,hlist;
	/**
	 * Replaced with a new adapter over data each time a tender-info reply with at least one usable
	 * image URL arrives.
	 */
	TouBiaoTuKuItemAdapter adapter;
	ZhaoBiaoApi api;
	// 图库的数据
	List<TuKu> data = new ArrayList<TuKu>();
	// 托管服务商
	ListView fuwulist;
	// 投标数量
	TextView toubiaonum, towhotex, fuwuname;
	// 缴纳保证金提示
	TextView baozhengjintishi;
	// 托管服务商layout
	RelativeLayout fuwulay;

	Button Jiaobzj;
	ScrollView scroall;

	TextView zhuangtai;

	// 托管服务商数据
	List<FuWuShang> fwdata = new ArrayList<FuWuShang>();

	AlertDialog customDialog = null;

	/**
	 * Taken from the "id" extra; every request in this screen keys on it.
	 */
	String orderid = null;

	/**
	 * Message codes for MyHandler, each pairing a request with its success or failure; the
	 * tender-info request uses the plain codes 0 and 1 instead of named constants.
	 */
	protected static final int TOUBAIO_SUCCESS = 30;
	protected static final int TOUBIAO_FAIL = 40;
	protected static final int FUWU_SUCCESS = 50;
	protected static final int FUWU_FAIL = 60;
	protected static final int ZHIFU_SUCCESS = 70;
	protected static final int ZHIFU_FAIL = 80;
	protected static final int FINISH_SUCCESS = 90;
	protected static final int FINISH_FAIL = 100;

	public static final String IMAGE_THUMB_DIR = "thumbs";

	/**
	 * The field state starts at "1" and is overwritten only by the order reply; until then,
	 * tapping the finish button only shows the "not yet effective" toast, because onClick requires
	 * "2".
	 */
	String to, state = "1";// to: 1 工长 2 监理 3 设计师
	/**
	 * Holds the "money" extra, the order budget, as text; the deposit handler parses it with
	 * Double.parseDouble to pick the deposit tier.
	 */
	String money = "0";
	/**
	 * Holds the user's balance as text, re-read from the USERDATA preferences on every onResume.
	 */
	String mymoney = "0";

	OrderApi orderapi;

	/**
	 * The server's "bail" code from the order reply: 1 means neither side has paid, 2 only the
	 * customer, 3 only the provider, 4 both; it stays null until that reply arrives.
	 */
	String order_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhaszhaobiaoinfo);
		title = (TextView) findViewById(R.id.share_top_textview);
		nametex = (TextView) findViewById(R.id.name);
		yusyan = (TextView) findViewById(R.id.money);
		mianji = (TextView) findViewById(R.id.mianji);
		creattime = (TextView) findViewById(R.id.creattime);
		endtimetex = (TextView) findViewById(R.id.endtime);
		// jianjietex and infotex both look up R.id.info, so they refer to the same view.
		jianjietex = (TextView) findViewById(R.id.info);
		rigthtex = (TextView) findViewById(R.id.rightbtn);
		infotex = (TextView) findViewById(R.id.info);
		listview = (HorizontalListView) findViewById(R.id.hoslistview);
		statetex = (TextView) findViewById(R.id.state);
		ordernumtex=(TextView) findViewById(R.id.ordernum);
		
		fuwulay = (RelativeLayout) findViewById(R.id.fuwulay);
		toubiaonum = (TextView) findViewById(R.id.toubiaonum);
		towhotex = (TextView) findViewById(R.id.towho);
		fuwuname = (TextView) findViewById(R.id.fuwshang);
		baozhengjintishi = (TextView) findViewById(R.id.baozjstate);
		Jiaobzj = (Button) findViewById(R.id.jiaobaozhengjin);
		zhuangtai = (TextView) findViewById(R.id.jin_state);

		scroall = (ScrollView) findViewById(R.id.scroall);
		// Kept invisible until the tender-info request answers (code 0 or 1), so an unfilled page
		// is never shown.
		scroall.setVisibility(View.INVISIBLE);

		// setOnClickListener at the end of onCreate makes this view clickable again; the later
		// setClickable(false) calls in MyHandler are the ones that stay in effect.
		this.findViewById(R.id.toubiao).setClickable(false);
		rigthtex.setText("需知");
		rigthtex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(HasWanChengOrderInfo.this, BaoZhengJinXuZHi.class);
				HasWanChengOrderInfo.this.startActivity(i);

			}
		});
		api = new ZhaoBiaoApi();
		orderapi = new OrderApi();
		myhandler = new MyHandler();
		Intent i = getIntent();
		String name = i.getStringExtra("name");
		// Overwrites the "0" default; if the extra is absent, money becomes null.
		money = i.getStringExtra("money");
		// 获取当前订单id
		orderid = i.getStringExtra("id");
		String area = i.getStringExtra("mianji");
		String starttime = i.getStringExtra("starttime");
		String endtime = i.getStringExtra("endtime");
		String ordernum = i.getStringExtra("ordernum");
		to = i.getStringExtra("to");
		// This local state shadows the field and only drives statetex; the field state used by
		// onClick comes from the server reply.
		String state = i.getStringExtra("state");
		String dingdanhao = i.getStringExtra("dingdanhao");
		ordernumtex.setText(dingdanhao);
		// Tender status codes: "1" means bidding, "2" bidding done, "3" closed; any other value
		// leaves statetex as the layout set it.
		if (state != null) {
			if (state.equals("1")) {
				statetex.setText("招标中");
				statetex.setTextColor(Color.parseColor("#D2691E"));
			}
			if (state.equals("2")) {
				statetex.setText("招标完成");
				statetex.setTextColor(Color.parseColor("#666666"));
			}

			if (state.equals("3")) {
				statetex.setText("已关闭");
				statetex.setTextColor(Color.parseColor("#666666"));
			}

		}

		title.setText("招标详情");

		nametex.setText(name);
		yusyan.setText("￥" + money);
		mianji.setText(area + "㎡");
		creattime.setText("   发布时间\n" + starttime);
		endtimetex.setText("   截止时间\n" + endtime);

		// The leading spaces and line break put the count above its label inside the box.
		toubiaonum.setText("     " + ordernum + "\n个投标");

		// The to extra names the role being sought: "1" foreman, "2" supervisor, "3" designer.
		if (to.equals("1")) {
			towhotex.setText("工长");
		}
		if (to.equals("3")) {
			towhotex.setText("设计师");
		}
		if (to.equals("2")) {
			towhotex.setText("监理");
		}

		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.toubiao).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		fwdata.clear();
		// Both requests run at the same time and their replies may arrive in either order; each
		// message case only touches its own views.
		getInfo(orderid);
		getOrderInfo(orderid);

		SharedPreferences setting = getSharedPreferences("USERDATA",
				Context.MODE_PRIVATE);
		// Re-reading the balance here means that coming back from the recharge screen shows the
		// updated amount before the next deposit tap.
		mymoney = setting.getString("money", "0");
		Jiaobzj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// order_state is only filled when the order details (FUWU_SUCCESS) have arrived;
				// until then a tap does nothing. Bail "4" means both deposits are done, so no
				// payment is offered.
				if (order_state != null && !order_state.equals("4")) {
					// Deposit tiers by budget: above 0 and below 100000 costs 500, and 100000 or
					// more costs 1000. For example, "80000" falls in the 500 tier and "150000" in
					// the 1000 tier; a budget of 0 or less shows no dialog at all.
					double newmoney = Double.parseDouble(money);
					System.out.println("line money111111111" + newmoney);
					System.out.println("line 我 的钱" + mymoney);
					if (newmoney > 0 && newmoney < 100000) {
						// The balance must be strictly greater than the deposit; with a balance of
						// "500" in the 500 tier, the recharge dialog appears instead of the
						// deduction dialog.
						if (Double.parseDouble(mymoney) > 500) {
							AlertDialog.Builder builder2 = new AlertDialog.Builder(
									HasWanChengOrderInfo.this);
							builder2.setTitle("提示");
							builder2.setMessage("是否从您的余额中扣除相应保证金金额");
							builder2.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Sends the 500 deduction for this order; the reply
											// arrives as ZHIFU_SUCCESS or ZHIFU_FAIL.
											GoZhiFu(500);
										}
									});
							builder2.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
							builder2.create().show();
						} else {
							AlertDialog.Builder builder2 = new AlertDialog.Builder(
									HasWanChengOrderInfo.this);
							builder2.setTitle("提示");
							builder2.setMessage("您的余额不足500，是否充值保证金");
							builder2.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Opens the recharge screen; after it returns,
											// onResume reloads mymoney so the next tap can take
											// the deduction path.
											Intent i = new Intent();
											i.setClass(
													HasWanChengOrderInfo.this,
													GoZhiFu.class);
											HasWanChengOrderInfo.this
													.startActivity(i);
										}
									});
							builder2.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
							builder2.create().show();
						}

					}

					// Same flow as the lower tier, with a deposit and minimum balance of 1000.
					if (newmoney >= 100000) {
						if (Double.parseDouble(mymoney) > 1000) {
							AlertDialog.Builder builder2 = new AlertDialog.Builder(
									HasWanChengOrderInfo.this);
							builder2.setTitle("提示");
							builder2.setMessage("是否从您的余额中扣除相应保证金金额");
							builder2.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											GoZhiFu(1000);
										}
									});
							builder2.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
							builder2.create().show();
						} else {
							AlertDialog.Builder builder2 = new AlertDialog.Builder(
									HasWanChengOrderInfo.this);
							builder2.setTitle("提示");
							builder2.setMessage("您的余额不足1000，是否充值保证金");
							builder2.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											Intent i = new Intent();
											i.setClass(
													HasWanChengOrderInfo.this,
													GoZhiFu.class);
											HasWanChengOrderInfo.this
													.startActivity(i);
										}
									});
							builder2.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									});
							builder2.create().show();
						}
					}

				} else {
					// Shown while order_state is still null (no order reply yet) or is "4" (both
					// deposits already paid).
					Toast.makeText(HasWanChengOrderInfo.this, "您当前无法进行操作，请联系平台进行处理",
							2000).show();
				}

			}
		});
		System.out.println("line 我的钱：" + mymoney);
	}

	/**
	 * Posts the deposit payment on the thread pool using the stored username and session; the
	 * amount parameter shadows the money field and is sent as text, for example 500 becomes "500".
	 */
	protected void GoZhiFu(final int money) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences("USERDATA",
						Context.MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				// A null result means the request itself failed and becomes ZHIFU_FAIL; a non-null
				// result is judged by its "code" in MyHandler.
				JSONObject result = orderapi.ZhiFuBaoZHengJin(orderid, session,
						username, money + "");
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = ZHIFU_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(ZHIFU_FAIL);
				}

			}
		});
	}

	/**
	 * Fetches the tender content and images; a non-null reply is posted with code 0 and a null one
	 * with code 1, and both cases reveal the scroll view.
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
	 * Fetches the awarded order, that is its provider, bail and state; called from onResume and
	 * again after a successful payment or state change, so the status text and buttons match the
	 * server.
	 */
	public void getOrderInfo(final String id) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				System.out.println("line 获取订单详情id:" + id);
				SharedPreferences setting = getSharedPreferences("USERDATA",
						Context.MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				JSONObject result = api.GetHasWanChengOrder(id, username,
						session);
				System.out.println("line 获取订单详情：" + result);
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
	 * Posts a bid with the given content for orderid; MyHandler turns the reply's code into a
	 * toast.
	 */
	public void toubiao(final String content) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences("USERDATA",
						Context.MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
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
	 * 用于重新计算 ListView 的高度
	 */
	public static void setListViewHeightChildren(ListView listView) {
		// 获取 listView 的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, so the method returns and leaves the
		// current height unchanged.
		int totalHeight = 0;
		if (listAdapter == null) {
			return;
		}
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built fresh with no recycled view and measured unconstrained, so the
			// total follows the rows' natural heights.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项 View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the gaps between them: for example, 3 rows of 100 px with a 2 px divider give
		// 300 + 2 × 2 = 304 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度 listAdapter.getCount()返回数据项的数目
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// Only two views register this activity as their listener: the finish button and the back
		// button.
		switch (v.getId()) {

		case R.id.toubiao:
			System.out.println("line 订单状态：" + state);
			// Only a server state of "2" (order in progress) allows marking the order finished;
			// any other value, including the initial "1", shows the toast instead.
			if (state.equals("2")) {
				AlertDialog.Builder builder2 = new AlertDialog.Builder(
						HasWanChengOrderInfo.this);
				builder2.setTitle("提示");
				builder2.setMessage("修改订单状态是在该订单已经完成的情况下，修改成为订单完成以后即表示该订单已经结束。是否确认修改为完成状态？");
				builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Runs only after the user confirms, because the change ends the order.
						ChangeState();
					}
				});
				builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder2.create().show();
			} else {
				Toast.makeText(HasWanChengOrderInfo.this, "订单尚未生效，无法进行修改订单状态操作",
						2000).show();
			}

			break;

		case R.id.back_all:
			// Leaves through the normal back handling, so this screen is popped like a hardware
			// back press.
			this.onBackPressed();
			break;
		}
	}

	/**
	 * Created in onCreate on the main thread, so it receives every background result there and may
	 * touch views directly.
	 */
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		@Override
		@SuppressLint("ShowToast")
		public void dispatchMessage(Message msg) {

			// Each case reads msg.obj as the JSONObject the request returned; the failure cases
			// carry no object.
			switch (msg.what) {
			case 0:
				// The page is revealed before parsing, so a malformed reply still shows the fields
				// that were filled from the Intent.
				scroall.setVisibility(View.VISIBLE);
				try {
					// Cleared first so that a repeated onResume does not append the same images
					// twice.
					data.clear();
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line  招标详情：" + jb);
					if (jb.getString("code").equals("0")) {
						JSONObject js = jb.getJSONObject("data");
						String content = js.getString("content");
						infotex.setText(content);
						JSONArray imgs = js.getJSONArray("imgs");

						if (imgs != null) {
							// 把所有的图片地址给图库赋值
							for (int i = 0; i < imgs.length(); i++) {
								JSONObject obj = imgs.getJSONObject(i);
								String img = obj.getString("url");
								// Keeps only URLs that are not empty and not the literal text
								// "null"; if none remain, the horizontal list is hidden.
								if (!img.equals("") && img != null
										&& !img.equals("null")) {
									TuKu item = new TuKu("", "", img, "", "");
									data.add(item);
								}
							}

							if (data == null || data.size() <= 0) {
								listview.setVisibility(View.GONE);
							} else {
								adapter = new TouBiaoTuKuItemAdapter(
										HasWanChengOrderInfo.this, data);
								listview.setAdapter(adapter);

								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int p, long arg3) {
										Intent intent = new Intent(
												HasWanChengOrderInfo.this,
												ShowBigPicActivity.class);
										// The viewer receives the count as all_num and every URL
										// as pic_url0 to pic_urlN-1, taken from each item's
										// getHeadurl.
										intent.putExtra("all_num", data.size());
										for (int i = 0; i < data.size(); i++) {
											intent.putExtra("pic_url" + i,
													data.get(i).getHeadurl());
										}
										startActivity(intent);
									}
								});
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1:
				scroall.setVisibility(View.VISIBLE);
				break;

			case FUWU_SUCCESS:
				try {
					JSONObject result = (JSONObject) msg.obj;
					// Any code other than "0" leaves the views and both status fields unchanged.
					if (result.getString("code").equals("0")) {
						JSONObject jb = result.getJSONObject("data");
						final String fname = jb.getString("s_name");
						// Storing bail here is what unlocks the deposit button's click handler.
						order_state = jb.getString("bail");
						fuwuname.setText(fname);
						// Writes the field state that onClick checks before offering to finish the
						// order.
						state = jb.getString("state");

						final String s_head_url = jb.getString("s_head_url");
						final String s_id = jb.getString("s_id");
						final String s_type = jb.getString("s_type");
						System.out.println("line 服务商头像:" + s_head_url);
						System.out.println("line 服务商s_id:" + s_id);
						System.out.println("line 服务商s_type:" + s_type);
						
						// The provider row and the provider name both open ChooseFuWuShang with
						// the same provider extras and this orderid.
						fuwulay.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent();
								i.setClass(HasWanChengOrderInfo.this,
										ChooseFuWuShang.class);
								i.putExtra("name", fname);
								i.putExtra("id", s_id);
								i.putExtra("head_url", s_head_url);
								i.putExtra("orderid", orderid);
								i.putExtra("juese", s_type);

								startActivity(i);

							}
						});
						fuwuname.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent();
								i.setClass(HasWanChengOrderInfo.this,
										ChooseFuWuShang.class);
								i.putExtra("name", fname);
								i.putExtra("id", s_id);
								i.putExtra("head_url", s_head_url);
								i.putExtra("orderid", orderid);
								i.putExtra("juese", s_type);
								startActivity(i);

							}
						});

						// Visibility by bail code: the finish button shows only at "4", and the
						// deposit button is hidden at "2" and "4". Nothing here turns the deposit
						// button visible again, so once hidden it stays hidden for this activity.
						if (order_state.equals("1")) {
							baozhengjintishi.setText("双方未交纳保证金");

							findViewById(R.id.toubiao).setVisibility(View.GONE);
						}
						if (order_state.equals("2")) {
							baozhengjintishi.setText("客户已经交纳,服务商尚未交保证金");

							findViewById(R.id.jiaobaozhengjin).setVisibility(
									View.GONE);
							findViewById(R.id.toubiao).setVisibility(View.GONE);
						}
						if (order_state.equals("3")) {
							baozhengjintishi.setText("服务商已经交纳,客户未交纳保证金");

							findViewById(R.id.toubiao).setVisibility(View.GONE);

						}
						if (order_state.equals("4")) {
							baozhengjintishi.setText("双方保证金已完成");
							findViewById(R.id.toubiao).setVisibility(
									View.VISIBLE);
							findViewById(R.id.jiaobaozhengjin).setVisibility(
									View.GONE);
						}

						// These checks run after the bail checks, so states "3", "5" and "6" hide
						// both buttons even when bail is "4".
						if (state.equals("1")) {
							zhuangtai.setText("订单未生效");
						}
						if (state.equals("2")) {
							zhuangtai.setText("订单进行中");
						}
						if (state.equals("3")) {
							zhuangtai.setText("订单已完成");
							findViewById(R.id.toubiao).setVisibility(View.GONE);
							findViewById(R.id.jiaobaozhengjin).setVisibility(
									View.GONE);
						}
						if (state.equals("4")) {
							zhuangtai.setText("订单纠纷中");
						}
						if (state.equals("5")) {
							zhuangtai.setText("订单已终止");
							findViewById(R.id.toubiao).setVisibility(View.GONE);
							findViewById(R.id.jiaobaozhengjin).setVisibility(
									View.GONE);
						}
						if (state.equals("6")) {
							zhuangtai.setText("订单已取消");
							findViewById(R.id.toubiao).setVisibility(View.GONE);
							findViewById(R.id.jiaobaozhengjin).setVisibility(
									View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// No message is shown when the order request fails; the status views keep their layout
			// defaults.
			case FUWU_FAIL:

				break;
			case TOUBAIO_SUCCESS:
				try {
					JSONObject result = (JSONObject) msg.obj;
					String code0=result.getString("code");
					if (code0.equals("0")) {
						Toast.makeText(HasWanChengOrderInfo.this, "投标成功",
								2000).show();
					}
					// Codes "23", "24" and "25" each get their own toast; any other code shows
					// nothing.
					if (code0.equals("23")) {
						Toast.makeText(HasWanChengOrderInfo.this, "此招标已经结束",
								2000).show();
					}
					if (code0.equals("24")) {
						Toast.makeText(HasWanChengOrderInfo.this, "您的身份不能对此需求进行投标",
								2000).show();
					}
					if (code0.equals("25")) {
						Toast.makeText(HasWanChengOrderInfo.this, "您已经对该需求投过标了",
								2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case TOUBIAO_FAIL:

				break;
			case ZHIFU_SUCCESS:
				try {
					JSONObject result = (JSONObject) msg.obj;
					if (result.getString("code").equals("0")) {
						Toast.makeText(HasWanChengOrderInfo.this,
								"支付保证金成功", 2000).show();
						// Stops further taps while the refreshed order info, fetched next, updates
						// the bail text and hides the button.
						findViewById(R.id.jiaobaozhengjin).setClickable(false);
						// Refetching makes the new bail code reach order_state and the visibility
						// rules above.
						getOrderInfo(orderid);
					} else {
						Toast.makeText(HasWanChengOrderInfo.this,
								"支付保证金失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ZHIFU_FAIL:
				// Here the request returned null, unlike the else branch in ZHIFU_SUCCESS, where
				// the server answered with a non-zero code.
				Toast.makeText(HasWanChengOrderInfo.this, "支付失败", 2000).show();
				break;
			case FINISH_SUCCESS:
				try {
					JSONObject result = (JSONObject) msg.obj;
					if (result.getString("code").equals("0")) {
						Toast.makeText(HasWanChengOrderInfo.this,
								"状态修改完成，已经变为完成状态", 2000).show();
						// Blocks a second finish request; the refetched order then reports state
						// "3" and hides the button.
						findViewById(R.id.toubiao).setClickable(false);
						getOrderInfo(orderid);
					} else {
						Toast.makeText(HasWanChengOrderInfo.this, "修改状态失败", 2000)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case FINISH_FAIL:
				Toast.makeText(HasWanChengOrderInfo.this, "修改状态失败", 2000).show();
				break;
			}
		}
	}

	/**
	 * Posts the request that marks the order finished, using the stored username and session; a
	 * null result becomes FINISH_FAIL, otherwise MyHandler checks the reply's code.
	 */
	private void ChangeState() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				System.out.println("line 获取订单详情id:" + orderid);
				SharedPreferences setting = getSharedPreferences("USERDATA",
						Context.MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				JSONObject result = api.ChangeToFinish(orderid, username,
						session);
				System.out.println("line 获取订单详情：" + result);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = FINISH_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(FINISH_FAIL);
				}

			}
		});
	}

}
