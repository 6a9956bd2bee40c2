/*
 * Shows the details of a bid request opened from a JPush notification, together with the service
 * providers who have bid on it. onCreate reads an order_id from the notification's JSON extra and
 * starts two background requests, getInfo for the request details and getFuWu for the bidders.
 * Each worker posts its JSON result, or a failure code, to MyHandler, which fills the views on the
 * main thread. The fields orderid, to, data and fwdata are shared between onCreate, the handler
 * and the click listeners. The buttons cancel the order after a confirmation, open the phone
 * dialer, or go back to MainActivity.
 */
package com.example.decorationhome.xiaoxi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.MainActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.FuWuShangAdapter;
import com.example.decorationhome.adapter.TouBiaoTuKuItemAdapter;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.entity.FuWuShang;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.toubiao.ChooseFuWuShang;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuiSongInfo extends BaseActivity implements View.OnClickListener {

	

	/**
	 * Views filled by the handler's case 0 once the request details arrive. jianjietex and infotex
	 * are looked up from the same view id, so both refer to one view.
	 */
	TextView yusyan, nametex, creattime, endtimetex, mianji,
			jianjietex, rigthtex, infotex,statetex,ordernumtex,toubiaonum,towhotex;
	
	
	Button linkbtn;
	public static final String IMAGE_THUMB_DIR = "thumbs";
	ZhaoBiaoApi api;

	/**
	 * Image entries for the horizontal list. Case 0 clears and rebuilds this list, and the image
	 * click listener reads it later.
	 */
	List<TuKu> data = new ArrayList<TuKu>();
	TouBiaoTuKuItemAdapter adapter;
	TextView title,tishi;
	HorizontalListView listview;
	HorizontalListView hlist;
	/**
	 * Provider user type, set in case 0 to target plus one. It is read when a provider row is
	 * clicked, so it holds whatever value case 0 last stored at that moment.
	 */
	String to;
	
	
	ListView fuwulist;
	/**
	 * Bidding providers. onCreate clears this list before getFuWu runs, and FUWU_SUCCESS only
	 * appends to it.
	 */
	List<FuWuShang> fwdata = new ArrayList<FuWuShang>();
	FuWuShangAdapter fwadapter;
	
	/**
	 * Message codes for MyHandler. getInfo instead uses 0 for success and 1 for failure.
	 */
	protected static final int FUWU_SUCCESS = 50;
	protected static final int FUWU_FAIL = 60;
	AlertDialog customDialog = null;
	/**
	 * Set from the notification extra. getInfo, getFuWu, QuXiao and toubiao all send this value,
	 * and it is also passed to ChooseFuWuShang.
	 */
	String orderid=null;
	
	
	@SuppressLint("CutPasteId")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myzhaobiaoinfo);
		
		title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("招标详情");
		
		
		
		// Resets the TUISONGTAG preference to "0" each time this screen opens. commit writes the
		// change synchronously before the rest of onCreate runs.
		SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
		SharedPreferences.Editor set = setting.edit();
		set.putString("TUISONGTAG", "0");
		set.commit();
		
		
		
		
		nametex = (TextView) findViewById(R.id.name);
		yusyan = (TextView) findViewById(R.id.money);
		mianji = (TextView) findViewById(R.id.mianji);
		creattime = (TextView) findViewById(R.id.creattime);
		endtimetex = (TextView) findViewById(R.id.endtime);
		jianjietex = (TextView) findViewById(R.id.info);
		rigthtex = (TextView) findViewById(R.id.rightbtn);
		infotex = (TextView) findViewById(R.id.info);
		listview = (HorizontalListView) findViewById(R.id.hoslistview);
		fuwulist = (ListView) findViewById(R.id.fuwulist);
		
		statetex = (TextView) findViewById(R.id.state);
		ordernumtex =  (TextView) findViewById(R.id.ordernum);
		toubiaonum = (TextView) findViewById(R.id.toubiaonum);
		towhotex =  (TextView) findViewById(R.id.towho);
		tishi = (TextView) findViewById(R.id.tttt);
		
		linkbtn = (Button) findViewById(R.id.toubiao);
		linkbtn.setText("联系平台");
		rigthtex.setText("需知");
		rigthtex.setVisibility(View.GONE);
		
		api = new ZhaoBiaoApi();
		
		// The handler is created on the main thread before any request starts, so the worker
		// runnables can post to it and its dispatch runs on the UI thread.
		myhandler = new MyHandler();
		
		
		Intent intent = getIntent();
		
		if (intent != null) {
			
			Bundle bundle = getIntent().getExtras();
			
		
			String titlde = bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle
					.getString(JPushInterface.EXTRA_ALERT);
			
			
			System.out.println("line title"+titlde);
			
			System.out.println("line content"+content);
			
		// 在通知打开的Activity里获取自定义的数据
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			
		System.out.println("line 返回的信息EXTRA_EXTRA：" + extra);

		// If order_id is missing or the extra is not valid JSON, the exception is caught and
		// orderid stays null. The requests below are still started with that null value.
		if (extra != null) {
			try {
				
				JSONObject all = new JSONObject(extra);
				
				orderid = all.getString("order_id");
				
				System.out.println("line 返回的信息orderid：" + orderid);
			

			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		// The lists are cleared before the requests start so that results from an earlier open of
		// this activity are not mixed in.
		if(extra!=null){
			data.clear();
			fwdata.clear();
			getInfo(orderid);
			getFuWu(orderid);
		}
		
		Toast.makeText(this, "请您及时处理订单消息", 2000).show();
		// The alert text of the notification is shown in the order-number view.
		ordernumtex.setText(content);
		
		}
		
		
		findViewById(R.id.back_all).setOnClickListener(this);
		findViewById(R.id.toubiao).setOnClickListener(this);
		findViewById(R.id.cancle).setOnClickListener(this);
		

	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Fetches the request details on a pool thread. A non-null result goes to the handler as
	 * message 0. A null result sends 1, which has no case in MyHandler, so the views stay as laid
	 * out.
	 */
	public void getInfo(final String id) {

		ThreadPoolUtils.execute(new Runnable() {// 耗时的方法

					@Override
					public void run() {

						JSONObject result = api.GetInfo(id);
						
						System.out.println("line >>>>取订单信息：" + result);
						
						if (result != null) {
							Message msg = myhandler.obtainMessage();
							msg.what = 0;
							msg.obj = result;
							myhandler.sendMessage(msg);
						} else {
							myhandler.sendEmptyMessage(1);
						}

					}
				});
	}
	
	/**
	 * Fetches the list of bidding providers on a pool thread and reports FUWU_SUCCESS with the
	 * JSON, or FUWU_FAIL when the API returns null.
	 */
	public void getFuWu(final String id) {

		ThreadPoolUtils.execute(new Runnable() {// 耗时的方法

					@Override
					public void run() {

						JSONObject result = api.GetFUwuList(id);
						
						System.out.println("line 获取服务商：" + result);
						
						if (result != null) {
							Message msg = myhandler.obtainMessage();
							msg.what = FUWU_SUCCESS;
							msg.obj = result;
							myhandler.sendMessage(msg);
						} else {
							myhandler.sendEmptyMessage(FUWU_FAIL);
						}

					}
				});
	}

	protected static final int TOUBAIO_SUCCESS = 30;
	protected static final int TOUBIAO_FAIL = 40;
	protected static final int CANCLE_SUCCESS = 70;
	protected static final int CANCLE_FAIL = 80;
	
   /**
    * Submits a bid for orderid with the stored username and session plus the given content. The
    * server's code is turned into a toast under TOUBAIO_SUCCESS.
    */
   public void toubiao(final String content){
	   ThreadPoolUtils.execute(new Runnable() {// 耗时的方法
			

				public void run() {
					SharedPreferences setting = getSharedPreferences(
							"USERDATA", MODE_PRIVATE);
					String username = setting.getString("username", null);
					String session = setting.getString("session", null);
					JSONObject result = api.TouBiao(orderid, username, session,content);
					System.out.println("line 投标：" + result);
					
					
					if (result != null) {
						Message msg = myhandler.obtainMessage();
						msg.what = TOUBAIO_SUCCESS;
						msg.obj = result;
						myhandler.sendMessage(msg);
					} else {
						myhandler.sendEmptyMessage(TOUBIAO_FAIL);
					}
				}
		    });
   }
   
   /**
    * Cancels the order. The request sends the orderid field together with the stored username and
    * session; the id parameter is not read.
    */
   public void QuXiao(final String id){
	   ThreadPoolUtils.execute(new Runnable() {// 耗时的方法
			

			public void run() {
				SharedPreferences setting = getSharedPreferences(
						"USERDATA", MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				JSONObject result = api.CanCle(orderid, username, session);
				System.out.println("line 投标：" + result);
				
				
				if (result != null) {
					Message msg = myhandler.obtainMessage();
					msg.what = CANCLE_SUCCESS;
					msg.obj = result;
					myhandler.sendMessage(msg);
				} else {
					myhandler.sendEmptyMessage(CANCLE_FAIL);
				}
			}
	    });
   }
   
   /**
    * Sets the list's height to the sum of its rows so that it does not scroll on its own inside
    * the page. measure(0, 0) measures each row with unspecified width and height. For example,
    * three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. It is called only after
    * the adapter has at least one row.
    */
   public static void setListViewHeightChildren(ListView listView) {
       ListAdapter listAdapter = listView.getAdapter();  
       if (listAdapter == null) {  
           return;  
       }  
  
       int totalHeight = 0;  
       int len = listAdapter.getCount();
       for (int i = 0; i < len; i++) {
           View listItem = listAdapter.getView(i, null, listView);  
           listItem.measure(0, 0); // 计算子项View 的宽高  
           totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
       }
  
       ViewGroup.LayoutParams params = listView.getLayoutParams();  
       params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
  
       listView.setLayoutParams(params);  
   }  

	/**
	 * Overrides dispatchMessage rather than handleMessage, so every message lands in this switch,
	 * including any posted Runnable callback, which is therefore not run.
	 */
	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			
			// A failed provider fetch is ignored, and the tishi text keeps its layout value.
			case FUWU_FAIL:
				
				break;
			case FUWU_SUCCESS:
                try {
					
					 
					
					JSONObject jb = (JSONObject) msg.obj;
					System.out.println("line  服务商详情："+jb);
					
					
					// Only code "0" is processed. Other codes leave the provider list empty.
					String code = jb.getString("code");
					
					if(code.equals("0")){
						 
						JSONArray js = jb.getJSONArray("data");
						
						if(js!=null&&js.length()>0){
							
							// Each entry must have all six fields. A missing one throws
							// JSONException, which ends the loop. Entries added before that point
							// stay in fwdata, but no adapter is set.
							for(int i = 0;i<js.length();i++){ 
							    
							    String name = js.getJSONObject(i).getString("name");
							    String content = js.getJSONObject(i).getString("content");
							    String create_time = js.getJSONObject(i).getString("create_time");
							    String head_url = js.getJSONObject(i).getString("head_url");
							    String id = js.getJSONObject(i).getString("user_id");
							    String jbid = js.getJSONObject(i).getString("id");
							    
							    

							    
							    FuWuShang item = new FuWuShang(id,name, content, head_url, create_time,jbid);
							    fwdata.add(item);
							}
							
							 if(fwdata.size()==0){
							    	
							    	
							    	tishi.setText("(暂无服务商投标)");
									}else{
										
										// For example, three bids produce the text saying that 3
										// providers have bid.
										tishi.setText("(共有"+fwdata.size()+"个服务商投标,请尽快选择服务商)");
									}
							 
							 if(fwdata.size()>0){
								 
								 fwadapter = new FuWuShangAdapter(TuiSongInfo.this, fwdata);
								 fuwulist.setAdapter(fwadapter);
								 setListViewHeightChildren(fuwulist);
								 
								 fuwulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int position, long arg3) {
											
											Intent i = new Intent();
											i.setClass(TuiSongInfo.this,ChooseFuWuShang.class);
											// position indexes fwdata directly, which relies on the
											// adapter keeping the list's order.
											i.putExtra("name",fwdata.get(position).getName());
											i.putExtra("id",fwdata.get(position).getId());
											i.putExtra("head_url",fwdata.get(position).getHeadurl());
											i.putExtra("jbid",fwdata.get(position).getJbid());
											i.putExtra("orderid",orderid);
											i.putExtra("juese",to);
											
											startActivity(i);
										}
									});
								 
								 
								 
							 }
							
							
							
							
						}
						
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// A null bid result shows nothing.
			case TOUBIAO_FAIL:

				break;
				
			case CANCLE_FAIL:
				
				Toast.makeText(TuiSongInfo.this, "取消订单失败", 2000).show();
				break;

			case CANCLE_SUCCESS:
				// Server codes "0", "23", "24" and "25" each map to a toast. Any other code shows
				// nothing.
				try {

					JSONObject jb = (JSONObject) msg.obj;
					String code = jb.getString("code");

					if (code.equals("0")) {
						Toast.makeText(TuiSongInfo.this, "取消订单成功", 2000).show();
					}
					if (code.equals("23")) {
						Toast.makeText(TuiSongInfo.this, "此招标已经结束", 2000).show();
					}

					if (code.equals("24")) {
						Toast.makeText(TuiSongInfo.this, "订单已经生成，无法关闭", 2000).show();
					}
					
					if (code.equals("25")) {
						Toast.makeText(TuiSongInfo.this, "订单已取消", 2000).show();
					}
					

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;
			// The same codes as for cancelling, but "24" and "25" carry the bid-specific messages.
			case TOUBAIO_SUCCESS:
				try {

					JSONObject jb = (JSONObject) msg.obj;
					String code = jb.getString("code");

					if (code.equals("0")) {
						Toast.makeText(TuiSongInfo.this, "投标成功", 2000).show();
					}
					if (code.equals("23")) {
						Toast.makeText(TuiSongInfo.this, "此招标已经结束", 2000).show();
					}

					if (code.equals("24")) {
						Toast.makeText(TuiSongInfo.this, "您的身份不能对此需求进行投标", 2000).show();
					}
					
					if (code.equals("25")) {
						Toast.makeText(TuiSongInfo.this, "您已经对该需求投过标了", 2000).show();
					}
					

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;
			
            case 0:
            	try {

            		// Cleared first so that a repeated details message does not duplicate the
            		// images.
            		data.clear();
    				JSONObject jb = (JSONObject) msg.obj;

    				System.out.println("line  招标详情：" + jb);

    				String code = jb.getString("code");

    				if (code.equals("0")) {

    					JSONObject js = jb.getJSONObject("data");

    					String content = js.getString("content");
    					String create_time = js.getString("create_time");
    					String end_time = js.getString("end_time");
    					String area = js.getString("area");
    					String money = js.getString("money");
    					String name = js.getString("name");
    					String bc_num = js.getString("bc_num");
    					String target = js.getString("target");
    					// Parsing a non-numeric target throws, and the catch below then skips
    					// every view update after this line. For example, target "2" gives to =
    					// "3" and shows 监理.
    					to = String.valueOf(Integer.parseInt(target) + 1);// 服务商的用户类型，传给ChooseFuWuShang
    					
    					
    					if(target.equals("1")){
    						towhotex.setText("工长");
    					}
    					if(target.equals("2")){
    						towhotex.setText("监理");
    					}
    					if(target.equals("3")){
    						towhotex.setText("设计师");
    					}
    					
    					toubiaonum.setText(bc_num);
    					infotex.setText(content);
    					nametex.setText(name);
    					creattime.setText("招标创建时间：\n" + create_time);
    					infotex.setText(content);
    					endtimetex.setText("截止日期：\n" + end_time);
    					mianji.setText(area);
    					yusyan.setText(money);

    					JSONArray imgs = js.getJSONArray("imgs");

    					// Each non-empty url becomes a TuKu whose third argument holds the url,
    					// which getHeadurl reads back in the click listener.
    					if (imgs != null) {

    						for (int i = 0; i < imgs.length(); i++) {

    							String img = imgs.getJSONObject(i)
    									.getString("url");

    							if (!img.equals("") && img != null) {

    								TuKu item = new TuKu("", "", img, "",
    										"");
    								data.add(item);
    							}
    						}
    						
    						if (data != null && data.size() > 0) {

    							adapter = new TouBiaoTuKuItemAdapter(
    									TuiSongInfo.this, data);
    							listview.setAdapter(adapter);

    							listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    								public void onItemClick(AdapterView<?> arg0,
    										View arg1, int position, long arg3) {

    									// Passes every image to the viewer, not only the clicked
    									// one. With two images the extras are all_num = 2,
    									// pic_url0 and pic_url1. The clicked position is not
    									// passed.
    									Intent intent = new Intent(
    											TuiSongInfo.this,
    											ShowBigPicActivity.class);
    									// 传递全部图片的数量和地址

    									intent.putExtra("all_num", data.size());

    									for (int i = 0; i < data.size(); i++) {

    										intent.putExtra("pic_url" + i, data
    												.get(i).getHeadurl());
    									}
    									startActivity(intent);
    								}
    							});
    						} else {
    							// With no usable image urls the strip is hidden, so no empty space
    							// is left in the layout.
    							listview.setVisibility(View.GONE);
    						}

    					}
                        
    				 }
				
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
				break;

			}

		}
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		

		
		// Cancelling needs confirmation. Only the positive button starts QuXiao; the negative one
		// just closes the dialog.
		case R.id.cancle: {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提醒");
			builder.setMessage("确定取消该订单吗？");
			
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
					
					QuXiao(orderid);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			
			builder.create().show();
		}

		break;
		case R.id.toubiao: {
			
			// Opens the dialer with the number filled in through a tel: URI. ACTION_DIAL only
			// fills the number and does not place the call.
			Uri uri = Uri.parse("tel:" + "000-0000000");   
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);   
			startActivity(intent);   
					
		}

			break;
		// Going back starts MainActivity instead of finishing this activity, which matters when
		// the screen was opened from a notification.
		case R.id.back_all: {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
		}
			break;
		}
	}
	
	/**
	 * Returning true consumes the back key, so the default finish does not happen. All other keys
	 * go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
