/*
 * Shows a two-column gallery of image cards, loaded page by page from TuKuApi. getList runs the
 * fetch on a thread pool and posts the reply to MyHandler with the page number attached. On the UI
 * thread, the handler parses the JSON array, puts each item into data and calls addbitmaptoimage,
 * which adds a card to layout01 or layout02. Loads start when the view is created, when a drag
 * reaches the bottom, on footer and header pulls, on the la4 click and on any popup option. The
 * reset paths empty both columns and set startid to 1 before loading, and all paths share startid,
 * isruning and data.
 */
package com.example.decorationhome;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.decorationhome.adapter.TuKuAdapter;
import com.example.decorationhome.api.TuKuApi;
import com.example.decorationhome.entity.TuKu;
import com.example.decorationhome.util.ThreadPoolUtils;
import com.example.decorationhome.view.PullToRefreshView;
import com.hr.base.view.WebImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabTwoFramentFirst extends Fragment implements OnClickListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
	GridView mGridView;
	public static final String IMAGE_THUMB_DIR = "thumbs";
	/**
	 * Message codes that the worker in getList posts to MyHandler; GET_FAIL carries no payload and
	 * no page number.
	 */
	public static final int GET_SUCCESS=1; 
	public static final int GET_FAIL=0;
	PullToRefreshView mPullToRefreshView;
	TuKuApi api;
	/**
	 * Next page to request, starting at 1. It advances only after a response with code "0" for this
	 * page yields at least one item, so an empty, failed or unparsable page is requested again next
	 * time, and a reply for another page (sent before a reload, or twice) is dropped.
	 */
	int startid=1;
	/**
	 * Holds only the items parsed from the latest accepted reply, not every card on screen,
	 * because the handler clears it before each parse; its size decides whether startid advances.
	 */
	List<TuKu> data=new ArrayList<TuKu>();
	TuKuAdapter adapter;
	/**
	 * Created in onCreateView on the UI thread, so its messages are handled there and the views
	 * and fields can be touched without locking.
	 */
	Handler myhanlder;
	ScrollView scrollview;
	/**
	 * The two columns; within one page, cards are added to layout01, layout02, layout01, layout02
	 * and so on.
	 */
	LinearLayout layout01;
	LinearLayout layout02;
	/**
	 * Set when a request is sent and cleared on the handler after the reply.
	 * Only the scroll-to-bottom path checks it before loading.
	 */
	boolean isruning=false;
	/**
	 * Holds only the most recent popup; each showPopupWindow method replaces it, and every dismiss
	 * call acts on whichever popup it holds at that moment.
	 */
	PopupWindow mPopupWindow;
	/**
	 * Anchors below which the three popups are shown.
	 */
	RelativeLayout view1;
	RelativeLayout view2;
	RelativeLayout view3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.mytuku1, container, false);
		mPullToRefreshView = (PullToRefreshView) rootView.findViewById(R.id.main_pull_refresh_view);
		scrollview=(ScrollView) rootView.findViewById(R.id.myscroll);
		// This fragment receives both the pull-down and the pull-up callbacks.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		view1=(RelativeLayout) rootView.findViewById(R.id.la1);
		view2=(RelativeLayout) rootView.findViewById(R.id.la2);
		view3=(RelativeLayout) rootView.findViewById(R.id.la3);
		layout01=(LinearLayout) rootView.findViewById(R.id.layout01);
		layout02=(LinearLayout) rootView.findViewById(R.id.layout02);
		// The first three areas open popups; la4 empties the columns and reloads page 1, all
		// through onClick.
		rootView.findViewById(R.id.la1).setOnClickListener(this);
		rootView.findViewById(R.id.la2).setOnClickListener(this);
		rootView.findViewById(R.id.la3).setOnClickListener(this);
		rootView.findViewById(R.id.la4).setOnClickListener(this);
		api=new TuKuApi();
		// Must exist before the first getList below, because the worker posts its reply to this
		// handler.
		myhanlder=new MyHandler();
		 //两列显示
		// A view made again for this fragment starts with empty columns, so from the first page.
		startid=1;
		getList(""+startid);
		scrollview.setOnTouchListener(new TouchListenerImpl());
		return rootView;
	}
	// 触摸监听类
	private class TouchListenerImpl implements OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			// 触摸并移动时刻 
			case MotionEvent.ACTION_MOVE:
				// 获取ScrollY
				// 从文档中:
				// The top edge of the displayed part of your content, relative to its full view in pixels.
				// 内容现在显示的是自己全部内容在Y轴上的偏移位置.
				int scrollY = view.getScrollY();

				// 获取ScrollView控件的高度
				int height = view.getHeight();

				// 获取ScrollView控件内容的总高度
				int scrollViewMeasuredHeight = scrollview.getChildAt(0).getMeasuredHeight();

				// 如果scrollY为0.则滑动到了顶端
				if (scrollY == 0) {
					System.out.println("line滑动到了顶端 view.getScrollY()=" + scrollY);
				}

				// 如果两者相等.则滑动到了底部
				if ((scrollY + height) == scrollViewMeasuredHeight) {
					data.clear();
					// A drag sends many ACTION_MOVE events at the bottom, and this guard stops
					// each of them from sending another request while one is still pending.
					if(isruning==false){
						getList(""+startid);
					}
				}
				break;
			default:
				break;
			}
			// Returns false so the ScrollView still handles the event and keeps scrolling.
			return false;
		}
	}
	/**
	 * Fetches one page off the UI thread. The parameter hides the field, so the worker uses the
	 * page number as it was at call time. The string must parse as an int, and every caller builds
	 * it from the field.
	 */
	public void getList(final String startid){
		isruning=true;
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result=api.GetTuKu(startid);
				// A null result from the API is reported as GET_FAIL, and startid is left
				// unchanged.
				if(result!=null){
					Message msg=myhanlder.obtainMessage();
					msg.what=GET_SUCCESS;
					msg.obj=result;
					// The page number travels in arg1 so that the handler can compare it with the
					// current startid.
					msg.arg1=Integer.parseInt(startid);
					myhanlder.sendMessage(msg);
				}else{
					myhanlder.sendEmptyMessage(GET_FAIL);
				}
			}
		});
	}
	/**
	 * Overrides dispatchMessage, so every message sent to this handler is processed here.
	 */
	public class MyHandler extends Handler {
		@SuppressLint("ShowToast")
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case GET_FAIL:
				// On failure only the footer is completed, and isruning is cleared so that the
				// next bottom drag retries the same page.
				mPullToRefreshView.onFooterRefreshComplete();
				isruning=false;
				break;
			case GET_SUCCESS:
				// A successful reply ends a header refresh before its content is checked.
				mPullToRefreshView.onHeaderRefreshComplete();
				data.clear();
				try {
					JSONObject jb=(JSONObject) msg.obj;
					String code=jb.getString("code");
					// Replies are accepted only when the code is "0" and the page matches. For
					// example, if a reset sets startid to 1 while page 3 is still in flight, arg1
					// 3 is not equal to 1, so that reply adds nothing.
					if(code.equals("0")&&msg.arg1==startid){
						JSONArray js=jb.getJSONArray("data");
						// Sets the column slot; it restarts at 0 for each page and cycles 0,1,2,3.
						// Six items get 0,1,2,3,0,1 and so go to columns 01,02,01,02,01,02.
						int j=0;
						for(int i=0;i<js.length();i++){
							// A missing key throws JSONException and ends the loop in the catch
							// below. Cards already added stay in the columns, and startid is not
							// advanced because the increment comes after the loop.
							String id=js.getJSONObject(i).getString("id");
							String name=js.getJSONObject(i).getString("name");
							String img_url=js.getJSONObject(i).getString("img_url");
							String style=js.getJSONObject(i).getString("style");
							String love=js.getJSONObject(i).getString("love");
							TuKu item=new TuKu(id, name, img_url, style, love);
							addbitmaptoimage(img_url,j,i,name,style,id,love);
							j++;
							if(j>=4){
								j=0;
							}
							data.add(item);
						}
						if(data.size()>=1){
							startid++;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the catch as well, so a reply that fails to parse still allows new
				// loads.
				isruning=false;
				break;
			}
		}
	}
	/**
	* 向两列布局添加一项内容
	*/
	public void addbitmaptoimage(String imagepath,int j,int i,String name,String style,String tuid,String love) {
	LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
	Context.LAYOUT_INFLATER_SERVICE);
	if(j==0){
		// Inflated with no parent, so the card gets its layout params from the column's addView
		// below.
		View view01 = inflater.inflate(R.layout.tukuadapter_item02, null);
		WebImageView im1=(WebImageView) view01.findViewById(R.id.store_logo);
		TextView styletex=(TextView) view01.findViewById(R.id.store_info);
		TextView nametex=(TextView) view01.findViewById(R.id.zuozhe);
		TextView dianzan=(TextView) view01.findViewById(R.id.dianzan);
		dianzan.setText(love);
		nametex.setText(name);
		// Tapping the image opens TuItemActivity with the item's id and name and "from" set to
		// "1".
		im1.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
		 		//区位图片详情跳转
		 		Intent i=new Intent();
		 		i.setClass(getActivity(), TuItemActivity.class);
		 		i.putExtra("id", tuid);
		 		i.putExtra("name", name);
		 		i.putExtra("from", "1");
	 		   startActivity(i);
			}
		});
		im1.load(imagepath, R.drawable.xiaoguotu);
		styletex.setText(style);
		layout01.addView(view01);
	}else if(j==1){
		View view02 = inflater.inflate(R.layout.tukuadapter_item01, null);
		WebImageView im1=(WebImageView) view02.findViewById(R.id.store_logo);
		TextView styletex=(TextView) view02.findViewById(R.id.store_info);
		TextView nametex=(TextView) view02.findViewById(R.id.zuozhe);
		nametex.setText(name);
		TextView dianzan=(TextView) view02.findViewById(R.id.dianzan);
		dianzan.setText(love);
		im1.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
		 		//区位图片详情跳转
		 		Intent i=new Intent();
		 		i.setClass(getActivity(), TuItemActivity.class);
		 		i.putExtra("id", tuid);
		 		i.putExtra("name", name);
		 		i.putExtra("from", "1");
		 		startActivity(i);
			}
		});
		im1.load(imagepath, R.drawable.xiaoguotu);
		styletex.setText(style);
		layout02.addView(view02);
	}else if(j==2){
		View view01 = inflater.inflate(R.layout.tukuadapter_item01, null);
		WebImageView im1=(WebImageView) view01.findViewById(R.id.store_logo);
		TextView styletex=(TextView) view01.findViewById(R.id.store_info);
		TextView nametex=(TextView) view01.findViewById(R.id.zuozhe);
		nametex.setText(name);
		TextView dianzan=(TextView) view01.findViewById(R.id.dianzan);
		dianzan.setText(love);
		im1.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
		 		//区位图片详情跳转
		 		Intent i=new Intent();
		 		i.setClass(getActivity(), TuItemActivity.class);
		 		i.putExtra("id", tuid);
		 		i.putExtra("name", name);
		 		i.putExtra("from", "1");
		 		startActivity(i);
			}
		});
		im1.load(imagepath, R.drawable.xiaoguotu);
		styletex.setText(style);
		layout01.addView(view01);
	}else if(j==3){
		// Same card as the other slots, except that its click also sends the extra "sjsid".
		View view02 = inflater.inflate(R.layout.tukuadapter_item02, null);
		WebImageView im1=(WebImageView) view02.findViewById(R.id.store_logo);
		TextView styletex=(TextView) view02.findViewById(R.id.store_info);
		TextView nametex=(TextView) view02.findViewById(R.id.zuozhe);
		nametex.setText(name);
		TextView dianzan=(TextView) view02.findViewById(R.id.dianzan);
		dianzan.setText(love);
		im1.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
		 		//区位图片详情跳转
		 		Intent i=new Intent();
		 		i.setClass(getActivity(), TuItemActivity.class);
		 		i.putExtra("id", tuid);
		 		i.putExtra("name", name);
		 		i.putExtra("from", "1");
		 		i.putExtra("sjsid", "1");
		 		startActivity(i);
			}
		});
		im1.load(imagepath, R.drawable.xiaoguotu);
		styletex.setText(style);
		layout02.addView(view02);
	}
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		data.clear();
		getList(""+startid);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 2 s this empties both columns and loads page 1 again.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				layout01.removeAllViews();
				layout02.removeAllViews();
				startid=1;
				getList(""+startid);
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 2000);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.la1:
			// 显示PopupWindow
			showPopupWindow(view1);
			break;
		case R.id.la2:
			// 显示PopupWindow
			showPopupWindow2(view2);
			break;
		case R.id.la3:
			// 显示PopupWindow
			showPopupWindow3(view3);
			break;
		case R.id.la4:
			// The columns are emptied first so that page 1 does not appear below the old cards,
			// and startid is reset before getList so that the reply's arg1 matches.
			layout01.removeAllViews();
			layout02.removeAllViews();
			data.clear();
			startid=1;
			getList(""+startid);
			break;
		default:
			break;
		}
	}
	/**
	 * PopupWindow
	 */
	public void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_fengge, null);
		// 设置按钮的点击事件
		mPopupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout la1=(LinearLayout) contentView.findViewById(R.id.la1);
		LinearLayout la2=(LinearLayout) contentView.findViewById(R.id.la2);
		LinearLayout la3=(LinearLayout) contentView.findViewById(R.id.la3);
		la1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				layout01.removeAllViews();
				layout02.removeAllViews();
				data.clear();
				startid=1;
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
				startid=1;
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
				startid=1;
				getList(""+startid);		
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Closes the popup on ACTION_OUTSIDE and consumes that event; all other touches are passed
		// on to the popup.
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
		WindowManager manager = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);
		int xPos=manager.getDefaultDisplay().getWidth()/2-mPopupWindow.getWidth()/2;
		 // Shown below the anchor view passed in by onClick.
		 mPopupWindow.showAsDropDown(view, Gravity.CENTER, 0);
	}
	/**
	 * Same behaviour as showPopupWindow, but built from pop_mianji with two options, both of which
	 * reset and reload page 1.
	 */
	public void showPopupWindow2(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_mianji, null);
		// 设置按钮的点击事件
		mPopupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout la1=(LinearLayout) contentView.findViewById(R.id.la1);
		LinearLayout la2=(LinearLayout) contentView.findViewById(R.id.la2);
		la1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				layout01.removeAllViews();
				layout02.removeAllViews();
				data.clear();
				startid=1;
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
				startid=1;
				getList(""+startid);		
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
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
		WindowManager manager = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);
		int xPos=manager.getDefaultDisplay().getWidth()/2-mPopupWindow.getWidth()/2;
		 mPopupWindow.showAsDropDown(view, Gravity.CENTER, 0);
	}
	/**
	 * Same behaviour as showPopupWindow, but built from pop_yanse with a single option that resets
	 * and reloads page 1.
	 */
	public void showPopupWindow3(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_yanse, null);
		// 设置按钮的点击事件
		mPopupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout la1=(LinearLayout) contentView.findViewById(R.id.la1);
		la1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				layout01.removeAllViews();
				layout02.removeAllViews();
				data.clear();
				startid=1;
				getList(""+startid);		
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// As in the other popups, a touch outside closes it and is consumed.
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
		WindowManager manager = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);
		int xPos=manager.getDefaultDisplay().getWidth()/2-mPopupWindow.getWidth()/2;
		 mPopupWindow.showAsDropDown(view, Gravity.CENTER, 0);
	}
}
