/*
 * Home tab screen with a banner carousel, a set of entry buttons to other screens, and an area
 * picker. onCreate starts two background fetches, one for banners and one for customer-service
 * phones. Their replies reach MyHandler on the main thread, which builds the carousel from server
 * banners (or three local drawables) and starts a timed auto-advance loop through the anonymous
 * handler. Each onResume re-checks the stored username and session with the server, and
 * LoginHandler sets islogin, which two of the entries require. Phones are saved in the USERDATA
 * preferences, and the first is passed to three list screens.
 */
package com.example.decorationhome;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.decorationhome.api.LoginAndRegApi;
import com.example.decorationhome.api.PersonApi;
import com.example.decorationhome.entity.LunBoTu;
import com.example.decorationhome.gongsi.GongSiList;
import com.example.decorationhome.gongzhang.GongZhangMainList;
import com.example.decorationhome.jianli.JianLiMainList;
import com.example.decorationhome.login.LoGinAgain;
import com.example.decorationhome.shejishi.SheJiShiMainList;
import com.example.decorationhome.toubiao.FaBuZhaoBiao;
import com.example.decorationhome.toubiao.ZhaoBiaoMain;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.LoopViewPager;
import com.example.decorationhome.workizhi.WorkRiZhi;
import com.example.decorationhome.yusuan.YuSuanFirst;
import com.example.decorationhome.zhuangknow.ZhuangXiuKnowMan;
import com.hr.base.view.WebImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick dispatches every entry button registered in
 * onCreate.
 */
public class TabOneActivity extends FragmentActivity implements View.OnClickListener {
	ActionBar actionBar;


	/**
	 * Delay in milliseconds between banner advances; used both for the first tick scheduled in
	 * MyHandler and for each reschedule in the carousel handler.
	 */
	private static final int AD_TIME = 6000;
	public static final String IMAGE_THUMB_DIR = "thumbs";
	private ArrayList<ImageView> imageList;   

	/**
	 * Set true only after a pager has been built, so the loop never runs against a null imageList;
	 * onDestroy clears it so the loop stops rescheduling.
	 */
	private boolean isRunning =false;// 定义轮播是否继续标识
	/**
	 * Index in pointGroup of the dot currently enabled; starts at 0 to match the first dot that
	 * both init methods enable.
	 */
	protected int lastPosition;// 定义上一个小点的索引
	private LinearLayout pointGroup;
	TextView title,areatex;
	private LoopViewPager viewPager;
	
	/**
	 * GET_* and KEFU_* codes go to myhanlder and LOGIN_* codes to loginhandler; values must stay
	 * distinct within each handler's switch.
	 */
	protected static final int GET_SUCCESS = 0;
	protected static final int GET_FAIL = 1;
	protected static final int LOGIN_SUCCESS=101;
	protected static final int KEFU_SUCCESS=3;
	protected static final int KEFU_FAIL =4;
	protected static final int LOGIN_FAIL=110;
	
	
	/**
	 * Value the three list screens receive until a successful customer-service reply replaces it
	 * with the first phone.
	 */
	String kefutel ="027-";
	
	
	/**
	 * Created in onCreate on the main thread, so replies posted from pool threads are handled
	 * there.
	 */
	Handler myhanlder;//handler接受后台数据刷新UI

	// 定义一个handler用来更新 ui
	private Handler handler = new Handler() {
		// Each message moves the pager one page forward; with three images, current item 2 gives
		// p=3, which equals the size and resets to 0.
		public void handleMessage(Message msg) {
			// The auto-advance wraps after the last page, so every banner is shown in turn.
			int p = viewPager.getCurrentItem() + 1;// 获取当前viewpager选中的条目. 让这个条目做累加
			System.out.println("p=="+p);
			if (p == imageList.size()) {
				p = 0;
			}
			viewPager.setCurrentItem(p);// 设置给当前要显示的条目

			// Rescheduling only while isRunning keeps a single message in flight; once the flag is
			// cleared, the chain ends after the next tick.
			if (isRunning) {
			handler.sendEmptyMessageDelayed(0, AD_TIME);
			}

		}
	};

	
	/**
	 * Time of the last back press that showed the toast; it starts at 0, so the first press is
	 * always more than 2000 ms later and shows the toast.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second press within 2000 ms leaves; otherwise the press only restarts the window.
			// Example: presses at t=10000 and t=11500 differ by 1500, so the app exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Finishes this screen, brings the launcher home screen to the front, then ends
				// the process with System.exit.
				finish();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				System.exit(0);
			}
			// Returning true consumes the back key so the default handling does not also finish
			// the activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	PersonApi api = new PersonApi();
	
	/**
	 * Banners parsed from the server reply; filled by MyHandler and read by
	 * initViewPagerbyWangluo.
	 */
	List<LunBoTu> tudata = new ArrayList<LunBoTu>();
	

	/**
	 * Runs the request on the thread pool; a non-null reply goes to MyHandler as GET_SUCCESS with
	 * the JSON in obj, and a null reply as GET_FAIL.
	 */
	private void getLunBo() {//获取首页轮播图
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				JSONObject result = api.GetLunBoTu();
				System.out.println("line tuku:" + result);
				if (result != null) {
					Message msg = myhanlder.obtainMessage();
					msg.what = GET_SUCCESS;
					msg.obj = result;
					myhanlder.sendMessage(msg);
				} else {
					myhanlder.sendEmptyMessage(GET_FAIL);
				}
			}
		});
	}

	

	/**
	 * Same pattern as getLunBo, answering with KEFU_SUCCESS or KEFU_FAIL; MyHandler has no
	 * KEFU_FAIL case, so a failure leaves kefutel and the stored phones unchanged.
	 */
	private void GetKeFu(){//获取客服电话
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				JSONObject result = api.GetKeFu();
				System.out.println("line tuku:" + result);
				if (result != null) {
					Message msg = myhanlder.obtainMessage();
					msg.what = KEFU_SUCCESS;
					msg.obj = result;
					myhanlder.sendMessage(msg);
				} else {
					myhanlder.sendEmptyMessage(KEFU_FAIL);
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getActionBar();
		if (actionBar!=null) {
			actionBar.hide();
		}
		setContentView(R.layout.tabone);
		
		// Must be assigned before getLunBo and GetKeFu start, because their runnables post to it.
		// Replies are processed only after onCreate returns, so viewPager and pointGroup below are
		// already found when MyHandler uses them.
		myhanlder = new MyHandler();
		
		getLunBo();//获取首页轮播图
		GetKeFu();//获取客服电话

		
		areatex = (TextView)findViewById(R.id.areaname);
		
		viewPager = (LoopViewPager) findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) findViewById(R.id.point_group);
		
		// 绑定监听
        findViewById(R.id.yusuankais).setOnClickListener(this);
        findViewById(R.id.zhaogongsi).setOnClickListener(this);
        findViewById(R.id.woyaotoubiao).setOnClickListener(this);
        findViewById(R.id.zhaoshejishi).setOnClickListener(this);
        findViewById(R.id.zhuangxiuzhishi).setOnClickListener(this);
        findViewById(R.id.zhaogongzhanglay).setOnClickListener(this);
        findViewById(R.id.zhaojianlilay).setOnClickListener(this);
        findViewById(R.id.yusuanlay).setOnClickListener(this);
        findViewById(R.id.lalsl).setOnClickListener(this);
        findViewById(R.id.workrizhi).setOnClickListener(this);
        
	}
	

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		// Each case opens its screen directly; the three list screens also receive kefutel under
		// the key "kefutel".
		Intent i = null;
		switch (v.getId()) {
		case R.id.zhuangxiuzhishi:
			i= new Intent();
			i.setClass(TabOneActivity.this, ZhuangXiuKnowMan.class);
			startActivity(i);
			break;
		case R.id.zhaogongsi:
			i= new Intent();
			i.setClass(TabOneActivity.this, GongSiList.class);
			startActivity(i);
			break;
			
		case R.id.woyaotoubiao:
			i= new Intent();
			i.setClass(TabOneActivity.this, ZhaoBiaoMain.class);
			startActivity(i);
			break;
			
		case R.id.zhaoshejishi:
			i= new Intent();
			i.setClass(TabOneActivity.this, SheJiShiMainList.class);
			i.putExtra("kefutel", kefutel);
			startActivity(i);
			break;
			
		case R.id.zhaogongzhanglay:
			i= new Intent();
			i.setClass(TabOneActivity.this, GongZhangMainList.class);
			i.putExtra("kefutel", kefutel);
			startActivity(i);
			break;
			
		case R.id.zhaojianlilay:
			i= new Intent();
			i.setClass(TabOneActivity.this, JianLiMainList.class);
			i.putExtra("kefutel", kefutel);
			startActivity(i);
			break;
			
		case R.id.yusuanlay:
			i= new Intent();
			i.setClass(TabOneActivity.this, YuSuanFirst.class);
			
			startActivity(i);
			break;
			
		case R.id.yusuankais:
			// islogin holds the last LoginHandler result, which may still be the previous value
			// while the check started in onResume is running. Without a login, a toast shows and
			// the login screen opens instead.
			if (islogin) {
				i= new Intent();
				i.setClass(TabOneActivity.this, FaBuZhaoBiao.class);
				startActivity(i);
				
			}else {
				Toast.makeText(TabOneActivity.this, "该功能需要登录后才能使用", 2000).show();
				i= new Intent();
				i.setClass(TabOneActivity.this, LoGinAgain.class);
				startActivity(i);
			}
		
			
			break;
			
		case R.id.lalsl://选择地区
			Intent mIntent = new Intent();
	        mIntent.setClass(TabOneActivity.this, ChooseArea.class);
	        // Request code 0 is matched in onActivityResult, which writes the returned area name
	        // into areatex.
	        startActivityForResult(mIntent, 0); 
			break;
			
		case R.id.workrizhi:
			if (islogin) {
				i= new Intent();
				i.setClass(TabOneActivity.this, WorkRiZhi.class);
				startActivity(i);
			}else {
				Toast.makeText(TabOneActivity.this, "该功能需要登录后才能使用", 2000).show();
				i= new Intent();
				i.setClass(TabOneActivity.this, LoGinAgain.class);
				startActivity(i);
			}
			
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// 未选择地区直接返回时 data 为 null
			String name = data != null ? data.getStringExtra("name") : null;
			// Only a non-null name replaces the shown area, so a result without the extra keeps
			// the old text.
			if (name!=null) {
				areatex.setText(name);
			}
			
			break;
		}
	}
	
	
	
	@Override
	protected void onDestroy() {
		// 当activity销毁的时候, 轮播就应该停止
		isRunning = false;
		super.onDestroy();
	}

	

	/**
	 * Builds one WebImageView and one indicator dot per tudata entry, then attaches the adapter
	 * and the dot-sync listener. It is called only from MyHandler when tudata is non-empty, and it
	 * appends dots without clearing pointGroup.
	 */
	private void initViewPagerbyWangluo() {
		imageList = new ArrayList<ImageView>();

	
		for (int i = 0; i < tudata.size(); i++) {
			// 创建imageview
			WebImageView image = new WebImageView(TabOneActivity.this);
			// Loads the banner from its URL with default_bad_pic as the fallback drawable.
			image.load(tudata.get(i).getImg_url(),R.drawable.default_bad_pic);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Captured per iteration so each click listener opens HuoDongItem with its own
			// banner's target URL and title.
			final String tourl = tudata.get(i).getTo_url();
			final String title = tudata.get(i).getTitle();
			// 给imageview设置点击跳转
			
			image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("tourl", tourl);
					i.putExtra("title", title);
					i.setClass(TabOneActivity.this, HuoDongItem.class);
					startActivity(i);
				}
			});
			imageList.add(image);

			// ==========================================================底部小点=====
			// 底部的小点, 有多少轮播图就有多少个小点
			ImageView point = new ImageView(TabOneActivity.this);

			// 定义一个布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			params.rightMargin = 20;
			point.setLayoutParams(params);// 给小点设置布局参数

			point.setBackgroundResource(R.drawable.point_bg);// 给小点设置背景选择器
			
			// Only the first dot starts enabled, matching lastPosition's initial 0 and the pager's
			// first item.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}

			// 给上pointgroup
			pointGroup.addView(point);
		}

		// ==========================================================底部小点=====

		// 3. 设置适配器
		viewPager.setAdapter(new MyPagerAdapter());

		// 设置当前要显示的条目
		viewPager.setCurrentItem(0);

		// 设置viewpager页面滑动的监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 页面滚动的时候调用.
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			// 表示某一个被选中了
			@Override
			public void onPageSelected(int position) {
				// Maps the pager position onto a dot index. With 3 images, position 4 gives 4 % 3
				// = 1, so dot 1 is enabled and the dot at lastPosition is disabled.
				int i = position % imageList.size();

				// 让选中的条目高亮, 让上一个条目取消
				pointGroup.getChildAt(i).setEnabled(true);
				pointGroup.getChildAt(lastPosition).setEnabled(false);

				lastPosition = i;
			}

			// 表示viewpager的状态改变的时候回调
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
	
	
	/**
	 * Used when the server answers code "0" with an empty data array: three fixed local drawables
	 * with their dots, wired the same way as the network version but without click targets.
	 */
	private void initViewPager() {
		imageList = new ArrayList<ImageView>();

		// Exactly three pages.
		for (int i = 0; i < 3; i++) {
			// 创建imageview
			ImageView image = new ImageView(TabOneActivity.this);

			if (i==0) {
				image.setBackgroundResource(R.drawable.huodong5);
			}
			if (i==1) {
				image.setBackgroundResource(R.drawable.huodong2);
			}
			if(i==2){
				image.setBackgroundResource(R.drawable.huodong6);
			}
			
			imageList.add(image);

			// ==========================================================底部小点=====
			// 底部的小点, 有多少轮播图就有多少个小点
			ImageView point = new ImageView(TabOneActivity.this);

			// 定义一个布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 20;
			point.setLayoutParams(params);// 给小点设置布局参数

			point.setBackgroundResource(R.drawable.point_bg);// 给小点设置背景选择器
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			pointGroup.addView(point);
		}

		// ==========================================================底部小点=====

		// 3. 设置适配器
		viewPager.setAdapter(new MyPagerAdapter());

		// 设置当前要显示的条目
		viewPager.setCurrentItem(0);

		// 设置viewpager页面滑动的监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 页面滚动的时候调用.
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			// 表示某一个被选中了
			@Override
			public void onPageSelected(int position) {
				int i = position % imageList.size();

				// 让选中的条目高亮, 让上一个条目取消
				pointGroup.getChildAt(i).setEnabled(true);
				pointGroup.getChildAt(lastPosition).setEnabled(false);

				lastPosition = i;
			}

			// 表示viewpager的状态改变的时候回调
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}
	
	/**
	 * Serves pages straight from imageList, reusing the same ImageView objects for every position
	 * through position modulo size.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		// 获取页面的个数
		@Override
		public int getCount() {
			// Reports no pages until one of the init methods has filled imageList.
			if (imageList == null) {
				return 0;
			}
			return imageList.size();
		}

		// 判断我们刚才生成的view和instantiateItem的第一个返回结果view的是否一样的.
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 去生成一个条目上显示的内容, view
	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			try {
				if (getCount() > 0) {

					// destroyItem leaves views in the container, so a view may already have a
					// parent. addView then throws, the catch prints the exception, and the same
					// view is still returned below.
					container.addView(imageList.get(position
							% imageList.size()));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return imageList.get(position % imageList.size());

		}

		// 销毁页面的条目
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
		}

	}


		/**
		 * Re-runs the login check on every resume and sets the ddr view from the ISNEW flag in
		 * USERDATA: "1" shows it, while any other value, including the "0" default, hides it.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			
			CheckLogin();
			
			 SharedPreferences p = getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
			 String isnew = p.getString("ISNEW", "0");
			 System.out.println("line 是否有新推荐"+isnew);
			 
			 if (isnew!=null&&isnew.equals("1")) {
				 findViewById(R.id.ddr).setVisibility(View.VISIBLE);
			}else {
				   findViewById(R.id.ddr).setVisibility(View.GONE);
			}
		}
	
	
	LoginAndRegApi loapi = new LoginAndRegApi();
	boolean islogin = false;
	
	/**
	 * Starts the server check only when both username and session are stored and non-empty;
	 * otherwise islogin becomes false at once. When both are present, islogin keeps its old value
	 * until LoginHandler answers.
	 */
	private void CheckLogin(){
		SharedPreferences p = getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
		 String ownzhanghao= p.getString("username", null);//用户登录账号
		 String user_session = p.getString("session", null);//用户session
		
		 if (ownzhanghao!=null&&!"".equals(ownzhanghao)&&user_session!=null&&!"".equals(user_session)) {
			 CheckLoginRight(ownzhanghao, user_session);//校验用户是否正确  和是否已登陆
		}else {
			islogin=false;
		}
	}
	
	/**
	 * 权限认证
	 */
		public void CheckLoginRight(final String ownzhanghao, final String user_session) {//校验是否已登录
			// Runs on the thread pool; a non-null reply goes to loginhandler as LOGIN_SUCCESS, and
			// a null reply as LOGIN_FAIL.
			ThreadPoolUtils.execute(new Runnable() {
				
				@Override
				public void run() {
					JSONObject result = loapi.CheckLogin(ownzhanghao, user_session);
					if (result != null) {
						Message msg = loginhandler.obtainMessage();
						msg.what = LOGIN_SUCCESS;
						msg.obj = result;
						loginhandler.sendMessage(msg);
					} else {
						loginhandler.sendEmptyMessage(LOGIN_FAIL);
					}
				}
			});
	}
		
		Handler loginhandler = new LoginHandler();
		
		/**
		 * Only a reply with code "0" sets islogin true. A JSONException is printed and leaves
		 * islogin unchanged.
		 */
		public class LoginHandler extends Handler {
			@SuppressLint("ShowToast") @Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				
				case LOGIN_FAIL:
					islogin=false;
					break;
					
				case LOGIN_SUCCESS:
					JSONObject obj = (JSONObject) msg.obj;
					try {
						if (obj.getString("code").equals("0")) {//登陆成功
							islogin=true;
						}else {
							islogin=false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
		
		
		/**
		 * GET_FAIL does nothing, so no pager is built and the carousel never starts. An exception
		 * while parsing is printed and likewise stops setup.
		 */
		public class MyHandler extends Handler {
			@SuppressLint("ShowToast") @Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				
				case GET_FAIL:
					
					break;
					
				case KEFU_SUCCESS:
					try {
						JSONObject jb = (JSONObject) msg.obj;
						System.out.println("line 客服电话："+jb);
						// Only entries 0 and 1 of data are used: the first phone becomes kefutel
						// and KEFU1, the second becomes KEFU2, and further entries are skipped.
						if (jb.getString("code").equals("0")) {
							JSONArray js = jb.getJSONArray("data");
							for (int i = 0; i < js.length(); i++) {
								SharedPreferences p = getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = p.edit();
								
								if (i==0) {
									String kefutel1 = js.getJSONObject(0).getString("phone");
									kefutel=kefutel1;
									editor.putString("KEFU1", kefutel1);
									editor.commit();//保存客服电话
								}
								if (i==1) {
									String kefutel2 = js.getJSONObject(1).getString("phone");
									editor.putString("KEFU2", kefutel2);
									editor.commit();//保存客服电话
								}
							}
						}
					
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case GET_SUCCESS://获取到轮播图
					try {
						JSONObject jb = (JSONObject) msg.obj;
						System.out.println("line 图库："+jb);
						// When code is not "0", nothing is built and the carousel stays idle.
						if (jb.getString("code").equals("0")) {
							
							JSONArray js = jb.getJSONArray("data");
							for (int i = 0; i < js.length(); i++) {
								 // getString throws when a key is missing; the catch then skips
								 // building the pager, and tudata keeps any entries added before
								 // the failure.
								 String id =  js.getJSONObject(i).getString("id");
								 String url =  js.getJSONObject(i).getString("url");
								 String to_url =  js.getJSONObject(i).getString("to_url");
								 String title =  js.getJSONObject(i).getString("title");
								 LunBoTu item = new LunBoTu(id, url, to_url, title);
								 tudata.add(item);
							}
							// Both branches set isRunning before scheduling the first tick AD_TIME
							// later, so the loop starts only once a pager exists.
							if (tudata.size()>0) {
								initViewPagerbyWangluo();
								// 开始轮播图片
								isRunning=true;
								handler.sendEmptyMessageDelayed(0, AD_TIME);
							}else {
									initViewPager();
									// 开始轮播图片
									isRunning=true;
									handler.sendEmptyMessageDelayed(0, AD_TIME);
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
