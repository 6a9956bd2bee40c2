/*
 * Lays out every adapter item left to right and scrolls them horizontally by drag. A data change
 * marks the view dirty and requests layout. onMeasure then rebuilds all children from the adapter,
 * sums their widths into mTotalWidth and uses the tallest height. onLayout places them edge to
 * edge, and the gesture detector scrolls within mTotalWidth and maps taps back to item positions.
 */
package com.example.decorationhome.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

//横向排列、可左右拖动的列表，点击通过OnItemClickListener回调
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private boolean mDataChanged;
	private int mTotalWidth;
	private GestureDetector mDetector;
	/**
	 * Shared by setAdapter and adapter notifications, so both paths rebuild children through the
	 * same flag.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down makes onTouchEvent claim the gesture, so the later moves
				// and the up reach the detector.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Stops a parent such as a vertical scroller from taking over once a horizontal
				// drag has started.
				getParent().requestDisallowInterceptTouchEvent(true);
				int x = (int) (getScrollX() + dx);
				// The scroll is clamped to 0..mTotalWidth-width. With total 900, width 300 and
				// scrollX 550 plus dx 100, it stops at 600; if the content is narrower than the
				// view, it stays at 0.
				scrollTo(Math.max(0, Math.min(x, mTotalWidth - getWidth())), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children sit in content coordinates, so the touch x is shifted by the current
				// scroll before hit testing.
				float x = e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// Children are added in adapter order, so child index i is also adapter
						// position i.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		// Forces a full rebuild and resets the scroll even when the same adapter is set again.
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 数据变化后重新取出所有条目
		if (mDataChanged) {
			mDataChanged = false;
			removeAllViewsInLayout();
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				// Every item is recreated with no convertView, so all rows stay in memory at once.
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			}
		}
		mTotalWidth = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each child take its natural width; the height follows the
			// parent's spec.
			measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
			mTotalWidth += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		// mTotalWidth holds the full content width even when resolveSize reports a narrower view
		// width; the scroll clamp relies on it.
		setMeasuredDimension(resolveSize(mTotalWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child starts where the previous one ended, at y 0, so x after the loop equals
			// mTotalWidth.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// All touches go through the detector; there is no fling or separate handling beyond its
		// callbacks.
		return mDetector.onTouchEvent(ev);
	}
}
