/*
 * Shows a list of areas and returns the one the user picks to the calling activity. onCreate binds
 * the views and calls getArea, which fetches on a pool thread and posts the JSON result (what 0)
 * or a failure (what 1) to MyHandler. The handler parses the data on the main thread into the data
 * list, then attaches the adapter and a row click listener. Picking a row returns its name and id
 * with result code 0. The top back button and the back key both return empty strings with
 * RESULT_OK.
 */
package com.example.decorationhome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.decorationhome.adapter.AreaAdapter;
import com.example.decorationhome.api.AreaApi;
import com.example.decorationhome.entity.Area;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseArea extends BaseActivity implements View.OnClickListener {

	TextView title, cancletex;
	Handler myhanlder;
	ListView listview;
	AreaApi api = new AreaApi();
	List<Area> data = new ArrayList<Area>();
	AreaAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabone_area);
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("选择地区");
		myhanlder = new MyHandler();
		listview = (ListView) findViewById(R.id.arealist);
		getArea();
		findViewById(R.id.back_all).setOnClickListener(this);

	}

	private void getArea() {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				JSONObject jb = api.getArea("0");
				System.out.println("line tuku:" + jb);
				if (jb != null) {
					Message msg = myhanlder.obtainMessage();
					msg.what = 0;
					msg.obj = jb;
					myhanlder.sendMessage(msg);
				} else {
					// MyHandler only handles what 0, so this failure message does nothing and the
					// list stays empty.
					myhanlder.sendEmptyMessage(1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_all:
			// Leaving without a choice still sends name and id extras, both empty, so the caller
			// can read them without null checks.
			Intent i0 = new Intent();
			i0.putExtra("name", "");
			i0.putExtra("id", "");
			setResult(RESULT_OK, i0);
			finish();
			break;
		default:
			break;
		}

	}

	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 图库：" + jb);
					// Only a code of "0" is parsed; any other code leaves the list empty, and a
					// missing key throws into the catch below.
					if (jb.getString("code").equals("0")) {
						JSONArray js = jb.getJSONArray("data");
						for (int i = 0; i < js.length(); i++) {
							String id = js.getJSONObject(i).getString("id");
							String name = js.getJSONObject(i).getString("name");
							System.out.println("line name:" + name);
							Area item = new Area(id, name);
							// Entries are appended in response order, so a row position maps
							// straight to its index in data.
							data.add(item);
						}
						System.out.println("line adapter；" + data.size());
						// With zero entries no adapter or click listener is attached.
						if (data.size() > 0) {
							adapter = new AreaAdapter(ChooseArea.this, data);
							listview.setAdapter(adapter);
							System.out.println("line listview"
									+ data.get(0).getArea_name());
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int p, long rowId) {
									
									Intent mIntent = new Intent();
									// p indexes data, the same list the adapter was built from, so
									// the row clicked and the values returned match.
									mIntent.putExtra("name", data.get(p).getArea_name());
									mIntent.putExtra("id", data.get(p).getArea_id());
									setResult(0, mIntent);
									finish();
									
								}
							});
						}
					}
				} catch (Exception e) {
					// A bad cast or a JSON error stops parsing here and keeps any entries already
					// added.
					e.printStackTrace();
				}
				break;

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat count check means only the first event of a held back key finishes the
		// screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent i0 = new Intent();
			i0.putExtra("name", "");
			i0.putExtra("id", "");
			setResult(RESULT_OK, i0);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
