/*
 * Shows a pull-to-refresh list of bid listings fetched page by page from ZhaoBiaoApi, with a popup
 * that filters the list by a target code. getAll sends the request on ThreadPoolUtils and posts
 * messages to MyHandler: first LOAD_START, then either the result or a failure code. MyHandler
 * shows and dismisses the progress dialog, appends the parsed rows to data and advances startid.
 * Refresh, load-more and the filter buttons all share data, startid and target. Each reset clears
 * data and sets startid to 1 before requesting, so a new query starts from an empty list.
 */
package com.example.decorationhome.toubiao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.ZhaoBiaoListAdapter;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.entity.ZhaoBiao;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.CustomProgressDialog;
import com.example.decorationhome.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhaoBiaoMain extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
         
	private XListView mListView;
	ZhaoBiaoListAdapter adapter;
	/**
	 * Rows behind the adapter; each load appends to it, so it holds every page fetched since the
	 * last reset.
	 */
	List<ZhaoBiao> data=new ArrayList<ZhaoBiao>() ;
	TextView rightbtn;
	Handler mHandler;
	TextView title;
	private CustomProgressDialog dialog ;
	/**
	 * Message code sent before each request; MyHandler also handles 0 for a response and 1 for no
	 * response.
	 */
	public static final int LOAD_START=10;
	/**
	 * Next page number for load-more; it starts at 1 and is incremented only after a response
	 * leaves at least 10 rows in data.
	 */
	int startid=1;
	TextView ritgh;
	PopupWindow mPopupWindow;
	ZhaoBiaoApi api;
	/**
	 * Filter code reused by load-more requests; null means no filter.
	 */
	String target=null;
    @SuppressLint("CutPasteId")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
         
        setContentView(R.layout.zhaobiaomian);
        title = (TextView)findViewById(R.id.share_top_textview);
    
        title.setText("我要投标");
        rightbtn = (TextView) findViewById(R.id.rightbtn);
        rightbtn.setText("筛选");
        // Same view as rightbtn; the filter popup is anchored to it.
        ritgh=(TextView) findViewById(R.id.rightbtn);
        mListView = (XListView) findViewById(R.id.xListView);
        // Created on the main thread, so its messages are handled there and may touch views even
        // when sent from pool threads.
        myhandler=new MyHandler();
        mHandler = new Handler();
       api=new ZhaoBiaoApi();
      
        // 允许上拉加载更多
        mListView.setPullLoadEnable(true);
         
        // 设置监听器
        mListView.setXListViewListener(this);
        // The footer starts hidden and is shown only once a load leaves 10 or more rows.
        mListView.setFootGone();
        
        //设置adapter
        adapter=new ZhaoBiaoListAdapter(this, data);
        mListView.setAdapter(adapter);
        // Initial load is page 1 with no filter.
        getAll(1,null);
        findViewById(R.id.back_all).setOnClickListener(this);
        findViewById(R.id.rightbtn).setOnClickListener(this);
    }
  
    @Override
	protected void onResume() {
    	super.onResume();
    	// Writes ISNEW as "0" into USERDATA on every resume; commit writes synchronously.
    	SharedPreferences sp = getSharedPreferences("USERDATA", MODE_PRIVATE);
    	SharedPreferences.Editor set=sp.edit();
    	set.putString("ISNEW", "0");
    	set.commit();
		}
    
    /**
     * The parameters shadow the fields of the same names, so the request uses the values passed
     * in, not the fields.
     */
    public void getAll(final int startid, final String target){

		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// LOAD_START is queued before the result message and the handler processes them in
				// order, so the dialog exists by the time case 0 or 1 dismisses it.
				myhandler.sendEmptyMessage(LOAD_START);
				JSONObject result = api.GetAllList(startid+"", target);
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = 0;
					msg.obj = result;

					myhandler.sendMessage(msg);

				} else {
					// A null response dismisses the dialog and ends the refresh or load-more
					// spinner; rows are left unchanged.
					myhandler.sendEmptyMessage(1);
				}
			}
		});
	
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_all:
			onBackPressed();
			break;
		case R.id.rightbtn:
			showPopupWindow(ritgh);
			break;
		}
		
	}
	//接收数据
	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					dialog.dismiss();
					// A missing key or a wrong JSON type throws, and the catch only logs it;
					// onLoad below still runs.
					JSONObject jb=(JSONObject) msg.obj;
					System.out.println("line 投标："+jb);
					String code =jb.getString("code");
					if(code.equals("0")){
						
						JSONArray js=jb.getJSONArray("data");
						if(js.length()>0){
							
							for (int k = 0; k < js.length(); k++) {
								String id=js.getJSONObject(k).getString("id");
								String name=js.getJSONObject(k).getString("name");
								String money=js.getJSONObject(k).getString("money");
								String area=js.getJSONObject(k).getString("area");
								String create_time=js.getJSONObject(k).getString("create_time");
								String end_time=js.getJSONObject(k).getString("end_time");
								String bc_num=js.getJSONObject(k).getString("bc_num");
								String to=js.getJSONObject(k).getString("target");
								String state=js.getJSONObject(k).getString("bid_state");
								String order_code=js.getJSONObject(k).getString("order_code");
								ZhaoBiao item=new ZhaoBiao(id, name, money, area, create_time, end_time, bc_num, to, state,order_code,null);
								data.add(item);
							}
							if(data.size()>0){
								
	       						// The threshold of 10 decides whether another page is offered. If
	       						// page 1 returns 10 rows, startid becomes 2 and the footer shows;
	       						// if it returns 7 rows, the footer hides and startid stays 1.
	       						if(data.size()>=10){

	       							startid++;
	       							mListView.setFootVISIBLE();
	       						}else{
	       							mListView.setFootGone();
	       						}
	       						adapter.notifyDataSetChanged();

	       					
	       						// The listener is replaced on each successful load and reads data
	       						// at click time, so it also sees rows appended later.
	       						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	       							@Override
	       							public void onItemClick(AdapterView<?> arg0,
	       									View arg1, int position, long arg3) {
	       							
	       								Intent i = new Intent();
	       								i.setClass(ZhaoBiaoMain.this, ZhaoBiaoInfo.class);
	       								// List positions are one ahead of data indexes: position 1
	       								// opens data.get(0).
	       								i.putExtra("name", data.get(position-1).getName());
	       								i.putExtra("money", data.get(position-1).getYusuan());
	       								i.putExtra("mianji", data.get(position-1).getMianji());
	       								i.putExtra("id", data.get(position-1).getId());
	       								i.putExtra("starttime", data.get(position-1).getCreatetime());
	       								i.putExtra("endtime", data.get(position-1).getEndtime());
	       								i.putExtra("ordernum", data.get(position-1).getOrdernum());
	       								i.putExtra("to", data.get(position-1).getTo());
	       								i.putExtra("state", data.get(position-1).getState());
	       								i.putExtra("dingdanhao", data.get(position-1).getOrder_hao());
	       								startActivity(i);
	       							}
	       						});
							}
							
						}
						
					}else{
						Toast.makeText(ZhaoBiaoMain.this, "获取分类失败", 2000).show();
					}
					
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				// Runs whether parsing succeeded or failed, ending the refresh or load-more state.
				onLoad();
		break;

		case 1:
			dialog.dismiss();
			onLoad();
		break;
		case  LOAD_START:
			
			// Each request replaces the field with a new dialog; a result dismisses only the
			// latest one.
			dialog=CustomProgressDialog.createDialog(ZhaoBiaoMain.this);
			dialog.Show("");
	
		break;
		default:
		break;
		      }
		      }
		      }

	
    /**
     * Stops both the refresh and the load-more indicators, whichever is active, and sets the
     * refresh-time label.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
	 @Override
	    public void onRefresh() {
	        mHandler.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	           
	                // Refresh runs after a 2000 ms delay. It clears rows and reloads page 1 with a
	                // null target, and drops the filter so later pages are unfiltered too.
	                data.clear();
	                adapter.notifyDataSetChanged();
	                startid=1;
	                target=null;
					getAll(1,null);
	                // This runs right after the request is queued, so the spinner stops before the
	                // response; the handler calls onLoad again when the response arrives.
	                onLoad();
	            }
	        }, 2000);
	    }
	 
	 @Override
	    public void onLoadMore() {
	        mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// A request is sent only when at least 10 rows are loaded; otherwise the
					// spinner just stops. The current target is reused, so paging stays within the
					// chosen filter.
					if (data.size() >= 10) {
						getAll(startid,target);
					} else {
						onLoad();
					}
					
				}
			}, 2000);

}
//  自定义筛选
    public void showPopupWindow(View view) {

		// 一个自定义的布局，作为显示的内容
		View v = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_sx_fabu, null);
		TextView shejishi = (TextView)v.findViewById(R.id.findshejishi);
		TextView gongzhang = (TextView)v.findViewById(R.id.findgongzhang);
		TextView jianli = (TextView)v.findViewById(R.id.findjianli);
		
		// Each of the three options clears the rows, resets paging and stores its target code for
		// load-more. It then requests page 1 with that code and closes the popup; the options
		// differ only in the code.
		shejishi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				data.clear();
				adapter.notifyDataSetChanged();
				startid=1;
				target="3";
				getAll(startid, "3");
				mPopupWindow.dismiss();
			}
		});
		gongzhang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				data.clear();
				adapter.notifyDataSetChanged();
				startid=1;
				target="1";
				getAll(startid, "1");
				mPopupWindow.dismiss();
			}
		});
		jianli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				data.clear();
				adapter.notifyDataSetChanged();
				target="2";
				startid=1;
				getAll(startid, "2");
				mPopupWindow.dismiss();
			}
		});

		// The popup is rebuilt on every call, so mPopupWindow always refers to the last one shown.
		mPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// 设置背景，使返回键和弹窗外点击都能关闭弹窗
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// An outside touch dismisses the popup and is consumed; other touches return false, so the
		// popup's own views still receive them.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// 如果点击位置在弹窗之外则消失
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		WindowManager wm = (WindowManager) getSystemService(ZhaoBiaoMain.WINDOW_SERVICE);
		
		int xPos = wm.getDefaultDisplay().getWidth() / 2
				- mPopupWindow.getWidth() / 2;
		 mPopupWindow.showAsDropDown(view, Gravity.CENTER, 0);
	}
 
}
