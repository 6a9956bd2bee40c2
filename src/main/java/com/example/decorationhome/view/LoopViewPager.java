/*
 * ViewPager subclass that adds only the constructor needed for inflation from layout XML.
 */
package com.example.decorationhome.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

//首页轮播图的ViewPager，循环由TabOneActivity自己处理
public class LoopViewPager extends ViewPager {

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
