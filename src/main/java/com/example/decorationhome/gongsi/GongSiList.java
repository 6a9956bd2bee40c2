/*
 * Shows the company list. onCreate starts one background call to PersonApi.GetCompanyList, and the
 * JSON result travels to MyHandler as msg.obj. Because the handler was created in onCreate, it
 * runs on the main thread, where it converts each row to a Company and binds a CompanyAdapter. If
 * the result is null or its code is not "0", a toast appears instead, and parse errors are only
 * printed.
 */
package com.example.decorationhome.gongsi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.CompanyAdapter;
import com.example.decorationhome.api.PersonApi;
import com.example.decorationhome.entity.Company;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 装修公司列表
 */
public class GongSiList extends BaseActivity implements View.OnClickListener {
	ListView listview;
	List<Company> data = new ArrayList<Company>();
	PersonApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongsilist);
		TextView title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("装修公司");
		listview = (ListView) findViewById(R.id.listview);
		api = new PersonApi();
		// The handler must exist before the task is submitted, because the pool thread calls
		// myhandler.obtainMessage straight away.
		myhandler = new MyHandler();
		findViewById(R.id.back_all).setOnClickListener(this);
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = myhandler.obtainMessage();
				// The network call runs on the pool thread, and its JSON result (possibly null) is
				// carried to the main thread in msg.obj.
				msg.obj = api.GetCompanyList();
				myhandler.sendMessage(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_all) {
			onBackPressed();
		}
	}

	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			// Overriding dispatchMessage handles every message here, not just those routed to
			// handleMessage.
			try {
				JSONObject jb = (JSONObject) msg.obj;
				if (jb != null && jb.getString("code").equals("0")) {
					// 每行的com_name、scale、address、url按字段名填入Company
					JSONArray companies = jb.getJSONArray("data");
					for (int i = 0; i < companies.length(); i++) {
						// A fresh Gson instance converts each row. A row missing a field leaves
						// that Company field at its default instead of failing.
						data.add(new Gson().fromJson(companies.getJSONObject(i).toString(), Company.class));
					}
					// Rows are appended to the shared data list, so a second delivery would add
					// the companies again behind the first set.
					listview.setAdapter(new CompanyAdapter(GongSiList.this, data));
				} else {
					Toast.makeText(GongSiList.this, "获取公司列表失败", 2000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
