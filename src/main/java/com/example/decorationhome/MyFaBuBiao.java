/*
 * Lists the signed-in customer's own tenders and opens a detail screen for each one by its bid
 * state. When type is "1", onResume posts SHUAXIN to empty the list, has toubiao fetch the tenders
 * on a pool thread, and shows a progress dialog. The worker posts its reply to MyHandler, which
 * was built on the main thread in onCreate, so all parsing and every change to data happen there.
 * The adapter reads the same data list, so each change is followed by notifyDataSetChanged. The
 * right button opens MyOrder, and onCreate stores TUISONGTAG as "0" in USERDATA.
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

import com.example.decorationhome.adapter.MyFaBuTouBiaoListAdapter;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.entity.ZhaoBiao;
import com.example.decorationhome.persondata.MyOrder;
import com.example.decorationhome.toubiao.HasWanChengOrderInfo;
import com.example.decorationhome.toubiao.MyZhaoBiaoInfo;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFaBuBiao extends BaseActivity implements View.OnClickListener{
	/**
	 * Starts as "1", but onCreate overwrites it with the intent's "type" extra, which is null when
	 * absent; only "1" loads the list.
	 */
	String type="1";
	TextView title;
	ListView mListView;
	/**
	 * Backing list handed to the adapter in onCreate; it is cleared and refilled in place, so the
	 * adapter keeps the same reference.
	 */
	List<ZhaoBiao> data=new ArrayList<ZhaoBiao>();
	MyFaBuTouBiaoListAdapter adapter;
	ZhaoBiaoApi api;
	/**
	 * Message codes for MyHandler; SHUAXIN below is a third, distinct code that only empties the
	 * list.
	 */
	protected static final int KEHU_SUCCESS=10;
	protected static final int KEHU_FAIL=11;
	private static final int SHUAXIN = 5;
	private CustomProgressDialog prodialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mytoubiao);
		title=(TextView) findViewById(R.id.share_top_textview);
		mListView=(ListView) findViewById(R.id.listview);
		type=this.getIntent().getStringExtra("type");
		api=new ZhaoBiaoApi();
		// Created on the main thread, so the pool worker's messages are handled there; it must
		// exist before onResume posts to it.
		handler=new MyHandler();
		adapter=new MyFaBuTouBiaoListAdapter(this, data);
		mListView.setAdapter(adapter);
		rightbtn=(TextView) findViewById(R.id.rightbtn);
		rightbtn.setText("我的订单");
		rightbtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(MyFaBuBiao.this, MyOrder.class);
				startActivity(i);
				
			}
		});
		SharedPreferences p=getSharedPreferences("USERDATA", MODE_PRIVATE);
		android.content.SharedPreferences.Editor set=p.edit();
		// Written with commit, which saves synchronously before onCreate continues.
		set.putString("TUISONGTAG", "0");
		set.commit();
		findViewById(R.id.back_all).setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(type.equals("1")){
			title.setText("我的招标");
			// SHUAXIN empties the list before the request starts on a pool thread, so the reply
			// is always handled after it. The success branch clears data again before refilling it.
			handler.sendEmptyMessage(SHUAXIN);
			toubiao();
		    // The dialog is built and shown once; on later resumes prodialog stays non-null and
		    // this block is skipped.
		    if (prodialog == null) {
                prodialog = CustomProgressDialog.createDialog(this);
                prodialog.Show("");
            }
		}
	}
	
	/**
	 * 客户投标列表
	 */
	public void toubiao(){
		// Reads username and session from USERDATA; each is null if never stored. A null result
		// from the API posts KEHU_FAIL, anything else posts KEHU_SUCCESS with the JSON
		// attached.
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences setting=getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username=setting.getString("username", null);
				String session=setting.getString("session", null);
				JSONObject result=api.GetKeHuTouBiao(username, session);
				if(result!=null){
					Message msg=handler.obtainMessage();
					msg.what=KEHU_SUCCESS;
					msg.obj=result;
					handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(KEHU_FAIL);
				}
			}
		});
	}
	
     Handler handler;
	/**
	 * Overrides dispatchMessage, so every message goes through this switch on the main thread.
	 */
	public class MyHandler extends Handler{
		@Override
		@SuppressLint("ShowToast")
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case KEHU_SUCCESS:
				try {
				 // toubiao starts before prodialog is assigned in onResume, but this message is
				 // handled only after onResume returns, so the dialog exists here on the first
				 // load.
				 prodialog.dismiss();
				 data.clear();
				 JSONObject jb=(JSONObject) msg.obj;
				 String code=jb.getString("code");
				 // Only code "0" fills the list. getString and getJSONArray throw on a missing
				 // key; the catch below then shows the rows read before it.
				 if(code.equals("0")){
					 JSONArray js=jb.getJSONArray("data");
					 if(js.length()>0){
					 for(int k=0;k<js.length();k++){
			    			String id = js.getJSONObject(k).getString("id");
			    			String name = js.getJSONObject(k).getString("name");
			    			String money = js.getJSONObject(k).getString("money");
			    			String area=js.getJSONObject(k).getString("area");
			    			String create_time=js.getJSONObject(k).getString("create_time");
			    			String end_time=js.getJSONObject(k).getString("end_time");
			    			String bc_num=js.getJSONObject(k).getString("bc_num");
			    			String to = js.getJSONObject(k).getString("target");
			    			String state = js.getJSONObject(k).getString("bid_state");
			    			String order_code=js.getJSONObject(k).getString("order_code");
			    			String service_id=js.getJSONObject(k).getString("service_id");
			    			// Argument order matters: target becomes the "to" value and bid_state
			    			// the state that onItemClick switches on.
			    			ZhaoBiao item=new ZhaoBiao(id, name, money, area, create_time, end_time, bc_num, to, state, order_code, service_id);
			    			data.add(item);
			    		}
					  // With no rows parsed, nothing is notified here; the list already shows
					  // empty from SHUAXIN.
					  if(data.size()>0){
						  adapter.notifyDataSetChanged();
						  // A fresh listener replaces the previous one on each load; it reads data
						  // at click time, so positions match the current rows.
						  mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
								// State "1" opens MyZhaoBiaoInfo and "2" opens
								// HasWanChengOrderInfo, both with the keys name, money, mianji,
								// id, starttime, endtime, ordernum, to, state and dingdanhao; "3"
								// shows a toast, and any other state does nothing.
								if(data.get(position).getState().equals("1")){
								Intent i=new Intent();
								i.setClass(MyFaBuBiao.this, MyZhaoBiaoInfo.class);
								i.putExtra("name", data.get(position).getName());
								i.putExtra("money", data.get(position).getYusuan());
								i.putExtra("mianji", data.get(position).getMianji());
								i.putExtra("id", data.get(position).getId());
								i.putExtra("starttime", data.get(position).getCreatetime());
								i.putExtra("endtime", data.get(position).getEndtime());
								i.putExtra("ordernum", data.get(position).getOrdernum());
								i.putExtra("to", data.get(position).getTo());
								i.putExtra("state", data.get(position).getState());
								i.putExtra("dingdanhao", data.get(position).getOrder_hao());
								startActivity(i);
								}
								if(data.get(position).getState().equals("2")){
									Intent i=new Intent();
									i.setClass(MyFaBuBiao.this, HasWanChengOrderInfo.class);
									i.putExtra("name", data.get(position).getName());
									i.putExtra("money", data.get(position).getYusuan());
									i.putExtra("mianji", data.get(position).getMianji());
									i.putExtra("id", data.get(position).getId());
									i.putExtra("starttime", data.get(position).getCreatetime());
									i.putExtra("endtime", data.get(position).getEndtime());
									i.putExtra("ordernum", data.get(position).getOrdernum());
									i.putExtra("to", data.get(position).getTo());
									i.putExtra("state", data.get(position).getState());
									i.putExtra("dingdanhao", data.get(position).getOrder_hao());
									startActivity(i);
								}
								if(data.get(position).getState().equals("3")){
									Toast.makeText(MyFaBuBiao.this, "订单已经失效", 2000).show();
								}
							}
						});
					  }
					 }
				 }
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
				break;
			case SHUAXIN:
				data.clear();
				adapter.notifyDataSetChanged();
				break;
			// Only dismisses the dialog; the list stays as SHUAXIN left it, empty.
			case KEHU_FAIL:
				 prodialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
	TextView rightbtn;
	@Override
	public void onClick(View v) {
		// Only back_all is registered with this listener; the right button has its own.
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
			
		default:
			break;
		}
		
	}
}
