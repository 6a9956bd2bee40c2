/*
 * Wraps one scrollable child with a hidden header line above it and a hidden footer line below it.
 * onInterceptTouchEvent watches drags and takes the gesture when the content cannot scroll further
 * in the drag direction. onTouchEvent then shows the matching line and fires the header or footer
 * listener when the pull passes mDistance on release. After that, mRefreshing blocks new pulls
 * until one of the complete methods is called.
 */
package com.example.decorationhome.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

//包住一个可滚动内容（ScrollView）：在顶部下拉时刷新，在底部上拉时加载更多
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	private TextView mHeader;
	private TextView mFooter;
	private View mContent;
	private float mDownY;
	private int mPull; // 1 下拉, -1 上拉, 0 无
	private boolean mRefreshing;
	private float mDistance;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The trigger distance is 60dp in pixels; at density 2 a pull must exceed 120px.
		mDistance = 60 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must declare exactly one child; it is taken before the header and footer are
		// added.
		mContent = getChildAt(0);
		// 内容占满头尾之间的空间，尾部才能显示出来
		mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mHeader = line();
		// Index 0 puts the header above the content, and the plain addView puts the footer after
		// it.
		addView(mHeader, 0);
		mFooter = line();
		addView(mFooter);
	}

	private TextView line() {
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.DKGRAY);
		text.setPadding(0, 20, 0, 20);
		text.setVisibility(View.GONE);
		return text;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mHeaderListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mFooterListener = l;
	}

	// 同一时间只有一个在刷新，两个结束方法都收起头和尾
	public void onHeaderRefreshComplete() {
		// Until this runs, mRefreshing stays true and onInterceptTouchEvent never starts another
		// pull.
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		onHeaderRefreshComplete();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new gesture measures from its own down point and starts undecided.
			mDownY = ev.getY();
			mPull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// 内容在顶部时下拉、在底部时上拉，由本控件接管
				if (dy > 0 && mHeaderListener != null && !mContent.canScrollVertically(-1)) {
					mPull = 1;
				} else if (dy < 0 && mFooterListener != null && !mContent.canScrollVertically(1)) {
					mPull = -1;
				}
			}
		}
		// Once a direction is set, every later event of the gesture goes to onTouchEvent and the
		// content stops receiving it.
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 内容没有接住按下事件时，事件直接到这里
		if (mPull == 0 && !onInterceptTouchEvent(ev)) {
			// Claiming the down keeps the rest of the gesture coming here so a pull can still be
			// detected.
			return ev.getAction() == MotionEvent.ACTION_DOWN;
		}
		// Multiplying by the direction makes the pull distance positive both ways: an upward drag
		// of -150 times -1 gives 150.
		float dy = (ev.getY() - mDownY) * mPull;
		boolean far = dy > mDistance;
		TextView line = mPull > 0 ? mHeader : mFooter;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			line.setText(far ? "松开刷新" : mPull > 0 ? "下拉刷新" : "上拉加载更多");
			line.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
			if (far) {
				// The line stays visible with a progress text until the caller signals completion.
				mRefreshing = true;
				line.setText(mPull > 0 ? "正在刷新..." : "加载中...");
				if (mPull > 0) {
					// mPull is only set when the matching listener is non-null, so a listener
					// exists on this path.
					mHeaderListener.onHeaderRefresh(this);
				} else {
					mFooterListener.onFooterRefresh(this);
				}
			} else {
				line.setVisibility(View.GONE);
			}
			// Resetting here means the next gesture must pass the slop check again before it is
			// taken over.
			mPull = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			line.setVisibility(View.GONE);
			mPull = 0;
			break;
		}
		return true;
	}
}
