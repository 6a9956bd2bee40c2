/*
 * Full-screen image pager. URLs are read from the intent into a list in onCreate, and the adapter
 * then creates one WebImageView per page on demand and removes it when the pager discards it.
 */
package com.example.decorationhome.util;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.decorationhome.BaseActivity;
import com.example.decorationhome.R;
import com.hr.base.view.WebImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：extras all_num 和 pic_url0..n-1，一页一张
 */
public class ShowBigPicActivity extends BaseActivity implements View.OnClickListener {
	List<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showbigpic);
		TextView title = (TextView) findViewById(R.id.share_top_textview);
		title.setText("查看图片");
		// Without all_num the count is 0 and the pager is empty.
		int num = getIntent().getIntExtra("all_num", 0);
		for (int i = 0; i < num; i++) {
			// A missing pic_urlN extra adds null at that position, which is still passed to load.
			urls.add(getIntent().getStringExtra("pic_url" + i));
		}
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the page key, so identity comparison
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page gets a new view; pages are not reused. R.drawable.default_bad_pic is
				// passed to load alongside the URL.
				WebImageView img = new WebImageView(ShowBigPicActivity.this);
				img.load(urls.get(position), R.drawable.default_bad_pic);
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The object here is the view returned by instantiateItem, so it can be removed
				// directly.
				container.removeView((View) object);
			}
		});
		findViewById(R.id.back_all).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_all) {
			onBackPressed();
		}
	}
}
