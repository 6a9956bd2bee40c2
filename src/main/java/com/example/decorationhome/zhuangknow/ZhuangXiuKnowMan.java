/*
 * Shows a list of decoration knowledge articles grouped by category, with pull-up paging. On
 * creation it fetches the categories on a pool thread, and the reply comes back through the
 * handler. The handler builds one radio button per category and checks the first, and that check
 * starts the first article fetch. Each getList call also runs on the pool, and its reply returns
 * to the same handler, which appends items to the shared data list, raises the page number and
 * refreshes the adapter. A category switch clears data and resets startid, and the asked counter
 * keeps late replies to an earlier request out of the list.
 */
package com.example.decorationhome.zhuangknow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.KonwFenLeiAdapter;
import com.example.decorationhome.api.KnowApi;
import com.example.decorationhome.entity.FenLeiKonwlodge;
import com.example.decorationhome.shejishi.ShaiXuanSheJiShi;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;
import com.example.decorationhome.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//装修知识
public class ZhuangXiuKnowMan extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	TextView title;
	TextView rightbtn;
	public static final String IMAGE_THUMB_DIR = "thumbs";
	// 视图
	private XListView mListView;
	/**
	 * Message codes for the category request, kept apart from 0 and 1 (the article request's
	 * codes) because both requests share one handler.
	 */
	protected static final int OCDE_FAIL = 4;
	protected static final int CODE_SUCCESS = 3;
	Handler mHandler;
	KonwFenLeiAdapter adapter;
	List<FenLeiKonwlodge> data = new ArrayList<FenLeiKonwlodge>();
	KnowApi api;
	LinearLayout titlelay;
	/**
	 * Page number sent to the server. It is reset to 1 on a category change and raised by one
	 * after a page arrives while data holds at least 10 items.
	 */
	int startid = 1;
	/**
	 * Number of the latest getList request. A reply to an earlier one (another category's, or a
	 * page asked before a category change) is dropped.
	 */
	int asked = 0;
	/**
	 * Stays "0" until the category reply sets it to the first category's id.
	 */
	String typeid = "0";// 分类id
	private CustomProgressDialog prodialog;
	String searchcotent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuangxiuzhishi);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("装修知识");
		mListView = (XListView) findViewById(R.id.xListView);
		rightbtn = (TextView) findViewById(R.id.rightbtn);
		rightbtn.setText("搜索");
		titlelay = (LinearLayout) findViewById(R.id.fenleilay);
		myhandler = new MyHandler();
		api = new KnowApi();
		findViewById(R.id.back_all).setOnClickListener(this);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		// Pull-up loading is enabled here, and onLoadMore decides whether a fetch is actually
		// made.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		adapter = new KonwFenLeiAdapter(ZhuangXiuKnowMan.this, data);
		mListView.setAdapter(adapter);
		getFenlei();
		prodialog = CustomProgressDialog.createDialog(ZhuangXiuKnowMan.this);
		// The handler was created on this thread, so its cancel of this dialog can only run after
		// onCreate returns, even though the fetch started a line earlier.
		prodialog.Show("");
		findViewById(R.id.rightbtn).setVisibility(View.GONE);

	}

	/**
	 * 获取知识库分类
	 */
	private void getFenlei() {
		/*
		 * 获取知识库分类
		 */
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				JSONObject result = api.GetFenLeiList();
				// A null result is posted as OCDE_FAIL so the handler still closes the progress
				// dialog.
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = CODE_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(OCDE_FAIL);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.rightbtn:
			Intent i=new Intent(ZhuangXiuKnowMan.this,ShaiXuanSheJiShi.class);
			startActivityForResult(i, 1);
			break;
		default:
			break;
		}

	}

	/**
	 *获取装修知识列表
	 *@param id
	 *      分类id
	 *@param startid
	 *      起始位置
	 */
	public void getList(final String id, final String startid) {
		System.out.println("line 分类id:" + id + "开始id:" + startid);
		// The number is taken on the calling thread before the request starts. The handler
		// compares it with asked on arrival, so if another getList ran in the meantime, this reply
		// is ignored.
		final int ask = ++asked;
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				JSONObject result = api.GetItemFenLei(id, "" + startid);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = 0;
					msg.obj = result;
					msg.arg1 = ask;
					myhandler.sendMessage(msg);
				} else {
					// A failure carries no ask number, so the handler stops the indicators and
					// shows the toast whichever request it came from.
					myhandler.sendEmptyMessage(1);
				}
			}
		});
	}

	public class MyHandler extends Handler {
		@Override
		@SuppressLint("ShowToast")
		public void dispatchMessage(Message msg) {
			// Codes 0 and 1 are article list replies, and codes 3 and 4 are category replies.
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					String code = jb.getString("code");
					// A reply with another code, or one from a superseded request, adds nothing
					// but still reaches onLoad below.
					if (code.equals("0") && msg.arg1 == asked) {
						JSONArray js = jb.getJSONArray("data");
						if (js.length() > 0) {
							for (int k = 0; k < js.length(); k++) {
								String title = js.getJSONObject(k).getString(
										"title");
								String id = js.getJSONObject(k)
										.getString("id");
								String first_content = js.getJSONObject(k)
										.getString("first_content");
								String icon_url = js.getJSONObject(k)
										.getString("icon_url");
								FenLeiKonwlodge item = new FenLeiKonwlodge(
										first_content, id, title, icon_url);
								data.add(item);
							}
							if (data.size() > 0) {
								// The test counts all of data, not just this page. For example, a
								// first page of 10 items sets startid to 2 and shows the footer,
								// so the next pull-up asks for page 2. With 6 items the footer
								// hides and startid stays 1.
								if (data.size() >= 10) {
									startid++;
									mListView.setFootVISIBLE();
								} else {
									mListView.setFootGone();

								}
								adapter.notifyDataSetChanged();
								// The listener is set again on each page. It reads data at click
								// time, so it sees the current list.
								mListView
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												/*
												 * 打开装修知识详情页
												 */
												Intent i = new Intent();
												i.setClass(
														ZhuangXiuKnowMan.this,
														ZhuangXiuItem.class);
												// position is shifted down by one, so list row 1
												// opens data[0].
												i.putExtra(
														"itemid",
														data.get(
																position - 1)
																.getId());
												i.putExtra("form", "1");
												startActivity(i);

											}
										});

							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs whether or not parsing threw, so the pull indicators always stop.
				onLoad();
				break;
			case 1:
				onLoad();
				Toast.makeText(ZhuangXiuKnowMan.this, "获取分类失败", 2000).show();
				break;
			case OCDE_FAIL:
				// Closes the dialog opened in onCreate before reporting the failure.
				prodialog.cancel();
				Toast.makeText(ZhuangXiuKnowMan.this, "获取分类失败", 2000).show();
				break;
			case CODE_SUCCESS:
				/*
				 * 知识库分类
				 */
				prodialog.cancel();
				try {
					JSONObject jb = (JSONObject) msg.obj;
					String code = jb.getString("code");
					if (code.equals("0")) {
						// Built only when the code is "0". Each category's name and id are stored
						// at the same index k of the two arrays, and the button listeners read
						// them by pos.
						RadioGroup group = new RadioGroup(ZhuangXiuKnowMan.this);
						group.setOrientation(RadioGroup.HORIZONTAL);
						JSONArray js = jb.getJSONArray("data");
						String[] titlearray = new String[js.length()];
						final String[] idarray = new String[js.length()];
						for (int k = 0; k < js.length(); k++) {
							String name = js.getJSONObject(k)
									.getString("name");
							String id = js.getJSONObject(k).getString("id");
							titlearray[k] = name;
							idarray[k] = id;
						}

						if (titlearray.length > 0) {
							for (int i = 0; i < titlearray.length; i++) {
								final int pos = i;
								if (i == 0) {
									final RadioButton rdbtn = (RadioButton) LayoutInflater
											.from(ZhuangXiuKnowMan.this)
											.inflate(R.layout.item_radion, null);
									rdbtn.setText(titlearray[i]);
									rdbtn.setTextSize(16f);
									// Using the index as the id gives each button in the group its
									// own id.
									rdbtn.setId(i);
									typeid = idarray[i];// 初始化化分类id
									group.addView(rdbtn);

									// The listener is attached before setChecked(true) below, so
									// that check runs it and loads the first category's first
									// page.
									rdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											// The button is unchecked when another button in the
											// group is checked, and only its color changes.
											if (!isChecked) {
												rdbtn.setTextColor(Color
														.parseColor("#999999"));
											} else {
												typeid = idarray[pos];
												startid = 1;
												// Cleared, and the list told so, so the new category's
												// first page replaces the old list instead of being
												// appended to it.
												data.clear();
												adapter.notifyDataSetChanged();
												getList(typeid, 1 + "");
												rdbtn.setTextColor(Color
														.parseColor("#1ab593"));
											}
										}

									});
									rdbtn.setChecked(true);
								} else {
									final RadioButton rdbtn = (RadioButton) LayoutInflater
											.from(ZhuangXiuKnowMan.this)
											.inflate(R.layout.item_radion, null);

									rdbtn.setText(titlearray[i]);
									rdbtn.setTextSize(16f);
									rdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											if (isChecked) {
												typeid = idarray[pos];

												startid = 1;
												data.clear();
												adapter.notifyDataSetChanged();
												getList(typeid, 1 + "");
												rdbtn.setTextColor(Color
														.parseColor("#1ab593"));

											} else {
												rdbtn.setTextColor(Color
														.parseColor("#999999"));

											}

										}
									});
									rdbtn.setId(i);
									group.addView(rdbtn);

								}
							}
							// The group is added only when at least one category came back. With
							// an empty list no buttons appear and no article request is made.
							titlelay.addView(group);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	}

	/**
	 * Ends both pull indicators and stamps the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// This only stops the indicator after 2 seconds and does not reload the list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Fewer than 10 items means the pages so far held less than a full page, so
				// nothing more is asked for and the indicators are simply stopped. Otherwise the
				// page in startid is requested, and its reply is appended to data.
				if (data.size() >= 10) {
					getList(typeid, "" + startid);
					adapter.notifyDataSetChanged();
				} else {
					onLoad();
				}
			}
		}, 2000);

	}

}
