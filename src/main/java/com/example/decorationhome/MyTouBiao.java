/*
 * Lists the tenders the signed-in service provider has bid on and opens a detail screen for each
 * one by its bid state. onCreate builds the handler, binds the adapter to data and calls toubiao
 * once, which fetches the list on a pool thread with the stored username and session. The reply
 * reaches MyHandler on the main thread, where the JSON rows become ZhaoBiao entries in data. This
 * class loads only from onCreate and shows no progress dialog; a null reply posts FUWUSHANG_FAIL,
 * which changes nothing.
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

import com.example.decorationhome.adapter.MyFuWuSZhaoBiaoListAdapter;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.entity.ZhaoBiao;
import com.example.decorationhome.toubiao.ZhaoBiaoInfo;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTouBiao extends BaseActivity implements View.OnClickListener{
	TextView title;
	ListView mListView;
	List<ZhaoBiao> data=new ArrayList<ZhaoBiao>();
	MyFuWuSZhaoBiaoListAdapter adapter;
	ZhaoBiaoApi api;
	/**
	 * Reply codes posted by the worker in toubiao; they equal the customer screen's codes, but
	 * each screen posts to its own handler.
	 */
	protected static final int FUWUSHANG_SUCCESS=10;
	protected static final int FUWUSHANG_FAIL=11;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mytoubiao);
		title=(TextView) findViewById(R.id.share_top_textview);
		mListView=(ListView) findViewById(R.id.listview);
		api=new ZhaoBiaoApi();
		// Assigned before toubiao runs, because the worker posts through this field.
		myhandler=new MyHandler();
		adapter=new MyFuWuSZhaoBiaoListAdapter(this, data);
		mListView.setAdapter(adapter);
		title.setText("我的投标");
		toubiao();
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setVisibility(View.GONE);
	}
	
	/**
	 * 服务商已投标列表
	 */
	public void toubiao(){
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				// username and session are null if never stored; they are passed to
				// GetFuWuShangTouBiao as they are.
				SharedPreferences setting=getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username=setting.getString("username", null);
				String session=setting.getString("session", null);
				JSONObject result=api.GetFuWuShangTouBiao(username, session);
				if(result!=null){
					Message msg=myhandler.obtainMessage();
					msg.what=FUWUSHANG_SUCCESS;
					msg.obj=result;
					myhandler.sendMessage(msg);
				}else{
					myhandler.sendEmptyMessage(FUWUSHANG_FAIL);
				}
			}
		});
	}
	/**
	 * Static, so one handler is shared by all instances; the worker reads it when it posts, so a
	 * reply goes to whichever instance ran onCreate last and fills that instance's data.
	 */
	static	MyHandler myhandler;
	public class MyHandler extends Handler{
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case FUWUSHANG_SUCCESS:
				try {
				 JSONObject jb=(JSONObject) msg.obj;
				 // Prints the raw reply to standard output before parsing.
				 System.out.println("line 投标："+jb);
				 String code=jb.getString("code");
				 // Rows are appended without clearing data first; since toubiao runs once per
				 // instance, the list starts empty. A missing key throws into the catch, and rows
				 // already added stay in data.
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
			    			ZhaoBiao item=new ZhaoBiao(id, name, money, area, create_time, end_time, bc_num, to, state, order_code, service_id);
			    			data.add(item);
			    		}
					  // The adapter is notified and the click listener set only when at least one
					  // row was parsed; with none, the list stays empty as created.
					  if(data.size()>0){
						  adapter.notifyDataSetChanged();
						  mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
								// State "1" opens ZhaoBiaoInfo, "2" opens
								// HasFuWuShangZhaoBiaoInfo, and "3" shows a tender-closed toast.
								// Other states do nothing. The extras match the customer screen's
								// keys.
								String state=data.get(position).getState();
								if(state.equals("1")){
									System.out.println("line 服务商我要投标：11111");
								Intent i=new Intent();
								i.setClass(MyTouBiao.this, ZhaoBiaoInfo.class);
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
								if(state.equals("2")){
									System.out.println("line 服务商我要投标：222222");
									Intent i=new Intent();
									i.setClass(MyTouBiao.this, HasFuWuShangZhaoBiaoInfo.class);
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
								if(state.equals("3")){
									Toast.makeText(MyTouBiao.this, "招标已经关闭", 2000).show();
								}
							}
						});
					  }
					 }
				 }
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// A null reply changes nothing: there is no dialog to close and the list stays empty.
			case FUWUSHANG_FAIL:
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Only back_all routes here; it returns through onBackPressed.
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
			
		default:
			break;
		}
		
	}
}
