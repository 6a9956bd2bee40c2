/*
 * Shows a paged list of entries fetched with SheJiShiApi.GetGongZhangFenLeiList, ordered by one of
 * three tabs, with a search screen and a filter screen adding query terms. Each fetch runs in
 * getList on ThreadPoolUtils. The worker posts the JSON reply, or an empty failure message, to
 * MyHandler, which parses the rows into the shared data list, advances startid and refreshes the
 * adapter. The fields type, startid, searchcotent and city_id hold the current query. Each tab
 * click, search, filter or pull-to-refresh that fetches first clears data and resets startid to 1,
 * while load-more keeps both and asks for the next page.
 */
package com.example.decorationhome.gongzhang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.GongZhangAdapter;
import com.example.decorationhome.api.SheJiShiApi;
import com.example.decorationhome.entity.SheJiShi;
import com.example.decorationhome.jianli.ShaiXuanJianLi;
import com.example.decorationhome.shejishi.FindUserActivity;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;
import com.example.decorationhome.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GongZhangMainList extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	TextView title;
	private XListView mListView;
	List<SheJiShi> data = new ArrayList<SheJiShi>();
	GongZhangAdapter adapter;
	Handler mHandler;
	private CustomProgressDialog prodialog;
	protected static final int CODE_SUCCESS = 3;
	protected static final int OCDE_FAIL = 4;
	public static final String IMAGE_THUMB_DIR = "thumbs";
	SheJiShiApi api;
	LinearLayout titlelay;
	private TextView haopintex;
	private TextView altex;
	private TextView feiytex;
	/**
	 * Page number sent to the API as a string. It starts at 1 and is raised in MyHandler only when
	 * the list holds at least 10 rows.
	 */
	int startid = 1;
	/**
	 * Code sent with every request: "1", "2" and "5" come from the three tabs, and the filter
	 * screen can set "2" or "3".
	 */
	String type = "1";
	/**
	 * These two are read on every request until onRefresh sets them back to null.
	 */
	String searchcotent = null;
	String city_id = null;
	String cateid="";

	ImageView img1;
	ImageView img2;
	ImageView img3;
	
	String kefutel="";

	/**
	 * Static, so each onCreate replaces it, and a worker posts to whichever instance the field
	 * holds when it sends.
	 */
	static MyHandler myhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongzhang);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("工长");
		mListView = (XListView) findViewById(R.id.xListView);
		titlelay = (LinearLayout) findViewById(R.id.fenleilay);
		haopintex = (TextView) findViewById(R.id.t1);
		altex = (TextView) findViewById(R.id.t2);
		feiytex = (TextView) findViewById(R.id.t3);
		img1 = (ImageView) findViewById(R.id.jiantou1);
		img2 = (ImageView) findViewById(R.id.jiantou2);
		img3 = (ImageView) findViewById(R.id.jiantou3);
		// The first tab starts highlighted to match the initial type "1".
		img1.setBackgroundResource(R.drawable.xiangxia02);
		
		// Passed on unchanged to the detail screen on item click; it is null if the caller gave no
		// such extra.
		kefutel=getIntent().getStringExtra("kefutel");
		
		myhandler = new MyHandler();
		api = new SheJiShiApi();
		mHandler = new Handler();
		// Pull-to-load is enabled, but the footer stays hidden until a reply leaves at least 10
		// rows.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setFootGone();
		adapter = new GongZhangAdapter(this, data);
		mListView.setAdapter(adapter);
		prodialog = CustomProgressDialog.createDialog(this);
		// Shown only here, for the first load; each reply to the handler dismisses it.
		prodialog.Show("");
		haopintex.setTextColor(Color.parseColor("#1ab593"));
		getList(type, startid + "");

		haopintex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				img1.setBackgroundResource(R.drawable.xiangxia02);
				img2.setBackgroundResource(R.drawable.xiangxia01);
				img3.setBackgroundResource(R.drawable.xiangxia01);
				
				haopintex.setTextColor(Color.parseColor("#1ab593"));
				altex.setTextColor(Color.parseColor("#666666"));
				feiytex.setTextColor(Color.parseColor("#666666"));
				// Clearing first stops the new tab's first page from being appended to the old
				// tab's rows, and the notify empties the list at once.
				data.clear();
				adapter.notifyDataSetChanged();
				type = "1";
				startid = 1;
				getList(type, startid + "");
			}
		});
		altex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				img1.setBackgroundResource(R.drawable.xiangxia01);
				img2.setBackgroundResource(R.drawable.xiangxia02);
				img3.setBackgroundResource(R.drawable.xiangxia01);
				data.clear();
				adapter.notifyDataSetChanged();
				type = "2";
				startid = 1;
				getList(type, startid + "");
				altex.setTextColor(Color.parseColor("#1ab593"));
				haopintex.setTextColor(Color.parseColor("#666666"));
				feiytex.setTextColor(Color.parseColor("#666666"));
			}
		});
		feiytex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				img1.setBackgroundResource(R.drawable.xiangxia01);
				img2.setBackgroundResource(R.drawable.xiangxia01);
				img3.setBackgroundResource(R.drawable.xiangxia02);
				data.clear();
				adapter.notifyDataSetChanged();
				type = "5";
				startid = 1;
				getList(type, startid + "");
				feiytex.setTextColor(Color.parseColor("#1ab593"));
				altex.setTextColor(Color.parseColor("#666666"));
				haopintex.setTextColor(Color.parseColor("#666666"));
			}
		});

		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
		findViewById(R.id.la4).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.la4:
			// Request codes 2 (filter) and 1 (search) decide the branch taken in onActivityResult.
			startActivityForResult(new Intent(this, ShaiXuanJianLi.class), 2);
			break;
		case R.id.back_all:
			this.onBackPressed();
			break;
		case R.id.rightbtn:
			startActivityForResult(new Intent(this, FindUserActivity.class), 1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Read for both request codes, so a filter reply also overwrites the search term.
		searchcotent = intent.getExtras().getString("result");
		switch (requestCode) {
		case 1:
			// 搜索
			if (searchcotent != null && !searchcotent.equals("")) {
				data.clear();
				adapter.notifyDataSetChanged();
				startid = 1;
				getList(type, 1 + "");
			}
			break;
		case 2:
			// 筛选
			city_id = intent.getStringExtra("areaid");
			cateid=intent.getStringExtra("cateid");
			// A cateid of "1" maps to type "2" and "3" maps to type "3"; any other value keeps the
			// current type.
			if(cateid!=null||"".equals(cateid)){
				if(cateid.equals("1")){
					type="2";
				}
				if(cateid.equals("3")){
					type="3";
				}
			}
			// Since && binds before ||, this reloads when an area was picked or cateid is "1" or
			// "3". For example, an empty areaid with cateid "3" still reloads with type "3".
			if (city_id != null && !city_id.equals("") || "1".equals(cateid) || "3".equals(cateid)) {
				data.clear();
				adapter.notifyDataSetChanged();
				startid = 1;
				getList(type, 1 + "");
			}
			
			break;

		default:
			break;
		}
	}

	public class MyHandler extends Handler {
		@Override
		@SuppressLint("ShowToast")
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					// Only a "code" of "0" counts as success. Rows are appended to data, never
					// replaced.
					if (jb.getString("code").equals("0")) {
						JSONArray js = jb.getJSONArray("data");
						if (js.length() > 0) {
							for (int k = 0; k < js.length(); k++) {
								String id = js.getJSONObject(k)
										.getString("id");
								String name = js.getJSONObject(k).getString(
										"name");
								String head_url = js.getJSONObject(k)
										.getString("head_url");
								String case_num = js.getJSONObject(k)
										.getString("case_num");
								String comment_num = js.getJSONObject(k)
										.getString("comment_num");
								String order_num = js.getJSONObject(k)
										.getString("order_num");
								String work_year = js.getJSONObject(k)
										.getString("work_year");
								String star = js.getJSONObject(k).getString(
										"star");
								SheJiShi item = new SheJiShi(id, name, head_url,
										case_num, comment_num, order_num,
										work_year,star,null,null);
								data.add(item);
							}
							if (data.size() > 0) {
								// Compares the total row count, not the page size. A first page of
								// 10 gives startid 2 and shows the footer, and a later page of 3
								// makes 13 rows, so startid goes up to 3.
								if (data.size() >= 10) {
									startid++;
									mListView.setFootVISIBLE();
								} else {
									mListView.setFootGone();
								}
								adapter.notifyDataSetChanged();
								// Set again after every page; the listener reads data when the
								// item is clicked.
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View arg1, int position,
													long arg3) {
												Intent i = new Intent();
												i.setClass(
														GongZhangMainList.this,
														GongZhangInfo.class);
												// Subtracts one from the position, treating position
												// 0 as a row before the first entry.
												i.putExtra("name", data.get(position - 1).getName());
												i.putExtra("id", data.get(position - 1).getId());
												i.putExtra("head_url",data.get(position - 1).getHeadurl());
												i.putExtra("kefutel", kefutel);
												startActivity(i);
											}
										});

							}
						}

					} else {
						Toast.makeText(GongZhangMainList.this, "获取分类失败",
								2000).show();
					}
				} catch (Exception e) {
					// A missing key stops the loop here, but the rows added so far stay, and the
					// dialog is still dismissed below.
					e.printStackTrace();
				}
				prodialog.dismiss();
				onLoad();
				break;
			case 1:
				prodialog.dismiss();
				onLoad();
				Toast.makeText(GongZhangMainList.this, "获取分类失败", 2000)
						.show();
				break;
			}
		}
	}

	/**
	 * typeid and startid are copied when the task is submitted, but searchcotent and city_id are
	 * read from the fields only when the worker runs.
	 */
	public void getList(final String typeid, final String startid) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject result = api.GetGongZhangFenLeiList(typeid, startid,
						searchcotent, city_id);
				// A null reply becomes message 1, which shows the failure toast.
				if (result != null) {
					Message msg2 = myhandler.obtainMessage();
					msg2.what = 0;
					msg2.obj = result;
					myhandler.sendMessage(msg2);
				} else {
					myhandler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * Ends both the header and the footer animation and updates the refresh-time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, refresh drops the search term and area but keeps type. onLoad
		// then runs right after the fetch starts, so the header closes before the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println("line 刷新、。。。。。");
				startid = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				searchcotent = null;
				city_id = null;
				getList(type, startid + "");

				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// At least 10 rows suggests that another page may exist; otherwise only the footer
				// animation is stopped.
				if (data.size() >= 10) {
					getList(type, startid + "");
				} else {
					onLoad();
				}

			}
		}, 2000);
	}
}
