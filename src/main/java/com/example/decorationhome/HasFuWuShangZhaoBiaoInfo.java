/*
 * Shows one tender's details, taken from the launching Intent, and lets the user pay a deposit on
 * it. onCreate fills the static labels from the extras. Each onResume starts two background
 * fetches on ThreadPoolUtils: the description and images, and the linked order's status. Their
 * replies come back to the main thread as MyHandler messages, which update the views. The deposit
 * button picks 500 or 1000 from the budget and compares it with the balance stored in USERDATA. It
 * then either confirms and pays through GoZhiFu(int), after which order info is fetched again, or
 * offers to open the recharge screen.
 */
package com.example.decorationhome;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.adapter.TouBiaoTuKuItemAdapter;
import com.example.decorationhome.api.OrderApi;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.entity.FuWuShang;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.toubiao.BaoZhengJinXuZHi;
import com.example.decorationhome.toubiao.GoZhiFu;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class HasFuWuShangZhaoBiaoInfo extends BaseActivity implements OnClickListener{
	TextView title,nametex,yusyan,mianji,creattime,endtimetex,jianjietex,rigthtex,infotex,statetex
	           ,toubiaonum,towhotex,fuwuname,ordernumtex,baozhengjintishi,zhuangtai;
	/**
	 * Role code from the "to" extra; onCreate maps 1, 2 and 3 to a role label.
	 */
	String to;
	Button Jiaobzj;
	ListView fuwulist;
	HorizontalListView listview,hlist;
	List<TuKu> data=new ArrayList<TuKu>();
	List<FuWuShang> fwdata=new ArrayList<FuWuShang>();
	ZhaoBiaoApi api;
	TouBiaoTuKuItemAdapter adapter;
	public static final String IMAGE_THUMB_DIR="thumbs";
	AlertDialog customDialog = null;
	String orderid=null;
	/**
	 * Starts as "1" and is replaced by the order reply's "state" in the FUWU_SUCCESS branch.
	 */
	String state="1";
	String order_state;
	OrderApi orderapi;
	/**
	 * Budget string from the "money" extra; the deposit listener parses it on every click to
	 * choose the deposit tier.
	 */
	String money="0";
	/**
	 * Balance string read from USERDATA on each onResume, so the deposit check sees a balance
	 * topped up on the recharge screen.
	 */
	String mymoney="0";
	@Override
	@SuppressLint("CutPasteId")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhaszhaobiaoinfo);
		title=(TextView) findViewById(R.id.share_top_textview);
		nametex=(TextView) findViewById(R.id.name);
		yusyan=(TextView) findViewById(R.id.money);
		mianji=(TextView) findViewById(R.id.mianji);
		creattime=(TextView) findViewById(R.id.creattime);
		endtimetex=(TextView) findViewById(R.id.endtime);
		jianjietex=(TextView) findViewById(R.id.info);
		rigthtex=(TextView) findViewById(R.id.rightbtn);
		// Both infotex and jianjietex point at R.id.info, so the content set in case 0 fills that
		// one view.
		infotex=(TextView) findViewById(R.id.info);
		listview=(HorizontalListView) findViewById(R.id.hoslistview);
		statetex=(TextView) findViewById(R.id.state);
		ordernumtex=(TextView) findViewById(R.id.ordernum);
		toubiaonum=(TextView) findViewById(R.id.toubiaonum);
		towhotex=(TextView) findViewById(R.id.towho);
		fuwuname=(TextView) findViewById(R.id.fuwshang);
		baozhengjintishi=(TextView) findViewById(R.id.baozjstate);
		Jiaobzj=(Button) findViewById(R.id.jiaobaozhengjin);
		zhuangtai=(TextView) findViewById(R.id.jin_state);
		// The right-hand text is relabelled and opens the BaoZhengJinXuZHi screen.
		rigthtex.setText("需知");
		rigthtex.setOnClickListener(new OnClickListener() {
			
			@Override
			
			public void onClick(View arg0) {
				Intent i=new Intent();
				i.setClass(HasFuWuShangZhaoBiaoInfo.this,BaoZhengJinXuZHi.class);
				startActivity(i);
			}
		});
		
		// The APIs and myhandler must exist before onResume, because the worker Runnables use
		// them.
		api=new ZhaoBiaoApi();
		orderapi=new OrderApi();
		myhandler=new MyHandler();
		Intent i=getIntent();
		String name=i.getStringExtra("name");
		money=i.getStringExtra("money");
		orderid=i.getStringExtra("id");
		String area=i.getStringExtra("mianji");
		String starttime=i.getStringExtra("starttime");
		String endtime=i.getStringExtra("endtime");
		String ordernum=i.getStringExtra("ordernum");
		to=i.getStringExtra("to");
		// This local state only drives the tender status label; it hides the field state, which
		// holds the order state from the server.
		String state=i.getStringExtra("state");
		String dingdanhao=i.getStringExtra("dingdanhao");
		ordernumtex.setText(dingdanhao);
		// Values other than 1, 2 and 3 leave the status label as laid out.
		if(state!=null){
			if(state.equals("1")){
				statetex.setText("招标中");
				statetex.setTextColor(Color.parseColor("#D2691E"));
			}
			if(state.equals("2")){
				statetex.setText("招标完成");
				statetex.setTextColor(Color.parseColor("#666666"));
			}
			if(state.equals("3")){
				statetex.setText("已关闭");
				statetex.setTextColor(Color.parseColor("#666666"));
			}
		}
		title.setText("招标详情");
		nametex.setText(name);
		yusyan.setText("￥"+money);
		mianji.setText(area+"㎡");
		creattime.setText("   发布时间\n"+starttime);
		endtimetex.setText("   截止时间\n"+endtime);
		toubiaonum.setText("     "+ordernum+"\n个投标");
		// to must not be null here; codes 1, 3 and 2 set the role label, and any other value
		// leaves it unchanged.
		if(to.equals("1")){
			towhotex.setText("工长");
		}
		if(to.equals("3")){
			towhotex.setText("设计师");
		}
		if(to.equals("2")){
			towhotex.setText("监理");
		}
		findViewById(R.id.back_all).setOnClickListener(this);
		// The bid entry view is hidden on this screen.
		findViewById(R.id.toubiao).setVisibility(View.GONE);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs on first display and after returning from other screens, so both fetches
		// repeat and the page refreshes.
		fwdata.clear();
		getInfo(orderid);
		getOrderInfo(orderid);
		SharedPreferences setting=getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
		mymoney=setting.getString("money","0");
		// The listener is set again on each resume; it reads money and mymoney when clicked, not
		// when set.
		Jiaobzj.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				// Tiers: a budget above 0 and below 100000 needs a 500 deposit, and 100000 or more
				// needs 1000. For example, a budget of 80000 with balance "600" shows the confirm
				// dialog for 500. A budget of 0 or less matches neither branch, so the click does
				// nothing.
				double budget=Double.parseDouble(money);
				if(budget>0&&budget<100000){
					// 充值确认对话框：
					double balance=Double.parseDouble(HasFuWuShangZhaoBiaoInfo.this.mymoney);
					// The test is strict, so a balance of exactly 500 counts as too low and leads
					// to the recharge prompt.
					if(balance >500){
						AlertDialog.Builder builder2 = new AlertDialog.Builder(HasFuWuShangZhaoBiaoInfo.this);
	            		builder2.setTitle("提示");
	            		builder2.setMessage("确定提交保证金后，将从您的金额中扣除相应保证金金额");
	            		builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            			@Override
	            			public void onClick(DialogInterface dialog, int which) {
	            				dialog.dismiss();
	            				// Calls this class's GoZhiFu(int) method, which pays on a worker
	            				// thread; the GoZhiFu class used below is the recharge screen.
	            				GoZhiFu(500);
	            			}
	            		});
	            		builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            			@Override
	            			public void onClick(DialogInterface dialog, int which) {
	            				dialog.dismiss();
	            			}
	            		});
	            		builder2.create().show();
					}else{
						AlertDialog.Builder builder2 = new AlertDialog.Builder(HasFuWuShangZhaoBiaoInfo.this);
	            		builder2.setTitle("提示");
	            		builder2.setMessage("您的余额不足500，是否充值保证金");
	            		builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            			@Override
	            			public void onClick(DialogInterface dialog, int which) {
	            				dialog.dismiss();
	            				Intent i = new Intent();
	            				i.setClass(HasFuWuShangZhaoBiaoInfo.this, GoZhiFu.class);
	            				startActivity(i);
	            			}
	            		});
	            		builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            			@Override
	            			public void onClick(DialogInterface dialog, int which) {
	            				dialog.cancel();
	            			}
	            		});
	            		builder2.create().show();
					}
				}
				// Same flow as above with a 1000 deposit; a budget of 150000 and balance "1000"
				// gives the recharge prompt, since 1000 is not above 1000.
				if(budget>=100000){
					// 充值确认对话框：
					double balance=Double.parseDouble(HasFuWuShangZhaoBiaoInfo.this.mymoney);
					if(balance >1000){
						AlertDialog.Builder builder2 = new AlertDialog.Builder(HasFuWuShangZhaoBiaoInfo.this);
	            		builder2.setTitle("提示");
	            		builder2.setMessage("确定提交保证金后，将从您的金额中扣除相应保证金金额");
	            		builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            			@Override
	            			public void onClick(DialogInterface dialog, int which) {
	            				dialog.dismiss();
	            				GoZhiFu(1000);
	            			}
	            		});
	            		builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            			@Override
	            			public void onClick(DialogInterface dialog, int which) {
	            				dialog.dismiss();
	            			}
	            		});
	            		builder2.create().show();
					}else{
						AlertDialog.Builder builder2 = new AlertDialog.Builder(HasFuWuShangZhaoBiaoInfo.this);
	            		builder2.setTitle("提示");
	            		builder2.setMessage("您的余额不足1000，是否充值保证金");
	            		builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            			@Override
	            			public void onClick(DialogInterface dialog, int which) {
	            				dialog.dismiss();
	            				Intent i = new Intent();
	            				i.setClass(HasFuWuShangZhaoBiaoInfo.this, GoZhiFu.class);
	            				startActivity(i);
	            			}
	            		});
	            		builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            			@Override
	            			public void onClick(DialogInterface dialog, int which) {
	            				dialog.cancel();
	            			}
	            		});
	            		builder2.create().show();
					}
				}
			}
		});
		
	}
	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler{

		@Override
		@SuppressLint("ShowToast")
		public void dispatchMessage(Message msg) {
			JSONObject jb;
			JSONObject result;
			JSONObject js;
			// No case handles 1, TOUBIAO_FAIL or FUWU_FAIL, so a null reply from those fetches
			// changes nothing on screen.
			switch(msg.what){
			case 0:
				try {
					// Cleared first so repeated resumes do not stack duplicate images.
					data.clear();
					jb=(JSONObject) msg.obj;
					if(jb.getString("code").equals("0")){
						js=jb.getJSONObject("data");
						String content=js.getString("content");
						infotex.setText(content);
						JSONArray imgs=js.getJSONArray("imgs");
						if(imgs!=null){
							for(int i=0;i<imgs.length();i++){
								String img=imgs.getJSONObject(i).getString("url");
								// Empty URLs are skipped, so only real images reach the strip and
								// the viewer.
								if(!img.equals("")&& img!=null){
									TuKu item=new TuKu("", "", img,"", "");
									data.add(item);
								}
							}
							
							// The adapter is only built when at least one image is left; otherwise
							// the strip is hidden.
							if(data!=null&&data.size()>0){
								adapter=new TouBiaoTuKuItemAdapter(HasFuWuShangZhaoBiaoInfo.this,data);
								listview.setAdapter(adapter);
								listview.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(HasFuWuShangZhaoBiaoInfo.this, ShowBigPicActivity.class);
										// The viewer gets the count and every URL, not the tapped
										// position. For example, 3 images give all_num 3 and
										// pic_url0, pic_url1 and pic_url2.
										intent.putExtra("all_num", data.size());
										for (int i = 0; i < data.size() ; i++) {
											intent.putExtra("pic_url"+i, data.get(i).getHeadurl());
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
					e.printStackTrace();
				}
				break;
			// Codes 0, 23, 24 and 25 each show a toast; any other code shows nothing.
			case TOUBAIO_SUCCESS:
				try {
					jb=(JSONObject) msg.obj;
					String code=jb.getString("code");
					if(code.equals("0")){
						Toast.makeText(HasFuWuShangZhaoBiaoInfo.this, "投标成功", 2000).show();
					}
					if(code.equals("23")){
						Toast.makeText(HasFuWuShangZhaoBiaoInfo.this, "此招标已经结束", 2000).show();
					}
					if(code.equals("24")){
						Toast.makeText(HasFuWuShangZhaoBiaoInfo.this, "您的身份不能对此需求进行投标", 2000).show();
					}
					if(code.equals("25")){
						Toast.makeText(HasFuWuShangZhaoBiaoInfo.this, "您已经对该需求投过标了", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case FUWU_SUCCESS:
				try {
					result=(JSONObject) msg.obj;
					if(result.getString("code").equals("0")){
						js=result.getJSONObject("data");
						String fname=js.getString("s_name");
						// Writes the field state, which is later read only by the label checks
						// below.
						state=js.getString("state");
						order_state=js.getString("bail");
						fuwuname.setText(fname);
						// Bail codes 1 to 4 describe which side has paid; for 3 and 4 the deposit
						// button is hidden, since the provider's share is done.
						if(order_state.equals("1")){
							baozhengjintishi.setText("双方未交纳保证金");
						}
						if(order_state.equals("2")){
							baozhengjintishi.setText("客户已经交纳,服务商尚未交保证金");
						}
						if(order_state.equals("3")){
							baozhengjintishi.setText("服务商已经交纳,客户未交纳保证金");
							findViewById(R.id.jiaobaozhengjin).setVisibility(View.GONE);
						}
						if(order_state.equals("4")){
							baozhengjintishi.setText("双方保证金已完成");
							findViewById(R.id.jiaobaozhengjin).setVisibility(View.GONE);
						}
						// Order state codes 1 to 6 set the order label; other values leave it
						// unchanged.
						if(state.equals("1")){
							zhuangtai.setText("订单未生效");
						}
						if(state.equals("2")){
							zhuangtai.setText("订单进行中");
						}
						if(state.equals("3")){
							zhuangtai.setText("订单已完成");
						}
						if(state.equals("4")){
							zhuangtai.setText("订单纠纷中");
						}
						if(state.equals("5")){
							zhuangtai.setText("订单已终止");
						}
						if(state.equals("6")){
							zhuangtai.setText("订单已取消");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case ZHIFU_SUCCESS:
				try {
					result=(JSONObject) msg.obj;
					if(result.getString("code").equals("0")){
						Toast.makeText(HasFuWuShangZhaoBiaoInfo.this, "支付保证金成功", 2000).show();
						// Fetching again refreshes the bail text and hides the button once the
						// server reports the new bail code. The button is also made unclickable
						// right away, before that reply arrives.
						getOrderInfo(orderid);
						findViewById(R.id.jiaobaozhengjin).setClickable(false);
					}else{
						Toast.makeText(HasFuWuShangZhaoBiaoInfo.this, "支付保证金失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			// Sent when the payment call returns null; a non-zero code in a reply is handled in
			// ZHIFU_SUCCESS instead.
			case ZHIFU_FAIL:
				Toast.makeText(HasFuWuShangZhaoBiaoInfo.this, "支付保证金失败", 2000).show();
				break;
			}
		}
		
	}
	/**
	 * The int parameter hides the money field; the amount is sent as a string, for example "500".
	 * Username and session come from USERDATA and are null when absent.
	 */
	protected void GoZhiFu(final int money){
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences setting=getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				JSONObject result=orderapi.ZhiFuBaoZHengJin(orderid, session, username, ""+money);
				if(result!=null){
					Message m=myhandler.obtainMessage();
					m.what=ZHIFU_SUCCESS;
					m.obj=result;
					myhandler.sendMessage(m);
				}else{
					myhandler.sendEmptyMessage(ZHIFU_FAIL);
				}
			}
		});
	}
	/**
	 * Message codes shared by the worker Runnables and MyHandler; getInfo uses the literals 0 and
	 * 1 instead.
	 */
	protected static final int TOUBAIO_SUCCESS=30;
	protected static final int TOUBIAO_FAIL=40;
	protected static final int FUWU_SUCCESS=50;
	protected static final int FUWU_FAIL=60;
	protected static final int ZHIFU_SUCCESS=70;
	protected static final int ZHIFU_FAIL=80;
	/**
	 * Fetches the tender's content and images for id off the main thread, and posts the reply as
	 * what 0, or 1 when it is null.
	 */
	public void getInfo(final String id){
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				JSONObject result=api.GetInfo(id);
				if(result!=null){
					Message m=myhandler.obtainMessage();
					m.what=0;
					m.obj=result;
					myhandler.sendMessage(m);
				}else{
					myhandler.sendEmptyMessage(1);
				}
			}
		});
		
	}
	
	/**
	 * Fetches the linked order through api rather than orderapi, passing the stored credentials,
	 * and replies with FUWU_SUCCESS or FUWU_FAIL.
	 */
	public void getOrderInfo(final String id){
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences setting=getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				JSONObject result=api.GetHasWanChengOrder(id, username, session);
				if(result!=null){
					Message m=myhandler.obtainMessage();
					m.what=FUWU_SUCCESS;
					m.obj=result;
					myhandler.sendMessage(m);
				}else{
					myhandler.sendEmptyMessage(FUWU_FAIL);
				}
			}
		});
		
	}
	
	
	
	/**
	 * Submits a bid with content for the current orderid; the reply's code is turned into a toast
	 * by the TOUBAIO_SUCCESS case.
	 */
	public void toubiao(final String content){
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences setting=getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				JSONObject result=api.TouBiao(orderid, username, session, content);
				if(result!=null){
					Message m=myhandler.obtainMessage();
					m.what=TOUBAIO_SUCCESS;
					m.obj=result;
					myhandler.sendMessage(m);
				}else{
					myhandler.sendEmptyMessage(TOUBIAO_FAIL);
				}
			}
		});
	}
	
	
	/**
	 * 动态设置ListView的高度
	 *
	 * @param listView
	 */
	public static void setListViewHeightChildren(ListView listView) {

		// Sizes the list to hold all of its rows, so it does not scroll on its own.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();

		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the gaps between them. For example, 3 rows of 100px with a 2px divider give
		// 300 + 2*2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	@Override
	public void onClick(View v) {
		// Only the back control is handled; it behaves like the system back key.
		switch(v.getId()){
		case R.id.back_all:
			onBackPressed();
			break;
		}
	}
}
