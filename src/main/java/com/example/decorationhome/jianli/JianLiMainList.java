/*
 * Shows a paged list of supervisor profiles fetched from SheJiShiApi. The list is filtered by one
 * of three tab types, plus optional search text and an area id. Every fetch goes through getList,
 * which calls the API on a pool thread and hands the JSON back to MyHandler on the main thread.
 * MyHandler appends rows, advances the page counter and stops the list's refresh and load-more
 * indicators. Tab clicks, search or area results, and pull-to-refresh clear the rows and reset
 * startid to 1 before fetching, so a new filter starts again from page 1. Tapping a row opens
 * JianLiInfo.
 */
package com.example.decorationhome.jianli;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.GongZhangAdapter;
import com.example.decorationhome.api.SheJiShiApi;
import com.example.decorationhome.entity.SheJiShi;
import com.example.decorationhome.shejishi.FindUserActivity;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.XListView;
import com.example.decorationhome.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JianLiMainList extends BaseActivity implements IXListViewListener,
		OnClickListener {
	SheJiShiApi api;
	GongZhangAdapter adapter;
	/**
	 * Backing list shared by the adapter, by MyHandler which appends to it, and by the row click
	 * listener which indexes into it; it is cleared whenever the filter changes.
	 */
	List<SheJiShi> data = new ArrayList<SheJiShi>();
	private XListView mListView;

	Handler mHandler;
	/**
	 * Next page number to request, starting at 1; MyHandler bumps it after a response leaves at
	 * least 10 rows in total.
	 */
	int startid = 1;
	/**
	 * Tab type sent as typeid: "1", "2" or "3" for the three tabs, "1" at start.
	 */
	String type = "1";
	/**
	 * Search text and area id are read by getList's background task when it runs, so they apply to
	 * every later fetch until pull-to-refresh resets both to null.
	 */
	String searchcotent = null;
	String city_id = null;
	public static final String IMAGE_THUMB_DIR = "thumbs";
	TextView title;
	private TextView haopintex, altex, feiytex;
	protected static final int OCDE_FAIL = 0x004;
	protected static final int CODE_SUCCESS = 0x003;
	LinearLayout titlelay;

	/**
	 * Passed on unchanged to JianLiInfo for every row opened.
	 */
	String kefutel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongzhang);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("管家");
		mListView = (XListView) findViewById(R.id.xListView);
		titlelay = (LinearLayout) findViewById(R.id.fenleilay);
		haopintex = (TextView) findViewById(R.id.t1);
		altex = (TextView) findViewById(R.id.t2);
		feiytex = (TextView) findViewById(R.id.t3);

		kefutel = getIntent().getStringExtra("kefutel");

		myhandler = new MyHandler();
		api = new SheJiShiApi();
		mHandler = new Handler();
		// Load-more is enabled but the footer starts hidden; MyHandler shows it only once 10 or
		// more rows are loaded.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setFootGone();
		// The adapter wraps this same list instance, so data.clear()/add() followed by
		// notifyDataSetChanged updates what is shown.
		adapter = new GongZhangAdapter(JianLiMainList.this, data);
		mListView.setAdapter(adapter);
		// The first tab is highlighted to match the initial fetch with type "1".
		haopintex.setTextColor(Color.parseColor("#1ab593"));
		getList(type, startid + "");
		haopintex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				haopintex.setTextColor(Color.parseColor("#1ab593"));
				altex.setTextColor(Color.parseColor("#666666"));
				feiytex.setTextColor(Color.parseColor("#666666"));
				// Clearing and notifying before the fetch empties the visible list at once, so
				// rows from the previous tab are not mixed with the new page.
				data.clear();
				adapter.notifyDataSetChanged();
				type = "1";
				startid = 1;
				getList(type, startid + "");
			}
		});
		altex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
		feiytex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				data.clear();
				adapter.notifyDataSetChanged();
				type = "3";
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
		// The request codes here are matched in onActivityResult: 2 for the area filter screen, 1
		// for the search screen.
		switch (v.getId()) {
		case R.id.la4:
			Intent intent = new Intent(JianLiMainList.this,
					ShaiXuanJianLi.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.rightbtn:
			Intent intent1 = new Intent(JianLiMainList.this,
					FindUserActivity.class);
			startActivityForResult(intent1, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The parameter data shadows the row list field, hence this.data below.
		switch (requestCode) {
		case 1: {
			// 搜索

			searchcotent = data.getExtras().getString("result");
			// An empty or null result leaves the list as it is, but searchcotent was already
			// overwritten, so later fetches send that value.
			if (searchcotent != null && !searchcotent.equals("")) {

				this.data.clear();
				adapter.notifyDataSetChanged();
				startid = 1;
				getList(type, "1");
			}

			break;
		}
		case 2: {
			// Area id comes back in the "areaid" extra; as with search, the field keeps even an
			// empty value.
			city_id = data.getStringExtra("areaid");
			if (city_id != null && !city_id.equals("")) {
				this.data.clear();
				adapter.notifyDataSetChanged();
				startid = 1;
				getList(type, "1");
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Runs the API call off the main thread and reports to MyHandler: what 0 carries the JSON
	 * object, and what 1 means the call returned null. The startid parameter shadows the field, so
	 * the page sent is the string passed in.
	 */
	public void getList(final String typeid, final String startid) {
		ThreadPoolUtils.execute(new Runnable() {

			public void run() {
				System.out.println("line 开始id:" + startid);
				System.out.println("line 筛选条件typeid:" + typeid);
				JSONObject js = api.GetJIanLiLeiList(typeid, startid,
						searchcotent, city_id);
				if (js != null) {
					Message msg2 = myhandler.obtainMessage();
					msg2.what = 0;
					msg2.obj = js;
					myhandler.sendMessage(msg2);
				} else {
					myhandler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * Stops both the pull-to-refresh and the load-more indicators and labels the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// After a 2 s delay, drops both filters, sets the page back to 1 and refetches for the
		// current tab. The onLoad call here stops the spinner before the response arrives, and
		// MyHandler calls onLoad again when it does.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println("line 刷新、。。。。");
				startid = 1;
				city_id = null;
				data.clear();
				adapter.notifyDataSetChanged();
				searchcotent = null;
				getList(type, startid + "");
				onLoad();

			}
		}, 2000);
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Fewer than 10 rows means the first page was short, so no further page is
				// requested and only the indicator is stopped. Example: with 7 rows loaded, only
				// onLoad runs; with 10 rows, it requests page startid, already advanced to 2.
				if (data.size() >= 10) {
					getList(type, startid + "");
				} else {
					onLoad();
				}

			}

		}, 2000);
	}

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {

		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 监理：" + jb);
					// Code "0" marks success, and any other code shows a failure toast. A missing
					// key or bad JSON throws, is printed, and falls through to onLoad so the
					// indicators still stop.
					if (jb.getString("code").equals("0")) {

						JSONArray js = jb.getJSONArray("data");
						if (js.length() > 0) {
							for (int k = 0; k < js.length(); k++) {
								String id = js.getJSONObject(k).getString("id");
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
								// The last two constructor arguments are left null for this list.
								SheJiShi item = new SheJiShi(id, name,
										head_url, case_num, comment_num,
										order_num, work_year, star, null, null);
								data.add(item);
							}

							if (data.size() > 0) {

								// The check is on the total row count, not this page's size, so
								// once 10 rows exist every successful non-empty page advances
								// startid. Example: page 1 gives 10 rows, so startid becomes 2;
								// page 2 gives 3 rows, making 13, so startid becomes 3 and the
								// footer stays shown.
								if (data.size() >= 10) {
									startid = startid + 1;

									mListView.setFootVISIBLE();
								} else {
									mListView.setFootGone();
								}
								adapter.notifyDataSetChanged();
								// The listener is set again on each successful page; it reads data
								// at click time, so it sees the current list.
								mListView
										.setOnItemClickListener(new OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {

												Intent i = new Intent();
												i.setClass(JianLiMainList.this,
														JianLiInfo.class);
												// position is one ahead of the data index: tapping
												// list position 1 opens data.get(0).
												i.putExtra("name", data.get(
														position - 1).getName());
												i.putExtra("id", data.get(
														position - 1).getId());
												i.putExtra("head_url",
														data.get(position - 1)
																.getHeadurl());
												i.putExtra("kefutel", kefutel);
												startActivity(i);
											}
										});
							}
						}

					} else {
						Toast.makeText(JianLiMainList.this, "获取分类失败", 2000)
								.show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				onLoad();
				break;
			}
			// The API returned null.
			case 1:
				onLoad();
				Toast.makeText(JianLiMainList.this, "获取分类失败", 2000).show();
				break;
			}
		}
	}
}
