/*
 * Shows the details of one tender order. onCreate reads the order id, budget, order number and
 * status code from the launching Intent, then sets the status label and which sections are
 * visible. Each onResume clears both lists and calls getInfo. getInfo fetches the order on a
 * ThreadPoolUtils worker, using the username and session stored in the USERDATA preferences, and
 * posts the JSON to myhandler as message 0, or an empty message 1 when the API returns null.
 * MyHandler then fills the text fields, the single service-provider row, the deposit label, the
 * review text and the image strip.
 */
package com.example.decorationhome.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.FuWuShangAdapter;
import com.example.decorationhome.adapter.TouBiaoTuKuItemAdapter;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.entity.FuWuShang;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.toubiao.ChooseFuWuShang;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderZhaoBiaoInfo extends BaseActivity implements
		View.OnClickListener {

	public static final String IMAGE_THUMB_DIR = "thumbs";
	protected static final int FUWU_SUCCESS = 50;
	protected static final int TOUBAIO_SUCCESS = 30;
	protected static final int TOUBIAO_FAIL = 40;
	protected static final int FUWU_FAIL = 60;
	ZhaoBiaoApi api;
	TextView nametex, yusyan, mianji, creattime, endtimetex, jianjietex, rigthtex, bzjtishi;
	TextView infotex;
	TextView comtex;
	TouBiaoTuKuItemAdapter adapter;
	ListView fuwulist;
	HorizontalListView hlist;
	FuWuShangAdapter fwadapter;
	HorizontalListView listview;
	/**
	 * Image items for the horizontal strip; the strip's click listener reads this list at click
	 * time, so it always reflects the latest response.
	 */
	List<TuKu> data = new ArrayList<TuKu>();
	/**
	 * Service-provider rows for fuwulist; each response appends exactly one item, so the list
	 * relies on the clearing in onResume to stay at one row.
	 */
	List<FuWuShang> fwdata = new ArrayList<FuWuShang>();
	TextView toubiaonum;
	Button pinglunbtn;
	TextView statetex;
	TextView tishi;
	TextView ordernumtex;
	Button linkbtn;
	AlertDialog customDialog = null;
	String orderid = null;
	/**
	 * Replaced in onCreate by the "state" extra, which is null when the extra is absent; the null
	 * check below then skips every status branch.
	 */
	String state = "1";
	boolean isfuwushang = false;
	TextView title;
	TextView towhotex;
	String to;
	@SuppressLint("CutPasteId")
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
		statetex = (TextView) findViewById(R.id.state);
		ordernumtex = (TextView) findViewById(R.id.ordernum);
		bzjtishi = (TextView) findViewById(R.id.baozjstate);
		toubiaonum = (TextView) findViewById(R.id.toubiaonum);
		towhotex = (TextView) findViewById(R.id.towho);
		tishi = (TextView) findViewById(R.id.tttt);
		linkbtn = (Button) findViewById(R.id.toubiao);
		comtex = (TextView) findViewById(R.id.comcontent);
		// linkbtn, pinglunbtn and the view registered with this activity as its click listener all
		// come from R.id.toubiao, so they are one button and changes through any of them affect
		// the same view.
		linkbtn.setText("联系平台");
		
		rigthtex.setText("需知");
		rigthtex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(OrderZhaoBiaoInfo.this, KuanXiangXuZhi.class);
				startActivity(i);
			}
		});
		pinglunbtn = (Button) findViewById(R.id.toubiao);
		api = new ZhaoBiaoApi();
		myhandler = new MyHandler();
		
		Intent i = getIntent();
		String money = i.getStringExtra("money");
		orderid = i.getStringExtra("id");
		state = i.getStringExtra("state");
		String dingdanhao = i.getStringExtra("dingdanhao");
		ordernumtex.setText(dingdanhao);

		// Registered before the status checks so that status "3" can replace this dial listener
		// with the comment listener; every other status keeps dialing.
		findViewById(R.id.toubiao).setOnClickListener(this);

		if (state != null) {
			if(state.equals("1")){
				statetex.setText("未生效");
				statetex.setTextColor(Color.parseColor("#ff0000"));
				// INVISIBLE hides the deposit section but keeps its space in the layout, unlike
				// the GONE used for the cancel view below.
				findViewById(R.id.baolay).setVisibility(View.INVISIBLE);
			}
			if (state.equals("2")) {
				statetex.setText("进行中");
				statetex.setTextColor(Color.parseColor("#ff0000"));
					
			}
			if (state.equals("3")) {
				statetex.setText("已完成");
				statetex.setTextColor(Color.parseColor("#ff0000"));
				findViewById(R.id.baolay).setVisibility(View.VISIBLE);
				pinglunbtn.setText("我要评论");
				pinglunbtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent i = new Intent();
						i.setClass(OrderZhaoBiaoInfo.this, OrderComment.class);
						i.putExtra("orderid", orderid);
						startActivity(i);
					}
				});
			}
			if (state.equals("4")) {
				statetex.setText("纠纷中");
				statetex.setTextColor(Color.parseColor("#ff0000"));
			}
			if (state.equals("5")) {
				statetex.setText("已终止");
				statetex.setTextColor(Color.parseColor("#ff0000"));
			}
			if (state.equals("6")) {
				statetex.setText("已取消");
				findViewById(R.id.fuwulist).setVisibility(View.INVISIBLE);
				findViewById(R.id.baolay).setVisibility(View.INVISIBLE);
				statetex.setTextColor(Color.parseColor("#ff0000"));
			}
		}
		title.setText("招标详情");
		yusyan.setText("￥" + money);
		findViewById(R.id.cancle).setVisibility(View.GONE);
		findViewById(R.id.back_all).setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before every fetch; otherwise each return to this screen would add another copy
		// of the provider row and duplicate images.
		data.clear();
		fwdata.clear();
		getInfo(orderid);
	}

	/**
	 * Keeps the API call off the UI thread and hands the result to myhandler, so views are only
	 * touched on the thread that created the handler.
	 */
	public void getInfo(final String id) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences p = getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username = p.getString("username", null);
				String user_session = p.getString("session", null);
				JSONObject result = api.GetHasWanChengOrder(id, username,
						user_session);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = 0;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					// MyHandler has no case for 1, so a failed fetch leaves the screen as onCreate
					// set it up.
					myhandler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * Sets the ListView height to the full height of its rows, so every row is shown at once
	 * instead of scrolling inside the list; the list must already have an adapter and layout
	 * params.
	 */
	public static void setListViewHeightChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so each row reports its
				// natural height.
				listItem.measure(0, 0);
				totalHeight = totalHeight + listItem.getMeasuredHeight() + 20;

			}
			android.view.ViewGroup.LayoutParams params = listView
					.getLayoutParams();
			// For example, three rows measured at 100 px give 3 * (100 + 20) = 360, and a 2 px
			// divider adds 2 * 2 for the two gaps, making 364.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toubiao:
			SharedPreferences p = getSharedPreferences("USERDATA", MODE_PRIVATE);
			String okefu = p.getString("KEFU1",null);
			
			// ACTION_DIAL opens the dialer with the support number filled in rather than placing
			// the call.
			Uri uri = Uri.parse("tel:"+okefu);
            Intent intent = new Intent(Intent.ACTION_DIAL,uri);
            startActivity(intent);
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		}
	}


	/**
	 * Created in onCreate with no Looper argument, so it is bound to the main thread's looper and
	 * dispatches there, where the view updates below are allowed.
	 */
	public class MyHandler extends Handler {

		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Any missing key or wrongly typed value throws and lands in the catch below, so
				// fields set before the failing key keep their new text and later ones keep their
				// old text.
				try {
					data.clear();
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line  招标详情："+jb);
					String code = jb.getString("code");
					// Only code "0" is treated as success; any other code leaves the screen
					// unchanged.
					if (code.equals("0")) {
						JSONObject js = jb.getJSONObject("data");
						String content = js.getString("content");
						String area = js.getString("area");
						String create_time = js.getString("create_time");
						String end_time = js.getString("end_time");
						String name = js.getString("name");
						String s_name = js.getString("s_name");
						String s_head_url = js.getString("s_head_url");
						String s_id = js.getString("s_id");
						String s_type = js.getString("s_type");
						SharedPreferences p = getSharedPreferences("USERDATA", MODE_PRIVATE);
						String myid = p.getString("id", "0");
						// When the logged-in user is this order's service provider, the bottom
						// button is hidden, so neither the dial nor the comment action is offered
						// to them.
						if(myid!=null&&myid.equals(s_id)){
							isfuwushang = true;
							pinglunbtn.setVisibility(View.GONE);
						}
						FuWuShang item = new FuWuShang(s_id, s_name, content,
								s_head_url, create_time,s_type);
						fwdata.add(item);
						if (fwdata.size() > 0) {

							fwadapter = new FuWuShangAdapter(
									OrderZhaoBiaoInfo.this, fwdata);
							fuwulist.setAdapter(fwadapter);
							// Called after setAdapter because the helper measures rows through the
							// list's adapter.
							OrderZhaoBiaoInfo
									.setListViewHeightChildren(fuwulist);
							fuwulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									Intent i = new Intent();
									i.setClass(OrderZhaoBiaoInfo.this,
											ChooseFuWuShang.class);
									// position indexes fwdata as it is at click time, which is the
									// list the adapter was built from.
									i.putExtra("name", fwdata.get(position).getName());
									i.putExtra("id", fwdata.get(position).getId());
									i.putExtra("head_url", fwdata.get(position).getHeadurl());
									// The order id is sent under both the "jbid" and "orderid"
									// keys.
									i.putExtra("jbid", orderid);
									i.putExtra("orderid", orderid);
									i.putExtra("juese", fwdata.get(position).getJbid());
									startActivity(i);
								}
							});
						}
						String assess_content = js.getString("assess_content");
						String bc_num = js.getString("bc_num");  //投标数量
						String bail = js.getString("bail");
						System.out.println("line 保证金状态："+bail);
						// Each of the four deposit codes sets its own label and hides the
						// pay-deposit view; any other value leaves both as the layout defines
						// them.
						if (bail.equals("1")){
							
							bzjtishi.setText("双方未交保证金");
							findViewById(R.id.jiaobaozhengjin).setVisibility(View.GONE);
						}
						if (bail.equals("2")){
							bzjtishi.setText("客户已交保证金");
							findViewById(R.id.jiaobaozhengjin).setVisibility(View.GONE);
						}
						if (bail.equals("3")){
							bzjtishi.setText("服务商已交保证金");
							findViewById(R.id.jiaobaozhengjin).setVisibility(View.GONE);
						}
						if (bail.equals("4")){
							bzjtishi.setText("双方已交保证金");
							findViewById(R.id.jiaobaozhengjin).setVisibility(View.GONE);
						}
						
						// Empty text, "{}" and the literal "null" all count as no review, and the
						// review section is hidden.
						if(assess_content!=null&&!assess_content.equals("")&&!assess_content.equals("{}")&&!assess_content.equals("null")){
							comtex.setText(assess_content);
						} else{
							findViewById(R.id.comlay).setVisibility(View.GONE);
						}
						
						nametex.setText(name);
						mianji.setText(area + "㎡");
						creattime.setText("   发布时间\n" + create_time);
						endtimetex.setText("   截止时间\n" + end_time);
						toubiaonum.setText("     "+bc_num+"\n个投标");
						infotex.setText(content);
						// getJSONArray throws when "imgs" is absent rather than returning null, so
						// a response without images ends in the catch block.
						JSONArray imgs = js.getJSONArray("imgs");
						if (imgs != null) {

							for (int i = 0; i < imgs.length(); i++) {
								String img = imgs.getJSONObject(i).getString(
										"url");
								System.out.println("line 获取图片地址："+img);
								// Blank and "null" URLs are skipped, so data.size() counts only
								// usable images.
								if(!img.equals("")&&img!=null&&!img.equals("null")){
									TuKu picItem = new TuKu("", "", img, "", "");
									data.add(picItem);
								}
								
							}
						System.out.println("line 图片长度："+data.size());
							// With no usable images the strip is hidden instead of being shown
							// empty.
							if (data != null && data.size() > 0) {
								adapter = new TouBiaoTuKuItemAdapter(OrderZhaoBiaoInfo.this, data);
								listview.setAdapter(adapter);
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
											        public void onItemClick(AdapterView<?> arg0, View arg1,
											                int p, long arg3) {
											              
											                Intent intent = new Intent(OrderZhaoBiaoInfo.this,
											                		ShowBigPicActivity.class);
											                // The viewer gets the whole set rather than the
											                // tapped position: three images give all_num 3 and
											                // keys pic_url0 to pic_url2.
											                intent.putExtra("all_num", data.size());
											                for (int i = 0; i < data.size(); i++) {
											                    intent.putExtra("pic_url" + i, data.get(i).getHeadurl());
											                }
											                startActivity(intent);
											            }
											
												});
								} else{
									listview.setVisibility(View.GONE);
								}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

}
