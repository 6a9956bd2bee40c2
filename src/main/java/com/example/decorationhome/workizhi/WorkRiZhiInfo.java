/*
 * Shows the log entries of one order, whose id arrives as the "oid" extra, and has a button to add
 * an entry. onResume empties the list and calls getWorkRiZhi. getWorkRiZhi reads username and
 * session from "USERDATA" on a pool thread, asks ZhaoBiaoApi for that order's entries and posts
 * the JSON to MyHandler. MyHandler runs on the main thread, builds a WorkXiangQing with its
 * picture URLs for each entry, and refreshes the adapter. The add button starts AddWorkRiZhi with
 * the id. Coming back from it calls onResume again, which reloads the list.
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
import com.example.decorationhome.adapter.RiZhiXiangQingAdapter;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.entity.WorkXiangQing;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 单个日志内容 **/
public class WorkRiZhiInfo extends BaseActivity implements View.OnClickListener{
	public static final String IMAGE_THUMB_DIR="thumbs";
	/**
	 * Shared with the adapter, and changed only on the main thread, by onResume and MyHandler.
	 */
	List<WorkXiangQing> data = new ArrayList<WorkXiangQing>();
	RiZhiXiangQingAdapter adapter;
	ListView listview;
	ZhaoBiaoApi api;
	Handler handler;
	TextView title;
	String orderid;
	TextView rightbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workinfo);
		title=(TextView) findViewById(R.id.share_top_textview);
		title.setText("日志详情");
		listview=(ListView) findViewById(R.id.worklist);
		api=new ZhaoBiaoApi();
		rightbtn=(TextView) findViewById(R.id.rightbtn);
		handler=new MyHandler();
		adapter=new RiZhiXiangQingAdapter(this, data);
		listview.setAdapter(adapter);
		
		// Null if the starting intent carried no "oid". It is passed on unchanged to GetWorkInfo
		// and to AddWorkRiZhi.
		orderid=getIntent().getStringExtra("oid");
		
		rightbtn.setText("添加日志");
		findViewById(R.id.back_all).setOnClickListener(this);
		rightbtn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded on every resume, so returning from AddWorkRiZhi shows the new
		// entry. Clearing first keeps the appends from duplicating rows, and the list is told at
		// once, so a failed or empty reload shows no stale rows.
		data.clear();
		adapter.notifyDataSetChanged();
		getWorkRiZhi();
	}

	private void getWorkRiZhi() {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences(
						"USERDATA", MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				// orderid is set in onCreate, which always runs before onResume starts this task,
				// so the thread sees it filled in.
				JSONObject result=api.GetWorkInfo(orderid,username, session);
				System.out.println("line 装修日志详情"+result);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.rightbtn:
			Intent i=new Intent();
			i.setClass(this,AddWorkRiZhi.class);
			// The same id goes on under the key "orderid", not "oid".
			i.putExtra("orderid", orderid);
			startActivity(i);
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
					// A missing "code" or a missing field in any entry throws. The catch below
					// only logs it, so rows added before the throw stay in data, but the adapter
					// is not told of them.
					String code=jb.getString("code");
					if(code.equals("0")){
						JSONArray js=jb.getJSONArray("data");
						for (int i = 0; i < js.length(); i++) {
							String order_id=js.getJSONObject(i).getString("id");
							String name=js.getJSONObject(i).getString("name");
							String head_url=js.getJSONObject(i).getString("head_url");
							String type=js.getJSONObject(i).getString("type");
							String content=js.getJSONObject(i).getString("content");
							String create_time=js.getJSONObject(i).getString("create_time");
							//图片
							List<String> imgurls = new ArrayList<String>();
							
								// An entry without an "imgs" array gets null here and no pictures.
								JSONArray imgs=js.getJSONObject(i).optJSONArray("imgs");
								System.out.println("line 图片长度："+(imgs==null?0:imgs.length()));
								imgurls.clear();
								if (imgs!=null&&imgs.length()>0) {
									for (int k = 0; k < imgs.length(); k++) {
									String img=imgs.getJSONObject(k).getString("url");
									// Skips empty URLs and the text "null", which getString
									// returns for a JSON null value.
									if (img!=null&&!"".equals(img)&&!img.equals("null")) {
										System.out.println("line 单张图片地址："+img);
										imgurls.add(img);	
									  }
									}
								}
							    
							// Each entry keeps its own list, which may be empty. For example, imgs
							// of [{"url":"a"},{"url":""}] gives ["a"].
							WorkXiangQing item=new WorkXiangQing(order_id,name,head_url,type,content,create_time,imgurls);
							data.add(item);
						}
						// The adapter is told only when rows were added. The item click listener
						// set here does nothing.
						if(data.size()>0){
							adapter.notifyDataSetChanged();
							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									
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
}
