/*
 * Shows a paged list of designers. The user can re-sort it with three tabs, narrow it from a
 * search screen or a filter screen, refresh it by pulling down and extend it by loading more.
 * Every fetch goes through getList, which calls SheJiShiApi on a pool thread with the current sort
 * type, page number, search text and filter fields, then posts the JSON reply to a UI-thread
 * handler. That handler appends rows to the shared data list the adapter shows, advances startid,
 * toggles the load-more footer and hides the progress dialog and list indicators. Every path that
 * starts over clears data and sets startid back to 1 before calling getList.
 */
package com.example.decorationhome.shejishi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.SheJiShiAdapter;
import com.example.decorationhome.api.SheJiShiApi;
import com.example.decorationhome.entity.SheJiShi;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;
import com.example.decorationhome.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//设计师列表
@SuppressLint("ShowToast")
public class SheJiShiMainList extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	protected static final int CODE_SUCCESS = 3;
	protected static final int OCDE_FAIL = 4;
	Handler mHandler;
	public static final String IMAGE_THUMB_DIR = "thumbs";
	private XListView mListView;
	List<SheJiShi> data = new ArrayList<SheJiShi>();
	PopupWindow mPopupWindow;
	TextView title;
	SheJiShiApi api;
	SheJiShiAdapter adapter;
	/**
	 * Page number sent to the API, where 1 is the first page; the handler raises it only when the
	 * list holds at least 10 rows after a reply.
	 */
	int startid = 1;
	/**
	 * Sort type sent to the API: "1", "2" or "3" for tabs t1, t2 and t3; search, filter and
	 * refresh all keep it.
	 */
	String type = "1";
	String searchcotent = null;// 搜索内容
	RelativeLayout lay4;
	LinearLayout titlelay;
	private TextView haopintex, altex, feiytex;
	ImageView img1, img2, img3;
	private CustomProgressDialog prodialog;
	/**
	 * getList's worker reads these four filter fields when it runs instead of capturing them, so
	 * they apply to every later fetch until onRefresh nulls them.
	 */
	String money_start = null;// 费用下限
	String money_end = null;
	String city_id = null;
	String style = null;
	/**
	 * Service phone number received from the caller and passed unchanged to each designer detail
	 * screen.
	 */
	String kefutel="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shejishii);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("设计师");
		mListView = (XListView) findViewById(R.id.xListView);
		titlelay = (LinearLayout) findViewById(R.id.fenleilay);
		lay4 = (RelativeLayout) findViewById(R.id.la4);
		haopintex = (TextView) findViewById(R.id.t1);
		altex = (TextView) findViewById(R.id.t2);
		feiytex = (TextView) findViewById(R.id.t3);
		img1 = (ImageView) findViewById(R.id.jiantou1);
		img2 = (ImageView) findViewById(R.id.jiantou2);
		img3 = (ImageView) findViewById(R.id.jiantou3);
		img1.setBackgroundResource(R.drawable.xiangxia02);
		kefutel=getIntent().getStringExtra("kefutel");
		// MyHandler is built here on the UI thread, so replies from getList are handled there; the
		// first reply is therefore handled only after onCreate returns, when prodialog below
		// already exists.
		myhandler = new MyHandler();
		api = new SheJiShiApi();
		mHandler = new Handler();

		mListView.setPullLoadEnable(true); // 设置让它上啦和下啦

		mListView.setXListViewListener(this); // 实现上啦下啦的接口
		// The load-more footer stays hidden until a reply leaves at least 10 rows in data.
		mListView.setFootGone();
		adapter = new SheJiShiAdapter(this, data);
		mListView.setAdapter(adapter);
		haopintex.setTextColor(Color.parseColor("#1ab593"));
		// First load: tab 1, page 1, no search text, all filters null.
		getList(type, startid + "", null);
		prodialog = CustomProgressDialog.createDialog(this);
		prodialog.Show("");

		haopintex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				haopintex.setTextColor(Color.parseColor("#1ab593"));
				altex.setTextColor(Color.parseColor("#666666"));
				feiytex.setTextColor(Color.parseColor("#666666"));
				img1.setBackgroundResource(R.drawable.xiangxia02);
				img2.setBackgroundResource(R.drawable.xiangxia01);
				img3.setBackgroundResource(R.drawable.xiangxia01);
				// The old rows are cleared, startid is reset to 1 and the search text dropped before
				// fetching, so a new sort order starts from the first page of all designers.
				data.clear();
				adapter.notifyDataSetChanged();
				type = "1";
				startid = 1;
				searchcotent = null;
				getList(type, startid + "", null);
			}
		});
		// Same reset as the first tab but with type "2"; the xiangxia02 arrow marks whichever tab
		// is active.
		altex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				img1.setBackgroundResource(R.drawable.xiangxia01);
				img2.setBackgroundResource(R.drawable.xiangxia02);
				img3.setBackgroundResource(R.drawable.xiangxia01);
				data.clear();
				adapter.notifyDataSetChanged();
				type = "2";
				startid = 1;
				searchcotent = null;
				getList(type, startid + "", null);
				altex.setTextColor(Color.parseColor("#1ab593"));
				haopintex.setTextColor(Color.parseColor("#666666"));
				feiytex.setTextColor(Color.parseColor("#666666"));
			}
		});
		// Third tab, type "3"; the colour change after getList is still seen first, since the
		// reply is handled later on the UI thread.
		feiytex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				img1.setBackgroundResource(R.drawable.xiangxia01);
				img2.setBackgroundResource(R.drawable.xiangxia01);
				img3.setBackgroundResource(R.drawable.xiangxia02);
				data.clear();
				adapter.notifyDataSetChanged();
				type = "3";
				startid = 1;
				searchcotent = null;
				getList(type, startid + "", null);
				feiytex.setTextColor(Color.parseColor("#1ab593"));
				altex.setTextColor(Color.parseColor("#666666"));
				haopintex.setTextColor(Color.parseColor("#666666"));
			}
		});

		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.la4).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 2 ties the filter screen's reply to case 2 of onActivityResult; request
		// code 1 below ties the search screen to case 1.
		case R.id.la4:
			 startActivityForResult(new Intent(SheJiShiMainList.this,ShaiXuanSheJiShi.class),2);
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.rightbtn:
			startActivityForResult(new Intent(SheJiShiMainList.this,FindUserActivity.class),1);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		System.out.println("line 返回的data:" +intent);
		System.out.println("line 返回的requestCode:" +requestCode);
		System.out.println("line 返回的resultCode:" +resultCode);
		switch (requestCode) {
		case 1:
			// The search text kept here is reused by later load-more fetches and by filter
			// results; a null or empty result leaves the list as it is.
			searchcotent=intent.getStringExtra("result");
			if(searchcotent!=null&&!searchcotent.equals("")){
				data.clear();
				adapter.notifyDataSetChanged();
				startid = 1;
				// Type and filter fields are kept, so a search runs within the current tab and
				// filters.
				getList(type, "1",searchcotent);
			}
			break;
		case 2:
            // The four filter values are stored in the fields getList reads, then the list
            // restarts from page 1 with the current search text.
            money_start=intent.getStringExtra("startfei");
            money_end=intent.getStringExtra("endfei");
            style=intent.getStringExtra("style");
            city_id=intent.getStringExtra("areaid");
            System.out.println("line 查询money_start："+money_start);
            System.out.println("line 查询money_end："+money_end);
            System.out.println("line 查询style："+style);
            System.out.println("line 查询city_id："+city_id);
            if(money_start==null&&"".equals(money_start)&&money_end==null&&"".equals(money_end)&&style==null&&"".equals(style)&&city_id==null&&"".equals(city_id)){
            	break;
            }
            data.clear();
			adapter.notifyDataSetChanged();
			startid = 1;
			getList(type, "1",searchcotent);
			break;
		default:
			break;
		}
	}
	// 刷选设计师
	public void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_saixuan, null);
		// Cancel closes the popup through the mPopupWindow field, which is assigned below before
		// any tap can reach this listener.
		TextView cancle = (TextView) v.findViewById(R.id.cancle);
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopupWindow.dismiss();
			}
		});
		// 创建PopupWindow对象，其中：
		// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
		// 第三个参数是PopupWindow的高度
		mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow可获取焦点
		mPopupWindow.setFocusable(true);
		// 设置PopupWindow外部可点击
		mPopupWindow.setOutsideTouchable(true);

		// A background drawable is set together with outside-touchable, and the interceptor below
		// also closes the popup on ACTION_OUTSIDE.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// touch事件的处理
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only outside touches are consumed by returning true; all others return false and
				// reach the popup's own views.
				boolean flag = false;
				// 判断是否是按下的外面 按下外面自动消失
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();

					flag = true;
				}
				return flag;
			}
		});

		WindowManager manager = ((WindowManager) getSystemService(WINDOW_SERVICE));
		// 设置好参数之后再show
		 int xPos=manager.getDefaultDisplay().getWidth() / 2
		            -mPopupWindow.getWidth() / 2;
		mPopupWindow.showAsDropDown(view, Gravity.CENTER, 0);

	}

	// 获取设计师列表数据
	public void getList(final String typeid, final String startid,
			final String serarch) {
		// The network call runs on a pool thread; only the handler touches data and views.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				System.out.println("line 开始id:" + startid);
				// Besides the three arguments, the filter fields are read here at run time, so a
				// filter change made before this runs is included.
				JSONObject result = api.GetFenLeiList(typeid, startid, serarch, money_start, money_end, city_id, style);
				System.out.println(serarch+"line 设计师列表：" + result);
				// A non-null reply goes as message 0 with the JSON attached; null becomes empty
				// message 1, which shows a failure toast.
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
	 * Stops both the pull-down and load-more indicators and stamps the refresh label; called after
	 * every reply and when load-more has nothing to fetch.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// After a 2000 ms delay, pulling down drops the search text and all filters but keeps the
		// tab, then reloads page 1. onLoad runs right after getList is queued, so the indicator
		// stops before the reply, and the reply calls onLoad again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				money_start = null;
				money_end = null;
				city_id = null;
				style = null;
				searchcotent=null;
				startid = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				getList(type, startid + "",null);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * 加载更多的数据
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// data.size() is the total row count, not the last page's size: with 10 rows
				// loaded startid is already 2, so this fetches page 2. Below 10 rows no further
				// page is requested and only the indicator is stopped.
				if (data.size() >= 10) {
					getList(type, startid + "",searchcotent);
				} else {
					onLoad();// 停止下来
				}
			}
		}, 2000);
	}

	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			// Message 0 carries the JSON reply; a "code" of "0" means the rows under "data" can be
			// read.
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					String code = jb.getString("code");
					if (code.equals("0")) {
						JSONArray js = jb.getJSONArray("data");
						if (js.length() > 0) {
							// Each row needs all ten string keys. A missing key throws a
							// JSONException, caught below, which leaves the rows added so far in
							// data without notifying the adapter; the dialog and indicators are
							// still stopped.
							for (int k = 0; k < js.length(); k++) {
								String id = js.getJSONObject(k).getString("id");
								String name = js.getJSONObject(k).getString(
										"name");
								String head_url = js.getJSONObject(k).getString(
										"head_url");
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
								String style = js.getJSONObject(k).getString(
										"style");
								String money = js.getJSONObject(k).getString(
										"money");
								SheJiShi item = new SheJiShi(id, name, head_url,
										case_num, comment_num, order_num,
										work_year, star, style, money);
								data.add(item);
							}
							// Paging traced: a first page of 10 rows gives size 10, so startid
							// becomes 2 and the footer shows; a second page of 3 gives size 13 and
							// startid becomes 3. An empty array skips this block and leaves the
							// footer and startid unchanged.
							if (data.size() > 0) {
								if (data.size() >= 10) {
									startid++;
									mListView.setFootVISIBLE();
								} else {
									mListView.setFootGone();
								}
								adapter.notifyDataSetChanged();
								// The listener reads data at tap time, so one listener serves
								// every loaded page; position 1 opens data.get(0).
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												Intent i = new Intent();
												i.setClass(
														SheJiShiMainList.this,
														ShejiShiInfo.class);
												i.putExtra("name", data.get(
														position-1).getName());
												i.putExtra("id", data.get(
														position-1).getId());
												i.putExtra("head_url", data.get(
														position-1).getHeadurl());
												i.putExtra("kefutel", kefutel);
												startActivity(i);
											}
										});
							}
						}
					} else {
						// A code other than "0" shows the failure toast; the dialog is still
						// dismissed below.
						Toast.makeText(SheJiShiMainList.this, "获取分类失败", 2000)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// These run after success, a failure code or a caught exception, so the dialog and
				// pull indicators are cleared after every message 0.
				prodialog.dismiss();
				onLoad();
				break;
			// Null reply from the API: same cleanup as above, plus the failure toast.
			case 1:
				prodialog.dismiss();
				onLoad();
				Toast.makeText(SheJiShiMainList.this, "获取分类失败", 2000).show();
				break;
			}
		}
	}
}
