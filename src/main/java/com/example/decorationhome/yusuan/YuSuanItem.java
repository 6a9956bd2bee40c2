/*
 * Shows the priced sub-items of one budget entry chosen on the previous screen. onCreate reads the
 * id extra, reuses the same list layout and starts getList, whose pool thread queries the
 * second-level endpoint and posts the JSON to MyHandler on the main looper. MyHandler maps each
 * element's id, name and money into a YuSuanXiangQing and attaches the adapter only when at least
 * one item was parsed.
 */
package com.example.decorationhome.yusuan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.YuSuanItemAdapter;
import com.example.decorationhome.api.PersonApi;
import com.example.decorationhome.entity.YuSuanXiangQing;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuSuanItem extends BaseActivity implements View.OnClickListener {
	ListView listview;
	TextView title;
	YuSuanItemAdapter adapter;
	PersonApi api;
	List<YuSuanXiangQing> data = new ArrayList<YuSuanXiangQing>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yusuanfirst);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("预算详情");
		listview = (ListView) findViewById(R.id.worklist);
		myhandler = new MyHandler();
		api = new PersonApi();
		// getStringExtra gives null when the launching intent has no id extra, and that null is
		// passed on to the API call unchanged.
		String id = getIntent().getStringExtra("id");

		getList(id);
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
	}

	// 获取计算器二级
	public void getList(final String id) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject result = api.GetJiSuanQiSecond(id);
				System.out.println("line 获取计算器二级:" + result);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = 0;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					// MyHandler has no case for what 1, so a null response leaves the screen with
					// an empty list.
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
						for (int i = 0; i < dataArray.length(); i++) {
							String id = dataArray.getJSONObject(i)
									.getString("id");
							String name = dataArray.getJSONObject(i).getString(
									"name");
							// The price comes from the money key; a missing id, name or money
							// throws into the catch, which skips setAdapter for the whole
							// response.
							String price = dataArray.getJSONObject(i)
									.getString("money");
							YuSuanXiangQing item = new YuSuanXiangQing(id,
									name, price);
							data.add(item);
						}
						if (data.size() > 0) {
							adapter = new YuSuanItemAdapter(YuSuanItem.this,
									data);
							listview.setAdapter(adapter);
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
