/*
 * Shows the logged-in user's decoration orders as a list and opens an order's log when a row is
 * tapped. onResume empties the list and calls getWorkList. getWorkList reads username and session
 * from the "USERDATA" preferences on a pool thread, asks ZhaoBiaoApi for the order list and posts
 * the JSON to MyHandler. MyHandler runs on the main thread. It turns each entry of "data" into a
 * RiZhi, shows the count, and sets a click listener that passes the tapped order's id as "oid" to
 * WorkRiZhiInfo.
 */
package com.example.decorationhome.workizhi;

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

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.WorkRiZhiAdapter;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.entity.RiZhi;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 订单日志（多个） **/
public class WorkRiZhi extends BaseActivity implements View.OnClickListener{
	/**
	 * Backing list shared with the adapter. MyHandler appends to it and onResume empties it, both
	 * on the main thread, so no lock is needed.
	 */
	List<RiZhi> data = new ArrayList<RiZhi>();
	WorkRiZhiAdapter adapter;
	ListView listview;
	ZhaoBiaoApi api;
	Handler handler;
	TextView title;
	TextView numtex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wrokrizhi);
		listview=(ListView) findViewById(R.id.worklist);
		title=(TextView) findViewById(R.id.share_top_textview);
		title.setText("装修日志");
		numtex=(TextView) findViewById(R.id.num);
		
		api=new ZhaoBiaoApi();
		// Made here on the main thread, so MyHandler's messages are handled there and may touch
		// the views and data.
		handler=new MyHandler();
		adapter=new WorkRiZhiAdapter(this, data);
		listview.setAdapter(adapter);
		
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
		findViewById(R.id.back_all).setOnClickListener(this);
	}
	

	protected void getWorkList() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences(
						"USERDATA", MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				// Runs off the main thread. A null result is sent as message 1, which MyHandler's
				// switch has no case for, so the list stays as onResume left it.
				JSONObject result=api.GetWorkList(username, session);
				System.out.println("line 装修日志列表："+result);
                  if(result!=null){
               	   Message msg=handler.obtainMessage();
                	  msg.what=0;
                	  msg.obj=result;
                	  handler.sendMessage(msg);
                  }else{
                	  handler.sendEmptyMessage(1);
                  }
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // Cleared before every fetch, because the handler only appends. Without this, coming back
		 // to the screen would list each order twice. The list is told at once, so a failed or
		 // empty fetch leaves no stale rows.
		 data.clear();
		 adapter.notifyDataSetChanged();
		 getWorkList();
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

	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jb=(JSONObject) msg.obj;
					// Only a string code of "0" fills the list. A missing key throws, and the
					// catch below ends the load. Rows added before the throw stay in data, and the
					// catch tells the adapter of them.
					if(jb.getString("code").equals("0")){
						JSONArray js=jb.getJSONArray("data");
						for (int i = 0; i < js.length(); i++) {
							String order_id=js.getJSONObject(i).getString("id");
							String state=js.getJSONObject(i).getString("state");
							String money=js.getJSONObject(i).getString("money");
							String order_code=js.getJSONObject(i).getString("order_code");
							String service_name=js.getJSONObject(i).getString("service_name");
							String service_type=js.getJSONObject(i).getString("service_type");
							
							RiZhi item=new RiZhi(order_id,state,order_code,money,service_name,service_type);
							data.add(item);
						}
						// Counts every row in data, e.g. a reply with three entries shows
						// "(共有3条订单):"; a reply with an empty array shows zero.
						numtex.setText("(共有"+data.size()+"条订单):");
						System.out.println("line adapter；"+data.size());
						if(data.size()>0){
							adapter.notifyDataSetChanged();
							// Set only when rows exist. The adapter was built on this same list,
							// so a row's position indexes the matching RiZhi in data.
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent mIntent=new Intent();
									// The id goes under the key "oid", the one WorkRiZhiInfo reads
									// in its onCreate.
									mIntent.putExtra("oid",data.get(position).getOrder_id());
									mIntent.setClass(WorkRiZhi.this,WorkRiZhiInfo.class);
									startActivity(mIntent);
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
}
