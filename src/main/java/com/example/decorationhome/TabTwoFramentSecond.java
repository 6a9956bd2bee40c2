/*
 * Shows a two-column image gallery filled page by page from TuKuApi.GetTuKu2. getList runs the
 * request on ThreadPoolUtils and posts the JSON to MyHandler on the UI thread. MyHandler keeps
 * only a reply for the current startid, lays each record out through addbitmaptoimage and moves
 * startid on. Scrolling to the bottom of the ScrollView or pulling the footer asks for the page at
 * startid. Pulling the header, the la4 button and each option in the three popups empty both
 * columns and start again from page 1. The worker thread reads only api and myhanlder, while
 * startid, data and isruning are changed by UI callbacks.
 */
package com.example.decorationhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.decorationhome.adapter.TuKuAdapter;
import com.example.decorationhome.api.TuKuApi;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.PullToRefreshView;
import com.example.decorationhome.view.PullToRefreshView.OnFooterRefreshListener;
import com.example.decorationhome.view.PullToRefreshView.OnHeaderRefreshListener;
import com.hr.base.view.WebImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 从服务器端分页获取数据  下拉刷新  上拉加载
 */
public class TabTwoFramentSecond extends Fragment implements OnClickListener,OnFooterRefreshListener,OnHeaderRefreshListener{


	/**
	 * Wraps the scroll area; its header and footer gestures call back into onHeaderRefresh and
	 * onFooterRefresh.
	 */
	PullToRefreshView mPullToRefreshView;
	TuKuAdapter adapter;

	/**
	 * Values of Message.what that the worker in getList sends to MyHandler.
	 */
	public static final int GET_SUCCESS=1;
	public static final int GET_FAIL=0;
	TuKuApi api;
	/**
	 * Created in onCreateView on the UI thread, so it is bound to that thread's looper and
	 * MyHandler may update views directly.
	 */
	Handler myhanlder;
	/**
	 * Anchors below which the three filter popups are shown.
	 */
	RelativeLayout view1,view2,view3;
	GridView mGridView;
	/**
	 * Next page number to request. It starts at 1 and is sent as a string. A reply for another page
	 * (sent before a reset, or twice) is dropped.
	 */
	int startid=1;
	/**
	 * Holds the TuKu items of the last page parsed. MyHandler clears it before parsing, so its
	 * size after a parse is that page's count, which decides whether startid advances.
	 */
	List<TuKu> data=new ArrayList<TuKu>();
	PopupWindow mPopupWindow;
	ScrollView scrollview;
	/**
	 * layout01 and layout02 are the two image columns; addbitmaptoimage appends tiles to them and
	 * every reset empties them.
	 */
	LinearLayout layout01,layout02,layoytall;
	public static final String IMAGE_THUMB_DIR = "thumbs";
	/**
	 * True while a request is out; only the scroll listener checks it before sending another.
	 */
	boolean isruning=false;

	LinearLayout layout03,layout04;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mytuku2,container, false);
		mPullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.main_pull_refresh_view);
		
		scrollview=(ScrollView) rootView.findViewById(R.id.myscroll);
		//添加监听回调方法
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		view1=(RelativeLayout)rootView.findViewById(R.id.la1);
		view2=(RelativeLayout)rootView.findViewById(R.id.la2);
		view3=(RelativeLayout)rootView.findViewById(R.id.la3);
		layout01=(LinearLayout)rootView.findViewById(R.id.layout01);
		layout02=(LinearLayout)rootView.findViewById(R.id.layout02);
		layoytall=(LinearLayout)rootView.findViewById(R.id.alllay);
		rootView.findViewById(R.id.la1).setOnClickListener(this);
		rootView.findViewById(R.id.la2).setOnClickListener(this);
		rootView.findViewById(R.id.la3).setOnClickListener(this);
		rootView.findViewById(R.id.la4).setOnClickListener(this);




		api=new TuKuApi();
		myhanlder=new MyHandler();

		// A view made again for this fragment starts with empty columns, so from the first page.
		startid=1;
		getList(""+startid);
		
		// Watches drags on the ScrollView so that reaching its bottom loads the next page.
		scrollview.setOnTouchListener(new TouchListenerImpl());
		return rootView;
	}


	/**
	 * Requests one page off the UI thread and reports it to myhanlder. The parameter must be a
	 * decimal integer string, because it is parsed back into msg.arg1 so MyHandler can tell which
	 * page a reply belongs to; every caller builds it from the int startid.
	 */
	public void getList(final String startid){
		// The flag is set here, before the request is sent, and cleared only by MyHandler, in
		// both the success and the failure branch.
		isruning=true;
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				System.out.println("line 开始id:"+startid);
				JSONObject js=api.GetTuKu2(startid);
				System.out.println("line tuku:"+js);
				// A null result from GetTuKu2 is reported as GET_FAIL, which carries no page
				// number.
				if(js!=null){
					Message msg=myhanlder.obtainMessage();
					msg.what=GET_SUCCESS;
					msg.obj=js;
					msg.arg1=Integer.parseInt(startid);
					myhanlder.sendMessage(msg);
				}else{
					myhanlder.sendEmptyMessage(GET_FAIL);
				}
			}
		});
	}

	/**
	 * Inflates one tile, loads imagepath into it and appends it to a column picked by j: 0 and 2
	 * go to layout01, 1 and 3 go to layout02, and any other j adds nothing. A click opens
	 * TuItemActivity with tuid, name and from "1"; MyHandler passes null for name.
	 */
	public void addbitmaptoimage(final String imagepath, int j, int i,
			final String name, String style,final String tuid) {
		//展示为小图
		LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(j==0){
			View view=vi.inflate(R.layout.tukuadapter_item03, null);
			WebImageView im=(WebImageView)view.findViewById(R.id.store_logo);
			im.setTag(j);
			im.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent();
					i.setClass(getActivity(), TuItemActivity.class);
					i.putExtra("id", tuid);
					i.putExtra("name", name);
					i.putExtra("from", "1");
					startActivity(i);
				}
			});
			im.load(imagepath, R.drawable.xiaoguotu);
			layout01.addView(view);
		}else if(j==1){
			View view=vi.inflate(R.layout.tukuadapter_item03, null);
			WebImageView im=(WebImageView)view.findViewById(R.id.store_logo);
			im.setTag(j);
			im.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent();
					i.setClass(getActivity(), TuItemActivity.class);
					i.putExtra("id", tuid);
					i.putExtra("name", name);
					i.putExtra("from", "1");
					startActivity(i);
				}
			});
			im.load(imagepath, R.drawable.xiaoguotu);
			layout02.addView(view);
		}else if(j==2){
			View view=vi.inflate(R.layout.tukuadapter_item03, null);
			WebImageView im=(WebImageView)view.findViewById(R.id.store_logo);
			im.setTag(j);
			im.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent();
					i.setClass(getActivity(), TuItemActivity.class);
					i.putExtra("id", tuid);
					i.putExtra("name", name);
					i.putExtra("from", "1");
					startActivity(i);
				}
			});
			im.load(imagepath, R.drawable.xiaoguotu);
			layout01.addView(view);
		}else if(j==3){
			View view=vi.inflate(R.layout.tukuadapter_item03, null);
			WebImageView im=(WebImageView)view.findViewById(R.id.store_logo);
			im.setTag(j);
			im.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent();
					i.setClass(getActivity(), TuItemActivity.class);
					i.putExtra("id", tuid);
					i.putExtra("name", name);
					i.putExtra("from", "1");
					startActivity(i);
				}
			});
			im.load(imagepath, R.drawable.xiaoguotu);
			layout02.addView(view);
		}
		
	}

	//owerwrite on Footerrefresh more event  加载更多；
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for the page at startid again; unlike the scroll listener, this path does not look
		// at isruning.
		data.clear();
		getList(""+startid);
	}

	//overwrite on headerrefresh event  下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 2000 ms both columns are emptied, page 1 is requested again and the header is
		// closed.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				layout01.removeAllViews();
				layout02.removeAllViews();
				startid=1;
				getList(""+startid);
				// Runs right after the request is sent, not when it ends; MyHandler calls it again
				// on success.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 2000);
	}


	

	@Override
	public void onClick(View v) {
		// la1 to la3 open the style, area and part popups; la4 clears both columns and reloads
		// from page 1.
		switch (v.getId()) {
		case R.id.la1:
			showPopupWindow(view1);
			break;
		case R.id.la2:
			showPopupWindow2(view2);
			break;
		case R.id.la3:
			showPopupWindow3(view3);
			break;

		case R.id.la4:
			layout01.removeAllViews();
			layout02.removeAllViews();
			data.clear();
			// Resetting startid before getList makes both the request and the later arg1 check use
			// page 1.
			startid = 1;
			getList(""+startid);
			break;
		default:
			break;
		}
	}

	//风格
	public void showPopupWindow(View view) {
		View contentView = ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_fengge, null);
		// A full-width popup is built anew on each call and kept in mPopupWindow, which the option
		// listeners dismiss.
		mPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout la1=(LinearLayout)contentView.findViewById(R.id.la1);
		LinearLayout la2=(LinearLayout)contentView.findViewById(R.id.la2);
		LinearLayout la3=(LinearLayout)contentView.findViewById(R.id.la3);

		// Each option does the same reset as la4 and then closes the popup; getList is given no
		// filter value.
		la1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout01.removeAllViews();
				layout02.removeAllViews();
				data.clear();
				startid = 1;
				getList(""+startid);
				mPopupWindow.dismiss();
			}
		});
		la2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout01.removeAllViews();
				layout02.removeAllViews();
				data.clear();
				startid = 1;
				getList(""+startid);
				mPopupWindow.dismiss();
			}
		});
		la3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout01.removeAllViews();
				layout02.removeAllViews();
				data.clear();
				startid = 1;
				getList(""+startid);
				mPopupWindow.dismiss();
			}
		});
		// Focusable and outside-touchable with a background drawable let a touch outside the popup
		// reach it and close it; the interceptor below also dismisses on ACTION_OUTSIDE.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				// Returning false leaves every other touch to the popup's own handling.
				return false;
			}
		});

		WindowManager manager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int xPos = manager.getDefaultDisplay().getWidth() / 2
				- mPopupWindow.getWidth() / 2;
		mPopupWindow.showAsDropDown(view, Gravity.CENTER, 0);
	} 
	//面积
	public void showPopupWindow2(View view) {
		View contentView = ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_mianji, null);
		// Same setup as showPopupWindow, with the two options of pop_mianji.
		mPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout la1=(LinearLayout)contentView.findViewById(R.id.la1);
		LinearLayout la2=(LinearLayout)contentView.findViewById(R.id.la2);
		la1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout01.removeAllViews();
				layout02.removeAllViews();
				data.clear();
				startid = 1;
				getList(""+startid);
				mPopupWindow.dismiss();
			}
		});
		la2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout01.removeAllViews();
				layout02.removeAllViews();
				data.clear();
				startid = 1;
				getList(""+startid);
				mPopupWindow.dismiss();
			}
		});
		
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							mPopupWindow.dismiss();
							return true;
						}
						return false;
					}
				});

				WindowManager manager = (WindowManager) getActivity().getSystemService(
						Context.WINDOW_SERVICE);
				int xPos = manager.getDefaultDisplay().getWidth() / 2
						- mPopupWindow.getWidth() / 2;
				mPopupWindow.showAsDropDown(view, Gravity.CENTER, 0);
	} 
	//局部
	public void showPopupWindow3(View view) {
		View contentView = ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_jubu, null);
		mPopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout la1=(LinearLayout)contentView.findViewById(R.id.la1);
		// The single option of pop_jubu does the same reset as the other popups.
		la1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout01.removeAllViews();
				layout02.removeAllViews();
				data.clear();
				startid = 1;
				getList(""+startid);
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		WindowManager manager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int xPos = manager.getDefaultDisplay().getWidth() / 2
				- mPopupWindow.getWidth() / 2;
		mPopupWindow.showAsDropDown(view, Gravity.CENTER, 0);
	}
	
	
	/**
	 * Runs on the UI thread, so it may change views and shared fields without locking. Success
	 * closes the header and failure closes the footer; both clear isruning.
	 */
	public class MyHandler extends Handler {
		@Override
		@SuppressLint("ShowToast")
		public void dispatchMessage(final Message msg) {
			switch (msg.what) {
			case GET_FAIL:
				mPullToRefreshView.onFooterRefreshComplete();
				isruning=false;
				break;
			case GET_SUCCESS:
				mPullToRefreshView.onHeaderRefreshComplete();
				// Cleared first so that, after the loop, data holds this page's items alone.
				data.clear();
				try{
					JSONObject jb=(JSONObject)msg.obj;
					System.out.println("line 图库："+jb);
					String code=jb.getString("code");
					// j cycles 0, 1, 2, 3 across the page so tiles alternate between columns. For
					// six items j runs 0, 1, 2, 3, 0, 1, which places them in layout01, layout02,
					// layout01, layout02, layout01 and layout02.
					int j=0;
					// Only code "0" for the page at startid is treated as a page of results. Any
					// other reply leaves the columns and startid as they are.
					if(code.equals("0")&&msg.arg1==startid){
						JSONArray js=jb.getJSONArray("data");
						for(int i=0;i<js.length();i++){
							String id=js.getJSONObject(i).getString("id");
							String img_url=js.getJSONObject(i).getString("url");
							// Only id and url are read from each entry; the other TuKu arguments
							// are null.
							TuKu item=new TuKu(id, null, img_url, null, null);
							TabTwoFramentSecond.this.addbitmaptoimage(
									img_url, j, i, null,
									null,id);
							j++;
							if (j >= 4) {
								j = 0;
							}
							data.add(item);
						}
						// An empty data array keeps startid, so the next scroll or footer pull
						// asks for the same page again.
						if (data.size() >= 1) {
							startid++;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Reached even when parsing throws, because the catch above swallows the
				// exception, so a bad reply does not block later scroll loads.
				isruning=false;
				break;
			default:
				break;
			}
		};
		
		
	}
	
	/**
	 * Detects a drag that reaches the bottom of the ScrollView and loads the next page there.
	 */
	private class TouchListenerImpl implements OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
		    case MotionEvent.ACTION_MOVE:
		        int scrollY = view.getScrollY();
		        int height = view.getHeight();
		        // A ScrollView holds a single child, so its measured height is the full scrollable
		        // content height.
		        int scrollViewMeasuredHeight = scrollview.getChildAt(0).getMeasuredHeight();
		        if (scrollY == 0) {
		            System.out.println("line滑动到了顶端 view.getScrollY()=" + scrollY);
		        }
		        // Only an exact bottom counts: with an 800-pixel view over 2400 pixels of content,
		        // this fires at scrollY 1600. ACTION_MOVE repeats there, so isruning limits it to
		        // one request at a time.
		        if ((scrollY + height) == scrollViewMeasuredHeight) {
		        	data.clear();
		        	if(!isruning){
		        		System.out.println("line 滑动到了底部 scrollY="+scrollY);
			        	getList(""+startid);
		        	}
		        	
		            System.out.println("line 滑动到了底部 height="+height);
		        	System.out.println("line 滑动到了底部 scrollViewMeasuredHeight="+scrollViewMeasuredHeight);
		        }
		        
		        break;
		    default:
		        break;
		    }
			// Returning false lets the ScrollView go on handling the drag and scroll.
			return false;
		}

	}
}
