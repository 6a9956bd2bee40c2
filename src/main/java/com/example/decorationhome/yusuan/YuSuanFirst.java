/*
 * Loads a list of top-level budget entries and opens the detail screen for the one tapped.
 * onCreate wires the views and the inherited myhandler field, then getList fetches the JSON on a
 * pool thread and hands it to MyHandler, which runs on the main looper because it is built in
 * onCreate. MyHandler turns each data element into a YuSuan and fills the shared data list. Only
 * after that does it attach the adapter and the click listener, so rows can be tapped only once a
 * non-empty list has arrived.
 */
package com.example.decorationhome.yusuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.YuSuanAdapter;
import com.example.decorationhome.api.PersonApi;
import com.example.decorationhome.entity.YuSuan;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuSuanFirst extends BaseActivity implements View.OnClickListener {
	ListView listview;
	TextView title;
	YuSuanAdapter adapter;
	PersonApi api;
	List<YuSuan> data = new ArrayList<YuSuan>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yusuanfirst);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("装修预算");
		listview = (ListView) findViewById(R.id.worklist);
		// The handler must be assigned before getList runs, since the worker thread posts its
		// result to it.
		myhandler = new MyHandler();
		api = new PersonApi();
		getList();
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
	}

	// 获取计算器
	public void getList() {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject result = api.GetFirstJiSuanQi();

				System.out.println("line 获取计算器:" + result);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = 0;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					// MyHandler has no case for what 1, so a null response leaves the list empty
					// and shows no message.
					myhandler.sendEmptyMessage(1);
				}
			}
		});
	}

	public class MyHandler extends Handler {
		@SuppressLint({ "ShowToast", "SetJavaScriptEnabled" })
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb = (JSONObject) msg.obj;

					if (jb.getString("code").equals("0")) {
						JSONArray dataArray = jb.getJSONArray("data");
						// Any element missing id or name throws into the catch below, so the
						// adapter is never set and no rows appear, even for elements already added
						// to data.
						for (int i = 0; i < dataArray.length(); i++) {
							String id = dataArray.getJSONObject(i)
									.getString("id");
							String name = dataArray.getJSONObject(i).getString(
									"name");
							YuSuan item = new YuSuan(id, name);
							data.add(item);
						}
						if (data.size() > 0) {
							adapter = new YuSuanAdapter(YuSuanFirst.this, data);
							listview.setAdapter(adapter);
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Toast.makeText(YuSuanFirst.this, "点击了",
											2000).show();
									Intent i = new Intent();
									i.setClass(YuSuanFirst.this,
											YuSuanItem.class);
									// The position indexes data directly, e.g. tapping the second
									// row sends data.get(1)'s id as the id extra that YuSuanItem
									// reads.
									i.putExtra("id", data.get(position).getId());
									startActivity(i);
								}
							});
						}

					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;

		default:
			break;
		}

	}
}
