/*
 * Shows one case's images and lets the user delete the case. The same run method serves both
 * actions: what=0 fetches through TuKuApi.GetMyAnLiItem and what=DEL calls DelAnLiItem. Both send
 * the case id from the intent with the username and session stored in USERDATA. MyHandler tells
 * the replies apart by msg.what. A fetch fills the list, and a successful delete closes the
 * activity.
 */
package com.example.decorationhome.persondata;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.MyAnLiItemAdapter;
import com.example.decorationhome.api.TuKuApi;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的案例详情：案例的图片，删除案例
 */
public class MyAnliItem extends BaseActivity implements View.OnClickListener {
	TextView title;
	ListView listview;
	List<TuKu> data = new ArrayList<TuKu>();
	TuKuApi api;
	String id;

	/**
	 * Fetch uses what 0, so DEL must never be 0 or the handler would treat a delete reply as a
	 * list reply.
	 */
	protected static final int DEL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myanliitem);
		// The case id comes from the starting intent; without the extra it is null and is still
		// sent to the API.
		id = getIntent().getStringExtra("id");
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText(getIntent().getStringExtra("name"));
		listview = (ListView) findViewById(R.id.listview);
		api = new TuKuApi();
		myhandler = new MyHandler();
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
		run(0);
	}

	// 0 获取案例，DEL 删除案例
	private void run(final int what) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// Credentials are read on the pool thread each time. If they were never saved,
				// both are null.
				SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				Message msg = myhandler.obtainMessage();
				msg.what = what;
				// The action is chosen on the pool thread, while msg.what carries it back so the
				// handler can pick the matching branch.
				msg.obj = what == DEL ? api.DelAnLiItem(username, session, id)
						: api.GetMyAnLiItem(username, session, id);
				myhandler.sendMessage(msg);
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
			// Each tap submits a separate delete request, and nothing here blocks a second tap
			// while one is running.
			run(DEL);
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
				// A null reply and any code other than "0" both count as failure for either
				// action.
				boolean ok = jb != null && jb.getString("code").equals("0");
				if (msg.what == DEL) {
					Toast.makeText(MyAnliItem.this, ok ? "删除成功" : "删除失败", 2000).show();
					if (ok) {
						// The activity closes only after a confirmed delete; on failure it stays
						// open with the toast.
						finish();
					}
				} else if (ok) {
					JSONArray imgs = jb.getJSONObject("data").getJSONArray("imgs");
					for (int i = 0; i < imgs.length(); i++) {
						JSONObject img = imgs.getJSONObject(i);
						// The image's content, url and position fill TuKu's name, headurl and
						// commentnum, with null id and style. For example,
						// {"content":"a","url":"u","position":"2"} gives getName "a", getHeadurl
						// "u" and getCommentnum "2".
						data.add(new TuKu(null, img.getString("content"), img.getString("url"), null,
								img.getString("position")));
					}
					// A missing data or imgs key throws before this line, so the list is never
					// bound and the exception is only printed.
					listview.setAdapter(new MyAnLiItemAdapter(MyAnliItem.this, data));
				} else {
					Toast.makeText(MyAnliItem.this, "获取案例失败", 2000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
