/*
 * Shows the user's two saved lists, one of articles and one of cases, in two ListViews with only
 * one visible at a time. Each onResume empties both backing lists and starts two pool-thread
 * requests, getdata through PersonApi and getAnLiSouC through TuKuApi, both using the username and
 * session from the USERDATA preferences. Replies reach MyHandler on the UI thread, tagged 0 for
 * articles and ANLI_SUCCESS for cases. The handler parses each JSON data array into
 * FenLeiKonwlodge rows, refreshes the matching adapter and sets a click listener that opens a
 * detail screen for the tapped row. The two radio buttons switch which list is shown and which tab
 * label is highlighted.
 */
package com.example.decorationhome.persondata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.TuItemActivity;
import com.example.decorationhome.adapter.KonwFenLeiAdapter;
import com.example.decorationhome.api.PersonApi;
import com.example.decorationhome.api.TuKuApi;
import com.example.decorationhome.entity.FenLeiKonwlodge;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.zhuangknow.ZhuangXiuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SouCangActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for the case request, kept apart from the 0 and 1 used by the article request
	 * so the handler can tell the two replies apart.
	 */
	protected static final int ANLI_FAIL = 40;
	protected static final int ANLI_SUCCESS = 30;
	public static final String IMAGE_THUMB_DIR = "thumbs";

	TextView title;
	/**
	 * Backing list for the article adapter; cleared in onResume and filled by MyHandler on the UI
	 * thread.
	 */
	List<FenLeiKonwlodge> data = new ArrayList<FenLeiKonwlodge>();
	/**
	 * Backing list for the case adapter, handled the same way as data.
	 */
	List<FenLeiKonwlodge> anlidata = new ArrayList<FenLeiKonwlodge>();
	KonwFenLeiAdapter adapter, anliadapter;
	PersonApi api;
	ListView listview, anlilist;
	Handler handler;
	EditText contenttex;
	TuKuApi tuapi;
	RadioButton rad1, rad2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysoucang);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("我的收藏");
		handler = new MyHandler();
		api = new PersonApi();
		tuapi = new TuKuApi();
		listview = (ListView) findViewById(R.id.xListView);
		anlilist = (ListView) findViewById(R.id.xListView2);
		rad1 = (RadioButton) findViewById(R.id.rad1);
		rad2 = (RadioButton) findViewById(R.id.rad2);
		adapter = new KonwFenLeiAdapter(SouCangActivity.this, data);
		listview.setAdapter(adapter);
		anliadapter = new KonwFenLeiAdapter(SouCangActivity.this, anlidata);
		anlilist.setAdapter(anliadapter);
		findViewById(R.id.back_all).setOnClickListener(this);
		// The article list shows first; INVISIBLE hides the case list but keeps its space in the
		// layout.
		listview.setVisibility(View.VISIBLE);
		anlilist.setVisibility(View.INVISIBLE);
		// Runs on every checked change, whichever way isChecked goes, and does the same work as
		// the rad1 branch of onClick.
		rad1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				rad1.setTextColor(Color.parseColor("#1ab593"));
				rad2.setTextColor(Color.parseColor("#666666"));
				anlilist.setVisibility(View.INVISIBLE);
				listview.setVisibility(View.VISIBLE);
			}
		});
		rad2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				rad1.setTextColor(Color.parseColor("#666666"));
				rad2.setTextColor(Color.parseColor("#1ab593"));
				anlilist.setVisibility(View.VISIBLE);
				listview.setVisibility(View.INVISIBLE);
			}
		});
		// Clicks repeat the tab switch, so tapping a button that is already checked still brings
		// its list back.
		findViewById(R.id.rad1).setOnClickListener(this);
		findViewById(R.id.rad2).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both lists are emptied before reloading so that returning to the screen does not append
		// the same rows a second time.
		data.clear();
		anlidata.clear();
		// The adapters are told at once so the views stop drawing rows that were just removed.
		adapter.notifyDataSetChanged();
		anliadapter.notifyDataSetChanged();
		System.out.println("line 刷新收藏");
		getdata();
		getAnLiSouC();
	}

	/**
	 * Article request: sends what 0 with the JSON, or 1 when the API returned null.
	 */
	private void getdata() {

		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sprfer = getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username = sprfer.getString("username", null);
				String user_session = sprfer.getString("session", null);

				JSONObject jb = api.GetSouCanglist(username, user_session);
				if (jb != null) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = jb;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		});

	}

	/**
	 * Case request: sends ANLI_SUCCESS with the JSON, or ANLI_FAIL when the API returned null.
	 */
	private void getAnLiSouC() {

		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				SharedPreferences sprfer = getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username = sprfer.getString("username", null);
				String user_session = sprfer.getString("session", null);

				JSONObject jb = tuapi.GetSouCangList(username, user_session);
				if (jb != null) {
					Message msg = handler.obtainMessage();
					msg.what = ANLI_SUCCESS;
					msg.obj = jb;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(ANLI_FAIL);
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
		case R.id.rad1:
			rad1.setTextColor(Color.parseColor("#1ab593"));
			rad2.setTextColor(Color.parseColor("#666666"));
			anlilist.setVisibility(View.INVISIBLE);
			listview.setVisibility(View.VISIBLE);
			break;
		case R.id.rad2:
			rad1.setTextColor(Color.parseColor("#666666"));
			rad2.setTextColor(Color.parseColor("#1ab593"));
			anlilist.setVisibility(View.VISIBLE);
			listview.setVisibility(View.INVISIBLE);
			break;
		}
	}

	public class MyHandler extends Handler {

		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			JSONObject jb;
			JSONArray js;
			switch (msg.what) {

			case 0:
				try {
					jb = (JSONObject) msg.obj;
					System.out.println("line 我的收藏：" + jb);
					// Rows are added only when code is "0"; a row without one of the read keys
					// throws JSONException, which stops parsing at that row while rows added
					// before it stay in data.
					if (jb.getString("code").equals("0")) {
						js = jb.getJSONArray("data");
						if (js != null && js.length() > 0) {
							// Each row supplies first_content, id, title and icon_url, passed to
							// the constructor in that order.
							for (int i = 0; i < js.length(); i++) {
								String first_content = js.getJSONObject(i)
										.getString("first_content");
								String id = js.getJSONObject(i).getString("id");

								String biaoti = js.getJSONObject(i).getString(
										"title");
								String icon_url = js.getJSONObject(i)
										.getString("icon_url");
								FenLeiKonwlodge item = new FenLeiKonwlodge(
										first_content, id, biaoti, icon_url);
								data.add(item);
							}

							if (data.size() > 0) {
								adapter.notifyDataSetChanged();
								// Set again on every reply, but it looks up data by position when
								// tapped, so it always reflects the current contents.
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent i = new Intent();
										i.setClass(SouCangActivity.this,
												ZhuangXiuItem.class);
										// Passes the id of the saved article in the tapped row.
										i.putExtra("itemid", data.get(position)
												.getId());
										i.putExtra("form", "2");
										startActivity(i);
									}
								});
							}
						}
					} else {
						Toast.makeText(SouCangActivity.this, "获取收藏列表失败",
								2000).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ANLI_SUCCESS:
				try {
					jb = (JSONObject) msg.obj;
					System.out.println("line 我的收藏安利：" + jb);
					if (jb.getString("code").equals("0")) {
						js = jb.getJSONArray("data");
						if (js != null && js.length() > 0) {
							for (int i = 0; i < js.length(); i++) {
								String id = js.getJSONObject(i).getString("id");
								String biaoti = js.getJSONObject(i).getString(
										"title");
								// Case rows carry no first_content, and their image comes from
								// img_url; it is stored in the same icon field as the article URL.
								String icon_url = js.getJSONObject(i)
										.getString("img_url");
								FenLeiKonwlodge item = new FenLeiKonwlodge(
										null, id, biaoti, icon_url);
								anlidata.add(item);
							}

							if (anlidata.size() > 0) {
								anliadapter.notifyDataSetChanged();
								anlilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Opens TuItemActivity with the id and title of the tapped
										// case, read from anlidata when tapped.
										Intent i = new Intent();
										i.setClass(SouCangActivity.this,
												TuItemActivity.class);
										i.putExtra("id", anlidata.get(position)
												.getId());
										i.putExtra("name", anlidata
												.get(position).getTitle());
										i.putExtra("from", "2");
										startActivity(i);
									}
								});

							}
						}
					} else {
						Toast.makeText(SouCangActivity.this, "获取收藏列表失败",
								2000).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

}
