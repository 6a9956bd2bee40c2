/*
 * Shows the user's own cases in a grid and opens an upload screen from the right-hand button. Each
 * onResume calls getMyCase, which fetches through TuKuApi.GetMyAnLi on a pool thread using the
 * stored username and session. The reply goes to this instance's myhandler as ANLI_SUCCESS, or as
 * ANLI_FAIL when it is null. MyHandler rebuilds data and a fresh MyAnLiAdapter from the reply, so
 * returning from the upload screen reloads the grid.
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
import android.widget.GridView;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.MyAnLiAdapter;
import com.example.decorationhome.api.TuKuApi;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAnLi extends BaseActivity implements View.OnClickListener {

	TextView title;
	TextView rigthtex;
	GridView gridview;
	MyAnLiAdapter adapter;
	List<TuKu> data = new ArrayList<TuKu>();
	TuKuApi api;
	 /**
	  * This handler is an instance field, so a reply goes to the activity that started the fetch.
	  */
	 Handler myhandler;
	 public static final String IMAGE_THUMB_DIR = "thumbs";
	
	 protected static final int ANLI_SUCCESS = 3;
	 protected static final int ANLI_FAIL = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycase);
		title = (TextView)findViewById(R.id.share_top_textview);
		title.setText("我的案例");
		rigthtex = (TextView)findViewById(R.id.rightbtn);
		rigthtex.setText("上传案例");
		gridview = (GridView)findViewById(R.id.gridview);
		api = new TuKuApi();
		myhandler = new MyHandler();
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.rightbtn).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getMyCase();
	}

	private void getMyCase()
	{
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences setting = getSharedPreferences("USERDATA",
						MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				JSONObject result = api.GetMyAnLi(username, session);
				System.out.println("line 获取个人案例；"+result);
				if(result!=null)
				{
					Message msg2 = myhandler.obtainMessage();
					msg2.what=ANLI_SUCCESS;
					msg2.obj=result;
					myhandler.sendMessage(msg2);
				}
				else
				{
					// ANLI_FAIL has no case in MyHandler and leaves the grid as it was.
					myhandler.sendEmptyMessage(ANLI_FAIL);
				}
			}
		});
	}
	
	public class MyHandler extends Handler {

		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case ANLI_SUCCESS:
				try {
					// data is cleared on every reply before parsing. If the reply has no items or
					// a code other than "0", the previous adapter is notified of the empty list,
					// so the grid shows nothing rather than stale cases.
					data.clear();
					// adapter stays null until the first non-empty load, because it is only
					// created further down.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line 个人案例data："+jb);
					if(jb.getString("code").equals("0"))
					{
						JSONArray cases = jb.getJSONArray("data");
						if(cases.length()>0)
						{
							for(int i=0;i<cases.length();i++)
							{
								String title = cases.getJSONObject(i).getString("title");
								String id = cases.getJSONObject(i).getString("id");
								String img_url = cases.getJSONObject(i).getString("img_url");
								// Only id, title and img_url come from the reply; a click later
								// reads the item back through getId and getName.
								TuKu item = new TuKu(id,title,img_url,null,"");
								data.add(item);
							}
							if(data.size()>0)
							{
								// A new adapter is built on each load over the same data list. The
								// click listener reads data at click time, so positions match what
								// is shown.
								adapter = new MyAnLiAdapter(MyAnLi.this, data);
								gridview.setAdapter(adapter);
								gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent i = new Intent();
										i.setClass(MyAnLi.this, MyAnliItem.class);
										i.putExtra("id", data.get(position).getId());
										i.putExtra("name", data.get(position).getName());
										startActivity(i);
									}
								});
							}
						}
						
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightbtn:
			// Opening UpMyAnLi pauses this screen, and onResume fetches the list again on return.
			Intent i = new Intent();
			i.setClass(MyAnLi.this, UpMyAnLi.class);
			startActivity(i);
			break;
		case R.id.back_all:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	

}
