/*
 * Case detail screen. onCreate loads the case on a pool thread, and like, collect and uncollect
 * requests run the same way. Each result is posted through send to MyHandler, which runs on the
 * main thread and fills the list or shows a toast. The message what tells the requests apart: 0
 * for the detail load, and DIANZAN, SOUCANG or CANCLE for the actions. When the from extra is "2",
 * the right button uncollects instead of collecting. myhandler must be set before any background
 * call, because send reads it when the result arrives.
 */
package com.example.decorationhome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.adapter.TuKuItemAdapter;
import com.example.decorationhome.api.TuKuApi;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 案例详情：案例的图片，点赞，收藏（从收藏列表进入时为取消收藏）
 */
public class TuItemActivity extends BaseActivity implements View.OnClickListener {
	TextView title;
	TextView rightbtn;
	ListView listview;
	List<TuKu> data = new ArrayList<TuKu>();
	TuKuApi api;
	String id, from;

	protected static final int DIANZAN = 2;
	protected static final int SOUCANG = 3;
	protected static final int CANCLE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuitem);
		Intent i = getIntent();
		id = i.getStringExtra("id");
		from = i.getStringExtra("from");
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText(i.getStringExtra("name"));
		rightbtn = (TextView) findViewById(R.id.rightbtn);
		if ("2".equals(from)) {
			rightbtn.setText("取消收藏");
		}
		listview = (ListView) findViewById(R.id.listview);
		api = new TuKuApi();
		// Set after super.onCreate, so BaseActivity's first onResume keeps this handler and
		// restores it whenever this screen comes back to the front. Created here, it is bound to
		// the main thread's looper.
		myhandler = new MyHandler();
		findViewById(R.id.back_all).setOnClickListener(this);
		rightbtn.setOnClickListener(this);
		findViewById(R.id.dianzan).setOnClickListener(this);
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				send(0, api.GetTuKuItem(id));
			}
		});
	}

	// 结果为null时obj也为null，按失败处理
	private void send(int what, JSONObject result) {
		// obtainMessage takes a pooled Message that is already targeted at myhandler.
		Message msg = myhandler.obtainMessage();
		msg.what = what;
		msg.obj = result;
		myhandler.sendMessage(msg);
	}

	// 点赞、收藏、取消收藏
	@SuppressLint("ShowToast")
	private void doCase(final int what) {
		SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
		final String username = setting.getString("username", null);
		final String session = setting.getString("session", null);
		// Both saved values must exist. If either is missing, no request is sent and the login
		// screen opens instead.
		if (username == null || session == null) {
			Toast.makeText(this, "您尚未登录，请先登录", 2000).show();
			Intent i = new Intent();
			i.setClass(this, LoGinAgain.class);
			startActivity(i);
			return;
		}
		// The API call blocks on the network, so it runs on a pool thread. username, session and
		// what are final so the runnable can capture them.
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				if (what == DIANZAN) {
					send(what, api.DianZanAnLi(username, session, id));
				} else if (what == SOUCANG) {
					send(what, api.SouCangAnLi(username, session, id));
				} else {
					send(what, api.CancleSouCang(username, session, id));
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
		case R.id.dianzan:
			doCase(DIANZAN);
			break;
		case R.id.rightbtn:
			// Coming from the collect list ("2"), the right button uncollects; from anywhere else
			// it collects.
			doCase("2".equals(from) ? CANCLE : SOUCANG);
			break;
		default:
			break;
		}
	}

	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			try {
				JSONObject jb = (JSONObject) msg.obj;
				// A null body (any failed request) or a code other than "0" counts as failure. A
				// body without code throws, and the catch below only logs it.
				boolean ok = jb != null && jb.getString("code").equals("0");
				switch (msg.what) {
				case 0:
					if (ok) {
						// Expects data.name and data.imgs, where each img has content, url and
						// position. A missing key throws before the adapter is set, so the list
						// stays empty.
						JSONObject detail = jb.getJSONObject("data");
						title.setText(detail.getString("name"));
						JSONArray imgs = detail.getJSONArray("imgs");
						for (int i = 0; i < imgs.length(); i++) {
							JSONObject img = imgs.getJSONObject(i);
							data.add(new TuKu(null, img.getString("content"), img.getString("url"), null,
									img.getString("position")));
						}
						listview.setAdapter(new TuKuItemAdapter(TuItemActivity.this, data));
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
								Intent i = new Intent(TuItemActivity.this, ShowBigPicActivity.class);
								// Example: with three images the extras are all_num=3 and pic_url0
								// to pic_url2, each taken from getHeadurl of the item at that
								// index.
								i.putExtra("all_num", data.size());
								for (int j = 0; j < data.size(); j++) {
									i.putExtra("pic_url" + j, data.get(j).getHeadurl());
								}
								startActivity(i);
							}
						});
					} else {
						Toast.makeText(TuItemActivity.this, "获取案例失败", 2000).show();
					}
					break;
				case DIANZAN:
					Toast.makeText(TuItemActivity.this, ok ? "点赞成功" : "点赞失败", 2000).show();
					break;
				case SOUCANG:
					Toast.makeText(TuItemActivity.this, ok ? "收藏成功" : "收藏失败", 2000).show();
					break;
				case CANCLE:
					Toast.makeText(TuItemActivity.this, ok ? "取消收藏成功" : "取消收藏失败", 2000).show();
					// Only a successful uncollect closes the screen, which returns to the screen
					// that opened it.
					if (ok) {
						finish();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
