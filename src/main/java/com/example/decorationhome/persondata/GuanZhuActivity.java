/*
 * Shows the user's followed list and lets entries be unfollowed. onResume empties the list, and
 * getdata fetches it on a pool thread through PersonApi.GetGuanZhulist. MyHandler runs on the main
 * thread; it turns each reply item into a SheJiShi, refreshes the adapter and wires item clicks to
 * the detail screen that matches the item's type. The static CancleGUANZHU sends an unfollow
 * through the same static api and handler, and on success the handler clears and reloads the list.
 * Because these members are static, onCreate must run before CancleGUANZHU is called, and the
 * latest instance receives all replies.
 */
package com.example.decorationhome.persondata;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.MyGuanZhuAdapter;
import com.example.decorationhome.api.PersonApi;
import com.example.decorationhome.entity.SheJiShi;
import com.example.decorationhome.gongzhang.GongZhangInfo;
import com.example.decorationhome.jianli.JianLiInfo;
import com.example.decorationhome.shejishi.ShejiShiInfo;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuanZhuActivity extends BaseActivity implements View.OnClickListener{

	TextView title;
	ListView listview;
	MyGuanZhuAdapter adapter;
	/**
	 * data is the adapter's backing list. It is only changed on the main thread, in onResume and
	 * MyHandler, and each change is followed by notifyDataSetChanged.
	 */
	List<SheJiShi> data = new ArrayList<SheJiShi>();
	/**
	 * These are static so the static CancleGUANZHU can use them without an instance. onCreate
	 * overwrites them, so they belong to the most recently created activity.
	 */
	static PersonApi api;
	static Handler handler;
	static String username;
	static String user_session;
	
	/**
	 * Message codes for the unfollow reply. They differ from 0 and 1, which the list fetch uses,
	 * so both kinds of reply can share one handler.
	 */
	protected static final int QUXIAO_SUCCESS = 30;
	protected static final int QUXIAO_FAIL = 40;
	
	 EditText contenttex;
	 public static final String IMAGE_THUMB_DIR = "thumbs";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myguanzhu);
		title = (TextView)findViewById(R.id.share_top_textview);
		title.setText("关注列表");
		handler = new MyHandler();
		api = new PersonApi();
		listview = (ListView)findViewById(R.id.xListView);
		adapter = new MyGuanZhuAdapter(GuanZhuActivity.this, data);
		listview.setAdapter(adapter);
		SharedPreferences p = getSharedPreferences("USERDATA", MODE_PRIVATE);
    	username = p.getString("username", null);
    	user_session = p.getString("session", null);
		findViewById(R.id.back_all).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MyHandler appends reply rows, so clearing before the fetch keeps the list from
		// duplicating when the screen returns, for example from a detail screen.
		data.clear();
		adapter.notifyDataSetChanged();
		getdata();
	}
	
	private void getdata()
	{
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences p = getSharedPreferences("USERDATA", MODE_PRIVATE);
	        	// These locals shadow the static username and session and are read again on every
	        	// fetch. CancleGUANZHU instead uses the values captured in onCreate.
	        	String username = p.getString("username", null);
	        	String user_session = p.getString("session", null);
	        	JSONObject result = api.GetGuanZhulist(username, user_session);
	        	if(result!=null)
	        	{
	        		Message msg2 = GuanZhuActivity.handler.obtainMessage();
					msg2.what=0;
					msg2.obj=result;
					GuanZhuActivity.handler.sendMessage(msg2);
	        	}
	        	else
	        	{
	        		GuanZhuActivity.handler.sendEmptyMessage(1);
	        	}
			}
		});
	}
	
	public static void CancleGUANZHU(final String toid)
	{
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				// toid identifies the entry to unfollow. A null reply is posted as QUXIAO_FAIL,
				// which falls to the handler's default branch and shows nothing.
				JSONObject result = api.QuXiaoGuanZhu(username, user_session, toid);
				System.out.println("取消关注"+result);
				if(result!=null)
				{
					Message msg2 = GuanZhuActivity.handler.obtainMessage();
					msg2.what=GuanZhuActivity.QUXIAO_SUCCESS;
					msg2.obj=result;
					GuanZhuActivity.handler.sendMessage(msg2);
				}
				else
				{
					GuanZhuActivity.handler.sendEmptyMessage(GuanZhuActivity.QUXIAO_FAIL);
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
					System.out.println("line 我的关注："+jb);
					if(jb.getString("code").equals("0"))
					{
						JSONArray js = jb.getJSONArray("data");
						// An empty array leaves the list empty and shows no message.
						if(js!=null&&js.length()>0)
						{
							for(int i=0;i<js.length();i++)
							{
								String name = js.getJSONObject(i).getString("name");
								String id = js.getJSONObject(i).getString("id");
								String type = js.getJSONObject(i).getString("type");
								String headurl = js.getJSONObject(i).getString("head_url");
								// Only id, name, head_url and type come from the reply; the other
								// SheJiShi fields are passed as null.
								SheJiShi item = new SheJiShi(id,name,headurl,null,null,null,null,null,type,null);
								data.add(item);
							}
							if(data.size()>0)
							{
								adapter.notifyDataSetChanged();
								// The listener is reattached on each successful load. It reads
								// data at click time, so positions match the list currently shown.
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// The KEFU1 preference, or an empty string when it is
										// absent, is forwarded to every detail screen as kefutel.
										String kefutel = getSharedPreferences("USERDATA", MODE_PRIVATE).getString("KEFU1", "");
										// The getStyle value picks the screen: "4" opens
										// ShejiShiInfo, "3" opens JianLiInfo and "2" opens
										// GongZhangInfo; any other value does nothing. All three
										// screens get the same id, name, head_url and kefutel
										// extras.
										if(data.get(position).getStyle().equals("4"))
										{
											System.out.println("line 设计师id："+data.get(position).getId());
											Intent i = new Intent();
											i.setClass(GuanZhuActivity.this, ShejiShiInfo.class);
											i.putExtra("id", data.get(position).getId());
											i.putExtra("name", data.get(position).getName());
											i.putExtra("head_url", data.get(position).getHeadurl());
											i.putExtra("kefutel", kefutel);
											startActivity(i);
										}
										if(data.get(position).getStyle().equals("3"))
										{
											Intent i = new Intent();
											i.setClass(GuanZhuActivity.this, JianLiInfo.class);
											i.putExtra("id", data.get(position).getId());
											i.putExtra("name", data.get(position).getName());
											i.putExtra("head_url", data.get(position).getHeadurl());
											i.putExtra("kefutel", kefutel);
											startActivity(i);
										}
										if(data.get(position).getStyle().equals("2"))
										{
											Intent i = new Intent();
											i.setClass(GuanZhuActivity.this, GongZhangInfo.class);
											i.putExtra("id", data.get(position).getId());
											i.putExtra("name", data.get(position).getName());
											i.putExtra("head_url", data.get(position).getHeadurl());
											i.putExtra("kefutel", kefutel);
											startActivity(i);
										}
										
									}
								});
							}
						}
					}
					else
					{
						Toast.makeText(GuanZhuActivity.this, "获取关注列表失败",
								2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case QUXIAO_SUCCESS:
				try {
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 取消关注："+jb);
					if(jb.getString("code").equals("0"))
					{
						// After a successful unfollow, the whole list is fetched again rather than
						// one row being removed, so it is rebuilt from a fresh reply.
						data.clear();
						adapter.notifyDataSetChanged();
						getdata();
						Toast.makeText(GuanZhuActivity.this, "取消关注成功",
								2000).show();
					}
					else
					{
						Toast.makeText(GuanZhuActivity.this, "取消关注失败",
								2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
