/*
 * Loads a list of areas from the server off the main thread and lets the user pick one, returning
 * its name and id to the caller with RESULT_OK. getArea runs api.getArea through ThreadPoolUtils
 * and posts the JSON reply to MyHandler. MyHandler parses the reply on the main thread, fills data
 * and binds it to the list through AreaAdapter. Tapping a row returns that entry, while the cancel
 * text and the back key return an empty name and id.
 */
package com.example.decorationhome.shejishi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.AreaAdapter;
import com.example.decorationhome.api.AreaApi;
import com.example.decorationhome.entity.Area;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShaiXuanArea extends BaseActivity implements OnClickListener{
	AreaApi api = new AreaApi();
	ListView listview;
	AreaAdapter adapter;
	Handler myhanlder;
	/**
	 * Filled only by MyHandler from the server reply. List rows index into it by position.
	 */
	List<Area> data = new ArrayList<Area>();
	TextView cancletex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saixua_area);
		// Must be assigned before getArea runs, because the background task posts to this handler
		// as soon as it finishes. Created without a Looper argument during onCreate, it delivers
		// its messages on the main thread, where views may be touched.
		myhanlder = new MyHandler();
		listview = (ListView)findViewById(R.id.arealist);
		getArea();
		cancletex = (TextView)findViewById(R.id.cancle);
		cancletex.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("name", "");
				intent.putExtra("id", "");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	private void getArea(){
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				// A null reply is sent as an empty message with what set to 1. MyHandler ignores
				// it in its default branch, so the list stays empty.
				JSONObject result = api.getArea("0");
				System.out.println("line tuku:"+result);
				if (result != null) {
					Message msg_area = myhanlder.obtainMessage();
					msg_area.what = 0;
					msg_area.obj = result;
					myhanlder.sendMessage(msg_area);
				} else {
					myhanlder.sendEmptyMessage(1);
				}
			}
		});
	}
	@Override
	public void onClick(View view) {
		
	}
	public class MyHandler extends Handler{
		@SuppressLint("ShowToast")
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb = (JSONObject)msg.obj;
					System.out.println("line 图库："+jb);
					String code = jb.getString("code");
					// Only a code of "0" counts as success; any other code leaves the list without
					// an adapter.
					if(code.equals("0")){
						JSONArray js = jb.getJSONArray("data");
						// If an entry lacks id or name, getString throws inside the loop. The
						// catch below then prints the trace, leaving data holding the rows added
						// so far with no adapter set.
						for (int i = 0; i< js.length(); i++) {
							String id = js.getJSONObject(i).getString("id");
							String name = js.getJSONObject(i).getString("name");
							System.out.println("line name:"+name);
							Area item = new Area(id,name);
							data.add(item);
						}
						System.out.println("line adapter；"+data.size());
						// The adapter and the click listener are attached only when at least one
						// area was parsed.
						if(data.size()>0){
							adapter = new AreaAdapter(ShaiXuanArea.this,data);
							listview.setAdapter(adapter);
							System.out.println("line listview"+data.get(0).getArea_name());
							listview.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
									Intent intent = new Intent();
									// The row position equals the index in data
									// because the rows are built from data in order.
									intent.putExtra("name", data.get(position).getArea_name());
									intent.putExtra("id", data.get(position).getArea_id());
									setResult(RESULT_OK, intent);
									finish();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断是否点击返回键
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			Intent intent = new Intent();
			intent.putExtra("name", "");
			intent.putExtra("id", "");
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
