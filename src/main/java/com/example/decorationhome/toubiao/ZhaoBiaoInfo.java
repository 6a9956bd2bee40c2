/*
 * Shows one tender's details from the launching Intent, then loads its description, images and bid
 * list on background threads through ThreadPoolUtils and applies the results on MyHandler. Each
 * worker posts a message whose what code picks a branch in MyHandler.dispatchMessage, and a null
 * reply posts the matching fail code. onResume checks the stored session through LoginHandler,
 * which sets islogin. onClick reads islogin and fabu_id, which the detail reply fills, to decide
 * whether the bid dialog may open. A successful bid clears fwdata and reloads the bid list.
 */
package com.example.decorationhome.toubiao;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.example.decorationhome.adapter.FuWuShangAdapter;
import com.example.decorationhome.adapter.TouBiaoTuKuItemAdapter;
import com.example.decorationhome.api.LoginAndRegApi;
import com.example.decorationhome.api.ZhaoBiaoApi;
import com.example.decorationhome.entity.FuWuShang;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.util.ShowBigPicActivity;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as click listener for the back and bid views, both handled in onClick.
 */
public class ZhaoBiaoInfo extends BaseActivity implements View.OnClickListener{
	
	public static final String IMAGE_THUMB_DIR = "thumbs";
	TextView dindanhaotex,title,nametex,yusyan,rigthtex,creattime,endtimetex,jianjietex,infotex,statetex,towhotex,toubiaonum;
	HorizontalListView listview;
	ListView fuwulist;
	TouBiaoTuKuItemAdapter adapter;
	FuWuShangAdapter fwadapter;
	ZhaoBiaoApi api;
	/**
	 * Message codes shared by the workers and the two handlers; the detail request uses the
	 * literal codes 0 and 1 instead.
	 */
	protected static final int TOUBAIO_SUCCESS = 30;
	protected  static final int TOUBIAO_FAIL = 40;
	protected static final int FUWU_SUCCESS = 50;
	protected static final int FUWU_FAIL = 60;
	protected static final int LOGIN_SUCCESS = 101;
	protected static final int LOGIN_FAIL = 110;
	/**
	 * Image entries from the detail reply; the item click listener passes every entry's URL to
	 * ShowBigPicActivity, not just the tapped one.
	 */
	List<TuKu> data = new ArrayList<TuKu>();
	/**
	 * Bid rows accumulated from the bid list reply; cleared before the reload after a successful
	 * bid so rows are not added twice.
	 */
	List<FuWuShang> fwdata = new ArrayList<FuWuShang>();
	AlertDialog customDialog = null;
	String orderid = null;
	/**
	 * Publisher id from the detail reply; stays null until it arrives, and onClick refuses to open
	 * the bid dialog while it is null.
	 */
	String fabu_id = null;
	HorizontalListView hlist;
	/**
	 * Stays false until LoginHandler sees code "0" from the session check.
	 */
	boolean islogin = false;
	TextView mianji;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so login
	 * replies are handled there.
	 */
	Handler loginhandler = new LoginHandler();
	LoginAndRegApi loapi = new LoginAndRegApi();
	
 	@SuppressLint("CutPasteId")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhaobiaoinfo);
        
        
        title = (TextView)findViewById(R.id.share_top_textview);
        nametex = (TextView)findViewById(R.id.name);
        yusyan = (TextView)findViewById(R.id.money);
        mianji = (TextView)findViewById(R.id.mianji);
        creattime = (TextView)findViewById(R.id.creattime);
        endtimetex = (TextView)findViewById(R.id.endtime);
        jianjietex = (TextView)findViewById(R.id.info);
        rigthtex = (TextView)findViewById(R.id.rightbtn);
        infotex = (TextView)findViewById(R.id.info);
        listview = (HorizontalListView)findViewById(R.id.hoslistview);
        fuwulist = (ListView)findViewById(R.id.fuwulist);
        statetex = (TextView) findViewById(R.id.state);
        dindanhaotex = (TextView)findViewById(R.id.ordernum);
        toubiaonum = (TextView)findViewById(R.id.toubiaonum);
        towhotex = (TextView)findViewById(R.id.towho);
        rigthtex.setText("收藏");
        rigthtex.setVisibility(View.GONE);
        api = new ZhaoBiaoApi();
        // Must be set before getInfo and getFuWu below, because their workers post to it.
        myhandler = new MyHandler();
        Intent i = getIntent();
        String name = i.getStringExtra("name");
        String money = i.getStringExtra("money");
        orderid = i.getStringExtra("id");
        String area = i.getStringExtra("mianji");
        String starttime = i.getStringExtra("starttime");
        String endtime = i.getStringExtra("endtime");
        String ordernum = i.getStringExtra("ordernum");
        String to = i.getStringExtra("to");
        String state = i.getStringExtra("state");
        String dingdanhao = i.getStringExtra("dingdanhao");
        dindanhaotex.setText(dingdanhao);
        // State "1" shows open in orange, "2" finished and "3" closed in grey; any other value
        // leaves the layout's text.
        if(state!=null){
        	if(state.equals("1")){
        		statetex.setText("招标中");
        			statetex.setTextColor(Color.parseColor("#D2691E"));//设置颜色和自定义颜色
        			
        	}
        	if(state.equals("2")){
        		statetex.setText("招标完成");
        			statetex.setTextColor(Color.parseColor("#777777"));//设置颜色和自定义颜色
        	}
        	if(state.equals("3")){
        		statetex.setText("已关闭");
        			statetex.setTextColor(Color.parseColor("#777777"));//设置颜色和自定义颜色
        	}
        }
        title.setText("招标详情");
        nametex.setText(name);
        yusyan.setText("￥"+money);
        mianji.setText(area+"㎡");
        creattime.setText("   发布时间\n"+starttime);
        endtimetex.setText("   截止时间\n"+endtime);
        toubiaonum.setText("     "+ordernum+"\n个投标");
        // Target role "1", "3" and "2" pick the three labels; other values leave towhotex
        // unchanged.
        if(to.equals("1")){
        	towhotex.setText("工长");
        }
        if(to.equals("3")){
        	towhotex.setText("设计师");
        }
        if(to.equals("2")){
        	towhotex.setText("监理");
        }
        // Both requests run in parallel, so their replies can reach MyHandler in either order.
        getInfo(orderid);
        getFuWu(orderid);
        findViewById(R.id.back_all).setOnClickListener(this);
        findViewById(R.id.toubiao).setOnClickListener(this);
    }
    
    
    /**
     * 获取详情
     */
    public void getInfo(final String id){
    	ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				// Blocking network call kept off the main thread; a null result sends code 1,
				// which MyHandler's default branch ignores.
				final JSONObject result = api.GetInfo(id);
				if(result!=null){
					Message msg2 = myhandler.obtainMessage();
					msg2.what = 0;
					msg2.obj = result;
					myhandler.sendMessage(msg2);
				}else{
					myhandler.sendEmptyMessage(1);
				}
			}
		});
    }
    
    
    /**
     * 获取服务商
     */
    public void getFuWu(final String id){
    	ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				// A null result sends FUWU_FAIL, which MyHandler ignores, so the list stays as it
				// was.
				final JSONObject result = api.GetFUwuList(id);
				System.out.println("line 获取服务商："+result);
				if(result!=null){
					Message msg2 = myhandler.obtainMessage();
					msg2.what = FUWU_SUCCESS;
					msg2.obj = result;
					myhandler.sendMessage(msg2);
				}else{
					myhandler.sendEmptyMessage(FUWU_FAIL);
				}
			}
		});
    }
    
    
    
    
    
    
    /**
	 * 显示投标弹出框
	 */
	private void showZhaoBiaoDialog(final int id) {
		// The confirm button submits the trimmed text, even when empty, and closes the dialog; the
		// customDialog field lets both listeners reach the dialog created at the end of this
		// method.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		View layout = getLayoutInflater().inflate(R.layout.input_toubiao, null);
		final EditText inputliuyan = (EditText)layout.findViewById(R.id.inputnick);
		Button surebtn = (Button)layout.findViewById(R.id.surebtn);
		Button cancle = (Button)layout.findViewById(R.id.cancle);
		surebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String liuyan = inputliuyan.getText().toString().trim();
						toubiao(liuyan);
						customDialog.dismiss();
			}
		});	
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		builder.setView(layout);
		customDialog = builder.create();
		customDialog.show();
	}	

    /**
     * 写投标
     */
    public void toubiao(final String content){
    	ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				// Credentials are read when the bid is sent, so a login completed after the page
				// opened is used; missing keys pass null to TouBiao.
				SharedPreferences setting = getSharedPreferences("USERDATA", MODE_PRIVATE);
				String username = setting.getString("username", null);
				String session = setting.getString("session", null);
				final JSONObject result = api.TouBiao(orderid,username,session,content);
				System.out.println("line 投标："+result);
				if(result!=null){
					Message msg2 = myhandler.obtainMessage();
					msg2.what = TOUBAIO_SUCCESS;
					msg2.obj = result;
					myhandler.sendMessage(msg2);
				}else{
					myhandler.sendEmptyMessage(TOUBIAO_FAIL);
				}
			}
		});
    }
    
    
    /**
     * 让ListView高度适配里面子项目的高度
     */
    public static void setListViewHeightChildren(ListView listView) {     
    	
    	ListAdapter listAdapter = listView.getAdapter();
    	if (listAdapter == null) {
    	return;
    	} 

        // Sums each row measured with measure(0, 0), which is unspecified size in both dimensions,
        // then adds one divider between rows: three 80px rows with 2px dividers give 240 + 2*2 =
        // 244.
        int totalHeight = 0;   
        final int len = listAdapter.getCount();        
        for (int i = 0; i < len; i++) {  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0);   
            totalHeight += listItem.getMeasuredHeight();   
        }     
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // With no rows the divider term is negative; the caller only calls this after adding at
        // least one row.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        listView.setLayoutParams(params);  
    }
	
    @SuppressLint("ShowToast") @Override
	public void onClick(final View v) {
    	SharedPreferences setting = null;
		String juese = null;
		
		switch (v.getId()) {
		// Checks in order: logged in, role "1" refused, own tender refused (also when either id is
		// unknown), otherwise the bid dialog opens.
		case R.id.toubiao:
			if(islogin){
				setting = ZhaoBiaoInfo.this.getSharedPreferences("USERDATA", MODE_PRIVATE); 
				juese = setting.getString("type", "");
				String myid = setting.getString("id", "1");
				System.out.println("line 我的id:"+myid);
				System.out.println("line 发布者id:"+fabu_id);
				if(!"".equals(juese) && juese.equals("1")){
					Toast.makeText(this, "您的角色不能参与投标", 2000).show();
				}else{
					if(myid ==null || fabu_id == null || myid.equals(fabu_id)){
						Toast.makeText(this, "您不能对自己发布的招标进行投标", 2000).show();
					}else{
						showZhaoBiaoDialog(R.id.toubiao);
					}
				}
			}else{
				// Opens the login screen; when the user returns, onResume checks the session
				// again.
				Toast.makeText(this, "您尚未登录", 2000).show();
				Intent i = new Intent();
				i.setClass(this, LoGinAgain.class);
				startActivity(i);
			}
			
			break;
		case R.id.back_all:
			
			onBackPressed();
			break;
		}
	}
    
    /**
     * Runs after onCreate and on every return, so islogin is refreshed after the login screen
     * closes.
     */
    @Override
	protected void onResume() {
		super.onResume();
		 CheckLogin();
	}
    
    /**
     * 检测是否登录
     */
	private void CheckLogin(){
  		SharedPreferences setting=getSharedPreferences("USERDATA", MODE_PRIVATE);
  		String ownzhanghao = setting.getString("username", null);
		String user_session = setting.getString("session", null);
		// Only a non-empty username and session trigger the network check; otherwise the user
		// counts as logged out at once.
		if(ownzhanghao!=null && !"".equals(ownzhanghao)&&user_session!=null&&!"".equals(user_session)){
			CheckLoginRight(ownzhanghao,user_session);
		}else{
			islogin = false;
			
		}
	}
    
	/**
	 * 检测登录合法性
	 */
	public void CheckLoginRight(final String account,final String session){
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				// Null means no usable reply and is reported as LOGIN_FAIL.
				JSONObject result = loapi.CheckLogin(account,session);
				System.out.println("line 检测是否登录："+result);
				if(result!=null){
					Message msg2 = loginhandler.obtainMessage();
					msg2.what = LOGIN_SUCCESS;
					msg2.obj = result;
					loginhandler.sendMessage(msg2);
				}else{
					loginhandler.sendEmptyMessage(LOGIN_FAIL);
				}
			}
		});
	}
	
	
	/**
	 * 登录检测
	 */
	public class LoginHandler extends Handler {
		
		@SuppressLint("ShowToast") 
		@Override
		public void dispatchMessage(Message msg) {
			
			switch (msg.what) {
			case LOGIN_SUCCESS:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					String code = obj.getString("code");
					if(code.equals("0")){
						islogin = true;
					}else{
						islogin = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case LOGIN_FAIL:
				islogin = false;
				break;
			}
		}
	}
    
    /**
	 * 处理详情、投标和服务商结果
	 * */
	public class MyHandler extends Handler {
		
		@SuppressLint("ShowToast") @Override
		public void dispatchMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				try {
				JSONObject jb = (JSONObject) msg.obj;
				System.out.println("line  招标详情："+jb);
				// Code "0" means success; the publisher's user_id is kept for the own-tender check
				// in onClick.
				String code = jb.getString("code");
				if(code.equals("0")){
					JSONObject js = jb.getJSONObject("data");
					String content = js.getString("content");
					fabu_id = js.getString("user_id");
					infotex.setText(content);
					JSONArray imgs = js.getJSONArray("imgs");
					// Each image entry with a non-empty url becomes a TuKu; data is not cleared
					// first, since getInfo runs only once from onCreate.
					if(imgs!=null){
						for(int i=0;i<imgs.length();i++){
							String img=imgs.getJSONObject(i).getString("url");
							if(!img.equals("")&&img!=null){
								TuKu item = new TuKu("", "", img, "", "");
								data.add(item);
							}
						}
						if(data!=null&&data.size()>0){
							adapter = new TouBiaoTuKuItemAdapter(ZhaoBiaoInfo.this, data);
					        listview.setAdapter(adapter);
					        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
					        		// Sends the image count as all_num and each URL as pic_url0,
					        		// pic_url1 and so on; the tapped position is not passed.
					        		Intent intent = new Intent(ZhaoBiaoInfo.this,ShowBigPicActivity.class);
					        		intent.putExtra("all_num", data.size());
					        		for(int i=0;i<data.size();i++){
					        			intent.putExtra("pic_url"+i, data.get(i).getHeadurl());
					        		}
					        		startActivity(intent);
					        	}
							});
						}else{
							listview.setVisibility(View.GONE);
						}
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case TOUBAIO_SUCCESS:
				try {
				JSONObject jb = (JSONObject) msg.obj;
				String code = jb.getString("code");
				// Codes 0, 23, 24 and 25 each show a message; any other code shows nothing.
				if(code.equals("0")){
					Toast.makeText(ZhaoBiaoInfo.this, "投标成功", 2000).show();
					fwdata.clear();
					getFuWu(orderid);
					
				}
				if(code.equals("23")){
					Toast.makeText(ZhaoBiaoInfo.this, "此招标已经结束", 2000).show();
				}
				if(code.equals("24")){
					Toast.makeText(ZhaoBiaoInfo.this, "您的身份不能对此需求进行投标", 2000).show();
				}
				if(code.equals("25")){
					Toast.makeText(ZhaoBiaoInfo.this, "您已经对该需求投过标了", 2000).show();
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// A failed bid request is dropped without telling the user.
			case TOUBIAO_FAIL:
				
				break;
			case FUWU_SUCCESS:
				try {
				JSONObject jb = (JSONObject) msg.obj;
				System.out.println("line  服务商详情："+jb);
				String code = jb.getString("code");
				if(code.equals("0")){
					JSONArray js = jb.getJSONArray("data");
					// Each entry must carry all six keys; a missing one throws, is caught below,
					// and leaves the rows read so far in fwdata without updating the adapter.
					if(js!=null&&js.length()>0){
						for(int i=0;i<js.length();i++){
							String name = js.getJSONObject(i).getString("name");
							String content = js.getJSONObject(i).getString("content");
							String create_time = js.getJSONObject(i).getString("create_time");
							String head_url = js.getJSONObject(i).getString("head_url");
							String id = js.getJSONObject(i).getString("user_id");
							String jbid = js.getJSONObject(i).getString("id");
							FuWuShang item = new FuWuShang(id, name, content, head_url, create_time,jbid);
							fwdata.add(item);
						}
						if(fwdata.size()>0){
						// A new adapter is built for every reply, then the ListView is resized to
						// the full height of its rows.
						fwadapter = new FuWuShangAdapter(ZhaoBiaoInfo.this, fwdata);
				        fuwulist.setAdapter(fwadapter);
				        setListViewHeightChildren(fuwulist);
						}
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case FUWU_FAIL:
				break;
			default:
				break;
			}
		}
	}
    

   
}
