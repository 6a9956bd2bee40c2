/*
 * ListView with a pull-down refresh header row and a "查看更多" footer row. Touch handling accumulates
 * downward drag while the list is at the top and calls onRefresh when it is released past
 * mDistance. Load-more fires from a footer tap or when scrolling stops on the last row.
 * mRefreshing and mLoading block repeats until stopRefresh or stopLoadMore is called.
 */
package com.example.decorationhome.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

//下拉刷新、上拉加载更多的ListView：第一行是刷新头，最后一行是“查看更多”
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeader;
	private TextView mFooter;
	private String mTime;
	private boolean mPullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mLastY = -1;
	private float mPulled;
	private float mDistance;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels; at density 2 a pull must exceed 120px to refresh.
		mDistance = 60 * getResources().getDisplayMetrics().density;
		mHeader = line(context);
		mHeader.setVisibility(View.GONE);
		// The wrapping LinearLayout is added, not the TextView, and it is not selectable, so
		// tapping the header does nothing.
		addHeaderView((View) mHeader.getParent(), null, false);
		mFooter = line(context);
		mFooter.setText("查看更多");
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView((View) mFooter.getParent(), null, false);
		setOnScrollListener(this);
	}

	// 一行居中文字，包在一个LinearLayout里，文字GONE时整行高度为0
	private TextView line(Context context) {
		LinearLayout box = new LinearLayout(context);
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.DKGRAY);
		text.setPadding(0, 20, 0, 20);
		box.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return text;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		// This also sets the footer's visibility, and startLoadMore requires both the flag and a
		// visible footer.
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setFootVISIBLE() {
		mFooter.setVisibility(View.VISIBLE);
	}

	public void setFootGone() {
		mFooter.setVisibility(View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mTime = time;
	}

	private void showHeader(String state) {
		// With a refresh time set, a second line shows it under the state text.
		mHeader.setText(mTime == null ? state : state + "\n最后更新：" + mTime);
		mHeader.setVisibility(View.VISIBLE);
	}

	private void startLoadMore() {
		// All four checks must pass. Hiding the footer with setFootGone therefore blocks loading
		// even when mPullLoad is true.
		if (mPullLoad && !mLoading && mFooter.getVisibility() == View.VISIBLE && mListener != null) {
			mLoading = true;
			mFooter.setText("加载中...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// -1 marks that no down was recorded, so the first move starts from its own position
			// instead of jumping.
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 已在顶部时继续下拉，累计下拉距离
			if (!mRefreshing && !canScrollVertically(-1) && (mPulled > 0 || dy > 0)) {
				// The pull can shrink but never goes below 0. With mDistance 120, moves of +50 and
				// +80 reach 130 ("松开刷新"), and a move of -20 drops it to 110 ("下拉刷新").
				mPulled = Math.max(0, mPulled + dy);
				showHeader(mPulled > mDistance ? "松开刷新" : "下拉刷新");
			}
			break;
		default:
			// Up and cancel both arrive here, but only an up past the distance starts a refresh.
			if (ev.getAction() == MotionEvent.ACTION_UP && mPulled > mDistance && !mRefreshing
					&& mListener != null) {
				mRefreshing = true;
				showHeader("正在刷新...");
				mListener.onRefresh();
			} else if (!mRefreshing) {
				mHeader.setVisibility(View.GONE);
			}
			// Clearing both values makes the next gesture measure its pull from scratch.
			mPulled = 0;
			mLastY = -1;
			break;
		}
		// The list still scrolls normally; the pull header is tracked alongside the default
		// handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停在最后一行（查看更多）时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
